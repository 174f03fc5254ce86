/*
 * Shows the phone-usage screen: today's total time and opens, the daily goal as a progress bar or
 * a seek-bar editor, the three apps with the most time that are not in the exclusion list, and a
 * bar chart of recent days. All figures come from the assistant item of type 14, held in
 * statsProvider. refreshStats redraws the whole screen; it runs from assistant callbacks, from the
 * backup-scheduling callback and after the permission is granted. When
 * BackupScheduler.checkBackupAllowed is false, a banner button starts a 500 ms poll. Once the
 * check passes, the poll resets the stats, reschedules the backup, brings this screen to the front
 * and shows a confirmation dialog. Static helpers build the settings popup, the feedback dialogs
 * and the daily review notification.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantListener;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.BackupScheduler;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.phonetime.R;
import com.galvivo.core.AppComponents;
import com.galvivo.ui.customUI.ChartMarkerView;
import com.galvivo.ui.tutorial.TutorialFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

// Daily phone time goal is stored under preferences key 319
public class PhoneTimeActivity extends AppCompatActivity implements AssistantListener {
  public static String trackingLog = "";
  @BindView(R.id.time1)
  TextView time1;
  @BindView(R.id.time2)
  TextView time2;
  @BindView(R.id.time3)
  TextView time3;
  @BindView(R.id.popular1)
  RelativeLayout popular1;
  @BindView(R.id.popular2)
  RelativeLayout popular2;
  @BindView(R.id.popular3)
  RelativeLayout popular3;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.goalDetailTimeSpent)
  RelativeLayout goalDetailTimeSpent;
  @BindView(R.id.textViewTimeSpent)
  TextView textViewTimeSpent;
  @BindView(R.id.validateTimeSpent)
  ImageView validateTimeSpent;
  @BindView(R.id.seekBarTimeSpent)
  SeekBar seekBarTimeSpent;
  @BindView(R.id.toolbarLayout)
  RelativeLayout toolbarLayout;
  @BindView(R.id.barChartTimeSpentOnPhone)
  BarChart barChartTimeSpentOnPhone;
  @BindView(R.id.imageMostUsed)
  ImageView imageMostUsed;
  @BindView(R.id.imageLastDays)
  ImageView imageLastDays;
  PopupWindow settingsPopup;
  @BindView(R.id.icon1)
  ImageView icon1;
  @BindView(R.id.textTime)
  TextView textTime;
  @BindView(R.id.textOpens)
  TextView textOpens;
  @BindView(R.id.textGoal)
  TextView textGoal;
  @BindView(R.id.settings)
  ImageView settings;
  @BindView(R.id.layoutPermission)
  LinearLayout layoutPermission;
  @BindView(R.id.linearLayoutBar)
  LinearLayout linearLayoutBar;
  @BindView(R.id.row_bottom_color)
  View viewRowBottomColor;
  @BindView(R.id.row_bottom_grey)
  View viewRowBottomGrey;
  @BindView(R.id.row_text_percent)
  TextView textViewRowTextPercent;
  @BindView(R.id.buttonPermission)
  Button buttonPermission;
  @BindView(R.id.layoutGoal)
  RelativeLayout layoutGoal;
  ProgressDialog progressDialog;
  boolean pendingRefresh;
  /**
   * Filled by refreshChart with consecutive bar indices from 0, in ascending date order. Only days
   * that have a duration get a bar, so an index is not a fixed day offset. DayAxisFormatter reads
   * this map to label the x axis.
   */
  private HashMap<Integer, Integer> barIndexToDay = new HashMap<>();
  /**
   * Index of the bar the user last tapped, or -1 when none is selected. refreshChart re-highlights
   * it after replacing the data, and the last-days button uses it to pick a single day instead of
   * the whole week.
   */
  private int selectedBarIndex = -1;
  /**
   * True while the seek-bar editor is open. updateGoalUi then shows the editor instead of the
   * progress bar, even when a goal is already stored.
   */
  private boolean goalEditing;
  private ColorStateList goalTint;
  private Runnable checkPermissionCallback;
  private Runnable permissionCheckTask;
  private boolean permissionPolling;
  private boolean feedbackShown;
  @BindView(R.id.icon2)
  ImageView icon2;
  @BindView(R.id.name1)
  TextView name1;
  @BindView(R.id.icon3)
  ImageView icon3;
  @BindView(R.id.name2)
  TextView name2;
  @BindView(R.id.name3)
  TextView name3;
  @BindView(R.id.opens1)
  TextView opens1;
  @BindView(R.id.opens2)
  TextView opens2;
  @BindView(R.id.opens3)
  TextView opens3;
  private AssistantItemPhoneLimit statsProvider;

  /**
   * Builds the goal tint and the two permission runnables here, before any view is bound. The
   * runnables only touch views when they run, which is after onCreate.
   */
  public PhoneTimeActivity() {
    int accentColor = ActivityIconLoader.colorPurple;
    // Both the pressed state and the default (empty) state get the same accent colour, so the tint
    // does not change on press.
    goalTint = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{accentColor, accentColor});

    // Passed to every BackupScheduler.scheduleBackup call in this class, so each scheduled backup
    // ends by redrawing the screen.
    checkPermissionCallback = new Runnable() {
      @Override
      public void run() {
        refreshStats("after checkApplication");
      }
    };

    // Polls the permission on the main thread. It reposts itself every 500 ms through the
    // permissionCheckTask field until the check passes or the activity is destroyed. Both exits
    // clear permissionPolling, so the banner button can start a new chain later.
    permissionCheckTask = new Runnable() {
      @Override
      public void run() {
        if (isDestroyed()) {
          permissionPolling = false;
          return;
        }
        if (BackupScheduler.checkBackupAllowed()) {
          permissionPolling = false;
          layoutPermission.setVisibility(View.GONE);
          // Drops the cached stats so the data gathered once the permission is granted is not
          // mixed with the empty data from before.
          statsProvider.clearAll();
          // Moves the tracker's last event time back to seven days before the session day, so the
          // next backup gathers a full week of history. That week is what the chart shows.
          UsageTracker.setLastEventTime(ReportBuilder.sessionStore.minusDays(7).toDate().getTime());
          BackupScheduler.scheduleBackup(false, checkPermissionCallback);
          //Reopen the activity now that the rights are given
          AppComponents.analytics.logEvent("APP_TUTORIAL5", "PHONE_JUMP_AFTER_RIGHTS");
          Intent activityX = new Intent(PhoneTimeActivity.this, PhoneTimeActivity.class);
          // CLEAR_TOP with REORDER_TO_FRONT brings the existing instance back over the system
          // settings screen instead of stacking a new copy of it.
          activityX.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(activityX);
          //Refresh the stats in 250ms
          ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
              refreshStats("after rights");
              // Showing the dialog can throw BadTokenException if the window is not attached yet.
              // showAllSetDialog then returns false, and the dialog is tried one more time 250 ms
              // later; a second failure is not retried.
              if (!showAllSetDialog(PhoneTimeActivity.this)) {
                //The dialog could not be shown, so try once more later
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    showAllSetDialog(PhoneTimeActivity.this);
                  }
                }, 250);
              }
            }
          }, 250);
        } else {
          //Check again in 500ms
          ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(permissionCheckTask, 500);
        }
      }
    };
  }

  /**
   * Shows a dialog asking for improvement ideas. The two buttons hand the activity to their own
   * listener classes.
   */
  static void showImproveFeedbackDialog(final PhoneTimeActivity phoneTimeActivity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(phoneTimeActivity);
    builder.setTitle("Phone Time feedback").
      setMessage("Anything we can do to improve the app? Please tell us!").
      setCancelable(true).
      setPositiveButton("Mail now", new FeedbackMailClickListener(phoneTimeActivity)).
      setNegativeButton("Maybe later", new FeedbackLaterClickListener(phoneTimeActivity));
    builder.create().show();
  }

  /**
   * Same dialog layout as the feedback dialog, but it asks for a store rating. The positive and
   * negative choices go to separate listener classes.
   */
  static void showRateAppDialog(final PhoneTimeActivity phoneTimeActivity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(phoneTimeActivity);
    builder.setTitle("Phone Time feedback").
      setMessage("Great! Want to help us? Tell the world and rate the app on the Play Store").
      setCancelable(true).
      setPositiveButton("Rate now", new RateNowListener(phoneTimeActivity)).
      setNegativeButton("Maybe later", new RateLaterListener(phoneTimeActivity));
    builder.create().show();
  }

  /**
   * Returns whether the dialog could be shown. It returns false only when the window token is not
   * valid, which lets the caller retry later.
   */
  static boolean showAllSetDialog(PhoneTimeActivity phoneTimeActivity) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(phoneTimeActivity);
      builder.setTitle("All set!").
        setMessage("Your phone time stats are now filled for the last days, and will be updated automatically.\n\nYou can now adjust your daily phone time goal, or add applications in the watchlist or whitelist in the settings.").
        setCancelable(true).
        setPositiveButton("Great!", new DialogDismissListener(phoneTimeActivity));
      builder.create().show();
      return true;
    } catch (WindowManager.BadTokenException e) {
      return false;
    }
  }

  //Code for settings menu of phone time activity
  //-----------------------------------------------
  static void showSettingsMenu(final PhoneTimeActivity phoneTimeActivity) {
    AppComponents.analytics.logEvent("APP_NAV", "phone_time_menu");

    View inflate = ReportBuilder.layoutInflater.inflate(R.layout.phone_time_menu, null);

    RelativeLayout titleBar = (RelativeLayout) inflate.findViewById(R.id.titleBar);
    ImageView titleIcon = inflate.findViewById(R.id.titleIcon);

    final CheckBox checkBoxDailyReview = inflate.findViewById(R.id.checkBoxDailyReview);
    final CheckBox checkBoxLockscreen = inflate.findViewById(R.id.checkBoxLockscreen);

    RelativeLayout whitelist = (RelativeLayout) inflate.findViewById(R.id.whitelist);
    RelativeLayout watchlist = (RelativeLayout) inflate.findViewById(R.id.watchlist);
    RelativeLayout contact = (RelativeLayout) inflate.findViewById(R.id.contact);
    RelativeLayout export = (RelativeLayout) inflate.findViewById(R.id.export);

    titleBar.setOnClickListener(new PhoneTimeDismissListener(phoneTimeActivity));
    titleIcon.setOnClickListener(new PhoneTimeDismissListener2(phoneTimeActivity));

    // The daily review checkbox is ticked when long preference 336 is above zero.
    // notifyYesterdayUsage uses the same test to decide whether the review is enabled.
    checkBoxDailyReview.setChecked(Preferences.getLong(336) > 0);
    checkBoxDailyReview.setOnCheckedChangeListener(new DailyReviewCheckListener(phoneTimeActivity));

    checkBoxLockscreen.setChecked(Preferences.getBoolean(335));
    checkBoxLockscreen.setOnCheckedChangeListener(new PhoneTimeCheckListener(phoneTimeActivity));

    whitelist.setOnClickListener(new PhoneTimeDismissAndApplyClickListener(phoneTimeActivity));
    watchlist.setOnClickListener(new PhoneTimeDismissAndRefreshClickListener(phoneTimeActivity));
    contact.setOnClickListener(new ContactClickListener(phoneTimeActivity));
    export.setOnClickListener(new ExportClickListener(phoneTimeActivity));

    phoneTimeActivity.settingsPopup = new PopupWindow(phoneTimeActivity);
    phoneTimeActivity.settingsPopup.setContentView(inflate);

    phoneTimeActivity.settingsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    phoneTimeActivity.settingsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

    phoneTimeActivity.settingsPopup.setTouchable(true);
    phoneTimeActivity.settingsPopup.setFocusable(true);
    phoneTimeActivity.settingsPopup.setOutsideTouchable(true);

    phoneTimeActivity.settingsPopup.setAnimationStyle(R.style.AnimationPopup);

    // With a toolbar attached to a window, the popup is pinned to the top right of the root view.
    // It is pushed down by the status bar height plus the popup margin so it does not cover the
    // status bar.
    if (phoneTimeActivity.toolbarLayout != null && phoneTimeActivity.toolbarLayout.getRootView() != null) {
      try {
        // Any exception from showing is swallowed, so a window that is not ready leaves the menu
        // hidden instead of crashing the screen.
        phoneTimeActivity.settingsPopup.showAtLocation(phoneTimeActivity.toolbarLayout.getRootView(), Gravity.TOP | Gravity.RIGHT, Dimens2.popupMargin, AppUtils.getStatusBarHeight(phoneTimeActivity) + Dimens2.popupMargin);
      } catch (Exception e) {
      }
    } else {
      try {
        phoneTimeActivity.settingsPopup.showAsDropDown(phoneTimeActivity.toolbarLayout);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Sends at most one notification per previous day. It does so only when the review is enabled,
   * the previous day is later than the day stored under key 337, and ReportBuilder.cleanResult is
   * greater than int preference 207. When the review is disabled, it passes null to the
   * notification helper instead.
   */
  public static void notifyYesterdayUsage() {
    //Daily review is enabled: notify once for the previous day
    long selectedAppsForReview = Preferences.getLong(336);
    if (selectedAppsForReview > 0) {
      if (ReportBuilder.sessionStore.previousDay().toInt() > Preferences.getInt(337)) {
        if (ReportBuilder.cleanResult > Preferences.getInt(207)) {
          // Key 337 is written before the durations are summed. A later call on the same day then
          // fails the day comparison, even if the total turns out to be zero and no notification
          // is sent.
          Preferences.setInt(337, ReportBuilder.sessionStore.previousDay().toInt());
          // Apps in the list loaded from key 325 are left out of the total. refreshStats uses the
          // same list to skip apps in the top three.
          ArrayList<Long> exclusionList = ReportBuilder.loadIdsKey325();

          long totalTime = 0;
          for (DetailedStatsItem periodDetailed : DetailedStats.getPeriods(ReportBuilder.sessionStore.previousDay().toInt(), 0)) {
            if (!exclusionList.contains(periodDetailed.activityId)) {
              // Each period adds its end minus its start in milliseconds. For example, a period
              // from 1,000 to 601,000 adds 600,000 ms, which is ten minutes.
              totalTime += (periodDetailed.endTime - periodDetailed.startTime);
            }
          }
          if (totalTime > 0) {
            NotificationHelper.showPhoneTimeNotification(("You spent " + TimeFormatter.formatDuration(totalTime, false)) + " on your phone yesterday. Click for detailed stats!");
          }
        }
      }
    } else {
      NotificationHelper.showPhoneTimeNotification(null);
    }
  }

  @Override
  public void onItemAdded(AssistantItem assistantItem) {
    // Only items of type 8 trigger a redraw; items of other types are ignored here.
    if (assistantItem.getType() == 8) {
      refreshStats("after stats changed");
    }
  }

  @Override
  public void onDataChanged() {
    refreshStats("after all items changed");
  }

  @Override
  public void onAssistantRefresh() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppComponents.analytics.logEvent("APP_NAV", "PhoneTimeActivity");
    setContentView(R.layout.phone_time);
    ButterKnife.bind(this);

    androidx.appcompat.widget.Toolbar toolbar = this.toolbar;
    getDelegate().setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));

    // The loop does not break, so if several items have type 14, the last one becomes
    // statsProvider. If none has that type, the field stays null and the refresh calls below are
    // skipped.
    for (AssistantItem item : AssistantManager.getInstance().getAllItems()) {
      if (item.getType() == 14) {
        statsProvider = (AssistantItemPhoneLimit) item;
      }
    }

    if (statsProvider != null) {
      // Clears and reloads the per-day open counts, the per-day durations and the per-app stats,
      // so the first refreshStats reads fresh numbers.
      statsProvider.clearAll();
      statsProvider.refreshDayUseCounts();
      statsProvider.refreshDayDurations();
      statsProvider.refreshAppStats();
    }

    Description description = new Description();
    description.setText(" ");
    barChartTimeSpentOnPhone.setDescription(description);
    // Dragging is allowed but every kind of zoom is turned off. refreshChart also calls fitScreen,
    // so the chart always shows all of its bars.
    barChartTimeSpentOnPhone.setDragEnabled(true);
    barChartTimeSpentOnPhone.setPinchZoom(false);
    barChartTimeSpentOnPhone.setScaleEnabled(false);
    barChartTimeSpentOnPhone.setDoubleTapToZoomEnabled(false);
    barChartTimeSpentOnPhone.setHighlightPerTapEnabled(true);

    ChartMarkerView mv = new ChartMarkerView(this, R.layout.goal_marker);
    barChartTimeSpentOnPhone.setMarker(mv);

    barChartTimeSpentOnPhone.setDrawValueAboveBar(false);
    barChartTimeSpentOnPhone.setLogEnabled(false);
    barChartTimeSpentOnPhone.setDrawGridBackground(false);

    barChartTimeSpentOnPhone.setDrawBarShadow(false);

    XAxis xAxis = barChartTimeSpentOnPhone.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setLabelRotationAngle(20f);
    xAxis.setAvoidFirstLastClipping(false);

    barChartTimeSpentOnPhone.setExtraOffsets( 0, 0, 0, 5);

    // A granularity of 1 keeps the x labels on whole bar indices, which are the only values
    // DayAxisFormatter can map to a day.
    xAxis.setGranularity(1f);

    xAxis.setValueFormatter(new PhoneTimeActivity.DayAxisFormatter());

    xAxis.setTextColor(ActivityIconLoader.colorFontDefault);
    xAxis.setAxisLineColor(ActivityIconLoader.colorFontDefault);

    barChartTimeSpentOnPhone.getAxisRight().setEnabled(false);

    YAxis leftAxis = barChartTimeSpentOnPhone.getAxisLeft();

    leftAxis.setDrawLabels(true);
    leftAxis.setValueFormatter(new PhoneTimeActivity.DurationAxisFormatter());
    leftAxis.setDrawGridLines(false);
    leftAxis.setGranularity(1f);
    leftAxis.setDrawZeroLine(true);
    // The y axis is in hours and starts at zero, so each bar height and the goal limit line use
    // the same hour scale.
    leftAxis.setAxisMinimum(0f);

    leftAxis.setTextColor(ActivityIconLoader.colorFontDefault);

    barChartTimeSpentOnPhone.getDescription().setEnabled(false);

    barChartTimeSpentOnPhone.getLegend().setEnabled(false);

    barChartTimeSpentOnPhone.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
      @Override
      public void onValueSelected(Entry e, Highlight h) {
        e.getX();
        //Tapping the selected bar again opens the stats of that day
        if (selectedBarIndex == (int) e.getX()) {
          imageLastDays.performClick();
        }

        selectedBarIndex = (int) e.getX();

        barChartTimeSpentOnPhone.post(new Runnable() {
          @Override
          public void run() {
            // Clears the touch listener's record of the last highlight after the chart has
            // processed the tap. Without this, the chart would treat the next tap on the same bar
            // as a repeat and deselect it, and the second-tap check above would never fire.
            barChartTimeSpentOnPhone.getOnTouchListener().setLastHighlighted(null);
          }
        });
      }

      @Override
      public void onNothingSelected() {
        // Resets the selection, so the last-days button opens the whole week again.
        selectedBarIndex = -1;

        barChartTimeSpentOnPhone.post(new Runnable() {
          @Override
          public void run() {
            barChartTimeSpentOnPhone.getOnTouchListener().setLastHighlighted(null);
          }
        });
      }
    });

    settings.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        showSettingsMenu(PhoneTimeActivity.this);
      }
    });

    buttonPermission.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The current unmet-apps string goes along as the label of the analytics event.
        AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "CHECK_PHONE", TutorialFragment.unmetAppsList);

        com.galvivo.config.UserSettings.setOptionH(true);

        if (!BackupScheduler.checkBackupAllowed()) {
          // The permissionPolling flag keeps repeated taps from starting several poll chains that
          // would all reschedule themselves.
          if (!permissionPolling) {
            permissionPolling = true;
            permissionCheckTask.run();
          }
          // When the unmet-apps string is not empty, a dialog fragment is shown instead of going
          // straight to the system request. The string then gets "popup;" appended, which also
          // becomes part of later analytics labels.
          if (!TutorialFragment.unmetAppsList.isEmpty()) {
            FragmentManager ft = getSupportFragmentManager();
            new PhoneStatsSettingsDialogFragment().show(ft, "dialog_fragment_permission");
            TutorialFragment.unmetAppsList += "popup;";
          } else {
            UsageTracker.requestUsageAccess(PhoneTimeActivity.this);
          }
        }
      }
    });

    layoutGoal.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Opening the editor only switches the mode. The stored goal is not changed until the
        // validate button is pressed.
        if (!goalEditing) {
          goalEditing = true;
          updateGoalUi();
        }
      }
    });

    viewRowBottomColor.setBackgroundTintList(goalTint);
    viewRowBottomGrey.setAlpha(0.6f);

    seekBarTimeSpent.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ActivityIconLoader.colorPurple, PorterDuff.Mode.MULTIPLY));

    seekBarTimeSpent.setThumbTintList(goalTint);

    //The seek bar covers 0 to 4 hours
    seekBarTimeSpent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progressPosition, boolean fromUser) {
        long durationMs = Math.round((4 * 60 * 60 * 1000) * (progressPosition / ((double) seekBarTimeSpent.getMax())));
        if (durationMs > 0) {
          textViewTimeSpent.setText(TimeFormatter.formatDuration(durationMs, true));
        } else {
          textViewTimeSpent.setText("No limit");
        }
      }

      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    validateTimeSpent.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Uses the same mapping as the seek-bar listener. A progress of 0 stores a goal of 0,
        // which updateGoalUi and refreshChart treat as no goal.
        long maxLength = Math.round((4 * 60 * 60 * 1000) * (seekBarTimeSpent.getProgress() / ((double) seekBarTimeSpent.getMax())));
        Preferences.setLong(319, maxLength);
        goalEditing = false;
        updateGoalUi();
        // The chart is redrawn so the goal limit line moves to the new value right away.
        refreshChart();
      }
    });

    imageMostUsed.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent activityX = new Intent(ReportBuilder.appContext, StatsActivity.class);
        activityX.putExtra("INTENT_ENOUGH_DATA", true);
        activityX.putExtra("INTENT_ASSISTANT_PHONE", true);
        activityX.putExtra("INTENT_PERIOD_MODE", 7);
        activityX.putExtra("INTENT_DATA_MODE", 6);
        // Start and end are both set to ReportBuilder.cleanResult, so the stats screen opens on
        // that single day.
        activityX.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
        activityX.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
        activityX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(activityX);
      }
    });

    imageLastDays.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent activityX = new Intent(ReportBuilder.appContext, StatsActivity.class);
        activityX.putExtra("INTENT_ENOUGH_DATA", true);
        activityX.putExtra("INTENT_ASSISTANT_PHONE", true);
        activityX.putExtra("INTENT_PERIOD_MODE", 7);
        activityX.putExtra("INTENT_DATA_MODE", 6);

        // With no bar selected, the period runs from six days before the session day through
        // ReportBuilder.cleanResult.
        if (selectedBarIndex < 0) {
          activityX.putExtra("INTENT_PERIOD_START", ReportBuilder.sessionStore.minusDays(6).toInt());
          activityX.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
        } else {
          // Indices 0 to 5 map to six days back down to one day back. Any other index keeps
          // ReportBuilder.cleanResult. Start and end are then set to that one day.
          int targetDay = ReportBuilder.cleanResult;
          if (selectedBarIndex == 0) {
            targetDay =  ReportBuilder.sessionStore.minusDays(6).toInt();
          } else if (selectedBarIndex == 1) {
            targetDay =  ReportBuilder.sessionStore.minusDays(5).toInt();
          } else if (selectedBarIndex == 2) {
            targetDay =  ReportBuilder.sessionStore.minusDays(4).toInt();
          } else if (selectedBarIndex == 3) {
            targetDay =  ReportBuilder.sessionStore.minusDays(3).toInt();
          } else if (selectedBarIndex == 4) {
            targetDay =  ReportBuilder.sessionStore.minusDays(2).toInt();
          } else if (selectedBarIndex == 5) {
            targetDay =  ReportBuilder.sessionStore.minusDays(1).toInt();
          }

          activityX.putExtra("INTENT_PERIOD_START", targetDay);
          activityX.putExtra("INTENT_PERIOD_END", targetDay);
        }

        activityX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ReportBuilder.appContext.startActivity(activityX);
      }
    });
  }

  /**
   * The context string is not read here. Each part of the screen reads statsProvider, so a
   * non-null provider is required; the earlier check in onCreate does not cover this call.
   */
  private void refreshStats(String context) {
    if (BackupScheduler.checkBackupAllowed()) {
      layoutPermission.setVisibility(View.GONE);
    } else {
      AppComponents.analytics.logEvent("APP_NAV", "NO_RIGHTS");
      layoutPermission.setVisibility(View.VISIBLE);
    }

    String spentOnPhone = "";
    // Without the permission, both counters show "?" instead of numbers from the provider.
    if (BackupScheduler.checkBackupAllowed()) {
      spentOnPhone = TimeFormatter.formatDuration(statsProvider.getUnfilteredDuration(), false);
    } else {
      spentOnPhone = "?";
    }
    textTime.setText(spentOnPhone);

    String numPickups = "";
    if (BackupScheduler.checkBackupAllowed()) {
      numPickups = String.valueOf(statsProvider.getTodayUseCount());
    } else {
      numPickups = "?";
    }
    textOpens.setText(numPickups);

    //ACTIVE MONITORING

    updateGoalUi();

    //TOP

    HashMap<Long, Long> appDurations = new HashMap<>(statsProvider.getAppDurations());

    Map<Long, Integer> appUseCounts = statsProvider.getAppUseCounts();

    ArrayList<Long> whitelist = ReportBuilder.loadIdsKey325();

    //Pick the three most used apps that are not whitelisted
    int searchCount = 0;
    Map.Entry<Long, Long> topEntry1 = null;
    Map.Entry<Long, Long> topEntry2 = null;
    Map.Entry<Long, Long> topEntry3 = null;
    // Each pass fills every empty slot by removing the largest remaining entry. An entry whose key
    // is in the exclusion list is dropped, and its slot stays empty for the next pass. The loop
    // stops after three accepted apps or when the copy runs out. For example, with durations A 50,
    // B 40 (excluded), C 30 and D 20, the first pass accepts A, drops B and accepts C, and the
    // second pass puts D in slot two.
    while (!appDurations.isEmpty() && searchCount != 3) {
      if (topEntry1 == null) {
        topEntry1 = AssistantItemPhoneLimit.findLargestEntry(appDurations);
        if (topEntry1 != null) {
          appDurations.remove(topEntry1.getKey());
          if (!whitelist.contains(topEntry1.getKey())) {
            searchCount++;
          } else {
            topEntry1 = null;
          }
        }
      }
      if (topEntry2 == null) {
        topEntry2 = AssistantItemPhoneLimit.findLargestEntry(appDurations);
        if (topEntry2 != null) {
          appDurations.remove(topEntry2.getKey());
          if (!whitelist.contains(topEntry2.getKey())) {
            searchCount++;
          } else {
            topEntry2 = null;
          }
        }
      }

      if (topEntry3 == null) {
        topEntry3 = AssistantItemPhoneLimit.findLargestEntry(appDurations);
        if (topEntry3 != null) {
          appDurations.remove(topEntry3.getKey());
          if (!whitelist.contains(topEntry3.getKey())) {
            searchCount++;
          } else {
            topEntry3 = null;
          }
        }
      }
    }

    // A slot that stays empty hides its row, so a day with fewer than three eligible apps shows
    // fewer rows.
    if (topEntry1 != null) {
      popular1.setVisibility(View.VISIBLE);
      long appId = topEntry1.getKey();
      long duration = topEntry1.getValue();
      String name = ActivityCache.getName(appId);
      ActivityIconLoader.bindIcon(icon1, appId, null, false, false, 1, 0L);
      name1.setText(name);
      opens1.setText(appUseCounts.get(appId) + " opens");
      time1.setText(TimeFormatter.formatDuration(duration, true));
    } else {
      popular1.setVisibility(View.GONE);
    }

    if (topEntry2 != null) {
      popular2.setVisibility(View.VISIBLE);
      long appId = topEntry2.getKey();
      long duration = topEntry2.getValue();
      String name = ActivityCache.getName(appId);
      ActivityIconLoader.bindIcon(icon2, appId, null, false, false, 1, 0L);
      name2.setText(name);
      opens2.setText(appUseCounts.get(appId) + " opens");
      time2.setText(TimeFormatter.formatDuration(duration, true));
    } else {
      popular2.setVisibility(View.GONE);
    }

    if (topEntry3 != null) {
      popular3.setVisibility(View.VISIBLE);
      long appId = topEntry3.getKey();
      long duration = topEntry3.getValue();
      String name = ActivityCache.getName(appId);
      ActivityIconLoader.bindIcon(icon3, appId, null, false, false, 1, 0L);
      name3.setText(name);
      opens3.setText(appUseCounts.get(appId) + " opens");
      time3.setText(TimeFormatter.formatDuration(duration, true));
    } else {
      popular3.setVisibility(View.GONE);
    }

    refreshChart();

    //Ask for feedback after a week of use
    if (System.currentTimeMillis() - Preferences.getLong(31) >= (7 * 24 * 60 * 60 * 1000) && Preferences.getLong(135) == 0 && !feedbackShown && !isFinishing() && !isDestroyed()) {
      feedbackShown = true;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Phone Time feedback").
        setMessage("You have been using the Phone Time app for one week now, do you like it?").
        setCancelable(true).
        setPositiveButton("Yes!", new WeekFeedbackYesListener(this)).
        setNegativeButton("Not really", new WeekFeedbackNoListener(this));
      builder.create().show();
    }
  }

  /**
   * Rebuilds the chart from scratch each time: the data set, the restored highlight and the goal
   * limit line.
   */
  private void refreshChart() {
    // Resets any drag offset so the new data is shown from the start.
    barChartTimeSpentOnPhone.fitScreen();

    ArrayList<BarEntry> barChartEntries = new ArrayList<>();

    HashMap<Integer, Long> dayDurations = statsProvider.getDayDurations();
    TreeSet<Integer> days = new TreeSet<>(dayDurations.keySet());
    barIndexToDay.clear();
    // Only days strictly after seven days before the session day get a bar, which allows up to
    // seven bars ending on the latest day that has data.
    int recent = ReportBuilder.sessionStore.minusDays(7).toInt();
    int barIndex = 0;
    for (int dayL : days) {
      if (dayL > recent) {
        long periodD = dayDurations.get(dayL);
        // Converts milliseconds to hours. For example, 5,400,000 ms becomes 1.5.
        float duration = periodD / (1000f * 60 * 60);
        CalendarDate dateCal = new CalendarDate(dayL);
        String dateString = dateCal.formatMonthDay() + " " + dateCal.formatShort();
        // Each entry carries the date and the formatted hours as its data object, next to its x
        // index and height.
        barChartEntries.add(new BarEntry(barIndex, duration, dateString + ":\n " + TimeFormatter.formatHours(duration, false)));
        //Bar index to day
        barIndexToDay.put(barIndex, dayL);
        barIndex++;
      }
    }
    BarDataSet chartDataSet = new BarDataSet(barChartEntries, "Time spent on phone");
    chartDataSet.setDrawValues(false);
    chartDataSet.setColor(ActivityIconLoader.colorPurple);
    chartDataSet.setHighLightColor(ActivityIconLoader.colorPurple);
    chartDataSet.setHighLightAlpha(255);

    BarData chartData = new BarData(chartDataSet);
    chartData.setBarWidth(0.7f);
    barChartTimeSpentOnPhone.setData(chartData);

    if (selectedBarIndex >= 0) {
      // Passing false re-highlights without calling the selection listener, so a redraw does not
      // count as a second tap.
      barChartTimeSpentOnPhone.highlightValue(selectedBarIndex, 0, false);
    }

    YAxis leftAxis = barChartTimeSpentOnPhone.getAxisLeft();

    // draw the daily goal as a limit line, in hours
    long targetDurationMs = Preferences.getLong(319);
    if (targetDurationMs > 0) {
      // The goal is converted to hours to match the bar heights. For example, 5,400,000 ms puts
      // the line at 1.5.
      LimitLine ll = new LimitLine(targetDurationMs / (60 * 60 * 1000f));
      ll.setLineColor(Dimens2.chartLimitLineColor);
      ll.setLineWidth(2f);

      // Existing lines are removed first, so repeated redraws never stack several goal lines.
      leftAxis.removeAllLimitLines();
      leftAxis.addLimitLine(ll);
    } else {
      leftAxis.removeAllLimitLines();
    }

    barChartTimeSpentOnPhone.invalidate();
  }

  /**
   * Chooses between two modes. With a goal stored and the editor closed, it shows the progress bar
   * and the percentage. Otherwise it shows the seek-bar editor, preset to the stored goal when
   * there is one.
   */
  private void updateGoalUi() {
    long goalMs = Preferences.getLong(319);
    long nowForMaxTime = statsProvider.getUnfilteredDuration();

    if (goalMs > 0 && !goalEditing) {
      textGoal.setText((TimeFormatter.formatDuration(goalMs, false)) + " of time spent");
      linearLayoutBar.setVisibility(View.VISIBLE);
      goalDetailTimeSpent.setVisibility(View.GONE);
      textViewRowTextPercent.setVisibility(View.VISIBLE);

      double ratioDuration;
      int percentage = 0;

      double totalTimePeriod2 = goalMs * 1.0;
      // ratio is today's duration divided by the goal. For example, 3 hours used against a 2-hour
      // goal gives 1.5.
      ratioDuration = (double) nowForMaxTime / totalTimePeriod2;

      // The coloured part is capped at the full bar width, and grey fills the rest. In the 1.5
      // example the whole bar is coloured, grey is 0 and the text reads 150%.
      int orangePixels = Math.min((int) (ratioDuration * GoalListAdapter.maxBarWidth), GoalListAdapter.maxBarWidth);
      int greyPixels = GoalListAdapter.maxBarWidth - orangePixels;

      ViewGroup.LayoutParams viewRowBottomColorParams = viewRowBottomColor.getLayoutParams();
      viewRowBottomColorParams.width = orangePixels;
      viewRowBottomColor.setLayoutParams(viewRowBottomColorParams);

      ViewGroup.LayoutParams viewRowBottomGreyParams = viewRowBottomGrey.getLayoutParams();
      viewRowBottomGreyParams.width = greyPixels;
      viewRowBottomGrey.setLayoutParams(viewRowBottomGreyParams);

      // Ratios of 9.99 and above are shown as a fixed "999%" so the label never grows past three
      // digits.
      if (ratioDuration >= 9.99) {
        textViewRowTextPercent.setText("999%");
      } else {
        percentage = (int) (ratioDuration * 100);
        textViewRowTextPercent.setText(percentage + "%");
      }
    } else {
      if (goalMs > 0) {
        textGoal.setText("Edit your daily maximum phone time");
      } else {
        textGoal.setText("Set a daily phone time maximum!");
      }
      linearLayoutBar.setVisibility(View.GONE);
      goalDetailTimeSpent.setVisibility(View.VISIBLE);
      textViewRowTextPercent.setVisibility(View.GONE);

      textViewTimeSpent.setText(TimeFormatter.formatDuration(goalMs, false));

      int maxProgress = seekBarTimeSpent.getMax();
      if (goalMs > 0) {
        // Converts the goal back to seek-bar units with the inverse of the listener's mapping. For
        // example, 5,400,000 ms with a maximum of 240 gives 90.
        seekBarTimeSpent.setProgress((int) ((goalMs / (4 * 60 * 60 * 1000.0)) * maxProgress));
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Logs the missing permission each time the screen comes to the front, with the unmet-apps
    // string as the label.
    if (!BackupScheduler.checkBackupAllowed()) {
      AppComponents.analytics.logActionWithLabel("APP_TUTORIAL5", "NO_RIGHTS", TutorialFragment.unmetAppsList);
    }

    // Registered here and removed in onPause, so assistant callbacks only reach this screen while
    // it is in the foreground.
    AssistantManager.getInstance().addListener(this);

    // The backup is scheduled with true, and checkPermissionCallback redraws the screen when it
    // finishes.
    BackupScheduler.scheduleBackup(true, checkPermissionCallback);

    //Close the lock screen activity if it is open
    if (ActivityRegistry.phoneTimeLockScreenActivity != null) {
      Activity omegaActivity = ActivityRegistry.phoneTimeLockScreenActivity;
      omegaActivity.finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Added again in onResume, so a hidden or closed screen is not refreshed.
    AssistantManager.getInstance().removeListener(this);
  }

  /**
   * Labels x-axis values with the short date of the mapped day. Values without a bar in
   * barIndexToDay get an empty label.
   */
  class DayAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
      int index = (int) value;
      if (barIndexToDay.containsKey(index)) {
        CalendarDate dateCal = new CalendarDate(barIndexToDay.get(index));
        return dateCal.formatShort();
      } else {
        return "";
      }
    }
  }

  /**
   * Formats y-axis values in hours. Zero is written as a plain "0" instead of going through the
   * formatter.
   */
  class DurationAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float originalHours) {
      if (originalHours != 0f) {
        return TimeFormatter.formatHours(originalHours, false);
      } else {
        return "0";
      }
    }
  }
}
