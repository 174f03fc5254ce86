package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.core.AppComponents;

/**
 * Logs the "ask later" choice and dismisses the feedback dialog.
 */
class FeedbackLaterClickListener implements DialogInterface.OnClickListener {
  /**
   * The activity argument is not stored; onClick needs only the dialog it receives.
   */
  FeedbackLaterClickListener(PhoneTimeActivity activity) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppComponents.analytics.logEvent("APP_NAV", "feedback_ask_later");
    dialog.dismiss();
  }
}
