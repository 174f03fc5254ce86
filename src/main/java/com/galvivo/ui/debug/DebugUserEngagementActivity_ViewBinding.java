/*
 * Wires the debug engagement activity's layout to the activity in ButterKnife's generated style:
 * the constructor looks up each view by id, keeps it in a field and attaches a
 * DebouncingOnClickListener that forwards clicks to the matching activity method. The period box
 * is also assigned to the activity's field. Two listeners do their own work: the period click
 * turns focus and cursor back on, and the reset-preferences click writes zeros straight into
 * Preferences. unbind undoes all of this and may be called only once; the view fields exist so
 * that unbind can detach each listener.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;

public class DebugUserEngagementActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the clicks; it becomes null in unbind, which is how a second unbind is
   * detected.
   */
  private DebugUserEngagementActivity target;

  /**
   * One field per bound view, each kept so that unbind can remove that view's listener and drop
   * the reference.
   */
  private View periodView;

  private View readLogsView;

  private View periodChangeView;

  private View periodResetView;

  private View toggleUserStatusView;

  private View showNotificationView;

  private View engineNextView;

  private View showPopupView;

  private View engineNextQuickView;

  private View resetPreferencesView;

  private View resetFirstInstallTimestampView;

  private View restoreFirstInstallTimestampView;

  private View finishTutorialView;

  private View showShortcutsView;

  private View askHistoryPrecisionView;

  private View congratsFirstWeekView;

  private View askComputerView;

  private View checkHistoryView;

  private View checkAssistantView;

  private View appOffOftenView;

  private View askRoomsView;

  private View createGoalView;

  /**
   * findRequiredView throws if the layout lacks any of these ids, so every id here must exist in
   * the activity's layout; the string arguments only name the binding in that error message.
   */
  public DebugUserEngagementActivity_ViewBinding(DebugUserEngagementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.debug_engagement_period, "field 'period' and method 'periodClicked'");
    // castView checks that the found view is an EditText before assigning it to the activity's
    // period field.
    target.period = Utils.castView(view, R.id.debug_engagement_period, "field 'period'", EditText.class);
    periodView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click on any bound
    // view is still being handled, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Makes the period box editable again, because the activity clears its focus and hides its
        // cursor on creation and after each apply or reset.
        target.period.setFocusable(true);
        target.period.setCursorVisible(true);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_read_logs, "method 'readLogs'");
    readLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.readLogs();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_reset, "method 'changeEngagementPeriodReset'");
    periodResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeEngagementPeriodReset();
      }
    });
    // As with most buttons here, the handler does no work itself; it only calls the activity
    // method of the same name.
    view = Utils.findRequiredView(source, R.id.debug_engagement_period_change, "method 'changeEngagementPeriod'");
    periodChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeEngagementPeriod();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_popup, "method 'showPopups'");
    showPopupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPopups();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_notification, "method 'showNotifications'");
    showNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNotifications();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_toggle_user_status, "method 'toggleUserStatus'");
    toggleUserStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleUserStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next, "method 'engineNext'");
    engineNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.engineNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_engine_next_quick, "method 'engineNextQuick'");
    engineNextQuickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.engineNextQuick();
      }
    });
    // This button does its work inside the listener rather than in an activity method.
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_preferences, "method 'resetPreferences'");
    resetPreferencesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // reset preferences to zero
        Preferences.setInt(185, 0);
        // Writes zero to three int and three long preferences; 208 is the value that
        // showPassedStep toasts after each engine button.
        Preferences.setLong(186, 0L);
        Preferences.setInt(187, 0);
        Preferences.setLong(188, 0L);
        Preferences.setLong(101, 0L);
        Preferences.setInt(208, 0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_reset_first_install_timestamp, "method 'resetFirstInstallTimestamp'");
    resetFirstInstallTimestampView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetFirstInstallTimestamp();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_restore_first_install_timestamp, "method 'restoreFirstInstallTimestamp'");
    restoreFirstInstallTimestampView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreFirstInstallTimestamp();
      }
    });
    // Each of the remaining buttons forwards to one step method, which shows a step with a fixed
    // id.
    view = Utils.findRequiredView(source, R.id.debug_engagement_finish_tutorial, "method 'finishTutorial'");
    finishTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishTutorial();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_app_off_often, "method 'appOffOften'");
    appOffOftenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appOffOften();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_history, "method 'checkHistory'");
    checkHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_check_assistant, "method 'checkAssistant'");
    checkAssistantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAssistant();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_show_shortcuts, "method 'showShortcuts'");
    showShortcutsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShortcuts();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_history_precision, "method 'askHistoryPrecision'");
    askHistoryPrecisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askHistoryPrecision();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_congrats_first_week, "method 'congratsFirstWeek'");
    congratsFirstWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.congratsFirstWeek();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_computer, "method 'askComputer'");
    askComputerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askComputer();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_ask_rooms, "method 'askRooms'");
    askRoomsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askRooms();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_engagement_create_goal, "method 'createGoal'");
    createGoalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createGoal();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call; target is cleared first so that this check
   * holds afterwards. After unbind the activity's period field is null, so nothing may read it
   * from then on.
   */
  @Override
  public void unbind() {
    DebugUserEngagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.period = null;

    // Removing each listener drops the listener's captured reference to the activity before the
    // view field is cleared.
    periodView.setOnClickListener(null);
    periodView = null;
    readLogsView.setOnClickListener(null);
    readLogsView = null;
    periodResetView.setOnClickListener(null);
    periodResetView = null;
    periodChangeView.setOnClickListener(null);
    periodChangeView = null;
    showPopupView.setOnClickListener(null);
    showPopupView = null;
    showNotificationView.setOnClickListener(null);
    showNotificationView = null;
    toggleUserStatusView.setOnClickListener(null);
    toggleUserStatusView = null;
    engineNextView.setOnClickListener(null);
    engineNextView = null;
    engineNextQuickView.setOnClickListener(null);
    engineNextQuickView = null;
    resetPreferencesView.setOnClickListener(null);
    resetPreferencesView = null;
    resetFirstInstallTimestampView.setOnClickListener(null);
    resetFirstInstallTimestampView = null;
    restoreFirstInstallTimestampView.setOnClickListener(null);
    restoreFirstInstallTimestampView = null;
    finishTutorialView.setOnClickListener(null);
    finishTutorialView = null;
    appOffOftenView.setOnClickListener(null);
    appOffOftenView = null;
    checkHistoryView.setOnClickListener(null);
    checkHistoryView = null;
    checkAssistantView.setOnClickListener(null);
    checkAssistantView = null;
    showShortcutsView.setOnClickListener(null);
    showShortcutsView = null;
    askHistoryPrecisionView.setOnClickListener(null);
    askHistoryPrecisionView = null;
    congratsFirstWeekView.setOnClickListener(null);
    congratsFirstWeekView = null;
    askComputerView.setOnClickListener(null);
    askComputerView = null;
    askRoomsView.setOnClickListener(null);
    askRoomsView = null;
    createGoalView.setOnClickListener(null);
    createGoalView = null;
  }
}
