/*
 * Checks that the question view exists in the dialog's layout but stores nothing, since the
 * fragment has no field for it. unbind has nothing to clear and throws on every call.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class FeedbackDialogFragment_ViewBinding implements Unbinder {
  private FeedbackDialogFragment target;

  public FeedbackDialogFragment_ViewBinding(FeedbackDialogFragment target, View source) {
    this.target = target;

    Utils.findRequiredViewAsType(source, R.id.textview_feedback_question_timeslot, "field 'tvQuestion'", TextView.class);
    // the target has no field to receive this view
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
