/*
 * Shows the tracking settings screen and writes each choice straight to Preferences, UserSettings
 * or CalendarStatus. onCreateView binds the views, calls refreshViews once to load the stored
 * state, then attaches listeners, so the first load does not write anything back. refreshViews is
 * the single place that turns stored state into checkbox, visibility and background state;
 * listeners whose change affects other widgets call it again after saving. Unchecking one calendar
 * that already has timeslots goes through confirmCalendarRemoval, which shares calendarEventIds
 * and calendarRemoved with the adapter's row listener and with its own dialog callbacks.
 */
package com.galvivo.ui.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galvivo.core.AppComponents;

import com.galvivo.ActivityRegistry;
import com.galvivo.InstallationId;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.config.AppConstants;
import com.galvivo.config.AuthState;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.TimeslotUpdate;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.UserSettings;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Episode;
import com.galvivo.model.Label;
import com.galvivo.event.StopEvent;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.state.SessionManager;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;

import com.galvivo.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class TrackingSettingsFragment extends Fragment {
   private CheckBox appsCheckBox;
   private CheckBox appsSecondaryCheckBox;
   private LinearLayout deviceLayout;
   private LinearLayout premiumComputerLayout;
   private LinearLayout premiumRoomsLayout;
   private CheckBox calendarEventsCheckBox;
   private ListView calendarEventsList;
   private CalendarAdapter calendarAdapter;
   private TextView checkAllText;
   private TextView uncheckAllText;
   private FrameLayout calendarEventsLayout;
   private CheckBox computerAppCheckBox;
   private CheckBox computerUrlCheckBox;
   private CheckBox newPlacesCheckBox;
   private CheckBox roomsCheckBox;
   private CheckBox stepsCheckBox;
   private CheckBox movesCheckBox;
   private CheckBox secondaryActivitiesCheckBox;
   private TextView reviewTimeText;
   private SeekBar reviewTimeSeekBar;
   private TextView trackingOnText;
   private ScrollView scrollView;
   private TextView trackingAuditText;
   private TextView trackingOffText;
   private SeekBar resolutionSeekBar;
   private TextView resolutionInfoText;
   private TextView resolutionText;
   private TextView statsRightsText;
   private TextView deviceText;
   private View trackingAuditSeparator;
   private TextView trackingSaveText;
   private View trackingSaveSeparator;
   /**
    * Timeslot ids found for the calendar being unchecked; the row listener fills this and
    * confirmCalendarRemoval reads it for both the count shown and the timeslots it rewrites.
    */
   private List<Long> calendarEventIds;
   /**
    * Set to true only at the end of the removal dialog's OK handler; the dismiss listener reads it
    * to decide whether to put the checkbox back on.
    */
   private boolean calendarRemoved;

   public TrackingSettingsFragment() {
   }

   /**
    * Maps a seek bar step to the clean time in Preferences.cleanTimeMs and updates the label,
    * caption and thumb to match; onCreateView uses it to show the stored value and the bar
    * listener uses it on user drags.
    */
   private void applyResolution(int progress) {
      int gravity = 1;
      String text = "Balance accuracy and simplicity";
      String resolutionLabel = "Medium";
      int resolutionMinuteLength;
      // Step 0 gives 240 * 1000 = 240000 ms, step 1 gives 120000 ms, and any other step, including
      // out-of-range values, gives 60000 ms.
      switch(progress) {
         case 0:
            resolutionMinuteLength = 240;
            // 3, 1 and 5 are Android's Gravity.LEFT, CENTER_HORIZONTAL and RIGHT, so the caption
            // aligns with the low, middle or high end of the bar.
            gravity = 3;
            text = "Only keep the main events";
            resolutionLabel = "Low";
            break;
         case 1:
            resolutionMinuteLength = 120;
            break;
         default:
            resolutionMinuteLength = 60;
            gravity = 5;
            text = "Keep even short timeslots";
            resolutionLabel = "High";
      }

      // Only the shared static value changes here; it is persisted separately when the user lifts
      // a finger from the bar.
      Preferences.cleanTimeMs = (long)resolutionMinuteLength * 1000L;
      this.resolutionText.setText(resolutionLabel);
      this.resolutionInfoText.setText(text);
      this.resolutionInfoText.setGravity(gravity);
      // setProgress reports back to the listener with fromUser false, which the listener ignores,
      // so this call does not recurse.
      this.resolutionSeekBar.setProgress(progress);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.settings_tracking, container, false);
      this.scrollView = (ScrollView)v.findViewById(R.id.scrollView);
      // Scrolling stays disabled while the views are bound and listeners attached, and is turned
      // back on just before returning.
      this.scrollView.setEnabled(false);
      this.trackingAuditText = (TextView)v.findViewById(R.id.trackingAudit);
      this.trackingAuditSeparator = v.findViewById(R.id.trackingAuditSeparator);
      this.trackingOnText = (TextView)v.findViewById(R.id.trackingOn);
      this.trackingSaveText = (TextView)v.findViewById(R.id.trackingSave);
      this.trackingSaveSeparator = v.findViewById(R.id.trackingSaveSeparator);
      this.trackingOffText = (TextView)v.findViewById(R.id.trackingOff);
      // The audit and save buttons start hidden; refreshViews changes only their backgrounds,
      // never their visibility.
      this.trackingAuditText.setVisibility(View.GONE);
      this.trackingAuditSeparator.setVisibility(View.GONE);
      this.trackingSaveText.setVisibility(View.GONE);
      this.trackingSaveSeparator.setVisibility(View.GONE);
      this.resolutionSeekBar = (SeekBar)v.findViewById(R.id.seekBarResolutionWithIntervals);
      this.resolutionInfoText = (TextView)v.findViewById(R.id.textViewResolutionInfo);
      this.resolutionText = (TextView)v.findViewById(R.id.textViewResolution);
      this.appsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxApps);
      this.statsRightsText = (TextView)v.findViewById(R.id.viewStatsRights);
      this.deviceLayout = (LinearLayout)v.findViewById(R.id.layoutDevice);
      this.calendarEventsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxCalendarEvents);
      this.deviceText = (TextView)v.findViewById(R.id.textViewDevice);
      this.calendarEventsList = (ListView)v.findViewById(R.id.listViewCalendarEvents);
      this.checkAllText = (TextView)v.findViewById(R.id.textViewCheckAll);
      this.uncheckAllText = (TextView)v.findViewById(R.id.textViewUncheckAll);
      this.calendarEventsLayout = (FrameLayout)v.findViewById(R.id.layoutCalendarEvents);
      this.premiumComputerLayout = (LinearLayout)v.findViewById(R.id.layoutPremiumComputer);
      this.computerAppCheckBox = (CheckBox)v.findViewById(R.id.checkBoxComputerApp);
      this.computerUrlCheckBox = (CheckBox)v.findViewById(R.id.checkBoxComputerUrl);
      this.newPlacesCheckBox = (CheckBox)v.findViewById(R.id.checkBoxNewPlaces);
      this.premiumRoomsLayout = (LinearLayout)v.findViewById(R.id.layoutPremiumRooms);
      this.roomsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxRooms);
      this.stepsCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSteps);
      this.movesCheckBox = (CheckBox)v.findViewById(R.id.checkBoxMoves);
      this.secondaryActivitiesCheckBox = (CheckBox)v.findViewById(R.id.checkBoxSecondaryActivities);
      this.appsSecondaryCheckBox = (CheckBox)v.findViewById(R.id.checkBoxAppsSecondary);
      this.reviewTimeText = (TextView)v.findViewById(R.id.textReviewTime);
      this.reviewTimeSeekBar = (SeekBar)v.findViewById(R.id.seekBarReviewTime);
      // Runs before any listener is attached, so the setChecked calls it makes while loading
      // stored state do not fire listeners that write preferences back.
      this.refreshViews();
      this.trackingAuditText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            Preferences.setLong(80, 0L);
            Preferences.setInt(39, 0);
            // The mode is written to memory and to key 5, and the session manager disabled, only
            // on an actual switch into mode 3, so repeated taps do not redo them.
            if (Preferences.trackMode != 3) {
               Preferences.trackMode = 3;
               Preferences.setInt(5, 3);
               SessionManager.getInstance().setEnabled(false);
            }

            GalviVoService.startStopListeners(false, false);
            LocationScheduler.restartLocation("track audit");
            Episode activity = ActivityDispatcher.current;
            // A correction flow runs only for a current episode that is split and has a non-zero
            // numberId.
            if (activity != null && activity.split && activity.numberId != 0L) {
               (new TimeslotUpdate(2, activity.numberId, activity.eventTime, 0L, null)).runCorrectionFlow();
            }

            LogRegistry.startStopLog.log("Track audit");
            ((ActivityRegistry)AppComponents.activityRegistry).refreshAll(false);
            TrackingSettingsFragment.this.refreshViews();
         }
      });
      this.trackingOnText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AuthState.trackOn();
            GalviVoService.stopAndRestart();
            TrackingSettingsFragment.this.refreshViews();
         }
      });
      this.trackingSaveText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AuthState.pauseTracking();
            TrackingSettingsFragment.this.refreshViews();
         }
      });
      this.trackingOffText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The position of each option in this array is the which value that the click handler
            // below tests.
            String[] options = new String[]{"When plugged in", "In 24h", "In 48h", "I will restart manually later"};
            ArrayAdapter adapter = new ArrayAdapter<>(TrackingSettingsFragment.this.getActivity(),  R.layout.select_dialog_item, options);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrackingSettingsFragment.this.getActivity());
            alertDialogBuilder.setTitle("Restart Smarter Time automatically later ?");
            alertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  // Keys 80 and 100 are written as a pair: the first three options clear 80 and
                  // set 100 to -1, now + 24 h or now + 48 h; the last sets 80 to now + 48 h and
                  // clears 100.
                  if (which == 0) {
                     Preferences.setLong(80, 0L);
                     Preferences.setLong(100, -1L);
                  } else if (which == 1) {
                     Preferences.setLong(80, 0L);
                     Preferences.setLong(100, System.currentTimeMillis() + 86400000L);
                  } else if (which == 2) {
                     Preferences.setLong(80, 0L);
                     Preferences.setLong(100, System.currentTimeMillis() + 172800000L);
                  } else {
                     Preferences.setLong(80, System.currentTimeMillis() + 172800000L);
                     Preferences.setLong(100, 0L);
                  }

                  // Tracking is only turned off once an option is picked; closing the dialog
                  // without a choice leaves the mode and both keys unchanged.
                  AuthState.trackOff();
                  GalviVoService.stopAndRestart();
                  ActivityDispatcher.processEvent(new StopEvent(3), true);
                  TrackingSettingsFragment.this.refreshViews();
               }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
         }
      });
      // The bar has three steps, 0 to 2, matching the cases in applyResolution.
      this.resolutionSeekBar.incrementProgressBy(1);
      this.resolutionSeekBar.setMax(2);
      long cleanTimeMs = Preferences.cleanTimeMs;
      // Turns the stored time back into a step: 240000 ms or more gives step 0, 60000 ms or less
      // gives step 2, and anything between, such as 120000 ms, gives step 1.
      if (cleanTimeMs >= 240000L) {
         this.applyResolution(0);
      } else if (cleanTimeMs <= 60000L) {
         this.applyResolution(2);
      } else {
         this.applyResolution(1);
      }

      this.resolutionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the value; the programmatic setProgress inside
            // applyResolution arrives with fromUser false and is skipped.
            if (fromUser) {
               TrackingSettingsFragment.this.applyResolution(progress);
            }

         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         // Persisting only when the drag ends writes key 2 once per gesture rather than once per
         // step passed.
         public void onStopTrackingTouch(SeekBar seekBar) {
            Preferences.setLong(2, Preferences.cleanTimeMs);
         }
      });
      this.appsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // refreshViews follows because this option decides whether the usage-access link and
            // the device row are shown; a backup is then scheduled for the changed setting.
            UserSettings.setOptionH(isChecked);
            TrackingSettingsFragment.this.refreshViews();
            BackupScheduler.scheduleBackup(true, null);
         }
      });
      this.statsRightsText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            UsageTracker.requestUsageAccess(TrackingSettingsFragment.this.getActivity());
         }
      });
      this.deviceLayout.setOnClickListener(new View.OnClickListener() {
         @SuppressLint({"RestrictedApi"})
         public void onClick(View v) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrackingSettingsFragment.this.getActivity());
            alertDialogBuilder.setTitle("Device name");
            final EditText input = new EditText(TrackingSettingsFragment.this.getActivity());
            input.setHint("Device name");
            input.setText(DataStore.getCurrentDeviceName());
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.setHeight(Dimens2.rowHeight);
            input.setWidth(Dimens2.rowHeight * 8);
            alertDialogBuilder.setView(input, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  // The name is trimmed before saving, and an empty result is still saved and
                  // shown.
                  String text = input.getText().toString().trim();
                  long deviceId = DataStore.updateDeviceLabel(InstallationId.getInstallationId(), text);
                  TrackingSettingsFragment.this.deviceText.setText(text);
                  ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                  // A zero id returned by updateDeviceLabel skips the room refresh.
                  if (deviceId != 0L) {
                     ActivityDispatcher.refreshRoom(deviceId);
                  }

                  dialog.dismiss();
               }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                  dialog.dismiss();
               }
            });
            Dialog dialog = alertDialogBuilder.create();
            // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the dialog resizes
            // when the keyboard opens for the text field.
            dialog.getWindow().setSoftInputMode(16);
            dialog.show();
         }
      });
      this.calendarEventsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag is stored before the permission check, so the list and its row are shown by
            // refreshViews even while permission is still pending.
            Preferences.setBoolean(36, isChecked);
            if (isChecked) {
               // State 1 refreshes events at once, 2 asks for the permission, 3 shows an
               // explanation dialog, and any other value does nothing beyond saving the flag.
               int status = DriveBackupHelper.calendarPermissionState(TrackingSettingsFragment.this.getActivity());
               if (status == 1) {
                  CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "settings");
               } else if (status == 2) {
                  DriveBackupHelper.requestCalendarPermission(TrackingSettingsFragment.this.getActivity());
               } else if (status == 3) {
                  DriveBackupHelper.showPermissionDialog(TrackingSettingsFragment.this.getActivity());
               }
            }

            TrackingSettingsFragment.this.refreshViews();
         }
      });
      this.calendarEventsList.setFocusable(false);
      this.calendarEventsList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
      this.calendarAdapter = new CalendarAdapter(this.getActivity());
      this.calendarEventsList.setAdapter(this.calendarAdapter);
      AnimationUtils2.fitListViewHeight(this.calendarEventsList, ActivityIconLoader.getScreenWidth(this.getActivity()));
      // The bulk check and uncheck links appear only when there are 8 or more calendars; the count
      // is taken once, when the view is created.
      if (this.calendarAdapter.getCount() >= 8) {
         this.checkAllText.setVisibility(View.VISIBLE);
         this.uncheckAllText.setVisibility(View.VISIBLE);
      } else {
         this.checkAllText.setVisibility(View.GONE);
         this.uncheckAllText.setVisibility(View.GONE);
      }

      this.checkAllText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            TrackingSettingsFragment.this.calendarAdapter.checkAllCalendars();
         }
      });
      this.uncheckAllText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            TrackingSettingsFragment.this.calendarAdapter.unCheckAllCalendars();
         }
      });
      this.calendarEventsLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            Intent intent = new Intent(TrackingSettingsFragment.this.getActivity(), CalendarEventsActivity.class);
            TrackingSettingsFragment.this.startActivity(intent);
         }
      });
      this.premiumComputerLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AppComponents.analytics.logEvent("APP_NAV", "SubscribeFromPrivacySettings");
            Intent intent = new Intent(TrackingSettingsFragment.this.getActivity(), BillingActivity.class);
            TrackingSettingsFragment.this.startActivity(intent);
         }
      });
      this.computerAppCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Non-premium users get these boxes enabled only while the option is on, so they can
            // turn an option off here but not back on after the next refresh.
            UserSettings.setOptionA(isChecked, true);
         }
      });
      this.computerUrlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UserSettings.setOptionB(isChecked, true);
         }
      });
      this.newPlacesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(241, isChecked);
         }
      });
      this.premiumRoomsLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AppComponents.analytics.logEvent("APP_NAV", "SubscribeFromPrivacySettings");
            Intent intent = new Intent(TrackingSettingsFragment.this.getActivity(), BillingActivity.class);
            TrackingSettingsFragment.this.startActivity(intent);
         }
      });
      this.roomsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UserSettings.setOptionF(isChecked, true);
         }
      });
      this.stepsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(18, isChecked);
         }
      });
      this.movesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked is stored as 0 and unchecked as -1; refreshViews treats any value of 0 or
            // more as checked.
            if (isChecked) {
               Preferences.setInt(68, 0);
            } else {
               Preferences.setInt(68, -1);
            }

         }
      });
      // Refreshes the screen because this flag controls whether the secondary apps checkbox is
      // visible.
      this.secondaryActivitiesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(235, isChecked);
            TrackingSettingsFragment.this.refreshViews();
         }
      });
      this.appsSecondaryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Preferences.setBoolean(271, isChecked);
         }
      });
      this.reviewTimeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ActivityIconLoader.colorPurple, PorterDuff.Mode.MULTIPLY));
      // The seek bar position maps linearly onto a time offset within one day
      this.reviewTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         // Read once, when the listener is built, so both callbacks scale against the bar's
         // maximum as it was at that moment.
         final int max;

         {
            this.max = TrackingSettingsFragment.this.reviewTimeSeekBar.getMax();
         }

         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fraction of the bar times one day in ms: with a max of 48, progress 18 gives 18
            // / 48 * 86400000 = 32400000 ms, and progress 0 gives 0.
            long reviewTimeOffset = Math.round(progress / (this.max * 1.0D) * 86400000D);
            // An offset of 0 means no daily review; any positive offset is shown as the session
            // date plus that offset.
            if (reviewTimeOffset > 0L) {
               long now = ReportBuilder.sessionStore.toDate().getTime();
               String reviewTimeText = TimeFormatter.formatDateTime(now + reviewTimeOffset, ReportBuilder.zoneOffset, Preferences.amPm);
               TrackingSettingsFragment.this.reviewTimeText.setText(StringUtil.newBuilder("Review my timeline every day at ").append(reviewTimeText).toString());
            } else {
               TrackingSettingsFragment.this.reviewTimeText.setText("Do not review my timeline every day");
            }

         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         // The value is recomputed from the bar's final progress and stored under key 336 only
         // when the drag ends, while the label follows every step.
         public void onStopTrackingTouch(SeekBar seekBar) {
            long reviewTimeOffset = Math.round(TrackingSettingsFragment.this.reviewTimeSeekBar.getProgress() / (this.max * 1.0D) * 86400000D);
            Preferences.setLong(336, reviewTimeOffset);
         }
      });
      // Re-enables scrolling now that all views are bound and listeners attached.
      this.scrollView.setEnabled(true);
      return v;
   }

   public String toString() {
      return StringUtil.newBuilder("TrackingSettingsFragment ").append(super.toString()).toString();
   }

   /**
    * Called from onCreateView, onResume and several listeners, so every widget state comes from
    * stored values each time; setChecked with an unchanged value fires no listener, which stops
    * these calls from looping back into the handlers.
    */
   public void refreshViews() {
      // Exactly one tracking button gets the blue background: mode 3 the audit button, 2 the on
      // button, 1 the save button, and any other value the off button.
      if (Preferences.trackMode == 3) {
         this.trackingAuditText.setBackgroundResource(R.color.galvivo_blue);
         this.trackingOnText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingSaveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOffText.setBackgroundResource(R.drawable.background_tab_purple);
      } else if (Preferences.trackMode == 2) {
         this.trackingAuditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOnText.setBackgroundResource(R.color.galvivo_blue);
         this.trackingSaveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOffText.setBackgroundResource(R.drawable.background_tab_purple);
      } else if (Preferences.trackMode == 1) {
         this.trackingAuditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOnText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingSaveText.setBackgroundResource(R.color.galvivo_blue);
         this.trackingOffText.setBackgroundResource(R.drawable.background_tab_purple);
      } else {
         this.trackingAuditText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOnText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingSaveText.setBackgroundResource(R.drawable.background_tab_purple);
         this.trackingOffText.setBackgroundResource(R.color.galvivo_blue);
      }

      // Skips any pending background state transition so the highlight changes at once instead of
      // animating.
      this.trackingAuditText.getBackground().jumpToCurrentState();
      this.trackingOnText.getBackground().jumpToCurrentState();
      this.trackingSaveText.getBackground().jumpToCurrentState();
      this.trackingOffText.getBackground().jumpToCurrentState();
      boolean checked = UserSettings.isOptionH();
      this.appsCheckBox.setChecked(checked);
      if (checked) {
         // The usage-access link is shown only when the apps option is on and
         // refreshTrackingAvailable returns true.
         if (UsageTracker.refreshTrackingAvailable()) {
            this.statsRightsText.setVisibility(View.VISIBLE);
         } else {
            this.statsRightsText.setVisibility(View.GONE);
         }

         this.deviceLayout.setVisibility(View.VISIBLE);
         this.deviceText.setText(DataStore.getCurrentDeviceName());
      } else {
         this.statsRightsText.setVisibility(View.GONE);
         this.deviceLayout.setVisibility(View.GONE);
      }

      // Key 36 is the flag written by the calendar checkbox; it shows or hides the calendar list
      // and its row together.
      checked = Preferences.getBoolean(36);
      this.calendarEventsCheckBox.setChecked(checked);
      if (checked) {
         this.calendarEventsList.setVisibility(View.VISIBLE);
         this.calendarEventsLayout.setVisibility(View.VISIBLE);
      } else {
         this.calendarEventsList.setVisibility(View.GONE);
         this.calendarEventsLayout.setVisibility(View.GONE);
      }

      this.computerAppCheckBox.setChecked(UserSettings.isOptionA());
      this.computerUrlCheckBox.setChecked(UserSettings.isOptionB());
      // Premium users get both boxes enabled and no upsell row; everyone else sees the upsell row
      // and boxes that are enabled only while their option is on.
      if (AppConstants.isPremium()) {
         this.premiumComputerLayout.setVisibility(View.GONE);
         this.computerAppCheckBox.setEnabled(true);
         this.computerUrlCheckBox.setEnabled(true);
      } else {
         this.premiumComputerLayout.setVisibility(View.VISIBLE);
         this.computerAppCheckBox.setEnabled(UserSettings.isOptionA());
         this.computerUrlCheckBox.setEnabled(UserSettings.isOptionB());
      }

      this.newPlacesCheckBox.setChecked(Preferences.getBoolean(241));
      this.roomsCheckBox.setChecked(Preferences.getBoolean(19));
      // Same rule for rooms, except the enabled state follows preference key 19 rather than a
      // UserSettings call.
      if (AppConstants.isPremium()) {
         this.premiumRoomsLayout.setVisibility(View.GONE);
         this.roomsCheckBox.setEnabled(true);
      } else {
         this.premiumRoomsLayout.setVisibility(View.VISIBLE);
         this.roomsCheckBox.setEnabled(Preferences.getBoolean(19));
      }

      this.roomsCheckBox.setChecked(Preferences.getBoolean(19));
      this.stepsCheckBox.setChecked(Preferences.getBoolean(18));
      // Reads the value written by the moves listener: 0 or more is checked, -1 is not.
      this.movesCheckBox.setChecked(Preferences.getInt(68) >= 0);
      this.secondaryActivitiesCheckBox.setChecked(Preferences.getBoolean(235));
      // The secondary apps box is shown and loaded from key 271 only when key 235 is set;
      // otherwise it is hidden and left as it is.
      if (Preferences.getBoolean(235)) {
         this.appsSecondaryCheckBox.setVisibility(View.VISIBLE);
         this.appsSecondaryCheckBox.setChecked(Preferences.getBoolean(271));
      } else {
         this.appsSecondaryCheckBox.setVisibility(View.GONE);
      }

      // A stored offset of 0 or less shows the no-review text and leaves the bar where it is.
      long value = Preferences.getLong(336);
      int max = this.reviewTimeSeekBar.getMax();
      if (value > 0L) {
         long now = ReportBuilder.sessionStore.toDate().getTime();
         String reviewTimeText = TimeFormatter.formatDateTime(now + value, ReportBuilder.zoneOffset, Preferences.amPm);
         this.reviewTimeText.setText(StringUtil.newBuilder("Review my timeline every day at ").append(reviewTimeText).toString());
         // Inverse of the listener mapping. The fraction of the day is scaled to max and rounded
         // to the nearest step.
         int progress = (int)Math.round(value / 86400000.0D * max);
         this.reviewTimeSeekBar.setProgress(progress);
      } else {
         this.reviewTimeText.setText("Do not review my timeline every day");
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Reloads everything when the screen returns, for example after the calendar permission
      // prompt, the usage-access screen or the billing screen.
      this.refreshViews();
   }

   /**
    * Row adapter over the shared CalendarStatus.calendars list; each row's checkbox edits its
    * Label in place and also calls into CalendarStatus.
    */
   private class CalendarAdapter extends ArrayAdapter<Label> {
      public CalendarAdapter(Context context) {
         super(context, R.layout.calendar_checkbox, CalendarStatus.calendars);
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         // A new row is inflated on every call instead of reusing convertView, so each row gets a
         // fresh listener bound to its own Label.
         View calendarView = ReportBuilder.layoutInflater.inflate(R.layout.calendar_checkbox, parent, false);
         final CheckBox checkBox = (CheckBox)calendarView.findViewById(R.id.checkBoxCalendar);
         final Label label = CalendarStatus.calendars.get(position);
         checkBox.setText(label.text);
         // The state is set before the listener is attached, so binding a row, including after
         // notifyDataSetChanged, does not trigger allow or exclude.
         checkBox.setChecked(label.checked);
         checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // The Label is updated at once even when unchecking later needs confirmation; the
               // dismiss handler undoes it by re-checking the box.
               label.checked = isChecked;
               final String calendarText = label.text;
               if (isChecked) {
                  CalendarStatus.allowCalendar(calendarText);
                  CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "settings add");
               } else {
                  // Unchecking looks up this calendar's existing timeslots; with none it is
                  // excluded straight away, otherwise the user must confirm removal first.
                  TrackingSettingsFragment.this.calendarEventIds = TimeslotCache.getIdsForQuery(calendarText);
                  if (!TrackingSettingsFragment.this.calendarEventIds.isEmpty()) {
                     TrackingSettingsFragment.this.confirmCalendarRemoval(calendarText, checkBox);
                  } else {
                     CalendarStatus.excludeCalendar(label.text);
                  }
               }

            }
         });
         return calendarView;
      }

      /**
       * Marks every calendar checked, saves the list, redraws the rows and refreshes events once,
       * instead of going through each row listener.
       */
      public void checkAllCalendars() {
         LogRegistry.calendarLog.log("Check all");
         Iterator<Label> iterator = CalendarStatus.calendars.iterator();
         while (iterator.hasNext()) {
            iterator.next().checked = true;
         }
         CalendarStatus.saveCalendars();
         this.notifyDataSetChanged();
         CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "settings check all");
      }

      /**
       * Unchecks and saves every calendar without asking for confirmation and without touching
       * timeslots already made from them, unlike unchecking a single row.
       */
      public void unCheckAllCalendars() {
         LogRegistry.calendarLog.log("Uncheck all");
         Iterator<Label> iterator = CalendarStatus.calendars.iterator();
         while (iterator.hasNext()) {
            iterator.next().checked = false;
         }
         CalendarStatus.saveCalendars();
         this.notifyDataSetChanged();
      }

      /**
       * The count comes from the shared list rather than the adapter's own copy, so rows track any
       * change to CalendarStatus.calendars once the list is redrawn.
       */
      public int getCount() {
         return CalendarStatus.calendars.size();
      }
   }

   /**
    * Asks before excluding a calendar whose events are already in the timeline; on OK it excludes
    * the calendar and clears place and split on each of its timeslots, and on any other close it
    * turns the checkbox back on.
    */
   public void confirmCalendarRemoval(final String calendarText, final CheckBox checkBox) {
      Context context = getContext();
      // Reset for each dialog so a removal confirmed earlier cannot stop this dialog from
      // restoring the checkbox.
      this.calendarRemoved = false;
      // Falls back to 0 when no ids were loaded, so the message still formats.
      int eventCount = this.calendarEventIds != null ? this.calendarEventIds.size() : 0;
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
      alertDialogBuilder.setTitle("Remove calendar");
      alertDialogBuilder.setMessage(String.format("This will remove all events from your timeline.\n\nYou have %1$d events from your calendar '%2$s'.", Integer.valueOf(eventCount), calendarText));
      alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            CalendarStatus.excludeCalendar(calendarText);
            // The current episode loses its place only when it has one and the current calendar
            // event belongs to the calendar being removed.
            if (ActivityDispatcher.current.placeId != 0L && CalendarStatus.currentEvent != null && CalendarStatus.currentEvent.calendarOwner.equals(calendarText)) {
               ActivityDispatcher.current.placeId = 0L;
            }

            CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, true, true, true, "settings remove");
            if (TrackingSettingsFragment.this.calendarEventIds != null) {
               Iterator iterator = TrackingSettingsFragment.this.calendarEventIds.iterator();

               while(iterator.hasNext()) {
                  Long id = (Long)iterator.next();
                  // Ids with no cached timeslot are skipped; each one found has its place and
                  // split cleared, is marked dirty, saved and redrawn.
                  Episode eventTimeslot = TimeslotCache.getTimeslot(id);
                  if (eventTimeslot != null) {
                     eventTimeslot.toDebugString();
                     eventTimeslot.placeId = 0L;
                     eventTimeslot.split = false;
                     Timeslots.updateTimeslot(eventTimeslot);
                     eventTimeslot.dirty = true;
                     TimeslotCache.saveTimeslotObject(eventTimeslot, true);
                     ActivityDispatcher.refreshSlot(eventTimeslot);
                  }
               }
            }

            // Set last, after the timeslots are rewritten; the dismiss listener runs after this
            // handler and then leaves the checkbox off.
            TrackingSettingsFragment.this.calendarRemoved = true;
         }
      });
      alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public void onDismiss(DialogInterface dialog) {
            // Cancel, back or an outside tap leave the flag false, so the box is checked again,
            // which fires the row listener with true and allows the calendar and refreshes events
            // once more.
            if (!TrackingSettingsFragment.this.calendarRemoved) {
               checkBox.setChecked(true);
            }

         }
      });
      alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      // show builds and displays the dialog in one call; the fragment keeps no reference to it.
      alertDialogBuilder.show();
   }
}
