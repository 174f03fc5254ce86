/*
 * Connects FeedbackActivity's view fields to the views of an inflated layout, and later clears
 * them. The constructor looks up each of the thirteen ids under source and writes the view into
 * the matching field. unbind nulls those same fields and the stored target. The list must stay in
 * step with the activity's annotated fields and the ids in its layout.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or belongs to another view type. The
    // quoted field name appears in that error message.
    target.logoView = Utils.findRequiredViewAsType(source, R.id.feedback_logoview, "field 'logoView'", LinearLayout.class);
    target.logoText = Utils.findRequiredViewAsType(source, R.id.feedback_logotext, "field 'logoText'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.feedback_question_view, "field 'questionView'", LinearLayout.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.feedback_question_text, "field 'questionTextView'", TextView.class);
    target.happyButton = Utils.findRequiredViewAsType(source, R.id.feedback_happy_button, "field 'happyButton'", Button.class);
    target.confusedButton = Utils.findRequiredViewAsType(source, R.id.feedback_confused_button, "field 'confusedButton'", Button.class);
    target.unhappyButton = Utils.findRequiredViewAsType(source, R.id.feedback_unhappy_button, "field 'unhappyButton'", Button.class);
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.feedback_report_button, "field 'reportButton'", Button.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback_feedback_view, "field 'feedbackView'", LinearLayout.class);
    target.textViewFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_textfeedback, "field 'textViewFeedback'", TextView.class);
    target.rateStoreButton = Utils.findRequiredViewAsType(source, R.id.feedback_rate_button, "field 'rateStoreButton'", Button.class);
    target.faqButton = Utils.findRequiredViewAsType(source, R.id.feedback_faq_button, "field 'faqButton'", Button.class);
    target.writeusButton = Utils.findRequiredViewAsType(source, R.id.feedback_writeus_button, "field 'writeusButton'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // After the first unbind the target is null, so a second call throws rather than clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds on to the activity.
    this.target = null;

    target.logoView = null;
    target.logoText = null;
    target.questionView = null;
    target.questionTextView = null;
    target.happyButton = null;
    target.confusedButton = null;
    target.unhappyButton = null;
    target.reportButton = null;
    target.feedbackView = null;
    target.textViewFeedback = null;
    target.rateStoreButton = null;
    target.faqButton = null;
    target.writeusButton = null;
  }
}
