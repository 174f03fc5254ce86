/*
 * Builds and posts the app's notifications and reacts to the callbacks inherited from
 * GoalViewHandler, starting or stopping the alert and watchlist overlay services. Every builder
 * comes from createNotificationBuilder. That method maps a channel id to a title and description
 * and, from Android O, creates the channel with an importance before it returns the builder. All
 * posts and cancels go through one static NotificationManager shared by every instance. The
 * instance fields keep the tracking notification's state for setLoading and the usage counters
 * that resetUsageState resets together.
 */
package com.galvivo.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.config.AppConstants;
import com.galvivo.config.UserSettings;
import com.galvivo.config.DebugFlags;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Episode;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.timeslot.GoalViewHandler;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts and cancels the app's notifications and starts or stops the overlay services. Ids in use
 * here: -1 tracking, -2 usage, -3 timeline reminder, -4 question, -5, -6 phone-limit message, -8
 * phone time, and each goal's database id.
 */
public class NotificationHelper extends GoalViewHandler {
	/**
	 * Shared by the static methods. It is set from the application context when the class loads,
	 * and the constructor fetches it again.
	 */
	private static NotificationManager notificationManager = (NotificationManager) ReportBuilder.appContext.getSystemService(ReportBuilder.appContext.NOTIFICATION_SERVICE);

	/**
	 * Time the tracking notification was last built; it is passed to setWhen.
	 */
	private static long lastUsageUpdateTime = System.currentTimeMillis();
	/**
	 * Time the tracking notification was last posted. A nonzero value marks it as shown, and
	 * cancelTrackingNotification only acts when it is nonzero.
	 */
	private long alertShownTime = 0;
	/**
	 * Episode values that setLoading compares against the current episode; -1 means none.
	 * cancelTrackingNotification sets all three back to -1.
	 */
	private long lastNumberId = -1;
	private long lastEventTime = -1;
	private long lastActivityId = -1;
	private boolean usageNotificationShown;
	private static boolean notificationsBlocked = false;

	/* Usage statistics component */
	private static boolean pendingNotification = false;
	/**
	 * Usage counters; resetUsageState sets each of them back to 0 or -1.
	 */
	private long usageCounter = 0;
	private long lastPhoneUsage = -1;
	private long lastTrackingMinutes = -1;
	private long lastActivityTime = -1;
	private long lastDuration = -1;

	private long createdTime;

	/**
	 * Timer for onReset's delayed reset. Each onReset call cancels and replaces it.
	 */
	private Timer timer;
	/* Usage statistics component end */

