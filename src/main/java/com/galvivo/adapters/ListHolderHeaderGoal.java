/*
 * Binds one goal's editable settings into a RecyclerView header row. The row holds an
 * amount-per-period form, category and activity pickers, notification options and a bar chart of
 * past usage with a goal limit line. The constructor looks up the views, configures the chart and
 * attaches listeners that write user edits into goalData.editor. updateViews pushes the editor's
 * values back into the views, and listeners only write again once the bindingInProgress flag is
 * true. Amount, category, activity and period edits go through scheduleRefresh, which posts
 * delayed main-thread tasks, while the two notification switches redraw directly through
 * updateViews; bind adds the active/inactive look, status texts and the calendar-event prompt on
 * top.
 */
package com.galvivo.adapters;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.LimitLine;
import com.galvivo.AppUtils;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.model.Category;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CalendarEventNavigator;
import com.galvivo.model.DateRange;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair2;
import com.galvivo.model.WeekdaySet;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.CalendarEventCreator;
import com.galvivo.ui.GoalListAdapter;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog;
import com.galvivo.ui.customUI.ChartMarkerView;
import com.galvivo.ui.customUI.ListLabelFormatter;
import com.galvivo.ui.customUI.StaticLabelFormatter;
import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import mobi.upod.timedurationpicker.TimeDurationPicker;

/**
 * The isGoalActive flag is fixed at construction and decides, in both updateViews and bind,
 * whether the form can be edited or is shown greyed out with a read-only description.
 */
