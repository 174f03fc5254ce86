/*
 * Runs the final step of the tutorial. It first shows a scrolling sample timeline with settings
 * for a daily review time, a phone-time limit, the lockscreen and a usage poll, then a permissions
 * step with checkboxes for geolocation, location, calendar and phone usage. onCreateView binds the
 * views and wires the listeners. onResume calls showLastStep when the host activity is on the
 * matching page, which starts the scroll timer and delayed nudges on Continue. The first Continue
 * click switches to the permissions step, and later clicks either warn about missing permissions
 * or call finishTutorial, which runs first-time setup and analytics and then opens MainActivity.
 * refreshChecks keeps the checkboxes in line with the real state, and static flags carry progress
 * across fragment instances.
 */
package com.galvivo.ui.tutorial;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppBootstrap;
import com.galvivo.AppUtils;
import com.galvivo.InstallationId;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.UserSettings;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.activity.DataStore;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.service.SensorController;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PermissionGifDialogFragment;
import com.galvivo.ui.UiHelper;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.core.AppComponents;

public class TutorialFragment extends Fragment {
   /**
    * Static, so a fragment rebuilt by onCreateView opens directly on the permissions step once
    * onContinueClicked has shown it. Nothing in this class resets it.
    */
   private static boolean permissionsStepShown;
   /**
    * Set when the user checks the phone box and never cleared here. finishTutorial uses it to pick
    * the "phoneChecked" label when usage access is still missing.
    */
   public static boolean phoneChecked;
   /**
    * This flag and geolocChecked record that the user checked each box at least once.
    * finishTutorial sends them as a label such as "true false" when location ends up incomplete.
    */
   public static boolean locationChecked;
   public static boolean geolocChecked;
   /**
    * A semicolon-ended log of shown popups. Once it is non-empty, every later phone check in
    * handlePhoneToggle shows the permission dialog and appends another "popup;". finishTutorial
    * reports the whole string as a label.
    */
   public static String unmetAppsList = "";
   /**
    * Static and set on the first Continue click. The shake and highlight runnables posted by
    * showLastStep check it and do nothing once it is set.
    */
   private static boolean continueClicked;
   /**
    * Start of the 60-second window used by checkGeolocation. Zero means no window is open.
    */
   private long startTime;
   /**
    * Starts false and is true only after refreshChecks finishes. Until then, and while
    * refreshChecks runs, the four permission checkbox listeners ignore changes, so setChecked
    * calls do not loop back into the toggle handlers.
    */
   private boolean listenersActive;
   private boolean usagePollShown;
   /**
    * Counts the missing-permission warnings shown by this fragment instance. At two, Continue
    * finishes the tutorial anyway.
    */
   private int continueWarningCount;
   /**
    * The four missing flags are computed by refreshChecks and read by onContinueClicked. A
    * permission in state 3, or one the user has not opted into, is not counted as missing.
    */
   private boolean geolocMissing;
   private boolean locationMissing;
   private boolean phoneMissing;
   private boolean calendarMissing;
   private LinearLayout timelineLayout;
   private NoCrashListView sampleList;
   private TextView reviewTimeText;
   private SeekBar reviewTimeSeekBar;
   private LinearLayout usageLayout;
   private RadioButton numbersRadio;
   private RadioButton concentrationRadio;
   private RadioButton balanceRadio;
   private RadioButton productiveRadio;
   private RadioButton goalsRadio;
   private LinearLayout usageLayout2;
   private RadioButton workRadio;
   private RadioButton phoneRadio;
   private RadioButton computerRadio;
   private RadioButton personalRadio;
   private LinearLayout phoneTimeLayout;
   private CheckBox reviewCheckBox;
   /**
    * True while setReviewTime checks the review box on behalf of the slider. The checkbox listener
    * returns early then, so it does not overwrite the stored time.
    */
   private boolean checkingFromSeekBar;
   private SeekBar timeSpentSeekBar;
   private TextView timeSpentText;
   private CheckBox lockscreenCheckBox;
   private LinearLayout permissionsLayout;
   private LinearLayout geolocLayout;
   CheckBox geolocCheckBox;
   CheckBox locationCheckBox;
   CheckBox calendarCheckBox;
   CheckBox phoneCheckBox;
   private ImageView computerImage;
   private CheckBox computerCheckBox;
   private Button continueButton;
   // Scrolls the sample timeline until the tutorial is over or the timeline is hidden.
   private CountDownTimer scrollTimer = new CountDownTimer(Long.MAX_VALUE, 20L) {
      // Fires every 20 ms and scrolls one dp per tick. With a duration of Long.MAX_VALUE it never
      // finishes by itself and stops only through cancel, here, in onPause or in
      // onContinueClicked.
      public void onTick(long millisUntilFinished) {
         if (TutorialFragment.this.sampleList != null) {
            TutorialFragment.this.sampleList.scrollListBy(ActivityIconLoader.dp1);
         }

         // The timeline is GONE when the permissions step replaces it.
         if (TutorialStatus.isOver() || TutorialFragment.this.timelineLayout == null || TutorialFragment.this.timelineLayout.getVisibility() == View.GONE) {
            this.cancel();
         }
      }

      public void onFinish() {
      }
   };
   // Polls until the phone usage right is granted, then returns to the tutorial.
   private Runnable navigateRunnable = new Runnable() {
      // While usage access is not allowed, the run reposts itself every 250 ms. handlePhoneToggle,
      // finishTutorial and onDestroy remove pending runs on ReportBuilder.handler.
      public void run() {
         // Once access is allowed, it refreshes the checkboxes and starts the same tutorial
         // activity class as the host, so the user returns to the flow they were in.
         if (BackupScheduler.checkBackupAllowed()) {
            TutorialFragment.this.refreshChecks();
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "PHONE_JUMP_AFTER_RIGHTS");
            Intent in;
            if (TutorialFragment.this.getActivity() instanceof TutorialActivityShort) {
               in = new Intent(TutorialFragment.this.getActivity(), TutorialActivityShort.class);
               in.addFlags(67239936);
               TutorialFragment.this.startActivity(in);
            } else {
               in = new Intent(TutorialFragment.this.getActivity(), TutorialActivity.class);
               in.addFlags(67239936);
               TutorialFragment.this.startActivity(in);
            }
         } else {
            ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(TutorialFragment.this.navigateRunnable, 250L);
         }

      }
   };

   /**
    * Called only from the geolocation checkbox listener while listenersActive is true. If the
    * location mode reads 1, which refreshChecks treats as geolocation off, it shows a dialog with
    * an animated screenshot pair. Unchecking only logs an event. The closing refreshChecks resets
    * the box from the real mode, so while the mode is still 1 the box ends up unchecked again.
    */
   static void handleGeolocToggle(TutorialFragment _this, boolean isChecked) {
      if (isChecked) {
         geolocChecked = true;
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "CHECK_GEOLOC");
         if (((DeviceInfoHelper)AppComponents.scheduler).readLocationMode() == 1) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_DISABLED_ASK");

            FragmentActivity activity = _this.getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View popup = inflater.inflate(R.layout.pop_location_tutorial, (ViewGroup)null);
            builder.setView(popup);
            LinearLayout imagePopup = (LinearLayout)popup.findViewById(R.id.layoutPopup);
            ImageView screen = (ImageView)popup.findViewById(R.id.screenshot_samsung_location);
            Drawable d1 = ContextCompat.getDrawable(activity, R.drawable.screenshot_location_off);
            Drawable d2 = activity.getDrawable(R.drawable.screenshot_location_on);
            screen.setBackground(activity.getDrawable(R.drawable.screenshot_location_on));
            AppUtils.animateImages(screen, d1, d2, 1000, 2000);
            ImageView backButton = (ImageView)popup.findViewById(R.id.img_back_btn);
            // The back-button picture in the popup is chosen by whether the device is a Samsung.
            if (!DeviceInfoHelper.isSamsung()) {
               backButton.setImageDrawable(activity.getDrawable(R.drawable.btn_back_android));
            } else {
               backButton.setImageDrawable(activity.getDrawable(R.drawable.btn_back_samsung));
            }

            builder.setTitle("Geolocation disabled !");
            builder.setPositiveButton("Activate", new LocationSettingsOkListener(_this, activity));
            builder.setNegativeButton("Cancel", new GeolocationDisabledListener(_this, activity));
            AlertDialog dialog = builder.create();
            imagePopup.setOnClickListener(new LocationImageClickListener(_this, activity, dialog));
            dialog.show();
         }
      } else {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "UNCHECK_GEOLOC");
      }

      _this.refreshChecks();
   }

   /**
    * A permission state of 3 sends the user to the app settings screen, and any other state
    * requests the permission directly. The closing refreshChecks reflects the state at this
    * moment, so a later grant shows only after another refreshChecks call.
    */
   static void handleLocationToggle(TutorialFragment _this, boolean isChecked) {
      if (isChecked) {
         locationChecked = true;
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "CHECK_LOCATION");
         if (DriveBackupHelper.locationPermissionState(_this.getActivity()) == 3) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_RIGHTS_ASK_BLOCKED");
            DriveBackupHelper.openAppSettings(_this.getActivity());
         } else {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_RIGHTS_ASK");
            DriveBackupHelper.requestLocationPermission(_this.getActivity());
         }
      } else {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "UNCHECK_LOCATION");
      }

      _this.refreshChecks();
   }

   /**
    * The opt-in flag, preference 36, is stored before asking, because refreshChecks checks the
    * calendar permission only while that flag is set. Unchecking clears it, so an ungranted
    * calendar then no longer counts as missing.
    */
   static void handleCalendarToggle(TutorialFragment _this, boolean isChecked) {
      if (isChecked) {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "CHECK_CALENDAR");
         Preferences.setBoolean(36, true);
         if (DriveBackupHelper.calendarPermissionState(_this.getActivity()) == 3) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "CALENDAR_RIGHTS_ASK_BLOCKED");
            DriveBackupHelper.openAppSettings(_this.getActivity());
         } else {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "CALENDAR_RIGHTS_ASK");
            DriveBackupHelper.requestCalendarPermission(_this.getActivity());
         }
      } else {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "UNCHECK_CALENDAR");
         Preferences.setBoolean(36, false);
      }

      _this.refreshChecks();
   }

   /**
    * Pending navigateRunnable runs on ReportBuilder.handler are removed first, so repeated toggles
    * do not stack polling chains.
    */
   static void handlePhoneToggle(TutorialFragment _this, boolean isChecked, boolean checkUsage) {
      ReportBuilder.handler.removeCallbacks(_this.navigateRunnable);
      if (isChecked) {
         phoneChecked = true;
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "CHECK_PHONE");
         // OptionH records that the user wants phone tracking. refreshChecks counts phone as
         // missing only while it is true and usage access is not allowed.
         UserSettings.setOptionH(true);
         if (!BackupScheduler.checkBackupAllowed()) {
            // Run inline while access is missing, so it takes its else branch and starts the 250
            // ms polling that brings the user back once access is granted.
            _this.navigateRunnable.run();
            // The only caller in this class passes checkUsage as true. The usage-access request
            // happens only while unmetAppsList is still empty, and every other case shows the
            // permission dialog instead.
            if (unmetAppsList.isEmpty() && checkUsage) {
               UsageTracker.requestUsageAccess(_this.getActivity());
            } else {
               FragmentManager fm = _this.getParentFragmentManager();
               PermissionGifDialogFragment dialog = new PermissionGifDialogFragment();
               dialog.show(fm, "dialog_fragment_permission");
               unmetAppsList += "popup;";
            }
         }
      } else {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "UNCHECK_PHONE");
         UserSettings.setOptionH(false);
      }

      _this.refreshChecks();
   }

   /**
    * Works in two phases keyed on whether the permissions layout is visible. The first click hides
    * the timeline and settings and shows the permissions. Later clicks finish or warn.
    */
   static void onContinueClicked(TutorialFragment _this) {
      continueClicked = true;
      if (_this.permissionsLayout.getVisibility() == View.VISIBLE) {
         TutorialStatus.advanceStatus(61);
         // A warning is shown only while fewer than two have been shown, the skip flag is off and
         // at least one permission is missing. For example, with phone missing: click one opens
         // the permissions, clicks two and three warn, and click four finishes.
         if (_this.continueWarningCount < 2 && !TutorialStatus.skipPermissionWarning && (_this.geolocMissing || _this.locationMissing || _this.phoneMissing || _this.calendarMissing)) {
            ++_this.continueWarningCount;
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "CONTINUE_CLICKED_WITHOUT_PERMISSIONS");
            AlertDialog.Builder builder = new AlertDialog.Builder(_this.getActivity());
            builder.setTitle("Permissions not given :(");
            builder.setMessage("\nSmarter Time needs a bit more information to measure your time automatically!\n");
            builder.setPositiveButton("OK", new PermissionsOkListener(_this));
            // "Maybe later" is offered only while preference 348 is false. Otherwise the dialog
            // has OK alone.
            if (!Preferences.getBoolean(348)) {
               builder.setNegativeButton("Maybe later", new PermissionsCancelListener(_this));
            }

            builder.create().show();
         } else {
            _this.finishTutorial();
         }
      } else {
         TutorialStatus.advanceStatus(60);
         permissionsStepShown = true;
         // The timeline becomes GONE here, which also makes scrollTimer cancel itself on its next
         // tick. The explicit cancel below stops it at once.
         _this.timelineLayout.setVisibility(View.GONE);
         _this.usageLayout.setVisibility(View.GONE);
         _this.usageLayout2.setVisibility(View.GONE);
         _this.phoneTimeLayout.setVisibility(View.GONE);
         _this.permissionsLayout.setVisibility(View.VISIBLE);
         _this.scrollTimer.cancel();
         // Refreshed after the permissions layout becomes visible, because refreshChecks colors
         // Continue only when that layout is visible.
         _this.refreshChecks();
         // When preference 308 is set and either the location or the calendar permission is not in
         // state 1, a permission request is posted 100 ms later.
         if (Preferences.getBoolean(308) && (DriveBackupHelper.locationPermissionState(_this.getActivity()) != 1 || DriveBackupHelper.calendarPermissionState(_this.getActivity()) != 1)) {
            ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new RequestPermissionsRunnable(_this), 100L);
         }
      }

   }

   /**
    * The first call opens a 60-second window. If the mode reads 1, or no main activity is
    * registered, it posts a follow-up runnable after 100 ms. Otherwise it refreshes the checkboxes
    * if still inside the window.
    */
   static void checkGeolocation(TutorialFragment _this) {
      if (_this.startTime == 0L) {
         _this.startTime = System.currentTimeMillis();
      }

      if (((DeviceInfoHelper)AppComponents.scheduler).readLocationMode() == 1) {
         ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new LocationRefreshRunnable(_this), 100L);
      } else if (ActivityRegistry.mainActivity == null) {
         ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new LocationRecheckRunnable(_this), 100L);
      } else if (System.currentTimeMillis() - _this.startTime >= 60000L) {
         _this.startTime = 0L;
      } else {
         AppComponents.analytics.logEvent("APP_TUTORIAL5", "GEOLOCATION_ENABLED");
         _this.refreshChecks();
      }
   }

   /**
    * reviewTimeMs is an offset from the start of today, and zero or less means no review. Slider
    * callers pass keepValue as true, so the slider is not moved under the user's finger.
    */
   private void setReviewTime(long reviewTimeMs, boolean keepValue) {
      int seekBarMax = this.reviewTimeSeekBar.getMax();
      if (reviewTimeMs > 0L) {
         // keepValue doubles as the checkbox guard, so a slider drag checks the box without its
         // listener writing preference 336.
         this.checkingFromSeekBar = keepValue;
         this.reviewCheckBox.setChecked(true);
         this.checkingFromSeekBar = false;
         // The offset is added to the start of today's date to get an absolute time for
         // formatting. For example, 28,800,000 ms gives 8 h after day start.
         long startToday = ReportBuilder.sessionStore.toDate().getTime();
         long reviewTimeMs2 = startToday + reviewTimeMs;
         this.reviewTimeText.setText("Review my timeline every day at " + TimeFormatter.formatTime(reviewTimeMs2, ReportBuilder.zoneOffset, UserSettings.isAmPm()));
         // The slider spans one day, 86,400,000 ms. For example, with a max of 1440, 28,800,000 ms
         // gives progress 480. Rounded to the nearest step, the inverse of the listener mapping.
         int reviewProgress = (int)Math.round((double)reviewTimeMs / 8.64E7D * (double)seekBarMax);
         if (!keepValue) {
            this.reviewTimeSeekBar.setProgress(reviewProgress);
         }
      } else {
         this.reviewCheckBox.setChecked(false);
         this.reviewTimeText.setText("Review my timeline every day?");
         // If the progress was non-zero, this fires the slider listener, which calls back here
         // with 0. The progress is then already 0, so the call chain stops.
         this.reviewTimeSeekBar.setProgress(0);
      }

   }

   /**
    * Marks the tutorial as finishing, stores the finish time in preference 323 and stops the phone
    * polling. First-time setup and analytics run only while preference 155 is false. The closing
    * steps always run.
    */
   final void finishTutorial() {
      if (this.continueButton != null) {
         this.continueButton.setText("Loading your timeline ...");
      }

      TutorialStatus.finishRequested = true;
      TutorialStatus.advanceStatus(99);
      Preferences.setLong(323, System.currentTimeMillis());
      ReportBuilder.handler.removeCallbacks(this.navigateRunnable);
      if (!Preferences.getBoolean(155)) {
         String ownName = ReportBuilder.appContext.getPackageName();
         String appName = AppUtils.getAppLabel(ownName);
         // The app code comes from this app's own package name and label, and the device id comes
         // from the installation id and device name. Both go to resetTimeline below.
         long appCode = ColorUtils.resolveId(ownName, appName);
         String installationId = InstallationId.getInstallationId();
         String deviceModel = ((DeviceInfoHelper)AppComponents.scheduler).getDeviceName();
         long deviceId = DataStore.getOrCreateDeviceId(installationId, deviceModel, 0);
         UsageTracker.setLastEventTime(ReportBuilder.sessionStore.toDate().getTime());
         BackupScheduler.scheduleBackup(false, null);
         CalendarStatus.loadCalendars();
         // Checked again after backup scheduling and calendar loading. The history is reset only
         // if the flag is still false after those calls.
         if (!Preferences.getBoolean(155)) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "INIT_HISTORY");
            ActivityDispatcher.resetTimeline(System.currentTimeMillis(), appCode, deviceId);
            TutorialStatus.historyInitialized = true;
            AppBootstrap.startTimeService(ReportBuilder.appContext);
            LocationScheduler.resetAndFindPlace(Preferences.getLong(31));
         }

         // The first checked poll button in this order wins and is stored in preference 307 as 1
         // to 9. If none is checked, 0 is stored with the EMPTY event.
         if (this.usagePollShown) {
            if (this.numbersRadio.isChecked()) {
               Preferences.setInt(307, 1);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_NUMBERS");
            } else if (this.concentrationRadio.isChecked()) {
               Preferences.setInt(307, 2);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_CONCENTRATION");
            } else if (this.balanceRadio.isChecked()) {
               Preferences.setInt(307, 3);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_BALANCE");
            } else if (this.productiveRadio.isChecked()) {
               Preferences.setInt(307, 4);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_PRODUCTIVE");
            } else if (this.goalsRadio.isChecked()) {
               Preferences.setInt(307, 5);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_GOALS");
            } else if (this.workRadio.isChecked()) {
               Preferences.setInt(307, 6);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_WORK");
            } else if (this.phoneRadio.isChecked()) {
               Preferences.setInt(307, 7);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_PHONE");
            } else if (this.computerRadio.isChecked()) {
               Preferences.setInt(307, 8);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_COMPUTER");
            } else if (this.personalRadio.isChecked()) {
               Preferences.setInt(307, 9);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_PERSONAL");
            } else {
               Preferences.setInt(307, 0);
               AppComponents.analytics.logEvent("APP_TUTORIAL5", "USAGE_POLL_EMPTY");
            }
         }

         // A location mode other than 1 counts as geolocation on, and a permission state of 1 as
         // granted. Each of the four combinations logs its own event, and the incomplete ones
         // carry the two check flags as a label.
         boolean locOn = ((DeviceInfoHelper)AppComponents.scheduler).readLocationMode() != 1;
         boolean locationGranted = DriveBackupHelper.locationPermissionState(this.getActivity()) == 1;
         if (locOn && locationGranted) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_LOCATION_OK_GEOLOC_OK");
         } else if (locOn) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_LOCATION_KO_GEOLOC_OK", java.lang.Boolean.toString(locationChecked) + " " + java.lang.Boolean.toString(geolocChecked));
         } else if (locationGranted) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_LOCATION_OK_GEOLOC_KO", java.lang.Boolean.toString(locationChecked) + " " + java.lang.Boolean.toString(geolocChecked));
         } else {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_LOCATION_KO_GEOLOC_KO", java.lang.Boolean.toString(locationChecked) + " " + java.lang.Boolean.toString(geolocChecked));
         }

         // When usage access is missing, the label comes from unmetAppsList if it is non-empty,
         // then "phoneChecked", then "nothing".
         if (BackupScheduler.checkBackupAllowed()) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_APPS_OK");
         } else if (!unmetAppsList.isEmpty()) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_END_APPS_KO", unmetAppsList);
         } else if (phoneChecked) {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_END_APPS_KO", "phoneChecked");
         } else {
            AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "TUTORIAL_END_APPS_KO", "nothing");
         }

         if (Preferences.getBoolean(335)) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_LOCKSCREEN_OK");
         } else {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_LOCKSCREEN_KO");
         }

         if (Preferences.getLong(336) > 0L) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_REVIEW_OK");
         } else {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_REVIEW_KO");
         }

         if (SensorController.hasMotionSensor) {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_SIGNIFICANT_MOTION_OK");
         } else {
            AppComponents.analytics.logEvent("APP_TUTORIAL5", "TUTORIAL_END_SIGNIFICANT_MOTION_KO");
         }

         DataStore.resetStats(ReportBuilder.cleanResult);
      }

      // Runs whether or not setup ran. It marks the tutorial as ended both in memory and in
      // preferences, opens MainActivity and finishes the host activity.
      ActivityRegistry.resetRange();
      ActivityRegistry.setSwipeEnabled("tutorial");
      Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
      Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
      Intent intent = new Intent(this.getActivity(), MainActivity.class);
      intent.putExtra("FLAG_ACTIVITY_PREVIOUS_IS_TOP", true);
      this.startActivity(intent);
      this.getActivity().finish();
   }

   /**
    * Binds every view and picks the starting phase. It loads the stored review time and time limit
    * while no slider or checkbox listeners are attached yet, so those initial setChecked and
    * setProgress calls write no preferences.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.tutorial_5, container, false);
      this.timelineLayout = (LinearLayout)view.findViewById(R.id.layoutTimeline);
      this.sampleList = (NoCrashListView)view.findViewById(R.id.listSample);
      this.reviewTimeText = (TextView)view.findViewById(R.id.textReviewTime);
      this.reviewTimeSeekBar = (SeekBar)view.findViewById(R.id.seekBarReviewTime);
      this.usageLayout = (LinearLayout)view.findViewById(R.id.layoutUsage);
      this.numbersRadio = (RadioButton)view.findViewById(R.id.radioNumbers);
      this.concentrationRadio = (RadioButton)view.findViewById(R.id.radioConcentration);
      this.balanceRadio = (RadioButton)view.findViewById(R.id.radioBalance);
      this.productiveRadio = (RadioButton)view.findViewById(R.id.radioProductive);
      this.goalsRadio = (RadioButton)view.findViewById(R.id.radioGoals);
      this.usageLayout2 = (LinearLayout)view.findViewById(R.id.layoutUsage2);
      this.workRadio = (RadioButton)view.findViewById(R.id.radioWork);
      this.phoneRadio = (RadioButton)view.findViewById(R.id.radioPhone);
      this.computerRadio = (RadioButton)view.findViewById(R.id.radioComputer);
      this.personalRadio = (RadioButton)view.findViewById(R.id.radioPersonal);
      RadioButton allRadio = (RadioButton)view.findViewById(R.id.radioAll);
      this.phoneTimeLayout = (LinearLayout)view.findViewById(R.id.layoutPhoneTime);
      this.reviewCheckBox = (CheckBox)view.findViewById(R.id.checkBoxTime);
      this.timeSpentSeekBar = (SeekBar)view.findViewById(R.id.seekBarTimeSpent);
      this.timeSpentText = (TextView)view.findViewById(R.id.textViewTimeSpent);
      this.lockscreenCheckBox = (CheckBox)view.findViewById(R.id.checkBoxLockscreen);
      this.permissionsLayout = (LinearLayout)view.findViewById(R.id.layoutPermissions);
      this.geolocLayout = (LinearLayout)view.findViewById(R.id.layoutGeoloc);
      this.geolocCheckBox = (CheckBox)view.findViewById(R.id.checkBoxGeoloc);
      this.locationCheckBox = (CheckBox)view.findViewById(R.id.checkBoxLocation);
      this.phoneCheckBox = (CheckBox)view.findViewById(R.id.checkBoxPhone);
      this.calendarCheckBox = (CheckBox)view.findViewById(R.id.checkBoxCalendar);
      this.computerImage = (ImageView)view.findViewById(R.id.imageViewComputer);
      this.computerCheckBox = (CheckBox)view.findViewById(R.id.checkBoxComputer);
      this.continueButton = (Button)view.findViewById(R.id.buttonContinue);
      // When preference 253 equals 2, the timeline phase is skipped and the permissions step opens
      // directly, just as after a permissions step has been shown before.
      boolean skipPoll = Preferences.getInt(253) == 2;
      if (!permissionsStepShown && !skipPoll) {
         this.timelineLayout.setVisibility(View.VISIBLE);
         this.usageLayout.setVisibility(View.GONE);
         this.usageLayout2.setVisibility(View.GONE);
         this.phoneTimeLayout.setVisibility(View.GONE);
         this.permissionsLayout.setVisibility(View.GONE);
         // TimelineAdapter gives 9999 identical rows, so scrollTimer has a long strip to scroll.
         this.sampleList.setAdapter(new TutorialFragment.TimelineAdapter(this.getActivity()));
      } else {
         permissionsStepShown = true;
         this.timelineLayout.setVisibility(View.GONE);
         this.usageLayout.setVisibility(View.GONE);
         this.usageLayout2.setVisibility(View.GONE);
         this.phoneTimeLayout.setVisibility(View.GONE);
         this.permissionsLayout.setVisibility(View.VISIBLE);
      }

      this.setReviewTime(Preferences.getLong(336), false);
      long timeSpentLimit = Preferences.getLong(319);
      int timeSpentMax = this.timeSpentSeekBar.getMax();
      int timeSpentProgress;
      if (timeSpentLimit > 0L) {
         this.timeSpentText.setText(TimeFormatter.formatDuration(timeSpentLimit));
         // The limit slider spans 14,400,000 ms, which is 4 h. For example, with a max of 240, a
         // limit of 3,600,000 ms gives progress 60. The cast truncates.
         timeSpentProgress = (int)((double)timeSpentLimit / 1.44E7D * (double)timeSpentMax);
         this.timeSpentSeekBar.setProgress(timeSpentProgress);
      } else {
         this.timeSpentText.setText("No limit");
      }

      // Checking the box restores the stored review time, or stores and shows 28,800,000 ms when
      // none is stored. Unchecking stores 0, so finishTutorial logs review as KO.
      this.reviewCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TutorialFragment.this.checkingFromSeekBar) {
               return;
            }
            long reviewTimeMs = Preferences.getLong(336);
            if (isChecked && reviewTimeMs > 0L) {
               TutorialFragment.this.setReviewTime(reviewTimeMs, false);
            } else if (isChecked && reviewTimeMs == 0L) {
               Preferences.setLong(336, 28800000L);
               TutorialFragment.this.setReviewTime(28800000L, false);
            } else {
               Preferences.setLong(336, 0L);
               TutorialFragment.this.setReviewTime(0L, false);
            }

         }
      });
      // Progress maps linearly onto one day. onProgressChanged only updates the display, through
      // keepValue true. The value is stored in preference 336 only when the drag ends. maxProgress
      // is read once, when the listener is created.
      this.reviewTimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
         final int maxProgress;

         {
            this.maxProgress = TutorialFragment.this.reviewTimeSeekBar.getMax();
         }

         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // For example, with a max of 1440, progress 480 gives round(480 / 1440 × 86,400,000),
            // which is 28,800,000 ms.
            long duration = Math.round((double)progress / ((double)this.maxProgress * 1.0D) * 8.64E7D);
            TutorialFragment.this.setReviewTime(duration, true);
         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
            long duration = Math.round((double)TutorialFragment.this.reviewTimeSeekBar.getProgress() / ((double)this.maxProgress * 1.0D) * 8.64E7D);
            Preferences.setLong(336, duration);
            TutorialFragment.this.setReviewTime(duration, true);
         }
      });
      // Same pattern over 4 h: the text updates while dragging and preference 319 is written on
      // release. Progress 0 shows "No limit" and stores 0.
      this.timeSpentSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
         final int maxProgress;

         {
            this.maxProgress = TutorialFragment.this.timeSpentSeekBar.getMax();
         }

         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long duration = Math.round((double)TutorialFragment.this.timeSpentSeekBar.getProgress() / ((double)this.maxProgress * 1.0D) * 1.44E7D);
            if (duration > 0L) {
               TutorialFragment.this.timeSpentText.setText(TimeFormatter.formatDuration(duration));
            } else {
               TutorialFragment.this.timeSpentText.setText("No limit");
            }

         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
            long duration = Math.round((double)TutorialFragment.this.timeSpentSeekBar.getProgress() / ((double)this.maxProgress * 1.0D) * 1.44E7D);
            Preferences.setLong(319, duration);
         }
      });
      // The geolocation row is hidden when the mode is not 1 at creation time. refreshChecks still
      // sets its box as checked, so it does not hold back the Continue highlight.
      boolean byPassGeoloc = ((DeviceInfoHelper)AppComponents.scheduler).readLocationMode() != 1;
      if (byPassGeoloc) {
         this.geolocLayout.setVisibility(View.GONE);
      }

      // Preference 318 chooses between the privacy message and the computer-tracking message for
      // the same row.
      if (Preferences.getBoolean(318)) {
         this.computerImage.setImageResource(R.drawable.ic_security_white_72dp);
         this.computerCheckBox.setText("Smarter Time respects your privacy: all your data stays on your phone only.");
      } else {
         this.computerImage.setImageResource(R.drawable.ic_computer_white_24dp);
         this.computerCheckBox.setText("Computer programs and websites can be tracked with the plus version");
      }

      // Preference 317 gives Continue the highlighted blue style from the start, instead of
      // waiting for the 10-second highlight in showLastStep.
      if (Preferences.getBoolean(317)) {
         this.continueButton.setBackgroundColor(ActivityIconLoader.colorBlue);
         this.continueButton.setTextColor(-1);
      } else {
         this.continueButton.setBackgroundColor(-1);
         this.continueButton.setTextColor(ActivityIconLoader.colorPurple);
      }

      // The state is set before the listener is attached, so restoring it does not toggle the
      // lockscreen service.
      this.lockscreenCheckBox.setChecked(Preferences.getBoolean(335));
      this.lockscreenCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(335, isChecked);
            UiHelper.toggleLockScreenService();
         }
      });
      // These listeners make the first five poll buttons exclude each other by unchecking the
      // rest. The other poll buttons get no listener here.
      this.numbersRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               TutorialFragment.this.concentrationRadio.setChecked(false);
               TutorialFragment.this.balanceRadio.setChecked(false);
               TutorialFragment.this.productiveRadio.setChecked(false);
               TutorialFragment.this.goalsRadio.setChecked(false);
            }

         }
      });
      this.concentrationRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               TutorialFragment.this.numbersRadio.setChecked(false);
               TutorialFragment.this.balanceRadio.setChecked(false);
               TutorialFragment.this.productiveRadio.setChecked(false);
               TutorialFragment.this.goalsRadio.setChecked(false);
            }

         }
      });
      this.balanceRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               TutorialFragment.this.numbersRadio.setChecked(false);
               TutorialFragment.this.concentrationRadio.setChecked(false);
               TutorialFragment.this.productiveRadio.setChecked(false);
               TutorialFragment.this.goalsRadio.setChecked(false);
            }

         }
      });
      this.productiveRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               TutorialFragment.this.numbersRadio.setChecked(false);
               TutorialFragment.this.concentrationRadio.setChecked(false);
               TutorialFragment.this.balanceRadio.setChecked(false);
               TutorialFragment.this.goalsRadio.setChecked(false);
            }

         }
      });
      this.goalsRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
               TutorialFragment.this.numbersRadio.setChecked(false);
               TutorialFragment.this.concentrationRadio.setChecked(false);
               TutorialFragment.this.balanceRadio.setChecked(false);
               TutorialFragment.this.productiveRadio.setChecked(false);
            }

         }
      });
      // Each permission checkbox delegates to its static handler only while listenersActive is
      // true. This skips programmatic changes and any change made before the first refreshChecks.
      this.geolocCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TutorialFragment.this.listenersActive) {
               TutorialFragment.handleGeolocToggle(TutorialFragment.this, isChecked);
            }

         }
      });
      this.locationCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TutorialFragment.this.listenersActive) {
               TutorialFragment.handleLocationToggle(TutorialFragment.this, isChecked);
            }

         }
      });
      this.calendarCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TutorialFragment.this.listenersActive) {
               TutorialFragment.handleCalendarToggle(TutorialFragment.this, isChecked);
            }

         }
      });
      this.phoneCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TutorialFragment.this.listenersActive) {
               TutorialFragment.handlePhoneToggle(TutorialFragment.this, isChecked, true);
            }

         }
      });
      this.continueButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            TutorialFragment.onContinueClicked(TutorialFragment.this);
         }
      });
      return view;
   }

   /**
    * Removes pending navigateRunnable runs from ReportBuilder.handler when the fragment is
    * destroyed.
    */
   @Override
   public void onDestroy() {
      ReportBuilder.handler.removeCallbacks(this.navigateRunnable);
      super.onDestroy();
   }

   /**
    * Stops the scroll while hidden. showLastStep restarts it from onResume.
    */
   @Override
   public void onPause() {
      this.scrollTimer.cancel();
      super.onPause();
   }

   /**
    * The last step counts as shown on the full tutorial's last page or the short tutorial's first
    * page. Other pages leave the timer and the nudges off.
    */
   @Override
   public void onResume() {
      super.onResume();
      if (this.getActivity() instanceof TutorialActivity && ((TutorialActivity)this.getActivity()).isOnLastPage()) {
         this.showLastStep();
      } else if (this.getActivity() instanceof TutorialActivityShort && ((TutorialActivityShort)this.getActivity()).isOnFirstPage()) {
         this.showLastStep();
      }

   }

   // Syncs the permission checkboxes with the actual state; listeners are muted meanwhile.
   public void refreshChecks() {
      // Does nothing before onCreateView has bound the views. Listeners are muted until the
      // closing assignment, which also turns them on for the first time.
      if (this.geolocCheckBox != null) {
         this.listenersActive = false;
         int geolocState;
         if (((DeviceInfoHelper)AppComponents.scheduler).readLocationMode() != 1) {
            this.geolocMissing = false;
            this.geolocCheckBox.setChecked(true);
            this.geolocCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
         } else {
            this.geolocMissing = true;
            this.geolocCheckBox.setChecked(false);
            this.geolocCheckBox.setTextColor(ActivityIconLoader.colorDarkOrange);
         }

         // The variable named geolocState holds the location permission state, and below it the
         // calendar state. State 1 checks the box. State 3 is unchecked and orange but not counted
         // as missing.
         geolocState = DriveBackupHelper.locationPermissionState(this.getActivity());
         if (geolocState == 1) {
            this.locationMissing = false;
            this.locationCheckBox.setChecked(true);
            this.locationCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
         } else {
            if (geolocState == 3) {
               this.locationMissing = false;
            } else {
               this.locationMissing = true;
            }

            this.locationCheckBox.setChecked(false);
            this.locationCheckBox.setTextColor(ActivityIconLoader.colorDarkOrange);
         }

         if (Preferences.getBoolean(36)) {
            geolocState = DriveBackupHelper.calendarPermissionState(this.getActivity());
            if (geolocState == 1) {
               this.calendarMissing = false;
               this.calendarCheckBox.setChecked(true);
               this.calendarCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
            } else {
               if (geolocState == 3) {
                  this.calendarMissing = false;
               } else {
                  this.calendarMissing = true;
               }

               this.calendarCheckBox.setChecked(false);
               this.calendarCheckBox.setTextColor(ActivityIconLoader.colorDarkOrange);
            }
         } else {
            // Without the calendar opt-in, the box stays unchecked in the normal color and is not
            // missing. Continue can then be highlighted only once the user opts in and the
            // permission is granted.
            this.calendarMissing = false;
            this.calendarCheckBox.setChecked(false);
            this.calendarCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
         }

         if (UserSettings.isOptionH()) {
            if (UserSettings.isOptionH() && BackupScheduler.checkBackupAllowed()) {
               this.phoneMissing = false;
               this.phoneCheckBox.setChecked(true);
               this.phoneCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
            } else {
               this.phoneMissing = true;
               this.phoneCheckBox.setChecked(false);
               this.phoneCheckBox.setTextColor(ActivityIconLoader.colorDarkOrange);
            }
         } else {
            // With OptionH off, phone is neither missing nor checked. Missing is reported only
            // when tracking is wanted but usage access is not allowed.
            this.phoneMissing = false;
            this.phoneCheckBox.setChecked(false);
            this.phoneCheckBox.setTextColor(ActivityIconLoader.colorFontDark);
         }

         if (this.permissionsLayout.getVisibility() == View.VISIBLE) {
            // Continue turns blue only when all four boxes are checked. Otherwise it gets the
            // lighter color, which overrides the start style set in onCreateView.
            if (this.geolocCheckBox.isChecked() && this.locationCheckBox.isChecked() && this.calendarCheckBox.isChecked() && this.phoneCheckBox.isChecked()) {
               this.continueButton.setBackgroundColor(ActivityIconLoader.colorBlue);
               this.continueButton.setTextColor(-1);
            } else {
               this.continueButton.setBackgroundColor(ActivityIconLoader.colorFontLighter);
               this.continueButton.setTextColor(ActivityIconLoader.colorPurple);
            }
         }

         this.listenersActive = true;
      }

   }

   /**
    * Restarts the sample scroll with cancel before start, so a running timer begins again instead
    * of running twice. It posts a shake after 5 s and a blue highlight after 10 s, and both are
    * skipped once Continue has been clicked.
    */
   public void showLastStep() {
      TutorialStatus.advanceStatus(50);
      AppComponents.analytics.logEvent("APP_TUTORIAL5", "DISPLAY_LAST");
      if (this.locationCheckBox != null) {
         this.refreshChecks();
      }

      this.scrollTimer.cancel();
      this.scrollTimer.start();
      ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
         public void run() {
            if (!TutorialFragment.continueClicked) {
               TutorialFragment.this.shakeContinueButton();
            }

         }
      }, 5000L);
      ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
         public void run() {
            // The highlight also needs the button to exist and be visible, because the runnable
            // can run after the view has changed.
            if (!TutorialFragment.continueClicked && TutorialFragment.this.continueButton != null && TutorialFragment.this.continueButton.getVisibility() == View.VISIBLE) {
               TutorialFragment.this.continueButton.setBackgroundColor(ActivityIconLoader.colorBlue);
               TutorialFragment.this.continueButton.setTextColor(-1);
            }

         }
      }, 10000L);
      if (this.getActivity() instanceof TutorialActivity) {
         ((TutorialActivity)this.getActivity()).hideIndicator();
      } else if (this.getActivity() instanceof TutorialActivityShort) {
         ((TutorialActivityShort)this.getActivity()).hideIndicator();
      }

   }

   /**
    * Clearing any running animation first makes a repeated call restart the shake. It is skipped
    * if the button is hidden or Continue has already been clicked.
    */
   public void shakeContinueButton() {
      if (this.continueButton != null && this.continueButton.getVisibility() == View.VISIBLE && !continueClicked) {
         this.continueButton.clearAnimation();
         this.continueButton.startAnimation(AnimationUtils.loadAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.shake_horizontal));
      }

   }

   /**
    * Provides a fixed 9999 rows that are all the same inflated layout and carry no data, for the
    * auto-scrolling sample list.
    */
   public static class TimelineAdapter extends ArrayAdapter<Integer> {
      public TimelineAdapter(Context context) {
         super(context, R.layout.tutorial_timeline_scroll);
      }

      /**
       * Reuses convertView when given and otherwise inflates a new row. Position is ignored
       * because every row is identical.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View row = convertView;
         if (convertView == null) {
            row = ReportBuilder.layoutInflater.inflate(R.layout.tutorial_timeline_scroll, parent, false);
         }

         return row;
      }

      /**
       * A fixed count that does not depend on the adapter's items, which are never added.
       */
      @Override
      public int getCount() {
         return 9999;
      }
   }
}
