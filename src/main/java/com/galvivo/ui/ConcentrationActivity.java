/*
 * Screen that plots the phone-limit assistant item's daily usage duration and daily use count as
 * two bar charts, and lets the user set limits, notification options, lock-screen tracking and the
 * whitelist and watchlist. onCreate binds the views and picks the assistant item of type 14 into
 * phoneUsage. onResume reads that item to rebuild both charts, draws stored limits as limit lines,
 * syncs the seek bars and checkboxes with Preferences, and attaches listener objects that receive
 * this activity. onWindowFocusChanged shows inline help and a one-time tap target, and the static
 * tip methods each replace the single overlay held in tooltip.
 */
package com.galvivo.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.phonetime.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class ConcentrationActivity extends AppCompatActivity {

    @BindView(R.id.barChartTimeSpentOnPhone)
    BarChart barChartTimeSpentOnPhone;

    @BindView(R.id.barChartScreenOn)
    BarChart barChartScreenOn;

    @BindView(R.id.seek_bar_timeSpent)
    SeekBar seekBarTimeSpent;

    @BindView(R.id.seek_bar_screenOn)
    SeekBar seekBarScreenOn;

    @BindView(R.id.layout_today)
    RelativeLayout layoutToday;

    @BindView(R.id.layout_whitelist)
    RelativeLayout layoutWhitelist;

    @BindView(R.id.layout_watchlist)
    RelativeLayout layoutWatchlist;

    @BindView(R.id.textview_timeSpent_value)
    TextView textViewTimeSpent;

    @BindView(R.id.textview_todayValue)
    TextView textViewTodayTime;

    @BindView(R.id.textview_whitelist)
    TextView textViewWhitelist;

    @BindView(R.id.textview_watchlist)
    TextView textViewWatchlist;

    @BindView(R.id.textview_seek_bar_screenOn)
    TextView textViewSeekBarScreenOn;

    @BindView(R.id.notificationCheckBox)
    CheckBox notificationCheckBox;

    @BindView(R.id.veryAnnoyingCheckBox)
    CheckBox veryAnnoyingNotificationCheckBox;

    @BindView(R.id.lockscreenCheckBox)
    CheckBox lockscreenCheckBox;

    @BindView(R.id.relative_layout_help_notificationCheckBox)
    RelativeLayout relativeLayoutHelpNotificationCheckBox;

    @BindView(R.id.relative_layout_help_trackOnLockscreen)
    RelativeLayout relativeLayoutHelpTrackOnLockScreen;

    @BindView(R.id.relative_layout_help_whitelist)
    RelativeLayout relativeLayoutHelpWhitelist;

    @BindView(R.id.relative_layout_help_watchlist)
    RelativeLayout relativeLayoutHelpWatchlist;

    /**
     * Holds the one tap-target overlay shown at a time; every tip method dismisses it if it is
     * visible before storing the new one, so overlays do not stack.
     */
    private TapTargetView tooltip;
    private ColorStateList thumbTint;
    /**
     * Set in onCreate from the assistant items and read without a null check by onResume, so it
     * relies on a matching item having been found.
     */
    AssistantItemPhoneLimit phoneUsage;

    public ConcentrationActivity() {
        // The pressed state comes first because a ColorStateList picks the first matching state
        // set, and the empty set matches every state; both entries are the same theme color, so
        // the thumb keeps one tint whether pressed or not. Dimens2.themeColor is read once, when
        // the activity is constructed.
        thumbTint = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[]{
                        Dimens2.themeColor, Dimens2.themeColor
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.galvivo.core.AppComponents.analytics.logEvent("APP_NAV", "ConcentrationActivity");
        setContentView(R.layout.activity_concentration_layout);
        // Binding must follow setContentView, because it looks the annotated views up in the
        // layout just inflated.
        ButterKnife.bind(this);

        // Scans every assistant item and keeps the one whose type is 14; if several match, the
        // last one wins, and if none matches phoneUsage stays null.
        for (AssistantItem item : AssistantManager.getInstance().getAllItems()) {
            if (item.getType() == 14) {
                phoneUsage = (AssistantItemPhoneLimit) item;
            }
        }

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Control my phone time");
        }
    }

    /*
     * Sets up the remove option for the PhoneLimit setting
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_concentration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_menu_assistant_item_remove) {
            // Passes type 14 to the shared remove dialog; any other menu id returns false so
            // default handling can take it.
            AssistantFragment.showRemoveDialog(this, 14, true);
            return true;
        }
        return false;
    }

    /* Any changes that happen while the UI is hidden,
     * should be updated from here.
     */

    @Override
    public void onResume() {
        super.onResume();

        /*
         * Historical usage statistics
         * X axis represents 30 day history.
         * Y axis represents total time spent on phone per day.
         */

        XAxis.XAxisPosition labelPos = XAxis.XAxisPosition.BOTTOM;
        // onResume runs on every return to the screen, so each chart is cleared and refilled from
        // current data rather than appended to.
        barChartTimeSpentOnPhone.clear();
        Description des = new Description();
        des.setText(" ");
        ArrayList<BarEntry> yValsTimeSpentOnPhone = new ArrayList<BarEntry>();
        HashMap<Integer, Long> map = phoneUsage.getDayDurations();
        // Sorting the keys puts the bars in ascending day order. Each day's X position is 30 minus
        // its days before sessionStore, the position DayLabelFormatter labels with that day.
        TreeSet<Integer> treeset = new TreeSet<Integer>(map.keySet());

        int counter = 0;
        for (final Integer index : treeset) {
            // For a day two days before sessionStore the bar lands at x = 28, and sessionStore's
            // own day at x = 30; its height is that day's duration, e.g. 5,400,000 for 90 minutes.
            BarEntry barEntry = new BarEntry(30 - new CalendarDate(index).daysUntil(ReportBuilder.sessionStore), map.get(index));
            yValsTimeSpentOnPhone.add(barEntry);
            counter++;
        }
        BarDataSet barDataSetTimeSpentOnPhone = new BarDataSet(yValsTimeSpentOnPhone, "Time spent on phone");
        barDataSetTimeSpentOnPhone.setDrawValues(false);
        barDataSetTimeSpentOnPhone.setColor(Dimens2.themeColor);

        BarData data = new BarData(barDataSetTimeSpentOnPhone);
        // A width of 0.9 on whole-number X positions leaves a 0.1 gap between neighbouring days.
        data.setBarWidth(0.9F);
        XAxis xl = barChartTimeSpentOnPhone.getXAxis();

        xl.setPosition(labelPos);
        xl.setDrawGridLines(false);
        xl.setTextSize(20);
        xl.setDrawAxisLine(false);
        barChartTimeSpentOnPhone.setExtraOffsets(0, 0, 0, 5);
        // Granularity 1 keeps axis labels on whole X values, so DayLabelFormatter is asked only
        // for whole day offsets.
        xl.setGranularity(1F);
        xl.setValueFormatter(new DayLabelFormatter());

        YAxis rightAxis = barChartTimeSpentOnPhone.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis yAxis = barChartTimeSpentOnPhone.getAxisLeft();
        yAxis.setGranularityEnabled(true);
        yAxis.setValueFormatter(new HourLabelFormatter());
        yAxis.setDrawGridLines(false);
        yAxis.setGranularity(1F);
        yAxis.setDrawLabels(true);
        // Fixing the minimum at zero makes bars start from the baseline even with auto-scaling
        // enabled below.
        yAxis.setAxisMinimum(0);

        barChartTimeSpentOnPhone.setData(data);
        barChartTimeSpentOnPhone.getLegend().setEnabled(false);
        barChartTimeSpentOnPhone.getDescription().setEnabled(false);
        barChartTimeSpentOnPhone.setScaleEnabled(false);  // prevent zoom
        barChartTimeSpentOnPhone.setDrawGridBackground(false);
        barChartTimeSpentOnPhone.setPinchZoom(false);
        barChartTimeSpentOnPhone.setDragEnabled(false);
        barChartTimeSpentOnPhone.setDescription(des);
        barChartTimeSpentOnPhone.setAutoScaleMinMaxEnabled(true);
        barChartTimeSpentOnPhone.setDoubleTapToZoomEnabled(false);
        barChartTimeSpentOnPhone.setHighlightPerDragEnabled(false);
        barChartTimeSpentOnPhone.setDrawBorders(false);
        barChartTimeSpentOnPhone.setDrawBarShadow(true);
        // The click listener is handed this activity, as are all the listeners attached in
        // onResume.
        barChartTimeSpentOnPhone.setOnClickListener(new BarChartClickListener(this));
        barChartTimeSpentOnPhone.invalidate();

        /*
         * Historical screen on statistics.
         * X axis represents 30 day history.
         * Y axis represents the screen on count per day.
         */

        barChartScreenOn.clear();
        ArrayList<BarEntry> yValsScreenTime = new ArrayList<BarEntry>();
        HashMap<Integer, Integer> mapIntegerNew = phoneUsage.getDayUseCounts();

        if (!mapIntegerNew.isEmpty()) {

            int counter1 = 0;
            // Unlike the duration chart, these bars sit at consecutive positions 0, 1, 2 in
            // ascending key order, so a day with no entry leaves no gap, and this X axis has no
            // day-label formatter.
            for (final Integer index : new TreeSet<Integer>(mapIntegerNew.keySet())) {
                BarEntry barEntry = new BarEntry(counter1, mapIntegerNew.get(index));
                yValsScreenTime.add(barEntry);
                ++counter1;
            }
        }
        BarDataSet barDataSetScreenOn = new BarDataSet(yValsScreenTime, "Screen On");
        barDataSetScreenOn.setDrawValues(false);
        barDataSetScreenOn.setColor(Dimens2.themeColor);

        BarData screenOnData = new BarData(barDataSetScreenOn);
        screenOnData.setBarWidth(0.9F);
        XAxis barChartScreenOnXAxis = barChartScreenOn.getXAxis();
        barChartScreenOnXAxis.setPosition(labelPos);
        barChartScreenOnXAxis.setDrawGridLines(false);
        barChartScreenOnXAxis.setDrawAxisLine(false);
        barChartScreenOn.setExtraOffsets(0, 0, 0, 5);
        barChartScreenOnXAxis.setGranularity(1F);
        YAxis barChartScreenOnRightAxis = barChartScreenOn.getAxisRight();
        barChartScreenOnRightAxis.setEnabled(false);
        YAxis barChartScreenOnLeftAxis = barChartScreenOn.getAxisLeft();
        barChartScreenOnLeftAxis.setGranularityEnabled(true);
        barChartScreenOnLeftAxis.setDrawGridLines(false);
        barChartScreenOnLeftAxis.setGranularity(1F);
        barChartScreenOnLeftAxis.setDrawLabels(true);
        barChartScreenOnLeftAxis.setAxisMinimum(0);
        barChartScreenOn.setDrawGridBackground(false);
        barChartScreenOn.setPinchZoom(false);
        barChartScreenOn.setDragEnabled(false);
        barChartScreenOn.getLegend().setEnabled(false);
        barChartScreenOn.setAutoScaleMinMaxEnabled(true);
        barChartScreenOn.setDoubleTapToZoomEnabled(false);
        barChartScreenOn.setHighlightPerDragEnabled(false);
        barChartScreenOn.setDrawBorders(false);
        barChartScreenOn.setDrawBarShadow(true);
        barChartScreenOn.setData(screenOnData);
        barChartScreenOn.getLegend().setEnabled(false);
        barChartScreenOn.getDescription().setEnabled(false);
        barChartScreenOn.setScaleEnabled(false);
        barChartScreenOn.invalidate();

        /*
         * Time spent on phone limit setting
         */

        final long userDefinedMaxLimit = Preferences.getLong(319);
        // The duration limit is mapped onto the seek bar with 1.44E07 ms as 4 hours: a 2-hour
        // limit of 7,200,000 ms is 0.5 of the maximum, e.g. 50 when the maximum is 100; the cast
        // truncates, and a limit over 4 hours asks for progress beyond the maximum, which
        // ProgressBar clamps.
        final int seekbarProgressMax = seekBarTimeSpent.getMax();
        if (userDefinedMaxLimit > 0) {
            // The stored limit is in milliseconds, the same unit as the bar heights, so the line
            // sits on the same scale as the bars.
            final LimitLine userDefinedLimitLine = new LimitLine(userDefinedMaxLimit);
            userDefinedLimitLine.setLineColor(Dimens2.themeColor);
            userDefinedLimitLine.setLineWidth(3f);
            // Existing limit lines are removed first, because the axis keeps them across resumes
            // and a second line would otherwise be added each time.
            barChartTimeSpentOnPhone.getAxisLeft().removeAllLimitLines();
            barChartTimeSpentOnPhone.getAxisLeft().addLimitLine(userDefinedLimitLine);
            barChartTimeSpentOnPhone.invalidate();                                     // refresh
            textViewTimeSpent.setText(TimeFormatter.formatDuration(userDefinedMaxLimit)); // set textview to value
            // the seek bar spans 4 hours
            seekBarTimeSpent.setProgress((int) (((double) userDefinedMaxLimit / 1.44E07)
                    * (double) seekbarProgressMax));
        } else {
            // A stored value of zero or less counts as no limit, and the seek bar's progress is
            // left as it was.
            textViewTimeSpent.setText("No limit");
        }

        // Time spent on phone limit setting - layout style

        seekBarTimeSpent.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Dimens2.themeColor, PorterDuff.Mode.MULTIPLY));
        // The track is tinted by multiplying with the theme color, while the thumb uses the shared
        // thumbTint list.
        seekBarTimeSpent.setThumbTintList(thumbTint);

        // Time spent on phone limit setting - change listener

        seekBarTimeSpent.setOnSeekBarChangeListener(new ConcentrationSeekBarListener(this));

        /*
         * Screen on limit setting - layout style
         */

        final int userDefinedScreenLimit = Preferences.getInt(322);
        // Key 322 is used directly as both the shown number and the progress, so this seek bar
        // counts uses, the same unit as the screen-on chart's bars and its limit line.
        textViewSeekBarScreenOn.setText(String.valueOf(Preferences.getInt(322)));
        seekBarScreenOn.setProgress(Preferences.getInt(322));
        seekBarScreenOn.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Dimens2.themeColor, PorterDuff.Mode.MULTIPLY));
        seekBarScreenOn.setThumbTintList(thumbTint);

        /*
         * Screen on limit setting
         */

        if (userDefinedScreenLimit > 0) {
            final LimitLine llScreenOn = new LimitLine(userDefinedScreenLimit);
            llScreenOn.setLineColor(Dimens2.themeColor);
            llScreenOn.setLineWidth(3f);
            // As with the duration chart, old limit lines are cleared before adding, so repeated
            // resumes keep a single line.
            barChartScreenOn.getAxisLeft().removeAllLimitLines();
            barChartScreenOn.getAxisLeft().addLimitLine(llScreenOn);
            barChartScreenOn.invalidate();
        }

        // Screen on limit setting - change listener

        seekBarScreenOn.setOnSeekBarChangeListener(new ScreenOnSeekBarListener(this));

        /*
         * Top level notification permission check
         */

        if (DriveBackupHelper.overlayPermissionState(this) == 1) {
            veryAnnoyingNotificationCheckBox.setChecked(true);
        } else {
            veryAnnoyingNotificationCheckBox.setChecked(false);
        }

        /*
         * Notification active checkbox state change.
         * Also sets visibility of tracking chips checkbox.
         */

        switch (Preferences.getInt(320)) {
            // Key 320 selects the checkbox state: 1 checks only the notification box, 2 checks
            // both, and any other value unchecks both and hides the chat-head box, the only branch
            // that hides it.
            default:
                notificationCheckBox.setChecked(false);
                veryAnnoyingNotificationCheckBox.setChecked(false);
                veryAnnoyingNotificationCheckBox.setVisibility(View.GONE);
                break;
            case 1:
                notificationCheckBox.setChecked(true);
                veryAnnoyingNotificationCheckBox.setChecked(false);
                veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
                break;
            case 2:
                notificationCheckBox.setChecked(true);
                // Only this branch also forces the notification box visible; the other branches
                // leave its visibility unchanged.
                notificationCheckBox.setVisibility(View.VISIBLE);
                veryAnnoyingNotificationCheckBox.setChecked(true);
                veryAnnoyingNotificationCheckBox.setVisibility(View.VISIBLE);
                break;
        }

        // A click listener fires only on user clicks, so the programmatic setChecked calls above
        // do not trigger it.
        notificationCheckBox.setOnClickListener(new ConcentrationNotificationClickListener(this));

        /*
         * Lock screen tracking checkbox
         */

        lockscreenCheckBox.setChecked(Preferences.getBoolean(335));
        lockscreenCheckBox.setOnCheckedChangeListener(new ConcentrationCheckChangeListener(this));

        // Chat head visibility checkbox
        veryAnnoyingNotificationCheckBox.setOnClickListener(new VeryAnnoyingClickListener(this));

        /*
         * Whitelisted apps
         */

        for (final long i : ReportBuilder.loadIdsKey325()) {
            // Ids whose cached activity name is empty are removed from the stored whitelist; the
            // count below comes from a fresh load taken after this pruning.
            if ((ActivityCache.getName(i)).isEmpty()) {
                ReportBuilder.removeSavedIdC(i);
            }
        }
        final String text1 = new StringBuilder("Whitelist (").append(ReportBuilder.loadIdsKey325().size()).append(" apps)").toString();
        textViewWhitelist.setText(text1);
        layoutWhitelist.setOnClickListener(new WhitelistClickListener(this));

        /*
         * Watchlist apps
         */

        for (final long i : ReportBuilder.loadIdsKey338()) {
            // The watchlist is pruned the same way, through removeSavedIdB rather than
            // removeSavedIdC, before its count is loaded again.
            if ((ActivityCache.getName(i)).isEmpty()) {
                ReportBuilder.removeSavedIdB(i);
            }
        }
        final String text2 = new StringBuilder("Watchlist (").append(ReportBuilder.loadIdsKey338().size()).append(" apps)").toString();
        textViewWatchlist.setText(text2);
        layoutWatchlist.setOnClickListener(new WatchlistClickListener(this));

        /*
         * Today screen time activity
         */

        long today = phoneUsage.getUnfilteredDuration();
        // Today's figure is the item's unfiltered duration, shown in bold.
        textViewTodayTime.setText(TimeFormatter.formatDuration(today, true));
        textViewTodayTime.setTypeface(textViewTodayTime.getTypeface(), Typeface.BOLD);
        layoutToday.setOnClickListener(new TodayStatsClickListener(this));

        /*
         * Only keep the chat head checkbox checked if the
         * required permission is granted.
         */

        if (DriveBackupHelper.overlayPermissionState(this) != 1) {
            // Unless the overlay permission state is 1, the chat-head box and key 330 are cleared,
            // and when the notification box is checked key 320 is set to 1, so a stored 2 drops to
            // 1; this runs last, after the switch above has set the boxes, so it has the final
            // say.
            veryAnnoyingNotificationCheckBox.setChecked(false);
            Preferences.setBoolean(330, false);
            if (notificationCheckBox.isChecked()) {
                Preferences.setInt(320, 1);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus change, gained or lost; the four help layouts are hidden first
        // and shown again only while key 354 is true.
        relativeLayoutHelpNotificationCheckBox.setVisibility(View.GONE);
        relativeLayoutHelpTrackOnLockScreen.setVisibility(View.GONE);
        relativeLayoutHelpWhitelist.setVisibility(View.GONE);
        relativeLayoutHelpWatchlist.setVisibility(View.GONE);

        if (Preferences.getBoolean(354)) {
            com.galvivo.core.AppComponents.analytics.logEvent("APP_NAV", "ConcentrationTutorialText");
            relativeLayoutHelpNotificationCheckBox.setVisibility(View.VISIBLE);
            relativeLayoutHelpTrackOnLockScreen.setVisibility(View.VISIBLE);
            relativeLayoutHelpWhitelist.setVisibility(View.VISIBLE);
            relativeLayoutHelpWatchlist.setVisibility(View.VISIBLE);

            // Key 31 is read as a millisecond timestamp: once the current time is more than seven
            // days past it, key 354 is turned off, so help still shows on this call and stops from
            // the next. For a stored time T, help shows until T + 604,800,000 ms.
            if (System.currentTimeMillis() > Preferences.getLong(31) + DateUtils.DAY_IN_MILLIS * 7) {
                Preferences.setBoolean(354, false);
            }
        }

        if (Preferences.getBoolean(355)) {

            com.galvivo.core.AppComponents.analytics.logEvent("APP_NAV", "ConcentrationTutorialTap");

            // Any visible overlay is dismissed first so that tooltip refers only to the new one.
            if (tooltip != null && tooltip.isVisible()) {
                tooltip.dismiss(false);
            }

            TapTarget builder = TapTarget.forView(barChartTimeSpentOnPhone, "", "Here you can visualize how much time you've been spending on your phone for the last 30 days.");
            builder.outerCircleColor(R.color.galvivo_purple);
            builder.outerCircleAlpha(0.9F);
            builder.targetCircleColor(-1);
            builder.titleTextSize(20);
            builder.descriptionTextSize(16);
            builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

            builder.tintTarget(false);
            builder.transparentTarget(true);
            builder.targetRadius(120);

            this.tooltip = TapTargetView.showFor(this, builder, new ConcentrationStateListener(this));
            // Key 355 is cleared right after the tap target is shown, so this tutorial step
            // appears once.
            Preferences.setBoolean(355, false);
        }
    }

    static void showTimeLimitTip(ConcentrationActivity activity) {

        // The tip methods are package-private statics that take the activity, so other classes in
        // the same package can show a tip; each dismisses the current overlay first and then
        // stores its own in tooltip.
        if (activity.tooltip != null && activity.tooltip.isVisible()) {
            activity.tooltip.dismiss(false);
        }

        TapTarget builder = TapTarget.forView(activity.seekBarTimeSpent, "Spending too much time on your phone?", "Set a limit, it will be your goal time!");
        builder.outerCircleColor(R.color.galvivo_purple);
        builder.outerCircleAlpha(0.9F);
        builder.targetCircleColor(-1);
        builder.titleTextSize(20);
        builder.descriptionTextSize(16);
        builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

        builder.tintTarget(false);
        builder.transparentTarget(true);
        builder.targetRadius(120);

        // Each tip method passes a different listener class to TapTargetView, each created with
        // the activity.
        activity.tooltip = TapTargetView.showFor(activity, builder, new ConcentrationPauseListener(activity));
    }


    static void showNotificationTip(ConcentrationActivity activity) {

        if (activity.tooltip != null && activity.tooltip.isVisible()) {
            activity.tooltip.dismiss(false);
        }

        int loc[] = new int[2];
        // The target is computed from the checkbox's position on screen, so this needs the
        // checkbox laid out and attached.
        activity.notificationCheckBox.getLocationOnScreen(loc);
        int offset = 50;

        // The rectangle has zero height and spans from 50 to 200 pixels right of the checkbox's
        // left edge; with the checkbox at (40, 900) it is (90, 900, 240, 900), whose centre (165,
        // 900) is where the target circle goes.
        Rect rect1 = new Rect(loc[0] + offset, loc[1], loc[0] + 200, loc[1]);

        TapTarget builder = TapTarget.forBounds(rect1, "Close to your time goal?", "Check this box to be notified if you have exceeded your time goal.")
                .outerCircleColor(R.color.galvivo_purple)
                .outerCircleAlpha(0.9F)
                .targetCircleColor(-1)
                .titleTextSize(20)
                .descriptionTextSize(16);
        builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

        builder.tintTarget(false);
        builder.transparentTarget(true);
        builder.targetRadius(60);

        activity.tooltip = TapTargetView.showFor(activity, builder, new ConcentrationDismissListener(activity));
    }

    static void showLockscreenTip(ConcentrationActivity activity) {

        if (activity.tooltip != null && activity.tooltip.isVisible()) {
            activity.tooltip.dismiss(false);
        }

        int loc[] = new int[2];
        activity.lockscreenCheckBox.getLocationOnScreen(loc);

        // Here the zero-height rectangle starts at the checkbox's left edge and is 500 pixels
        // wide, so its centre lies 250 pixels to the right at the checkbox's top edge.
        Rect rect1 = new Rect(loc[0], loc[1], loc[0] + 500, loc[1]);
        TapTarget builder = TapTarget.forBounds(rect1, "Track your goal directly on your lock screen!", "Enable our custom lock screen by checking this box.")
                .outerCircleColor(R.color.galvivo_purple)
                .outerCircleAlpha(0.9F)
                .targetCircleColor(-1)
                .titleTextSize(20)
                .descriptionTextSize(16);
        builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

        builder.tintTarget(false);
        builder.transparentTarget(true);
        builder.targetRadius(90);

        activity.tooltip = TapTargetView.showFor(activity, builder, new ConcentrationSecondListener(activity));
    }

    static void showWhitelistTip(ConcentrationActivity activity) {

        if (activity.tooltip != null && activity.tooltip.isVisible()) {
            activity.tooltip.dismiss(false);
        }

        // forView targets the whitelist text view directly, so no screen position needs to be
        // computed.
        TapTarget builder = TapTarget.forView(activity.textViewWhitelist, "Some apps may be ignored", "Click here to add apps that you don't want to track.");
        builder.outerCircleColor(R.color.galvivo_purple);
        builder.outerCircleAlpha(0.9F);
        builder.targetCircleColor(-1);
        builder.titleTextSize(20);
        builder.descriptionTextSize(16);
        builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

        builder.tintTarget(false);
        builder.transparentTarget(true);
        builder.targetRadius(60);

        activity.tooltip = TapTargetView.showFor(activity, builder, new ConcentrationThirdListener(activity));
    }

    static void showWatchlistTip(ConcentrationActivity activity) {

        if (activity.tooltip != null && activity.tooltip.isVisible()) {
            activity.tooltip.dismiss(false);
        }

        // Like the whitelist tip, this one targets the watchlist text view directly, with the same
        // radius of 60.
        TapTarget builder = TapTarget.forView(activity.textViewWatchlist, "Track your apps", "Spending too much time on Facebook? Add it to the watchlist! A small chat-head will display how much time you have been spending on it!");
        builder.outerCircleColor(R.color.galvivo_purple);
        builder.outerCircleAlpha(0.9F);
        builder.targetCircleColor(-1);
        builder.titleTextSize(20);
        builder.descriptionTextSize(16);
        builder.textColor(-1).dimColor(R.color.darker_grey).drawShadow(false).cancelable(true);

        builder.tintTarget(false);
        builder.transparentTarget(true);
        builder.targetRadius(60);

        activity.tooltip = TapTargetView.showFor(activity, builder, new ConcentrationListener(activity));
    }

    // Assigns the X axis label from the relevant data entry

    private class DayLabelFormatter extends ValueFormatter {
        DayLabelFormatter() {
        }

        @Override
        public String getFormattedValue(final float value) {
            // Reverses the X position set in onResume: x = 28 gives index 2, so the label is the
            // month and day two days before sessionStore, and x = 30 labels sessionStore's own
            // day. The cast truncates toward zero.
            int index = (int) (30 - value);
            return ReportBuilder.sessionStore.minusDays(index).formatMonthDay();
        }
    }

    // Formats millisecond axis values as hours.

    private class HourLabelFormatter extends ValueFormatter {
        private DecimalFormat decimalFormat;

        HourLabelFormatter() {
            // The pattern groups thousands and always keeps one decimal place.
            decimalFormat = new DecimalFormat("###,###,##0.0");
        }

        @Override
        public String getFormattedValue(final float value) {
            // Values are milliseconds divided into hours: 5,400,000 shows as "1.5h" and 36,000,000
            // as "10.0h", while an exact zero shows as "0" without the unit.
            if (value != 0.0f) {
                return this.decimalFormat.format(value / 3600000.0f) + "h";
            }
            return "0";
        }
    }
}