public class ListHolderHeaderGoal extends RecyclerView.ViewHolder {
    /**
     * Filled by ButterKnife.bind in the constructor; updateViews shows it in place of the bar
     * chart whenever the chart holds no data.
     */
    @BindView(R.id.textGoalNoDataForChart)
    TextView textGoalNoDataForChart;
    public String logTag = ListHolderHeaderGoal.class.getSimpleName();
    boolean debugLogging = false;
    TimelineAdapter presenter;
    /**
     * False while updateViews writes editor values into the views, true otherwise once the first
     * binding has finished. Listeners check it so that programmatic setText, setChecked and
     * setSelection calls are not written back into the editor and do not schedule refreshes. It
     * starts false, so nothing is written before the constructor's own updateViews call finishes.
     */
    boolean bindingInProgress;
    /**
     * The constructor dereferences goalData.editor to build the limit line, so the goal passed in
     * must already carry an editor.
     */
    Goal goalData;
    /**
     * While true, scheduleRefresh skips posting GoalUpdateTask and posts only ResetFlagTask;
     * nothing in this class sets it.
     */
    boolean isRefreshPending;
    private final View spacerTop;
    private final View spacerBottom;
    private final LinearLayout informationLayout;
    private final TextView goalInfoText;
    private final TextView previousResultText;
    private final TextView currentResultText;
    private final TextView createCalendarEventButton;
    private RelativeLayout goalDetailLayout;
    private final RelativeLayout periodLayout;
    private Switch moreLessSwitch;
    private TextView thanText;
    private EditText durationInput;
    private TextView perText;
    private ImageView categoryImage;
    private TextView categoryText;
    private ImageView activityImage;
    private TextView activityText;
    private Spinner periodSpinner;
    /**
     * Shared by periodSpinner and notificationFrequencySpinner, so position 0, 1, 2 means Day,
     * Week, Month in both. The editor stores these as 1-based codes: timeframe = position + 1 and
     * lowerBound = position + 1.
     */
    private ArrayAdapter<String> frequencyAdapter;
    private LinearLayout notificationWarningLayout;
    private Button notificationWarningButton;
    private Switch notificationsSwitch;
    private TextView notificationsStatusText;
    private LinearLayout notificationTimeLayout;
    private Switch notificationsAlwaysSwitch;
    private LinearLayout notificationDaysLayout;
    private TextView notificationDay1;
    private TextView notificationDay2;
    private TextView notificationDay3;
    private TextView notificationDay4;
    private TextView notificationDay5;
    private TextView notificationDay6;
    private TextView notificationDay7;
    /**
     * Rebuilt by populateNotificationDays on every binding that shows notifications; setDayEnabled
     * and setDayDisabled mutate it, so it must exist before any day button is set up or clicked.
     */
    private WeekdaySet weekDaySelection;
    private TextView notificationAtText;
    private EditText notificationTimeInput;
    private TextView notificationEveryText;
    private Spinner notificationFrequencySpinner;
    private LinearLayout weeklyReportLayout;
    private LinearLayout chartsLayout;
    /**
     * Static and stateless, so every holder shares one instance; it renders left-axis values as
     * hours and is set both in the constructor and again in updateViews.
     */
    private static ValueFormatter formatHoursAxis = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormatter.formatHours(value, false);
        }
    };
    private BarChart goalBarChart;
    /**
     * Replaced by a new instance on every updateViews; the more/less listener recolours whichever
     * instance is current.
     */
    private LimitLine goalLimitLine;
    private RelativeLayout timelineLayout;
    /**
     * Never attached to a spinner; it serves only as a lookup table whose 1-based positions are
     * the frequency codes passed to the chart loader, e.g. "Week calendar" sits at index 3, giving
     * code 4.
     */
    private ArrayAdapter<String> periodAdapter;
    private boolean isGoalActive;

    public ListHolderHeaderGoal(TimelineAdapter adapter, View itemView, Goal goal, boolean isGoalActive) {
        super(itemView);
        // Marks the holder recyclable in case it was previously flagged otherwise.
        if (!isRecyclable()) {
            setIsRecyclable(true);
        }
        this.isGoalActive = isGoalActive;
        this.presenter = adapter;
        this.goalData = goal;
        ButterKnife.bind(this, itemView);
        // hostActivity is used as the Context for both adapters and the chart marker, so the
        // presenter must already have it set.
        frequencyAdapter = new ArrayAdapter<>(this.presenter.hostActivity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        frequencyAdapter.add("Day");
        frequencyAdapter.add("Week");
        frequencyAdapter.add("Month");

        periodAdapter = new ArrayAdapter<>(this.presenter.hostActivity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        periodAdapter.add("Day 24h");
        periodAdapter.add("Day calendar");
        periodAdapter.add("Week 7d");
        periodAdapter.add("Week calendar");
        periodAdapter.add("Month 30d");
        periodAdapter.add("Month calendar");

        goalDetailLayout = itemView.findViewById(R.id.goalDetail);
        periodLayout = itemView.findViewById(R.id.layoutGoalPeriodLayout);
        spacerTop = itemView.findViewById(R.id.spacer1);
        spacerBottom = itemView.findViewById(R.id.spacer2);
        informationLayout = itemView.findViewById(R.id.layoutGoalInformation);
        goalInfoText = itemView.findViewById(R.id.textGoalInfo);
        previousResultText = itemView.findViewById(R.id.textGoalPreviousResult);
        currentResultText = itemView.findViewById(R.id.textGoalCurrentResult);
        createCalendarEventButton = itemView.findViewById(R.id.btn_create_calendar_event);



        // Stays hidden until bind decides, from the goal's stats and active flag, whether to offer
        // the calendar prompt.
        createCalendarEventButton.setVisibility(View.GONE);
        moreLessSwitch = itemView.findViewById(R.id.switchMoreLess);
        thanText = itemView.findViewById(R.id.textThan);
        durationInput = itemView.findViewById(R.id.editTextDuration);
        perText = itemView.findViewById(R.id.textPer);
        categoryImage = itemView.findViewById(R.id.imageViewCategory);
        categoryText = itemView.findViewById(R.id.textViewCategory);
        activityImage = itemView.findViewById(R.id.imageViewActivity);
        activityText = itemView.findViewById(R.id.textViewActivity);
        activityText.setHint("All activities");
        periodSpinner = itemView.findViewById(R.id.spinnerPer);
        periodSpinner.setAdapter(frequencyAdapter);
        notificationWarningLayout = itemView.findViewById(R.id.notification_warning_layout);
        notificationWarningButton = itemView.findViewById(R.id.notification_warning_btn);
        notificationWarningButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openNotificationSettings(ListHolderHeaderGoal.this, ListHolderHeaderGoal.this.presenter.hostActivity);
            }
        });
        notificationsSwitch = itemView.findViewById(R.id.switchNotificationsEnabled);
        notificationsStatusText = itemView.findViewById(R.id.textNotificationsEnabled);
        notificationTimeLayout = itemView.findViewById(R.id.layoutNotificationsTime);
        notificationsAlwaysSwitch = itemView.findViewById(R.id.switchNotificationsAlways);
        notificationDaysLayout = itemView.findViewById(R.id.chooseNotificationDaysLayout);
        notificationDay1 = itemView.findViewById(R.id.chooseNotificationDay1);
        notificationDay2 = itemView.findViewById(R.id.chooseNotificationDay2);
        notificationDay3 = itemView.findViewById(R.id.chooseNotificationDay3);
        notificationDay4 = itemView.findViewById(R.id.chooseNotificationDay4);
        notificationDay5 = itemView.findViewById(R.id.chooseNotificationDay5);
        notificationDay6 = itemView.findViewById(R.id.chooseNotificationDay6);
        notificationDay7 = itemView.findViewById(R.id.chooseNotificationDay7);
        notificationAtText = itemView.findViewById(R.id.textNotificationAt);
        notificationTimeInput = itemView.findViewById(R.id.editTextNotificationTime);
        notificationEveryText = itemView.findViewById(R.id.textNotificationEvery);
        notificationFrequencySpinner = itemView.findViewById(R.id.spinnerNotificationFrequency);
        notificationFrequencySpinner.setAdapter(frequencyAdapter);

        weeklyReportLayout = itemView.findViewById(R.id.layout_weekly_report);
        chartsLayout = itemView.findViewById(R.id.layout_charts);
        goalBarChart = itemView.findViewById(R.id.barChart);
        goalBarChart.setDrawGridBackground(false);
        goalBarChart.setPinchZoom(false);
        goalBarChart.setDrawBarShadow(false);
        Description desc = new Description();
        desc.setText(" ");
        goalBarChart.setDescription(desc);
        goalBarChart.setDragEnabled(true);
        goalBarChart.setScaleEnabled(false);
        goalBarChart.setDoubleTapToZoomEnabled(false);
        goalBarChart.setHighlightPerTapEnabled(true);

        // The marker view appears over a bar when it is tapped, since highlight-per-tap is enabled
        // above.
        ChartMarkerView markerView = new ChartMarkerView(presenter.hostActivity, R.layout.goal_marker);
        goalBarChart.setMarker(markerView);

        XAxis xAxis = goalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        // Placeholder labels; updateViews swaps in a ListLabelFormatter with real labels once
        // chart data has been loaded.
        goalBarChart.getXAxis().setValueFormatter(new StaticLabelFormatter(goalBarChart));
        goalBarChart.getAxisLeft().setValueFormatter(formatHoursAxis);
        // The line's height comes from Goal.hoursPerDay for the current timeframe and amount. The
        // red colour is temporary: updateViews removes this line and adds a category-coloured
        // replacement.
        goalLimitLine =  new LimitLine(Goal.hoursPerDay(goalData.editor.timeframe, goalData.editor.amount));
        goalLimitLine.setLineColor(Color.RED);
        goalLimitLine.setLineWidth(2);
        goalLimitLine.setLabel("");
        goalBarChart.getAxisLeft().addLimitLine(goalLimitLine);
        // Pinning the axis at zero keeps bars and the limit line measured from a zero baseline.
        goalBarChart.getAxisLeft().setAxisMinimum(0f);
        goalBarChart.getAxisRight().setEnabled(false);

        timelineLayout = itemView.findViewById(R.id.layout_timeline);


        moreLessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No bindingInProgress check here, so this also runs when updateViews calls
                // setChecked, writing the same value back. It changes only the thumb, tint and
                // limit-line colour and does not schedule a refresh.
                goalData.editor.more = isChecked;
                if(goalData.editor.more) {
                    moreLessSwitch.setThumbResource(R.drawable.circle_plus);
                } else {
                    moreLessSwitch.setThumbResource(R.drawable.circle_minus);
                }

                int color = DataStore.getCategoryColor(goalData.editor.categoryId);
                tintSwitch(moreLessSwitch, color);

                goalLimitLine.setLineColor(color);

            }
        });

        durationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (bindingInProgress) {
                    // Only runs after binding, so the formatted amount that updateViews writes
                    // into the field does not re-parse into the editor. The parsed value is the
                    // same quantity that formatDuration turns back into text during binding.
                    goalData.editor.amount = TimeFormatter.parseDuration(durationInput.getText().toString());
                    scheduleRefresh(ListHolderHeaderGoal.this);
                    durationInput.requestFocus();
                }
            }
        });

        durationInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded from whatever text the field currently shows, not from
                // editor.amount.
                showDurationPicker(ListHolderHeaderGoal.this, durationInput);
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePickerDialog dialog = new PlacePickerDialog(presenter.hostActivity);
                dialog.setListener(new SelectionListener3() {
                    @Override
                    public void onSelected(Category selected, boolean canceled, Boolean forceDate) {
                        // ready marks that the category was picked most recently; the activity
                        // picker filters by category only while it is true, and an activity pick
                        // sets it back to false.
                        goalData.editor.ready = true;
                        goalData.editor.categoryId = selected.categoryId;
                        // Type 3 means a category without a specific activity, and type 2 covers
                        // everything else. For example, category 5 with activity 0 gives 3, and
                        // category 0 gives 2.
                        if(goalData.editor.categoryId != 0 && goalData.editor.activityId == 0) {
                            goalData.editor.type = 3;
                        } else {
                            goalData.editor.type = 2;
                        }
                        // An activity that does not belong to the newly chosen category is
                        // dropped. For example, an activity in group 7 is cleared when category 5
                        // is picked, leaving type 3; if the new category is 0, type becomes 2.
                        if(goalData.editor.categoryId != ActivityCache.getGroupId(goalData.editor.activityId)) {
                            goalData.editor.activityId = 0;
                            goalData.editor.type = goalData.editor.categoryId != 0 ? 3 : 2;
                            activityText.setText("");
                        }

                        scheduleRefresh(ListHolderHeaderGoal.this);
                    }
                });
                dialog.buildDialog();
            }
        });

        activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityPickerDialog dialog = new ActivityPickerDialog(presenter.hostActivity);
                // Preselects the currently chosen activity, or 0 when none is set.
                dialog.setDefaultActivityId(goalData.editor.activityId);
                // Restricts the list to the chosen category only when the category was the last
                // thing picked.
                if(goalData.editor.ready) {
                    dialog.setFilterGroup(goalData.editor.categoryId);
                }
                dialog.setOnActivitySelected(new SelectionCallback() {
                    @Override
                    public void onSelected(Activity2 selected, boolean canceled) {
                        goalData.editor.ready = false;
                        // An id of 0 marks a typed-in name that is not yet stored. The name is
                        // looked up or created as an activity, assigned to the current category,
                        // and the icon picker opens if the activity still has the generic icon.
                        if (selected.id == 0) {
                            long activityId = ActivityCache.getOrCreateActivity(selected.name, false);
                            long category = goalData.editor.categoryId;
                            selected.category = category;
                            selected.id = activityId;
                            ActivityCache.setGroupAndFlags(activityId, category, false, null);
                            if (ActivityIconLoader.isGenericIcon(activityId)) {
                                ActivityIconLoader.showIconPicker(presenter.hostActivity, activityId, null);
                            }
                        }

                        activityText.setText(selected.name);

                        goalData.editor.activityId = selected.id;
                        // A specific activity makes a type 2 goal; clearing it (id 0) falls back
                        // to type 3.
                        if(goalData.editor.activityId != 0) {
                            goalData.editor.type = 2;
                        } else {
                            goalData.editor.type = 3;
                        }
                        // The category always follows the chosen activity's group, so picking an
                        // activity overrides an earlier category choice; a new activity created
                        // under category 5 stays in 5.
                        goalData.editor.categoryId = ActivityCache.getGroupId(goalData.editor.activityId);
                        DataStore.getCategoryName(goalData.editor.categoryId);

                        scheduleRefresh(ListHolderHeaderGoal.this);
                    }
                });
                dialog.buildDialog();
            }
        });

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips writes during binding and when the same period is reselected. For example,
                // choosing Week at position 1 stores timeframe 2.
                if (bindingInProgress && goalData.editor.timeframe != position + 1) {
                    goalData.editor.timeframe = position + 1;
                    // Each timeframe picks the chart range code from periodAdapter: Day maps to
                    // "Week calendar" (code 4), while Week and Month both map to "Month calendar"
                    // (code 6). That code is what updateViews passes to GoalListAdapter.loadChart.
                    if (frequencyAdapter.getItem(position).equals("Day")) {
                        goalData.editor.frequency = periodAdapter.getPosition("Week calendar") + 1;
                    }
                    if (frequencyAdapter.getItem(position).equals("Week")) {
                        goalData.editor.frequency = periodAdapter.getPosition("Month calendar") + 1;
                    }
                    if (frequencyAdapter.getItem(position).equals("Month")) {
                        goalData.editor.frequency = periodAdapter.getPosition("Month calendar") + 1;
                    }

                    DateRange.frequencyName(goalData.editor.timeframe);

                    if (debugLogging) {
                        String freqName = periodAdapter.getItem(goalData.editor.frequency - 1);
                    }
                    scheduleRefresh(ListHolderHeaderGoal.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bindingInProgress) {
                    // threshold encodes the notification mode: 0 off, 1 at a set time, 2 always.
                    // Turning this switch on always lands on 1, even if the goal was previously
                    // set to always.
                    if (isChecked) {
                        goalData.editor.threshold = 1;
                    } else {
                        goalData.editor.threshold = 0;
                    }
                    // updateViews shows or hides the time row for the new mode. It clears
                    // bindingInProgress while it runs, so its setChecked on the always switch does
                    // not feed back into that switch's listener.
                    updateWarningVisibility();
                    updateViews(isGoalActive);
                }
            }
        });

        notificationsAlwaysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(bindingInProgress) {
                    // Switching "always" off returns to mode 1 rather than 0, so notifications
                    // stay enabled at the chosen time.
                    if (isChecked) {
                        goalData.editor.threshold = 2;
                    } else {
                        goalData.editor.threshold = 1;
                    }
                    updateWarningVisibility();
                    updateViews(isGoalActive);
                }
            }
        });

        notificationTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // upperBound holds minutes after midnight; for example, 510 gives hours 8 and
                // minutes 30. The dialog uses a 24-hour clock when the am/pm preference is off.
                int hours = goalData.editor.upperBound / 60;
                int minutes = goalData.editor.upperBound - hours * 60;
                TimePickerDialog timePickerDialog = new TimePickerDialog(presenter.hostActivity, timeSetListener, hours, minutes, !Preferences.amPm);
                AppUtils.setTimePickerTitle(timePickerDialog, "Set notification time");
                timePickerDialog.show();
            }
        });

        notificationFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(bindingInProgress) {
                    // Stores the notification frequency as a 1-based code: Day is 1, Week 2, Month
                    // 3.
                    goalData.editor.lowerBound = position + 1;
                }
                // The weekday row is shown only for a daily frequency. This runs even during
                // binding, so the row follows the spinner whether the user or updateViews changed
                // it.
                setDaysVisibility(ListHolderHeaderGoal.this, frequencyAdapter.getItem(position).equals("Day"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs after every listener is attached; this first binding is what sets bindingInProgress
        // to true.
        updateViews(isGoalActive);
    }

    /**
     * Field initializers run before the rest of the constructor body, so this listener already
     * exists when the time-input click handler refers to it.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Stored as minutes after midnight; for example, 21:15 becomes 1275.
            goalData.editor.upperBound = hourOfDay * 60 + minute;
            // Only the displayed time changes; no refresh is scheduled and the views are not
            // rebound.
            setNotificationTime(hourOfDay, minute);
        }
    };

    /**
     * Before API 26 the package and uid travel as "app_package" and "app_uid" extras. From API 26
     * the package name uses the Settings.EXTRA_APP_PACKAGE key. The intent is started from the
     * presenter's host activity; the context argument only supplies the package and uid.
     */
    static void openNotificationSettings(ListHolderHeaderGoal listHolderHeaderGoal, Context context) {
        Intent localIntent = new Intent();
        // This action string is the value of Settings.ACTION_APP_NOTIFICATION_SETTINGS.
        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        if (Build.VERSION.SDK_INT < 26) {
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            }
        }
        listHolderHeaderGoal.presenter.hostActivity.startActivity(localIntent);
    }

    /**
     * Static helper called from the frequency spinner listener; it is equivalent to
     * setNotificationDaysVisible.
     */
    static void setDaysVisibility(ListHolderHeaderGoal listHolderHeaderGoal, boolean visibility) {
        listHolderHeaderGoal.notificationDaysLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Debounces edits: the update task runs 100 ms later unless a refresh is already pending, and
     * a ResetFlagTask is always posted to run 100 ms after that. Every call posts its own
     * ResetFlagTask, so quick successive edits queue several of them.
     */
    static void scheduleRefresh(ListHolderHeaderGoal listHolderHeaderGoal) {
        if (!listHolderHeaderGoal.isRefreshPending) {
            AppComponents.scheduler.postOnMainThread(new GoalUpdateTask(listHolderHeaderGoal), 100L);
        }
        AppComponents.scheduler.postOnMainThread(new ResetFlagTask(listHolderHeaderGoal), 200L);
    }

    static void showDurationPicker(ListHolderHeaderGoal listHolderHeaderGoal, EditText input) {
        if (input != null) {
            String durationText = input.getText().toString();
            Context context = listHolderHeaderGoal.presenter.hostActivity;
            long dur = TimeFormatter.parseDuration(durationText);
            // Splits a millisecond duration into days, hours and minutes, dropping seconds. For
            // example, 93,900,000 ms gives 1 day, a remainder of 7,500,000, then 2 hours, a
            // remainder of 300,000, then 5 minutes.
            int days = (int) (dur / 86400000L);
            long durationRemainderInMillis = dur - days * 86400000L;
            int hours = (int) (durationRemainderInMillis / 3600000L);
            durationRemainderInMillis -= hours * 3600000L;
            int minutes = (int) (durationRemainderInMillis / 60000L);
            // Zero parts are shown as "00" instead of being formatted.
            String daysText = days > 0 ? GeneralUtils.formatNumber(days, "") : "00";
            String hoursText = hours > 0 ? GeneralUtils.formatNumber(hours, "") : "00";
            String minutesText = minutes > 0 ? GeneralUtils.formatNumber(minutes, "") : "00";
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            View diaView = LayoutInflater.from(context).inflate(R.layout.goal_date_picker_dialog, null);
            TimeDurationPicker durationPicker = diaView.findViewById(R.id.timeDurationInput);
            // The OK and Cancel buttons are added only when the picker view is found; otherwise
            // the dialog shows the layout without them.
            if (durationPicker != null) {
                ImageButton imageButton1 = durationPicker.findViewById(R.id.backspace);
                ImageButton imageButton2 = durationPicker.findViewById(R.id.clear);
                int goalDurationUnit = context.getResources().getColor(R.color.goal_duration_unit);
                ActivityIconLoader.setViewTint(imageButton1, goalDurationUnit);
                ActivityIconLoader.setViewTint(imageButton2, goalDurationUnit);

                // the picker's hour/minute/second fields are reused for days/hours/minutes
                TextView hoursLabel = durationPicker.findViewById(R.id.hoursLabel);
                TextView minutesLabel = durationPicker.findViewById(R.id.minutesLabel);
                TextView secondsLabel = durationPicker.findViewById(R.id.secondsLabel);
                hoursLabel.setText("d");
                minutesLabel.setText("h");
                secondsLabel.setText("m");
                // setTextAppearance(int) exists only from API 23, so older devices use the Context
                // overload.
                if (Build.VERSION.SDK_INT < 23) {
                    hoursLabel.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                    minutesLabel.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                    secondsLabel.setTextAppearance(context, R.style.GoalDurationPickerTimeLabel);
                } else {
                    hoursLabel.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                    minutesLabel.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                    secondsLabel.setTextAppearance(R.style.GoalDurationPickerTimeLabel);
                }

                TextView hoursTextView = durationPicker.findViewById(R.id.hours);
                TextView minutesTextView = durationPicker.findViewById(R.id.minutes);
                TextView secondsTextView = durationPicker.findViewById(R.id.seconds);
                // The days value goes into the picker's hours field, and so on down, to match the
                // relabelled units.
                hoursTextView.setText(daysText);
                minutesTextView.setText(hoursText);
                secondsTextView.setText(minutesText);
                hoursTextView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.cpb_white));
                minutesTextView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.cpb_white));
                secondsTextView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.cpb_white));
                // The listener receives the three value fields and the input, so it reads the
                // picker's d/h/m values back into the same field.
                dialogBuilder.setPositiveButton("OK", new DurationPickerListener(listHolderHeaderGoal, hoursTextView, minutesTextView, secondsTextView, input));
                dialogBuilder.setNegativeButton("Cancel", new DismissClickListener(listHolderHeaderGoal));
            }
            dialogBuilder.setView(diaView);
            dialogBuilder.create().show();
        }
    }

    public void updateViews(boolean isEnabled) {
        // With no editor the method does nothing, leaving the views as they were.
        if (goalData.editor != null) {
            // listeners ignore view changes until binding is done
            bindingInProgress = false;
            String name = goalData.name;
            int type = goalData.type;

            moreLessSwitch.setChecked(goalData.editor.more);
            if(goalData.editor.more) {
                moreLessSwitch.setThumbResource(R.drawable.circle_plus);
            } else {
                moreLessSwitch.setThumbResource(R.drawable.circle_minus);
            }
            // The text watcher ignores this write because bindingInProgress is false at this
            // point.
            durationInput.setText(TimeFormatter.formatDuration(goalData.editor.amount));

            goalDetailLayout.setVisibility(View.VISIBLE);
            weeklyReportLayout.setVisibility(View.GONE);

            // Inactive goals hide the category and activity pickers entirely instead of disabling
            // them.
            if(!isEnabled) {
                categoryImage.setVisibility(View.GONE);
                categoryText.setVisibility(View.GONE);
                activityImage.setVisibility(View.GONE);
                activityText.setVisibility(View.GONE);
            } else {
                categoryImage.setVisibility(View.VISIBLE);
                categoryText.setVisibility(View.VISIBLE);
                activityImage.setVisibility(View.VISIBLE);
                activityText.setVisibility(View.VISIBLE);
                categoryText.setText(DataStore.getCategoryName(goalData.editor.categoryId));
                activityText.setText(ActivityCache.getName(goalData.editor.activityId));
            }

            // Converts the 1-based timeframe to a spinner position; for example, timeframe 2
            // selects Week.
            periodSpinner.setSelection(goalData.editor.timeframe - 1);

            notificationsSwitch.setChecked(goalData.editor.threshold != 0);
            notificationsAlwaysSwitch.setChecked(goalData.editor.threshold == 2);
            int hours = goalData.editor.upperBound / 60;
            int minutes = goalData.editor.upperBound - hours * 60;

            // Each mode sets both thumbs, the status text and the time row. A threshold outside 0
            // to 2 leaves these views as they were.
            if (goalData.editor.threshold == 0) {
                notificationsSwitch.setThumbResource(R.drawable.circle_alarm_off);
                notificationsAlwaysSwitch.setThumbResource(R.drawable.circle_alarm_off);
                setNotificationDaysVisible(false);
                notificationsStatusText.setText(" No notifications");
                notificationTimeLayout.setVisibility(View.GONE);
            } else if (goalData.editor.threshold == 1) {
                notificationsSwitch.setThumbResource(R.drawable.circle_alarm_on);
                notificationsAlwaysSwitch.setThumbResource(R.drawable.circle_alarm_off);
                // Makes the weekday row visible and rebuilds weekDaySelection; the frequency
                // spinner listener hides the row again if the frequency is not Day.
                populateNotificationDays();
                notificationsStatusText.setText("Show notifications");
                notificationTimeLayout.setVisibility(View.VISIBLE);
                notificationAtText.setText("at");
                notificationTimeInput.setVisibility(View.VISIBLE);
                notificationEveryText.setVisibility(View.VISIBLE);
                notificationFrequencySpinner.setVisibility(View.VISIBLE);
            } else if (goalData.editor.threshold == 2) {
                notificationsSwitch.setThumbResource(R.drawable.circle_alarm_on);
                notificationsAlwaysSwitch.setThumbResource(R.drawable.circle_alarm_on);
                populateNotificationDays();
                notificationsStatusText.setText("Show notifications");
                notificationTimeLayout.setVisibility(View.VISIBLE);
                notificationAtText.setText("Always show notifications");
                notificationTimeInput.setVisibility(View.GONE);
                notificationEveryText.setVisibility(View.GONE);
                notificationFrequencySpinner.setVisibility(View.GONE);
            }

            // All accents (picker texts, switch tints, limit line) take the category colour; bind
            // greys them again afterwards for inactive goals.
            int color = DataStore.getCategoryColor(goalData.editor.categoryId);
            categoryText.setTextColor(color);
            activityText.setTextColor(color);
            goalLimitLine.setLineColor(color);
            tintSwitch(moreLessSwitch, color);
            tintSwitch(notificationsSwitch, color);
            tintSwitch(notificationsAlwaysSwitch, color);

            setNotificationTime(hours, minutes);
            // lowerBound is 1-based, so 1 selects Day.
            notificationFrequencySpinner.setSelection(goalData.editor.lowerBound - 1);

            // Re-enabled before the chart work, so later view changes are treated as user edits
            // again.
            bindingInProgress = true;
            // Resets any zoom or scroll before new data is drawn.
            goalBarChart.fitScreen();
            // Chart data reloads only while the editor is marked dirty; the flag is not cleared
            // here, so each call reloads until something else resets it.
            if (goalData.editor != null && goalData.editor.dirty) {
                if(goalData.editor.type == 3 || (goalData.editor.type == 2)) {// for all, category or activity goals
                    // first holds the BarData, and second holds the x-axis label list that
                    // ListLabelFormatter uses.
                    Pair2 c = GoalListAdapter.loadChart(goalData.editor.frequency, goalData.editor.activityId, goalData.editor.categoryId);
                    ((BarData) c.first).setDrawValues(false);
                    goalBarChart.setData((BarData) c.first);
                    goalBarChart.getLegend().setEnabled(false);

                    XAxis xAxis = goalBarChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);
                    xAxis.setAvoidFirstLastClipping(false);
                    goalBarChart.setExtraOffsets(0f, 0f, 0f, 5f);
                    xAxis.setLabelRotationAngle(20f);
                    xAxis.setValueFormatter(new ListLabelFormatter(goalBarChart, (ArrayList) c.second));
                    // Granularity 1 keeps one label per bar index, with at most 7 labels and a
                    // small bottom offset for the rotated text.
                    xAxis.setGranularity(1f);
                    xAxis.setLabelCount(7);
                    goalBarChart.invalidate();

                }
            }
            // Chart and timeline appear only when a category or an activity has been chosen; with
            // both ids at 0 they are hidden.
            if((goalData.editor != null && (goalData.editor.categoryId != 0 || goalData.editor.activityId != 0))) {
                chartsLayout.setVisibility(View.VISIBLE);
                timelineLayout.setVisibility(View.VISIBLE);
            } else {
                chartsLayout.setVisibility(View.GONE);
                timelineLayout.setVisibility(View.GONE);
            }

            YAxis yAxis = goalBarChart.getAxisLeft();
            // Clearing all limit lines before adding the new one keeps lines from piling up across
            // rebinds and replaces the constructor's red line.
            yAxis.removeAllLimitLines();
            yAxis.setValueFormatter(formatHoursAxis);
            // Rebuilt from the current timeframe and amount, so amount and period edits move the
            // line after a refresh.
            goalLimitLine = new LimitLine(Goal.hoursPerDay(goalData.editor.timeframe, goalData.editor.amount));
            goalLimitLine.setLineWidth(2);
            goalLimitLine.setLabel("");
            yAxis.addLimitLine(goalLimitLine);
            yAxis.setAxisMinimum(0f);
            goalLimitLine.setLineColor(DataStore.getCategoryColor(goalData.editor.categoryId));

            // A chart with no data is swapped for the no-data text rather than drawn empty.
            if(goalBarChart.isEmpty()) {
                goalBarChart.setVisibility(View.GONE);
                textGoalNoDataForChart.setVisibility(View.VISIBLE);
            } else {
                goalBarChart.setVisibility(View.VISIBLE);
                textGoalNoDataForChart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Greys the day out and removes its bit from weekDaySelection; the editor itself is updated
     * only by the click handler.
     */
    private void setDayDisabled(TextView dayView, Context context, int dayWeight) {
        dayView.setBackgroundResource(R.drawable.rounded_choose_day_disabled);
        dayView.setTextColor(context.getResources().getColor(R.color.grey));

        weekDaySelection.removeDay(dayWeight);
    }

    /**
     * Highlights the day and adds its bit to weekDaySelection.
     */
    private void setDayEnabled(TextView dayView, Context context, int dayWeight) {
        dayView.setBackgroundResource(R.drawable.rounded_choose_day_enabled);
        dayView.setTextColor(context.getResources().getColor(R.color.cpb_white));

        weekDaySelection.addDay(dayWeight);
    }

    /**
     * Tints the track by multiplying the colour, and fills the thumb's shape_color layer. Each
     * part is skipped when its drawable or layer is missing and the lookup throws
     * NullPointerException.
     */
    private void tintSwitch(Switch swit, int color) {
        try {
            swit.getTrackDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (NullPointerException exception) {
        }
        try {
            ((GradientDrawable) ((LayerDrawable) swit.getThumbDrawable()).findDrawableByLayerId(R.id.shape_color)).setColor(color);
        } catch (NullPointerException exception) {
        }
    }

    private void setNotificationTime(int hours, int minutes) {
        // Uses the shared UTC calendar and changes only the hour and minute; its date fields keep
        // whatever values they already held.
        Calendar cal = CalendarDate.utcCalendar;
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE.
        cal.set(11, hours);
        cal.set(12, minutes);
        String dateStr = TimeFormatter.formatTime(
                cal.getTime(), Preferences.amPm);
        notificationTimeInput.setText(dateStr);
    }

    private void setupDayButton(final TextView dayView, final boolean isChecked, final int dayBit) {
        // Colours come from the static ReportBuilder.appContext rather than from the holder's view
        // context.
        final Context context = ReportBuilder.appContext;
        if (isChecked) {
            setDayEnabled(dayView, context, dayBit);
        }
        else {
            setDayDisabled(dayView, context, dayBit);
        }
        // Each bit maps to a one-letter label running S M T W T F S; for example, 8 gives "W".
        // Both 1 and 64 show "S".
        HashMap<Integer, String> dayNames = new HashMap<>();
        dayNames.put(1, "S");
        dayNames.put(2, "M");
        dayNames.put(4, "T");
        dayNames.put(8, "W");
        dayNames.put(16, "T");
        dayNames.put(32, "F");
        dayNames.put(64, "S");
        dayView.setText(dayNames.get(dayBit));

        dayView.setOnClickListener(new View.OnClickListener() {
            // Each new listener keeps its own on/off flag, starting from the state passed in, and
            // replaces the listener set on the previous binding.
            private boolean enabled = isChecked;
            @Override public void onClick(View v) {
                if (enabled) {
                    setDayDisabled(dayView, context, dayBit);
                }
                else {
                    setDayEnabled(dayView, context, dayBit);
                }
                enabled = !enabled;
                // Every tap writes the full mask straight into editor.priority; no refresh is
                // scheduled.
                goalData.editor.priority = weekDaySelection.toBitmask();
            }
        });
    }

    private void populateNotificationDays() {
        // The checks below test for the bit values themselves (1, 2, 4 … 64), so the list must
        // hold set bits, not day indexes.
        List<Integer> selectedDays = ReportBuilder.bitmaskToValues(goalData.editor.priority);
        // An empty mask means every day: 127 is 1+2+4+8+16+32+64, all seven bits set. The days are
        // read from goalData.editor.priority.
        if (selectedDays.isEmpty()) {
            selectedDays = ReportBuilder.bitmaskToValues(127);
        }
        // Started empty; the setupDayButton calls below add or remove each of the seven bits.
        weekDaySelection = new WeekdaySet();

        setNotificationDaysVisible(true);
        setupDayButton(notificationDay1, selectedDays.contains(1), 1);
        setupDayButton(notificationDay2, selectedDays.contains(2), 2);
        setupDayButton(notificationDay3, selectedDays.contains(4), 4);
        setupDayButton(notificationDay4, selectedDays.contains(8), 8);
        setupDayButton(notificationDay5, selectedDays.contains(16), 16);
        setupDayButton(notificationDay6, selectedDays.contains(32), 32);
        setupDayButton(notificationDay7, selectedDays.contains(64), 64);
    }

    private void setNotificationDaysVisible(boolean visible) {
        notificationDaysLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinds the holder to a presenter and goal. A null goal falls back to the one already held.
     */
    public void bind(TimelineAdapter presenter, Goal goalData) {
        // GoalUpdateTask clears the presenter's goal when no slot matches it; the holder keeps
        // showing the goal it was bound to.
        if (goalData == null) {
            goalData = this.goalData;
        }
        this.presenter = presenter;
        this.goalData = goalData;
        goalData.editor = goalData.editor;
        // updateViews runs first, so the grey colours applied below for inactive goals override
        // the category colours it sets.
        updateViews(isGoalActive);
        boolean isEnabled = isGoalActive;
        moreLessSwitch.setEnabled(isEnabled);
        if(!isEnabled) {
            tintSwitch(moreLessSwitch, Color.LTGRAY);
            int colorGrey = Color.parseColor("#FFB7B7B7");
            durationInput.setTextColor(colorGrey);
            categoryText.setTextColor(colorGrey);
            activityText.setTextColor(colorGrey);

            // The spinner's selected view can be null before layout; it is greyed only when
            // present.
            View selectedView =  periodSpinner.getSelectedView();
            if(selectedView != null) {
                ((TextView) selectedView).setTextColor(colorGrey);
            }

        }

        thanText.setEnabled(isEnabled);
        durationInput.setEnabled(isEnabled);
        perText.setEnabled(isEnabled);
        periodSpinner.setEnabled(isEnabled);
        categoryText.setEnabled(isEnabled);
        activityText.setEnabled(isEnabled);

        // Active goals show the period editor and top spacer; inactive ones show the read-only
        // information block and bottom spacer instead.
        periodLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        spacerTop.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        spacerBottom.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        informationLayout.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        String info = goalData.describe();
        if (info != null) {
            SpannableStringBuilder str = new SpannableStringBuilder(info);
            // Colours the text between "than" and "per". For a text such as "More than 2h per
            // day", from is 5 and to is 13, so characters 9 to 13 (" 2h ") are coloured.
            int from = info.indexOf("than");
            int to = info.indexOf("per");
            if (from != -1 && to != -1) {
                int catColor = DataStore.getCategoryColor(goalData.editor.categoryId);
                str.setSpan(new ForegroundColorSpan(catColor), from + 4, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            goalInfoText.setVisibility(View.VISIBLE);
            goalInfoText.setText(str);
        } else {
            goalInfoText.setVisibility(View.GONE);
        }
        if(goalData.previousStatus != null) {
            SpannableStringBuilder localSpannableStringBuilder1 = new SpannableStringBuilder(goalData.previousStatus);
            // Colours the value between ": " and " (". For example, in "Last week: 3h 20m (67%)"
            // the span runs from 11 to 17, covering "3h 20m".
            int topLevelTin1 = goalData.previousStatus.indexOf(": ");
            int secondaryTin1 = goalData.previousStatus.indexOf(" (");
            if ((topLevelTin1 != -1) && (secondaryTin1 != -1)) {
                int lightColor = DataStore.getCategoryColor(goalData.editor.categoryId);
                // 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
                localSpannableStringBuilder1.setSpan(new ForegroundColorSpan(lightColor), topLevelTin1 + 2, secondaryTin1, 33);
            }
            previousResultText.setVisibility(View.VISIBLE);
            previousResultText.setText(localSpannableStringBuilder1);
        } else {
            previousResultText.setVisibility(View.GONE);
        }

        if(goalData.notificationText != null) {
            SpannableStringBuilder localSpannableStringBuilder2 = new SpannableStringBuilder(goalData.notificationText);
            // Same colouring rule as the previous-result text, applied to the current notification
            // text.
            int topLevelTin2 = goalData.notificationText.indexOf(": ");
            int secondaryTin2 = goalData.notificationText.indexOf(" (");
            if ((topLevelTin2 != -1) && (secondaryTin2 != -1)) {
                int lightColor = DataStore.getCategoryColor(goalData.editor.categoryId);
                localSpannableStringBuilder2.setSpan(new ForegroundColorSpan(lightColor), topLevelTin2 + 2, secondaryTin2, 33);
            }
            currentResultText.setVisibility(View.VISIBLE);
            currentResultText.setText(localSpannableStringBuilder2);
        } else {
            currentResultText.setVisibility(View.GONE);
        }

        updateWarningVisibility();
        final boolean isActive = isEnabled;
        // checkAndUpdateStats is called on every bind, and its result is used only to decide the
        // calendar prompt.
        boolean completed = goalData.checkAndUpdateStats();
        // The calendar prompt is offered only for an inactive goal whose stats check returns true.
        if ((completed) && (!isActive)) {
            // Installs a fresh global listener on CalendarEventNavigator each time the prompt is
            // shown.
            CalendarEventNavigator.setListener(new CalendarEventCreator(itemView.getContext()));
            createCalendarEventButton.setVisibility(View.VISIBLE);
            createCalendarEventButton.setText("Reserve time in your calendar\n for this goal ?");
            createCalendarEventButton.setOnClickListener(new GoalClickListener(this));
        } else {
            createCalendarEventButton.setVisibility(View.GONE);
        }
    }

    public void updateWarningVisibility() {
        // The warning appears only when the goal asks for notifications (threshold not 0) but the
        // system reports that notifications are disabled for the app.
        if (goalData.editor.threshold == 0 || androidx.core.app.NotificationManagerCompat.from(presenter.hostActivity).areNotificationsEnabled()) {
            notificationWarningButton.setVisibility(View.GONE);
            notificationWarningLayout.setVisibility(View.GONE);
        } else {
            notificationWarningButton.setVisibility(View.VISIBLE);
            notificationWarningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flashes the duration field's background in the app's blue to draw attention to it.
     */
    public void highlightDurationInput() {
        AnimationUtils2.flashBackground(durationInput, R.color.galvivo_blue);
    }
}
