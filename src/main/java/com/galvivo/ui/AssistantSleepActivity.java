/*
 * Shows the stored sleep history as a bar chart and lets the user pick a sleep window on a
 * circular timer. onCreate reads SleepHistory's map and sorts its keys. It turns each night into
 * one bar whose height is the duration in whole hours. In the same pass it appends that night's
 * start date to timeLabels, so list index i labels the bar at x = i. The timer listener formats
 * each picked time as zero-padded text, stores the start time in SleepHistory, and shows both
 * times in text views.
 */
package com.galvivo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Category;
import com.galvivo.model.DateRange;
import com.galvivo.phonetime.R;
import com.galvivo.state.SleepHistory;
import com.galvivo.ui.customUI.CircleAlarmTimerView;
import com.galvivo.ui.customUI.StoppableScrollViewWidgetWrapperLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

public class AssistantSleepActivity extends AppCompatActivity {

    @BindView(R.id.barchart_assistant_sleep)
    BarChart barChart;
    @BindView(R.id.circle_alarm_time_assistant_sleep)
    CircleAlarmTimerView circleAlarmTimerView;
    @BindView(R.id.tv_assistant_sleep_time_start)
    TextView    start;
    @BindView(R.id.tv_assistant_sleep_time_end)
    TextView    end;
    @BindView(R.id.circle_alarm_time_assistant_sleep_wrapper)
    StoppableScrollViewWidgetWrapperLayout circleAlarmWrapper;

    /**
     * Y-axis formatter shared by all instances; it hands each axis value to
     * TimeFormatter.formatHours as an hour count, with the flag set to false.
     */
    private static ValueFormatter durationFormatter = new ValueFormatter() {

		@Override
		public String getFormattedValue(float value) {
			return TimeFormatter.formatHours(value, false);
		}
    };

    /**
     * Every log line from this screen is tagged with StatsActivity's simple name.
     */
    private ErrorLogger logger = new ErrorLogger(StatsActivity.class.getSimpleName());
    private SleepHistory sleepRepository;
    /**
     * Filled only in onCreate, in the same order as the chart entries, so label i always belongs
     * to the bar at x = i; the chart reads it through timeLabelFormatter.
     */
    private ArrayList<String> timeLabels = new ArrayList<>();
    private ValueFormatter timeLabelFormatter = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            try {
                // The cast drops any fraction, so an axis value of 2.0 or 2.6 both read label 2; a
                // position outside the list, such as -1 or one past the last bar, is logged and
                // gets an empty label instead of crashing the axis.
                return timeLabels.get((int) value);
            }
            catch (IndexOutOfBoundsException ex){

                logger.log(ex.toString());
                return "";
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponents.analytics.logEvent("APP_NAV", "assistant_sleep_activity");

        setContentView(R.layout.assistant_sleep_activity);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("My sleep profile");
        }

        circleAlarmWrapper.setTouchActive(true);

        // The repository is kept in a field because the start-time listener below writes back to
        // it.
        sleepRepository = SleepHistory.getInstance();
        Map<Long, Long> history = sleepRepository.getHistory();

        logger.log("getBarData: ");
        // The TreeSet orders nights by ascending key, so bars run left to right in key order; an
        // empty history yields no bars and no labels.
        TreeSet<Long> sortedHistory = new TreeSet<>(history.keySet());

        ArrayList<BarEntry> entries = new ArrayList<>();
        int begin = 0;

        for (Long key  : sortedHistory) {
            Long duration = history.get(key);
            // bar height is the sleep duration in whole hours
            entries.add(new BarEntry(begin, duration / (60*60*1000)));
            logger.log(begin+ "/" + history .size()+ " getBarData: " + key + " " + duration);


            // The label uses only the start day of the range built from the key, formatted as day,
            // month and year.
            DateRange sleepNightRange = new DateRange(key);
            String start = sleepNightRange.getStart().formatDayMonthYear();
            timeLabels.add(start);
            // The x position advances per night, not per key value, so bars are evenly spaced even
            // when nights are missing.
            begin++;
        }

        BarDataSet dataSet = new BarDataSet(entries, " ");
        // Bars take the colour of the category DataStore finds for type 7; if none exists they
        // fall back to plain blue.
        Category sleepCategory = DataStore.findCategoryByType(7);
        if (sleepCategory != null){
            dataSet.setColors(DataStore.getCategoryColor(sleepCategory.categoryId));
        }
        else{
            dataSet.setColors(Color.BLUE);
        }

        BarData data = new BarData(dataSet);

        barChart.setData(data);
        barChart.setLogEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);

        Description description = new Description();
        description.setText("");

        barChart.setDescription(description);
        // Dragging, pinch, scaling and double-tap zoom are all off, while tap highlighting stays
        // on.
        barChart.setDragEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setHighlightPerTapEnabled(true);

        XAxis xAxis =barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelRotationAngle(20f);
        // Rotated labels reduce overlap between neighbouring dates; the formatter turns each bar
        // position into its date string.
        xAxis.setValueFormatter(timeLabelFormatter);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(durationFormatter);

        yAxis.setTextColor(ActivityIconLoader.colorFontDefault);
        yAxis.setDrawGridLines(true);
        // The y-axis is pinned to zero so bar heights compare directly as hours.
        yAxis.setAxisMinimum(0f);

        barChart.getAxisRight().setEnabled(false);

        circleAlarmTimerView.setTimeListener(new CircleAlarmTimerView.TimeChangeListener() {

            @Override
            public void onStartTimeChanged(int startHour, int startMin) {

                // Pads single digits with a leading zero, so hour 7 and minute 5 become "07:05".
                String startTime = (startHour < 10   ? ("0"+startHour): startHour)
                        + ":"
                        + (startMin <  10? ("0"+startMin): startMin);
                // Only the start time is passed to the repository; it is stored before the text
                // view is updated.
                sleepRepository.setStart(startTime);

                start.setText(startTime);
            }

            @Override
            public void onEndTimeChanged(int endHour, int endMin) {
                String endTime = (endHour <  10? ("0"+endHour): endHour)
                        + ":"
                        + (endMin <  10? ("0"+endMin): endMin);

                // The end time goes only to its text view.
                end.setText(endTime);
            }
        });

        // The defaults of 23:00 and 07:00 are set after the listener is attached.
        circleAlarmTimerView.setStartTime(23, 0);
        circleAlarmTimerView.setEndTime(7, 0);


    }
}
