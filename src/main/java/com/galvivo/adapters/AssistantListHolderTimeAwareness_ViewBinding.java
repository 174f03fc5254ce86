/*
 * Butter Knife binding that, after the parent binding runs, finds the question and title TextViews
 * in the item view and assigns them to the holder. unbind nulls both and throws if called a second
 * time.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderTimeAwareness_ViewBinding extends
        AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderTimeAwareness target;

  public AssistantListHolderTimeAwareness_ViewBinding(AssistantListHolderTimeAwareness target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_question, "field 'tvQuestion'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderTimeAwareness target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvTitle = null;

    super.unbind();
  }
}