	public NotificationHelper() {
		createdTime = System.currentTimeMillis();

		notificationManager = (NotificationManager) ReportBuilder.appContext.getSystemService(ReportBuilder.appContext.NOTIFICATION_SERVICE);

		// Notification channels exist only from Android O. This deletes the channels for the two
		// ids that createNotificationBuilder has no case for, so the only channels left are ones
		// it creates.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			notificationManager.deleteNotificationChannel(CHANNEL_ID_LOCKSREEN_SHORTCUTS);
			notificationManager.deleteNotificationChannel(CHANNEL_ID_LOCATION_ACTIVITY);
		}
	}

	public static void checkNotificationPermission() {
		// Compares the blocked flag stored in preference 252 with the system's current setting.
		// Only on a change does it store the new value and log one analytics event, so repeated
		// calls with no change log nothing.
		boolean isBlocked = Preferences.getBoolean(252);
		boolean newIsBlocked = !NotificationManagerCompat.from(ReportBuilder.appContext).areNotificationsEnabled();
		if (newIsBlocked != isBlocked) {
			Preferences.setBoolean(252, newIsBlocked);
			if (newIsBlocked)
				AppComponents.analytics.logEvent("APP_PERMISSIONS", "notifications_blocked");
			else
				AppComponents.analytics.logEvent("APP_PERMISSIONS", "notifications_unblocked");
		}
	}

	public static void showPhoneTimeNotification(String phoneTimeText) {
		// Posts the phone time text under id -8 on the phone-time channel; a null text cancels id
		// -8 instead.
		if (phoneTimeText != null) {
			NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_PHONE_TIME);
			notificationBuilder.setSmallIcon(R.drawable.phone_control);
			notificationBuilder.setColor(Dimens2.themeColor);
			notificationBuilder.setContentTitle("My Phone Time");
			notificationBuilder.setContentText(phoneTimeText);
			notificationBuilder.setAutoCancel(true);
			// With alert-once off and high priority, every repost alerts again rather than
			// updating silently.
			notificationBuilder.setOnlyAlertOnce(false);
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

			// This overrides the title and text set above. Before Android N the text goes in the
			// body under a fixed title. From N the text becomes the title and the body is empty;
			// an empty text leaves the title null.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				notificationBuilder.setContentTitle("My Phone Time");
				notificationBuilder.setContentText(phoneTimeText);
			} else {
				if (phoneTimeText.isEmpty()) {
					notificationBuilder.setContentTitle(null);
				} else {
					notificationBuilder.setContentTitle(phoneTimeText);
				}
				notificationBuilder.setContentText(null);
			}

			// A tap opens StatsActivity on top of its declared parent stack, so Back leads into
			// the app rather than out of it.
			final Intent intent = new Intent(ReportBuilder.appContext, StatsActivity.class);
			intent.putExtra("INTENT_ENOUGH_DATA", true);
			intent.putExtra("INTENT_ASSISTANT_PHONE", true);
			intent.putExtra("INTENT_PERIOD_MODE", 7);
			intent.putExtra("INTENT_DATA_MODE", 6);
			// Start and end both take the same session day.
			intent.putExtra("INTENT_PERIOD_START", ReportBuilder.sessionStore.toInt());
			intent.putExtra("INTENT_PERIOD_END", ReportBuilder.sessionStore.toInt());
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(ReportBuilder.appContext);
			stackBuilder.addParentStack(StatsActivity.class);
			stackBuilder.addNextIntent(intent);
			// Request code 0 with FLAG_UPDATE_CURRENT means each post replaces the extras of the
			// earlier pending intent.
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notificationBuilder.setContentIntent(pendingIntent);

			Notification showNotification = notificationBuilder.build();
			if (showNotification != null)
				notificationManager.notify(-8, showNotification);
		} else {
			notificationManager.cancel(-8);
		}
	}

	/**
	 * Cancels id -5, the id that showWatchNotification posts under. Id -8 is removed by passing
	 * null to showPhoneTimeNotification.
	 */
	public static void cancelPhoneTimeNotification() {
		notificationManager.cancel(-5);
	}

	public static void showWatchNotification(Notification showNotification) {
		// Posts a notification built by the caller under id -5; a later call replaces it.
		notificationManager.notify(-5, showNotification);
	}

	private static final String CHANNEL_ID_DEFAULT = "CHANNEL_ID_DEFAULT";
	private static final String CHANNEL_ID_LOCATION_ACTIVITY = "CHANNEL_ID_LOCATION_ACTIVITY";
	private static final String CHANNEL_ID_LOCATION_ACTIVITY2 = "CHANNEL_ID_LOCATION_ACTIVITY2";
	private static final String CHANNEL_ID_LOCATION_ACTIVITY_SILENT = "CHANNEL_ID_LOCATION_ACTIVITY_SILENT";
	private static final String CHANNEL_ID_LOCKSREEN_SHORTCUTS = "CHANNEL_ID_LOCKSREEN_SHORTCUTS";
	private static final String CHANNEL_ID_LOCKSREEN_SHORTCUTS2 = "CHANNEL_ID_LOCKSREEN_SHORTCUTS2";
	private static final String CHANNEL_ID_GOALS = "CHANNEL_ID_GOALS";
	private static final String CHANNEL_ID_QUESTIONS = "CHANNEL_ID_QUESTIONS";
	private static final String CHANNEL_ID_PHONE_TIME = "CHANNEL_ID_PHONE_TIME";
	private static final String CHANNEL_ID_REVIEW = "CHANNEL_ID_REVIEW";
	private static final String CHANNEL_ID_PHONE_TIME_MAX = "CHANNEL_ID_PHONE_TIME_MAX";

	/**
	 * Each case supplies a title and description, and any other id throws a RuntimeException. From
	 * Android O the channel is created on every call, before the builder is returned.
	 */
	public static NotificationCompat.Builder createNotificationBuilder(String channelId) {
		String channelDescription;
		String channelTitle;
		int importance;
		switch (channelId) {
			case CHANNEL_ID_DEFAULT:
				channelTitle = "Daywise";
				channelDescription = "Daywise general notifications";
				break;
			case CHANNEL_ID_LOCATION_ACTIVITY2:
				channelTitle = "Location and activity";
				channelDescription = "Daywise location and activity notification";
				break;
			case CHANNEL_ID_LOCKSREEN_SHORTCUTS2:
				channelTitle = "Lock screen activity shortcuts";
				channelDescription = "Lock screen activity shortcuts notification";
				break;
			case CHANNEL_ID_GOALS:
				channelTitle = "Goals";
				channelDescription = "Goals notifications";
				break;
			case CHANNEL_ID_QUESTIONS:
				channelTitle = "Questions";
				channelDescription = "Questions notifications";
				break;
			case CHANNEL_ID_PHONE_TIME:
				channelTitle = "My Phone Time";
				channelDescription = "Review your phone time";
				break;
			case CHANNEL_ID_PHONE_TIME_MAX:
				channelTitle = "Phone time max";
				channelDescription = "Phone time max notification";
				break;
			case CHANNEL_ID_REVIEW:
				channelTitle = "Review your timeline";
				channelDescription = "Review your timeline";
				break;
			default:
				throw new RuntimeException("Notification channel id is not recognized");
		}

		NotificationManager notificationManager =
				(NotificationManager) ReportBuilder.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// The location channel switches to the separate silent id at minimum importance when
			// preference 283 or 335 is set. The silent channel keeps the location title and
			// description. Review and phone time get high importance, and every other channel gets
			// low.
			if (channelId.equals(CHANNEL_ID_LOCATION_ACTIVITY2) && (Preferences.getBoolean(283) || Preferences.getBoolean(335))) {
				channelId = CHANNEL_ID_LOCATION_ACTIVITY_SILENT;
				importance = NotificationManager.IMPORTANCE_MIN;
			} else if (channelId.equals(CHANNEL_ID_REVIEW) || channelId.equals(CHANNEL_ID_PHONE_TIME)) {
				importance = NotificationManager.IMPORTANCE_HIGH;
			} else {
				importance = NotificationManager.IMPORTANCE_LOW;
			}

			NotificationChannel channel = new NotificationChannel(channelId, channelTitle, importance);
			// Badges are turned off for the ongoing location and silent channels, the lock-screen
			// channel and the phone-time channel, and turned on for the rest.
			if (channelId.equals(CHANNEL_ID_LOCATION_ACTIVITY2) ||
					channelId.equals(CHANNEL_ID_LOCATION_ACTIVITY_SILENT) ||
					channelId.equals(CHANNEL_ID_LOCKSREEN_SHORTCUTS2) ||
					channelId.equals(CHANNEL_ID_PHONE_TIME)) {
				channel.setShowBadge(false);
			} else {
				channel.setShowBadge(true);
			}

			channel.setDescription(channelDescription);
			notificationManager.createNotificationChannel(channel);
		}

		// Below Android O no channel is created; the builder is simply given the id.
		return new NotificationCompat.Builder(ReportBuilder.appContext, channelId);
	}

	/**
	 * Removes the tracking notification and clears the remembered episode values, but only when
	 * alertShownTime shows that the notification was posted.
	 */
	private void cancelTrackingNotification() {
		if (alertShownTime > 0) {

			notificationManager.cancel(-1);
			alertShownTime = 0;
			lastNumberId = -1;
			lastEventTime = -1;
			lastActivityId = -1;
		}
	}

	/**
	 * Posts the current question under id -4, which onUpdate cancels. Its buttons answer it with
	 * com.galvivo.questions.confirm: 1 yes, 0 no (yes/no questions only); swiping it away sends -1,
	 * skip.
	 */
	@Override
	public void showNotification(String notificationTitle, boolean vibrate, boolean playSound, boolean blockNotifications) {
		NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_QUESTIONS);
		notificationBuilder.setSmallIcon(R.drawable.galvivo_notification);
		notificationBuilder.setColor(Dimens2.themeColor);
		notificationBuilder.setContentTitle(notificationTitle);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.addAction(0, vibrate ? "Yes" : "OK", questionAnswer(1));
		if (vibrate)
			notificationBuilder.addAction(0, "No", questionAnswer(0));
		notificationBuilder.setDeleteIntent(questionAnswer(-1));
		notificationManager.notify(-4, notificationBuilder.build());
	}

	/**
	 * Builds the broadcast that carries an answer in the extra confirm. Each answer has its own
	 * request code: yes uses 2, no uses 1 and skip uses 0.
	 */
	private static PendingIntent questionAnswer(int confirm) {
		Intent intent = new Intent("com.galvivo.questions.confirm");
		intent.putExtra("confirm", confirm);
		// One request code per answer, so the three intents stay apart.
		return PendingIntent.getBroadcast(ReportBuilder.appContext, confirm + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** The broadcast a notification sends when it is swiped away. */
	private static PendingIntent dismissAction(String action) {
		// The skip answer also uses request code 0, but the different action keeps the two pending
		// intents apart.
		return PendingIntent.getBroadcast(ReportBuilder.appContext, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void noop() {
	}

	@Override
	public void onShow() {
		// If the foreground app's id is in the list stored under key 325, the alert service is
		// stopped instead of started.
		ArrayList<Long> prefsIdsKey325 = ReportBuilder.loadIdsKey325();
		long id = ActivityCache.findIdByLabel(((DeviceInfoHelper) AppComponents.scheduler).getForegroundPackageName());
		if (prefsIdsKey325.contains(id)) {
			this.onClear();
		} else {
			try {
				// startService can throw IllegalStateException when the app may not start
				// services, for example from the background on Android O and later. The failure is
				// reported to Crashlytics instead of crashing.
				ReportBuilder.appContext.startService(new Intent(ReportBuilder.appContext, AlertDisplay.class));
			} catch (IllegalStateException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	@Override
	public void onHide() {
		try {
			// Removes every notification this app has posted, then clears the tracking and usage
			// state. A SecurityException from the manager is swallowed.
			notificationManager.cancelAll();
			cancelTrackingNotification();
			resetUsageState();
		} catch (SecurityException e) {
		}
	}

	/**
	 * Posts the goal's name and progress under its database id, unless silent. Swiping it away
	 * sends com.galvivo.goal.dismiss.
	 */
	@Override
	public void onGoalChanged(Goal goal, boolean silentMode) {
		// A silent change posts nothing. Otherwise the goal's database id, cast to int, becomes
		// the notification id, so each goal has one notification that the goal's next change
		// replaces.
		if (silentMode)
			return;
		NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_GOALS);
		notificationBuilder.setSmallIcon(R.drawable.galvivo_notification);
		notificationBuilder.setColor(Dimens2.themeColor);
		notificationBuilder.setContentTitle(goal.name);
		notificationBuilder.setContentText(goal.notificationText);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setDeleteIntent(dismissAction("com.galvivo.goal.dismiss"));
		notificationManager.notify((int) goal.databaseId, notificationBuilder.build());
	}

	@Override
	public void onUpdate() {
		// A pending question notification is removed on every update.
		notificationManager.cancel(-4);
	}

	@Override
	public void onRefresh() {
		try {
			// Starts the watchlist overlay when the foreground app's id is nonzero and in the list
			// stored under key 338. Otherwise, and on any exception, it stops the overlay.
			ArrayList<Long> prefsIdsKey338 = ReportBuilder.loadIdsKey338();

			DeviceInfoHelper deviceInfoHelper = (DeviceInfoHelper) AppComponents.scheduler;
			String foregroundAppTitle = deviceInfoHelper.getForegroundPackageName();

			long id = ActivityCache.findIdByLabel(foregroundAppTitle);
			if (id != 0 && prefsIdsKey338.contains(id)) {
				ReportBuilder.appContext.startService(new Intent(ReportBuilder.appContext, WatchlistOverlayService.class));
			} else {
				if (foregroundAppTitle == null || foregroundAppTitle.isEmpty())
					ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, WatchlistOverlayService.class));
				else
					ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, WatchlistOverlayService.class));
			}
		} catch (Exception e) {
			String name = "" + e;
			ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, WatchlistOverlayService.class));
		}
	}

	@Override
	public void onClear() {
		ReportBuilder.appContext.stopService(new Intent(ReportBuilder.appContext, AlertDisplay.class));
	}

	@Override
	public void onReset() {
		// Cancelling the earlier timer means only the latest onReset runs its reset. The task
		// resets usage state about 10 ms later on the timer thread and then cancels the timer.
		if (timer != null)
			timer.cancel();

		timer = new Timer();
		timer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						resetUsageState();
						timer.cancel();
					}
				}, 10);
	}

	@Override
	public void setLoading(boolean lock) {
		Episode timeslot = ActivityDispatcher.current;
		// No tracking notification is kept while logged in, or before Oreo while option H is off.
		if (AppConstants.isLoggedIn()) {
			cancelTrackingNotification();
		} else if (DeviceInfoHelper.isPreOreo() && !UserSettings.isOptionH()) {
			cancelTrackingNotification();
		} else if (TutorialStatus.isOver() == usageNotificationShown || ActivityDispatcher.current != null && (timeslot.numberId != lastNumberId || timeslot.eventTime != lastEventTime || timeslot.activityId != lastActivityId)) {
			Notification showNotification = createTrackingNotification();

			if (showNotification != null) {
				// While GalviVoService exists but is not in the foreground, the notification puts
				// the service into foreground mode; once it is in the foreground, id -1 is simply
				// reposted. alertShownTime is updated in every case where a notification was
				// built.
				if (GalviVoService.getInstance() != null && !GalviVoService.inForeground) {
					GalviVoService.getInstance().startForeground(-1, showNotification);
				} else if (GalviVoService.getInstance() != null) {
					notificationManager.notify(-1, showNotification);
				} else {
					GalviVoService.getInstance();
				}
				alertShownTime = System.currentTimeMillis();
			}
		}

		// Usage state is reset when logged in, when there is no current episode, when preference
		// 335 is set or when preference 16 is unset.
		if (AppConstants.isLoggedIn() || timeslot == null || Preferences.getBoolean(335) || !Preferences.getBoolean(16)) {
			resetUsageState();
		} else if (DebugFlags.isDebugMode() || !DebugFlags.verbose) {
			Preferences.getBoolean(269);
		}

		// The today screen, if one is registered, redraws its current card at the end of every
		// call.
		if (ActivityRegistry.todayFragment != null) {
			ActivityRegistry.todayFragment.updateCurrentCard();
		}
	}

	/**
	 * The ongoing tracking notification, which also keeps GalviVoService in the foreground.
	 */
	public static Notification createTrackingNotification() {
		String text = "Tracking app usage";
		long phoneTime = 0;

		// Takes the unfiltered duration from the assistant item of type 14. If several such items
		// exist, the last one wins.
		for (AssistantItem item : AssistantManager.getInstance().getAllItems()) {
			if (item.getType() == 14) {
				phoneTime = ((AssistantItemPhoneLimit) item).getUnfilteredDuration();
			}
		}

		// Above one minute (60,000 ms) the text adds today's formatted time. This text only
		// appears before Android N, because from N the body is empty and the title is fixed.
		if (phoneTime > 1 * 60 * 1000) {
			text = "Tracking app usage: " + TimeFormatter.formatDuration(phoneTime, false) + " today";
		}

		lastUsageUpdateTime = System.currentTimeMillis();

		NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_LOCATION_ACTIVITY2);
		notificationBuilder.setSmallIcon(R.drawable.galvivo_notification);
		notificationBuilder.setColor(Dimens2.themeColor);
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setWhen(lastUsageUpdateTime);
		notificationBuilder.setShowWhen(false);
		notificationBuilder.setOnlyAlertOnce(true);
		notificationBuilder.setOngoing(true);
		notificationBuilder.setCategory("status");
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
		notificationBuilder.setTicker("Phone Time");

		// Preference 283 lowers the notification to minimum priority and secret visibility. The
		// same flag makes createNotificationBuilder choose the silent channel.
		final boolean hideNotification = Preferences.getBoolean(283);
		if (hideNotification) {
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
			notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			notificationBuilder.setContentTitle("My Phone Time");
			notificationBuilder.setContentText(text);
		} else {
			notificationBuilder.setContentTitle("Tracking app usage");
			notificationBuilder.setContentText(null);
		}

		final Intent intent = new Intent(ReportBuilder.appContext, PhoneTimeActivity.class);
		intent.putExtra("goto_current", true);
		// A tap opens PhoneTimeActivity with goto_current on top of MainActivity's parent stack.
		// If building the stack throws, the notification is still built, but without a tap action.
		try {
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(ReportBuilder.appContext);
			stackBuilder.addParentStack(MainActivity.class);

			stackBuilder.addNextIntent(intent);
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notificationBuilder.setContentIntent(pendingIntent);
		} catch (RuntimeException e) {
		}

		return notificationBuilder.build();
	}

	/**
	 * Cancels usage notification -2 and sets every usage field back to its starting value. It is
	 * called from onHide, from onReset's timer task and from setLoading.
	 */
	public void resetUsageState() {
		notificationManager.cancel(-2);
		usageCounter = 0;
		lastPhoneUsage = -1;
		lastTrackingMinutes = -1;
		lastActivityTime = -1;
		lastDuration = -1;
		watchlistLabel = "";
	}

	private String watchlistLabel = "";

	/**
	 * Posts the timeline reminder under id -3, or cancels it for null. A tap opens the timeline
	 * (MainActivity's goto_review); swiping it away sends com.galvivo.notification.phone.review.dismiss.
	 */
	@Override
	public void showMessage(String message) {
		if (message == null) {
			notificationManager.cancel(-3);
			return;
		}
		NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_REVIEW);
		notificationBuilder.setSmallIcon(R.drawable.galvivo_notification);
		notificationBuilder.setColor(Dimens2.themeColor);
		notificationBuilder.setContentTitle(message);
		notificationBuilder.setAutoCancel(true);
		final Intent intent = new Intent(ReportBuilder.appContext, MainActivity.class);
		intent.putExtra("goto_review", true);
		// Request code 0 with FLAG_UPDATE_CURRENT means each reminder reuses and updates the same
		// pending intent.
		notificationBuilder.setContentIntent(PendingIntent.getActivity(ReportBuilder.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		notificationBuilder.setDeleteIntent(dismissAction("com.galvivo.notification.phone.review.dismiss"));
		notificationManager.notify(-3, notificationBuilder.build());
	}

	/**
	 * Posts the phone-limit message under id -6, or cancels it for null; preference 331 is set
	 * while it shows. Swiping it away sends com.galvivo.notification.phone.max.time.dismiss.
	 */
	public void showPhoneLimitMessage(String message) {
		if (message == null) {
			notificationManager.cancel(-6);
			Preferences.setBoolean(331, false);
			return;
		}
		NotificationCompat.Builder notificationBuilder = NotificationHelper.createNotificationBuilder(NotificationHelper.CHANNEL_ID_PHONE_TIME_MAX);
		notificationBuilder.setSmallIcon(R.drawable.phone_control);
		notificationBuilder.setColor(Dimens2.themeColor);
		notificationBuilder.setContentTitle(message);
		// This notification has no auto-cancel, so a tap leaves it showing. It goes away when
		// swiped, when a null message is passed, or through cancelAll in onHide.
		notificationBuilder.setDeleteIntent(dismissAction("com.galvivo.notification.phone.max.time.dismiss"));
		notificationManager.notify(-6, notificationBuilder.build());
		Preferences.setBoolean(331, true);
	}

	@Override
	public void onError(String errorMessage) {
	}
}
