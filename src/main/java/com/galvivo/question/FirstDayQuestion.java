/*
 * Shows a one-off congratulation for the first day of tracking through the controller's
 * disableMode. Analytics events are logged on creation, on yes (which also opens the main activity
 * through the manager's host) and on ignore. Both shouldDisplay and shouldHide return true, so the
 * question is accepted when queued. The first refresh that finds it displayed then hides it and
 * drops it.
 */
package com.galvivo.question;

import com.galvivo.ui.TrackingModeController;

import com.galvivo.core.AppComponents;

public class FirstDayQuestion extends Question {

  public FirstDayQuestion() {
    this.displayed = false;
    this.lastDisplayCheck = 0L;
    this.lastHideCheck = 0L;
    this.priority = 8;
    AppComponents.analytics.logEvent("APP_NOTIF", "first_day");
  }

  @Override
  void onYes() {
    AppComponents.analytics.logEvent("APP_NOTIF", "first_day_yes");
    ((TrackingModeController) AppComponents.questionManager.getHost()).openMainActivity();
  }

  @Override
  boolean display(QuestionHost host) {
    if (host != null) {
      // The OR keeps displayed true once the controller has shown the message.
      boolean result = ((TrackingModeController) host).disableMode("Congrats on your first day of time tracking!") || displayed;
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
    AppComponents.analytics.logEvent("APP_NOTIF", "first_day_ignore");
  }

  @Override
  boolean shouldHide() {
    // Always true, so after one refresh shows it, the next refresh's hide check removes it from
    // the queue.
    return true;
  }

  @Override
  boolean shouldDisplay() {
    return true;
  }

}
