/*
 * Connects the fact holder's content, link label and link views after the parent binding. unbind
 * clears them once, then the parent's fields.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderFacts_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderFacts target;

  public AssistantListHolderFacts_ViewBinding(AssistantListHolderFacts target, View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_content, "field 'contentTextView'", TextView.class);
    target.linkLabelTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_link_label, "field 'linkLabelTextView'", TextView.class);
    target.linkTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_fact_link, "field 'linkTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderFacts target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a holder that is
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.linkLabelTextView = null;
    target.linkTextView = null;

    super.unbind();
  }
}
