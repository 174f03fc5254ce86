/*
 * Implements ButterKnife's Unbinder for the base holder. The constructor looks up each shared card
 * view in the source view and stores it in the holder's package-private fields, and unbind
 * releases them. Subclass binders run this constructor first and call this unbind last, so the
 * shared fields are set before and cleared after their own.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.phonetime.R;

public class AssistantListHolderGenericItem_ViewBinding implements Unbinder {
  private AssistantListHolderGenericItem target;

  public AssistantListHolderGenericItem_ViewBinding(AssistantListHolderGenericItem target,
      View source) {
    this.target = target;

    // findRequiredView throws when the id is missing, so these two views must exist. The lookups
    // below use findViewById and leave a field null when the layout lacks that id.
    target.loadingLayout = butterknife.internal.Utils.findRequiredView(source, R.id.layout_progress_bar_loading, "field 'loadingLayout'");
    target.mainLayout = butterknife.internal.Utils.findRequiredView(source, R.id.layout_assistant_main, "field 'mainLayout'");
    target.tvNoDataText = butterknife.internal.Utils.castView(source.findViewById(R.id.assistant_item_no_data_text), R.id.assistant_item_no_data_text, "field 'tvNoDataText'", TextView.class);
    target.countdownView = butterknife.internal.Utils.castView(source.findViewById(R.id.assistant_countdownView), R.id.assistant_countdownView, "field 'countdownView'", CountdownView.class);
    target.countdownlayout = source.findViewById(R.id.assistant_countdown_layout);
    target.layoutOnCollapse = source.findViewById(R.id.layout_assistant_on_collapse);
    target.layoutOnExpand = source.findViewById(R.id.layout_assistant_on_expand);
    target.ivToggleIcon = butterknife.internal.Utils.castView(source.findViewById(R.id.assistant_toggle_icon), R.id.assistant_toggle_icon, "field 'ivToggleIcon'", ImageView.class);
    target.tvCardTitle = butterknife.internal.Utils.castView(source.findViewById(R.id.assistant_card_title), R.id.assistant_card_title, "field 'tvCardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderGenericItem target = this.target;
    // The target reference is cleared before the fields, so a second unbind call is detected and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.tvNoDataText = null;
    target.countdownView = null;
    target.countdownlayout = null;
    target.layoutOnCollapse = null;
    target.layoutOnExpand = null;
    target.ivToggleIcon = null;
    target.tvCardTitle = null;
  }
}
