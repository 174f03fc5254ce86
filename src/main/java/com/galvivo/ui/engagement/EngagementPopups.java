/*
 * Opens the popup that matches an engagement step's id, first bringing MainActivity to the front.
 * showPopup is the entry point: if another activity is current it starts MainActivity, then after
 * 500 ms it cancels the phone-time notification and branches on the step id. For steps 3 to 7, the
 * branches post a pager change at 300 ms ahead of the popup's show at 400 ms on the main-thread
 * scheduler. Steps 9 and 10 pick a different popup and listener depending on whether the app is
 * premium.
 */
package com.galvivo.ui.engagement;

import android.content.Context;
import android.content.Intent;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.core.AppComponents;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.logging.LogRegistry;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.NotificationHelper;

public class EngagementPopups {
    private static final String TAG = "r";
    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(TAG);
    private static boolean paused = false;

    static void showPromptPopup(final EngagementStep step) {
        refreshMainActivity();
        AppComponents.scheduler.postOnMainThread(new ScheduledPopupDismissTask(new ShortcutsPopup(step)), 400);
    }

    static void showAskHistoryPopup(final EngagementStep step) {
        refreshMainActivity();
        AppComponents.scheduler.postOnMainThread(new AskHistoryPopupDismissTask(new EngagementAskHistoryPrecisionPopup(step)), 400);
    }

    static void showEngagementPopup(final EngagementPopup popup) {
        refreshMainActivity();
        AppComponents.scheduler.postOnMainThread(new PopupRunRunnable(popup), 400);
    }

    /**
     * Moves MainActivity to its current page 300 ms after the call, ahead of the 400 ms show task
     * each caller posts; the activity is read when the task runs, and nothing happens if none is
     * registered.
     */
    private static void refreshMainActivity() {
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                MainActivity rMainActivity = ActivityRegistry.mainActivity;
                if (rMainActivity != null) {
                    rMainActivity.goToCurrentPage();
                }
            }
        }, 300);
    }

    /**
     * The delays inside the switch count from when the 500 ms task runs, so for step 4 the page
     * change lands about 800 ms and the popup about 900 ms after this call.
     */
    public static void showPopup(final EngagementStep step) {
        LOG.log("Show popup : " + step);
        // A step id of -1 does nothing at all: no activity is started and nothing is posted. Ids
        // outside 1 to 10 still open MainActivity and cancel the notification but show no popup.
        if (step.getStepId() != -1) {
            String logString;
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // because that context is not an activity.
            if (!(ActivityRegistry.getCurrentActivity() instanceof MainActivity)) {
                final Context appContext = ReportBuilder.appContext;
                final Intent intent = new Intent(appContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                logString = "opening mainactivity";
            } else {
                logString = "no need to open main activity";
            }
            LogRegistry.engagementLog.log(logString);

            AppComponents.scheduler.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper.cancelPhoneTimeNotification();
                    // Built for every id, even those that use another popup class; cases 3, 4, 5
                    // and 8 and the non-premium paths of 9 and 10 all use this instance.
                    final EngagementPopup popup = new EngagementPopup(step, false);

                    switch (step.getStepId()) {
                        case 1:
                            BlankPopup blankPopup = new BlankPopup(step);
                            AppComponents.scheduler.postOnMainThread(new BlankPopupRunnable(blankPopup), 400);
                            break;
                        case 2:
                            final AppOffOftenPopup appOffOftenPopup = new AppOffOftenPopup(step);
                            // The whitelisting action is set before the show task is posted, so it
                            // is in place when the popup appears.
                            appOffOftenPopup.setListener(new WhitelistingAction(appOffOftenPopup));
                            AppComponents.scheduler.postOnMainThread(new AppOffPopupRunnable(appOffOftenPopup), 400);
                            break;
                        case 3:
                            showEngagementPopup(popup);
                            break;
                        case 4:
                            // Steps 4 and 5 switch the pager to pagerAdapter.getPageIndex(2), not
                            // to the current page that refreshMainActivity uses.
                            AppComponents.scheduler.postOnMainThread(new MainActivityRefreshTask(), 300);
                            AppComponents.scheduler.postOnMainThread(new PopupOpenRunnable(popup), 400);
                            break;
                        case 5:
                            AppComponents.scheduler.postOnMainThread(new MainActivityRefreshTask(), 300);
                            AppComponents.scheduler.postOnMainThread(new PopupDismissTask(popup), 400);
                            // Setting the listener after posting still takes effect: this line
                            // runs in the current task, and the posted show runs at least 400 ms
                            // later.
                            popup.setListener(new AssistantOpenListener());
                            break;
                        case 6:
                            showPromptPopup(step);
                            break;
                        case 7:
                            showAskHistoryPopup(step);
                            break;
                        case 8:
                            AppComponents.scheduler.postOnMainThread(new EngagementPopupDismissTask(popup), 400);
                            break;
                        case 9:
                            // Premium users get a second popup built with the true flag and a
                            // login-redirect listener; others get the shared popup with a billing
                            // listener.
                            if (AppConstants.isPremium()) {
                                final EngagementPopup waitingPopup = new EngagementPopup(step, true);
                                waitingPopup.setListener(new LoginRedirectListener());
                                AppComponents.scheduler.postOnMainThread(new SecondaryPopupDismissTask(waitingPopup), 400);
                            } else {
                                popup.setListener(new BillingActivityLauncher());
                                AppComponents.scheduler.postOnMainThread(new PopupRetryRunnable(popup), 400);
                            }
                            break;
                        case 10:
                            // Same split as step 9: a my-data action for premium users, a billing
                            // opener otherwise.
                            if (AppConstants.isPremium()) {
                                final EngagementPopup waitingPopup = new EngagementPopup(step, true);
                                waitingPopup.setListener(new OpenMyDataAction());
                                AppComponents.scheduler.postOnMainThread(new PopupDelayRunnable(waitingPopup), 400);
                            } else {
                                popup.setListener(new BillingActivityOpener());
                                AppComponents.scheduler.postOnMainThread(new PopupStartRunnable(popup), 400);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }, 500);
        }
    }
}
