/*
 * Drives the stats header row: a period range spinner, start and end date inputs, previous and
 * next arrows, an activity or group filter picker, a totals line and a bar chart with a day, week
 * or month granularity spinner. Every control writes into the shared TimelineAdapter
 * (activeFilter, filterEnd, filterType, filterTime, selectedPosition), then calls
 * updateFilterViews to redraw the controls and reloadData to recompute the stats and refresh the
 * list. bind recomputes the totals by walking the adapter's timeslot list and redraws the chart
 * through refreshChart. Two flags gate input: ready stays false until 200 ms after bind, and busy
 * blocks reentry for 200 ms after a reload or a granularity change.
 */
package com.galvivo.adapters;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Pair2;
import com.galvivo.model.Snapshot;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.BarChartBuilder;
import com.galvivo.ui.ClassificationActivity;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.customUI.ChartMarkerView;
import com.galvivo.ui.customUI.ListLabelFormatter;
import com.galvivo.ui.customUI.PeriodSpinner;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Map;

public class ListHolderHeaderPeriod extends RecyclerView.ViewHolder {
    /**
     * False from bind until EnableClickRunnable runs 200 ms later. Both spinner listeners return
     * early while it is false, so selections fired while bind sets the spinners do not start a
     * reload.
     */
    boolean ready = false;
    /**
     * Set while a reload or granularity change is running and cleared by a runnable posted 200 ms
     * later. While set, it blocks the spinner listeners, reloadData and the chart tap handler.
     */
    boolean busy = false;
    /**
     * Set by the range spinner when the period changes. It tells refreshChart to choose the
     * granularity again from the new span, and refreshChart then clears it.
     */
    boolean needsReload;
    private boolean resetDates = false;
    /**
     * Shared by every holder; formats the left axis values with TimeFormatter.formatHours.
     */
    private static ValueFormatter durationFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormatter.formatHours(value, false);
        }
    };

    private TimelineAdapter filterState;
    private PeriodSpinner rangeSpinner;
    private EditText endDateInput;
    private EditText startDateInput;

    private ImageView prevButton;
    private ImageView nextButton;

    private RelativeLayout activityLayout;
    private TextView activityText;
    private TextView classificationText;
    private View totalSeparator;
    private TextView totalText;

    private LinearLayout chartsLayout;

    private BarChart barChart;
    BarData barData;

    private PeriodSpinner byPeriodSpinner;

    private ArrayAdapter<String> periodAdapter;

    /**
     * Finds the views and configures the chart once. The listeners read filterState through the
     * field, so after bind swaps in another adapter they act on the new one.
     */
    public ListHolderHeaderPeriod(TimelineAdapter timelineAdapter, View itemView) {
        super(itemView);
        if (!isRecyclable())
            setIsRecyclable(true);
        filterState = timelineAdapter;

        rangeSpinner = (PeriodSpinner) itemView.findViewById(R.id.spinnerTime);
        rangeSpinner.requestFocus();
        startDateInput = (EditText) itemView.findViewById(R.id.editTextTimeBefore);
        endDateInput = (EditText) itemView.findViewById(R.id.editTextTimeAfter);

        prevButton = (ImageView) itemView.findViewById(R.id.dateViewPrevious);
        nextButton = (ImageView) itemView.findViewById(R.id.dateViewNext);

        activityLayout = (RelativeLayout) itemView.findViewById(R.id.layoutActivity);
        activityText = (TextView) itemView.findViewById(R.id.textViewActivity);
        activityText.setHint("All activities");
        classificationText = (TextView) itemView.findViewById(R.id.textViewClassification);
        classificationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ClassificationActivity for the selected activity, passing filterEnd as the
                // activityId extra; skipped when the adapter has no host activity.
                if(filterState.hostActivity != null) {
                    Intent intent = new Intent(filterState.hostActivity, ClassificationActivity.class);
                    intent.putExtra("activityId", filterState.filterEnd);
                    filterState.hostActivity.startActivity(intent);
                }
            }
        });

        totalSeparator = (View) itemView.findViewById(R.id.separatorTotal);
        totalText = (TextView) itemView.findViewById(R.id.textTotal);

        chartsLayout = (LinearLayout) itemView.findViewById(R.id.layout_charts);

        barChart = (BarChart) itemView.findViewById(R.id.barChart);
        // The chart is fixed in place: no pinch, drag, scale or double-tap zoom, and no legend or
        // description. Taps only highlight a bar and show the goal marker.
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        Description desc = new Description();
        desc.setText("");
        barChart.setDescription(desc);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setHighlightPerTapEnabled(true);
        barChart.setMarker(new ChartMarkerView(filterState.hostActivity, R.layout.goal_marker));

        XAxis xAxis = barChart.getXAxis();
        xAxis.setTypeface(ActivityIconLoader.chartTypeface);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(20);

        YAxis yAxisLeft = barChart.getAxisLeft();
        yAxisLeft.setValueFormatter(durationFormatter);
        yAxisLeft.setTypeface(ActivityIconLoader.chartTypeface);
        // Durations are never negative, so the left axis starts at zero.
        yAxisLeft.setAxisMinimum(0.0f);

        barChart.getAxisRight().setEnabled(false);

        barChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a bar marker is highlighted, valuesToHighlight() is false and no reload is
                // running. Clearing the flag means the next tap needs a new highlight.
                if (ChartMarkerView.highlighted && !barChart.valuesToHighlight() && !busy) {
                    CalendarDate selDate = ChartMarkerView.sharedInformation;
                    ChartMarkerView.highlighted = false;
                }
            }
        });

        byPeriodSpinner = (PeriodSpinner) itemView.findViewById(R.id.spinnerBy);
        // The order of these entries defines selectedPosition: 0 is by day, 1 by week, 2 by month.
        // refreshChart passes position + 1 to BarChartBuilder.
        periodAdapter = new ArrayAdapter<String>(
                filterState.hostActivity, R.layout.simple_spinner_dropdown_item, new ArrayList<String>()
        );
        periodAdapter.add("by day");
        periodAdapter.add("by week");
        periodAdapter.add("by month");
        byPeriodSpinner.setAdapter(periodAdapter);
        byPeriodSpinner.setSelection(filterState.selectedPosition);

        rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored until bind's 200 ms delay has passed, and while a reload is running.
                if (!ready || busy)
                    return;
                Snapshot period = rangeSpinner.getPeriodAt(position);
                // setPeriod reports whether anything changed. Only then is the granularity chosen
                // again (through needsReload) and the data reloaded, so picking the same entry
                // again does nothing.
                if (filterState.activeFilter.setPeriod(period.kind, period.before, period.after)) {
                    needsReload = true;
                    updateFilterViews();
                    reloadData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        byPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (!ready || busy)
                    return;
                // busy is set before refreshChart because refreshChart calls setSelection on this
                // spinner. Any selection event that raises within the next 200 ms returns early
                // instead of looping.
                busy = true;
                filterState.selectedPosition = pos;
                refreshChart();
                AppComponents.scheduler.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                    }
                }, 200 /* delay, ms */);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on the current start date, limited to between TimeFormatter.minDate() and
                // now; the chosen date goes to startDateListener.
                DatePickerDialog datePicker = new DatePickerDialog(
                        filterState.hostActivity, startDateListener,
                        filterState.activeFilter.start.year,
                        filterState.activeFilter.start.month,
                        filterState.activeFilter.start.day);
                datePicker.getDatePicker().setMinDate(TimeFormatter.minDate());
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same limits as the start picker, opening on the current end date; the chosen
                // date goes to endDateListener.
                DatePickerDialog datePicker = new DatePickerDialog(
                        filterState.hostActivity, endDateListener,
                        filterState.activeFilter.end.year,
                        filterState.activeFilter.end.month,
                        filterState.activeFilter.end.day);
                datePicker.getDatePicker().setMinDate(TimeFormatter.minDate());
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true shifts the active filter one period back; the next arrow passes false.
                navigate(ListHolderHeaderPeriod.this, true);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigate(ListHolderHeaderPeriod.this, false);
            }
        });

        activityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPickerDialog activityPicker =
                        new ActivityPickerDialog(filterState.hostActivity);
                activityPicker.setDefaultActivityId(filterState.filterEnd);
                activityPicker.setFilterGroup(filterState.filterTime);
                activityPicker.enableShowAll();
                activityPicker.disableNewOption();
                activityPicker.setOnActivitySelected(new SelectionCallback() {
                    @Override
                    public void onSelected(Activity2 act, boolean isNew) {
                        activityText.setText(act.fullName);
                        filterState.filterEnd = act.id;
                        if (filterState.filterEnd > 0) filterState.filterType = 2; else
                            filterState.filterType = 1;
                        updateFilterViews();
                        reloadData();
                    }
                });
                activityPicker.buildDialog();
            }
        });

        refreshChart();
    }

    /**
     * Used by both arrows. It shifts the filter, redraws the controls and then reloads, in that
     * order, so the reload sees the shifted dates.
     */
    static void navigate(ListHolderHeaderPeriod holder, Boolean back) {
        holder.filterState.activeFilter.shift(back);
        holder.updateFilterViews();
        holder.reloadData();
    }

    private void refreshChart() {
        // Hides the chart first, so every early return below leaves it hidden. Drawing needs a
        // first and a last timeslot at least one day apart.
        chartsLayout.setVisibility(View.GONE);
        if (filterState.firstTimeslot == null || filterState.lastTimeslot == null)
            return;
        long NUM_DAYS = CalendarDate.daysBetween(
                new CalendarDate(filterState.firstTimeslot.sourceType),
                new CalendarDate(filterState.lastTimeslot.sourceType)
        );
        if (NUM_DAYS <= 0)
            return;
        // The granularity is chosen automatically when needsReload is set or nothing was chosen
        // yet (-1). Up to 31 days gives 0 (by day), up to 150 gives 1 (by week), and more gives 2
        // (by month); a 45-day span picks 1. The spinner flashes only when an earlier valid choice
        // changes.
        if (needsReload || filterState.selectedPosition == -1) {
            int oldPosition = filterState.selectedPosition;
            int selectedPosition = (NUM_DAYS <= 31 ? 0 : (NUM_DAYS <= 150 ? 1 : 2));
            if (selectedPosition != oldPosition && oldPosition != -1)
                AnimationUtils2.flashBackground(byPeriodSpinner, R.color.galvivo_blue);
            needsReload = false;
            filterState.selectedPosition = selectedPosition;
        }
        byPeriodSpinner.setSelection(filterState.selectedPosition);
        if (barData != null) barData.clearValues();
        // buildChart takes the section range as dates, the activity id only when filterType is 2,
        // the group only when filterType is 1, and the granularity as position + 1.
        Pair2 barDh = BarChartBuilder.buildChart(
                new CalendarDate(filterState.sectionId), new CalendarDate(filterState.sectionIndex),
                filterState.filterType == 2 ? filterState.filterEnd : null,
                filterState.filterType == 1 ? filterState.filterTime : null, (filterState.selectedPosition + 1));
        // first holds the BarData and second the x-axis label list that ListLabelFormatter reads;
        // with no data the chart stays hidden.
        barData = (BarData) barDh.first;
        if (barData == null)
            return;
        barData.setDrawValues(false);
        barChart.clear();
        barChart.setData(barData);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);

        // Day granularity gets 10 of extra bottom offset and the others get 5; the label rotation
        // is 20 in both cases.
        if (filterState.selectedPosition == 0) {
            barChart.setExtraOffsets(0, 0, 0, 10);
            xAxis.setLabelRotationAngle(20);
        } else {
            barChart.setExtraOffsets(0, 0, 0, 5);
            xAxis.setLabelRotationAngle(20);
        }
        xAxis.setValueFormatter(new ListLabelFormatter(barChart, (ArrayList) barDh.second));
        // Granularity 1 keeps labels on whole bar indices, with a label count of 7.
        xAxis.setGranularity(1.0f);
        xAxis.setLabelCount(7);
        barChart.invalidate();

        chartsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls that match activeFilter.period. Period 7 shows the start and end date
     * inputs and hides the arrows. Period 6 hides both the arrows and the inputs and pads the
     * spinner on both sides. Any other period shows the arrows only.
     */
    private void updateFilterViews() {
        rangeSpinner.setPeriod(filterState.activeFilter);

        if (filterState.activeFilter.period == 7) {
            rangeSpinner.setPadding(ActivityIconLoader.dp16, 0, 0, 0);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            startDateInput.setVisibility(View.VISIBLE);
            endDateInput.setVisibility(View.VISIBLE);
            endDateInput.setText(filterState.activeFilter.end.formatShort());
            startDateInput.setText(filterState.activeFilter.start.formatShort());
        } else if (filterState.activeFilter.period == 6) {
            rangeSpinner.setPadding(ActivityIconLoader.dp16, 0, ActivityIconLoader.dp48, 0);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            startDateInput.setVisibility(View.GONE);
            endDateInput.setVisibility(View.GONE);
        } else {
            rangeSpinner.setPadding(0, 0, 0, 0);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            startDateInput.setVisibility(View.GONE);
            endDateInput.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the stats through StatsAdapter.fillStatsParams, then posts refreshSlots to the
     * RecyclerView so the list refresh runs after the current event. The work is skipped while
     * busy, but the 200 ms clear of busy is posted on every call, skipped or not.
     */
    private void reloadData() {
        if (!busy && filterState != null) {
            busy = true;
            StatsAdapter.fillStatsParams(filterState.activeFilter, filterState);
            filterState.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    filterState.refreshSlots(false, null);
                }
            });
        }
        AppComponents.scheduler.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                busy = false;
            }
        }, 200 /* delay, ms */);
    }

    /**
     * Writes the picked date straight into the start CalendarDate fields. If the start now falls
     * after the end, the end is moved to match, so the range never inverts.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            filterState.activeFilter.start.day = day;
            filterState.activeFilter.start.month = month;
            filterState.activeFilter.start.year = year;
            if (filterState.activeFilter.start.isAfter(filterState.activeFilter.end))
                filterState.activeFilter.end.copyFrom(filterState.activeFilter.start);
            updateFilterViews();
            reloadData();
        }
    };
    /**
     * Mirrors startDateListener: an end date before the start pulls the start back to the end.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            filterState.activeFilter.end.day = day;
            filterState.activeFilter.end.month = month;
            filterState.activeFilter.end.year = year;
            if (filterState.activeFilter.start.isAfter(filterState.activeFilter.end))
                filterState.activeFilter.start.copyFrom(filterState.activeFilter.end);
            updateFilterViews();
            reloadData();
        }
    };

    /**
     * Rebinds the holder to the adapter and resets ready, so input waits for the 200 ms
     * EnableClickRunnable. Then it redraws the controls, the totals, the chart and the
     * classification line.
     */
    public void bind(TimelineAdapter filterState) {
        this.filterState = filterState;
        ready = false;

        if (resetDates) {
            this.filterState.activeFilter.start.toIntString();
            this.filterState.activeFilter.end.toIntString();
        }

        updateFilterViews();

        // When the adapter's needsRefresh is set, the activity filter row is hidden. Otherwise the
        // row shows the filtered activity's name in its category colour.
        if (filterState.needsRefresh) {
            activityLayout.setVisibility(View.GONE);
        }
        else {
            activityLayout.setVisibility(View.VISIBLE);
            activityText.setTextColor(DataStore.getCategoryColor(filterState.filterTime));
            activityText.setText(ActivityCache.getKey(filterState.filterEnd));
        }

        Episode slot = filterState.firstTimeslot;

        // Both totals are rebuilt from zero on each bind. lastRefreshTime sums the elapsedTime of
        // every slot in the section range, and lastEditTime sums only the slots that match the
        // filter.
        this.filterState.lastRefreshTime = 0;
        this.filterState.lastEditTime = 0;

        while (slot != null) {
            // Walks the linked list of slots and skips any slot whose sourceType lies outside
            // sectionId..sectionIndex, both ends included.
            if (slot.sourceType < this.filterState.sectionId || slot.sourceType > this.filterState.sectionIndex) {
                slot = slot.next;
                continue;
            }

            this.filterState.lastRefreshTime += slot.elapsedTime;
            // With a specific activity (filterEnd > 0), a slot counts if its main or secondary
            // activity is that activity. Otherwise it counts if its activity's group or its
            // secondary category equals filterTime. The else-if chain adds each slot at most once.
            if (this.filterState.filterEnd > 0) {
                if (slot.activityId == this.filterState.filterEnd)
                    this.filterState.lastEditTime += slot.elapsedTime;
                else if (slot.secondaryActivityId != 0 && this.filterState.filterEnd == slot.secondaryActivityId)
                    this.filterState.lastEditTime += slot.elapsedTime;
            } else if (ActivityCache.getGroupId(slot.activityId) == this.filterState.filterTime) {
                this.filterState.lastEditTime += slot.elapsedTime;
            } else if (slot.secondaryActivityId != 0 && this.filterState.filterTime == slot.getSecondaryCategoryId()) {
                this.filterState.lastEditTime += slot.elapsedTime;
            }
            slot = slot.next;
        }

        // The daily average divides the filtered time by the tracked time in days (ms /
        // 86,400,000). For example, 172,800,000 ms tracked is 2 days, and 10,800,000 ms filtered
        // then gives 5,400,000 ms, or 1.5 hours, per day. With no tracked time the line is hidden,
        // and no division happens.
        if (this.filterState.lastRefreshTime > 0) {
            totalSeparator.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.VISIBLE);
            float days = this.filterState.lastRefreshTime / (1000 * 60 * 60 * 24f);
            long editTimePerDay = (long) (this.filterState.lastEditTime / days);
            totalText.setText("Total " + TimeFormatter.formatDuration(this.filterState.lastEditTime, true) +
                    ", average " + TimeFormatter.formatDuration(editTimePerDay, true) + " / day");
        }
        else {
            totalSeparator.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
        }

        refreshChart();

        // Re-enables the spinner listeners 200 ms after bind.
        AppComponents.scheduler.postOnMainThread(new EnableClickRunnable(this), 200 /* delay, ms */);

        // Collects the names of every classification map key whose value is the selected activity.
        if (this.filterState.filterEnd > 0) {
            classificationText.setVisibility(View.VISIBLE);
            Map<Long, Long> map = ActivityCache.getClassificationMap();

            String names = "";
            for (Map.Entry<Long, Long> entry : map.entrySet()) {
                Long durId = entry.getKey();
                Long actId = entry.getValue();
                if (actId == this.filterState.filterEnd) {
                    String actName = ActivityCache.getKey(durId);
                    names = names + actName + ", ";
                }
            }
            // Strips the trailing comma and space from the joined names, so "A, B, " becomes "A,
            // B". With no matches the line is hidden.
            if (names.length() > 0) names = names.substring(0, names.length() - 2); else
                classificationText.setVisibility(View.GONE);
            classificationText.setText("The following activities can be included : " + names);
        } else
            classificationText.setVisibility(View.GONE);
    }
}
