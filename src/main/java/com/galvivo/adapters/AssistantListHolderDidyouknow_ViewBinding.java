/*
 * Connects the tip holder's title, description and background views after the parent binding.
 * unbind clears them once, then the parent's fields.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderDidyouknow_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderDidyouknow target;

  public AssistantListHolderDidyouknow_ViewBinding(AssistantListHolderDidyouknow target,
      View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_didyouknow_content, "field 'contentTextView'", TextView.class);
    target.contentTitleView = Utils.findRequiredViewAsType(source, R.id.assistant_item_didyouknow_header, "field 'contentTitleView'", TextView.class);
    target.contentLayout = Utils.findRequiredView(source, R.id.layout_assistant_main, "field 'contentLayout'");
  }

  @Override
  public void unbind() {
    AssistantListHolderDidyouknow target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.contentTitleView = null;
    target.contentLayout = null;

    super.unbind();
  }
}
