/*
 * Shows a "come back" prompt through the controller's disableMode and logs analytics on creation,
 * on yes and on ignore. A yes answer opens the main activity through the manager's host.
 * shouldDisplay is always true and shouldHide always false, so refresh never prunes it; it leaves
 * the queue only when the user answers or ignores it.
 */
package com.galvivo.question;

import com.galvivo.ui.TrackingModeController;

import com.galvivo.core.AppComponents;

public class InactivityQuestion extends Question {

  public InactivityQuestion() {
    this.displayed = false;
    this.lastDisplayCheck = 0L;
    this.lastHideCheck = 0L;
    this.priority = 8;
    // The event is logged in the constructor, so each created instance counts once, whether or not
    // QuestionManager queues or shows it.
    AppComponents.analytics.logEvent("APP_NOTIF", "back_st");
  }

  @Override
  void onYes() {
    AppComponents.analytics.logEvent("APP_NOTIF", "back_st_yes");
    ((TrackingModeController) AppComponents.questionManager.getHost()).openMainActivity();
  }

  @Override
  boolean display(QuestionHost host) {
    if (host != null) {
      boolean result = ((TrackingModeController) host).disableMode("We haven't seen you in a while! Check your timeline?") || displayed;
      displayed = result;
      return result;
    }
    return false;
  }

  @Override
  boolean tryHide(QuestionHost host) {
    if (host != null) {
      boolean result = !((TrackingModeController) host).reset() && displayed;
      displayed = result;
      return !result;
    }
    return false;
  }

  @Override
  void onIgnore() {
    AppComponents.analytics.logEvent("APP_NOTIF", "back_st_ignore");
  }

  @Override
  boolean shouldHide() {
    // Always false, so the hide check in QuestionManager.refresh never removes this question.
    return false;
  }

  @Override
  boolean shouldDisplay() {
    return true;
  }

}
