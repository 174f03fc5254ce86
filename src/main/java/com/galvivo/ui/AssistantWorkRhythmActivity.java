/*
 * Builds a weekly bar chart of the time logged in the category that DataStore returns for type 6,
 * with a one-day calendar strip below it. onCreate walks the dates week by week and adds the
 * elapsedTime of each matching episode to dayTotals, keyed by week index. It also stores a label
 * for each week in dayLabels, then turns the totals into whole-hour bars. The x-axis formatter
 * reads dayLabels by bar index, and the y-axis formatter shows hours. The strip uses a
 * CalendarDayAdapter holding today's slot, with scrolling turned off, and openCalendarDay opens
 * CalendarActivity at a chosen day.
 */
package com.galvivo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.CalendarDayAdapter;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AssistantWorkRhythmActivity extends AppCompatActivity {

	/**
	 * The formatter reads dayLabels when the chart draws, not when the formatter is built, so
	 * labels filled in later by onCreate still show. The float x value is cut to an int, so bar
	 * 2.0 reads week 2's label. A key with no label gives null from HashMap.get.
	 */
	public AssistantWorkRhythmActivity() {
		context = this;
		dayLabels = new HashMap<>();
		dayTotals = new HashMap<>();
		xAxisFormatter = new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				try {
					return dayLabels.get((int) value);
				} catch (IndexOutOfBoundsException e) {
					e.toString();
					return "";
				}
			}
		};

	}

	@BindView(R.id.recyclerViewDays)
	ColorFadeRecyclerView recyclerViewDays;
	@BindView(R.id.calendar_day_left_border_line)
	View calendarDayLeftBorderLine;
	@BindView(R.id.barchart_work_rhythm)
	BarChart barChart;

	public static final ErrorLogger log = new ErrorLogger(AssistantWorkRhythmActivity.class.getSimpleName());
	private final Context context;

	private CalendarDayAdapter daysAdapter;
	/**
	 * Adapter position of today, counted from the oldest day: dayCount - 1 - daysAgo.
	 */
	private int selectedDayIndex;

	private CalendarDate today;
	Unbinder unbinder;
	private ScrollingLinearLayoutManager layoutManager;
	BarData barData;
	/**
	 * Keys are week indices, counted up from 0 with no gaps by onCreate.
	 */
	public HashMap<Integer,String> dayLabels;
	/**
	 * Totals are in milliseconds; they are divided by HOUR_IN_MILLIS only when the bars are built.
	 */
	public HashMap<Integer,Long> dayTotals;

	/**
	 * Turns "days ago" into an adapter position counted from the oldest day. With dayCount 365,
	 * today (0 days ago) maps to 364 and three days ago maps to 361. FLAG_ACTIVITY_NEW_TASK is set
	 * because the intent is started through the stored context.
	 */
	static void openCalendarDay(AssistantWorkRhythmActivity activity, CalendarDate selectedDay) {
		int selectedDayAgo = selectedDay.daysAgo();
		Intent i = new Intent(activity.context, CalendarActivity.class);

		i.putExtra("goto_day", activity.daysAdapter.dayCount - 1 - selectedDayAgo);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.context.startActivity(i);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_rhythm);
		unbinder = ButterKnife.bind(this);

		// The chart is filled only when the category exists; the day strip below is set up either
		// way.
		Category cat = DataStore.findCategoryByType(6);
		if (cat != null) {
			long categoryId = cat.categoryId;

			CalendarDate d = new CalendarDate();
			d.minusMonths(6);
			CalendarDate earliestDate = d.minusMonths(6);
			CalendarDate currentDate = new CalendarDate();
			// currentDate is a separate copy of earliestDate, so the loop can move it forward
			// without changing earliestDate.
			currentDate.copyFrom(earliestDate);

			int weekIndexCount = 0;
			// Dates are compared by their toInt values; each pass covers the week that holds
			// currentDate.
			while (currentDate.toInt() <= d.toInt()) {
				CalendarDate thisWeekStart = currentDate.startOfWeek();
				CalendarDate thisWeekendDate = currentDate.endOfWeek();

				// Each week starts at zero, so a week with no matching episodes still gets a bar,
				// and the get-plus-add below never unboxes a null.
				dayTotals.put(weekIndexCount, 0L);
				Episode currentSlot = ActivityDispatcher.getSlotOfDay(thisWeekStart.toInt());

				// Walks the linked episodes from the week's first slot while sourceType stays
				// within the week's end, adding elapsedTime only where getCategoryId equals the
				// category id.
				while (currentSlot != null && currentSlot.sourceType <= thisWeekendDate.toInt()) {
					if (currentSlot.getCategoryId() == categoryId) {
						dayTotals.put(weekIndexCount, dayTotals.get(weekIndexCount) + currentSlot.elapsedTime);
					}
					String weekInfo = "getWeekData " + weekIndexCount + " " + dayTotals.get(weekIndexCount) + " \n" +
							currentSlot.sourceType + " " + currentSlot.elapsedTime;
					currentSlot = currentSlot.next;
				}
				// The label is taken after this step, so each week is labelled with the date seven
				// days past the currentDate it was summed from.
				currentDate.copyFrom(currentDate.plusDays(7));

				dayLabels.put(weekIndexCount, currentDate.formatLong());
				weekIndexCount += 1;
			}

			dayTotals.size();
			ArrayList<String> xValues = new ArrayList<>();
			ArrayList<BarEntry> yEntries = new ArrayList<>();

			// Relies on the keys 0 to size-1 that the loop above creates; the null check skips any
			// missing index.
			for (int i = 0; i <= dayTotals.size() - 1; i++) {
				if (dayTotals.get(i) != null) {
					// Integer division drops partial hours: 5,400,000 ms (1.5 h) gives a bar of 1,
					// and anything under an hour gives 0.
					long count = dayTotals.get(i) / DateUtils.HOUR_IN_MILLIS;

					yEntries.add(new BarEntry(i, count));
					xValues.add(dayLabels.get(i));
					String entryInfo = "getBarDataByPeriod " + i + " " + dayTotals.get(i) + "->" + count;
				}
			}

			// The dataset label is a single space; the legend is turned off below anyway.
			BarDataSet dataSet = new BarDataSet(yEntries, " ");
			dataSet.setColors(DataStore.getCategoryColor(categoryId));

			barData = new BarData((dataSet));
			barData.setDrawValues(false);

			barChart.setData(barData);
			barChart.invalidate();
			barChart.setLogEnabled(false);
			barChart.setDrawGridBackground(false);
			barChart.setDrawBarShadow(false);

			// An empty description replaces the chart library's default description text.
			Description des = new Description();
			des.setText("");
			barChart.setDescription(des);

			// Dragging and all zooming are off, so the chart stays fixed; only tap highlighting
			// remains on.
			barChart.setDragEnabled(false);
			barChart.setPinchZoom(false);
			barChart.setScaleEnabled(false);
			barChart.setDoubleTapToZoomEnabled(false);
			barChart.getLegend().setEnabled(false);

			barChart.setHighlightPerTapEnabled(true);


			XAxis xAxis = barChart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setAvoidFirstLastClipping(false);
			// Labels are tilted 20 degrees and come from xAxisFormatter by bar index.
			xAxis.setLabelRotationAngle(20f);
			xAxis.setValueFormatter(xAxisFormatter);

			YAxis leftAxis = barChart.getAxisLeft();
			// Bar values are already hours, so durationFormatter formats them as hours.
			leftAxis.setValueFormatter(durationFormatter);
			leftAxis.setTextColor(ActivityIconLoader.colorFontDefault);
			leftAxis.setDrawGridLines(true);
			leftAxis.setAxisMinimum(0f);

			barChart.getAxisRight().setEnabled(false);

		}
		today = new CalendarDate();

		// The strip is horizontal, and scrolling is turned off both on the view and on the layout
		// manager.
		layoutManager = new ScrollingLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
		recyclerViewDays.setLayoutManager(layoutManager);
		recyclerViewDays.disableScrolling();

		layoutManager.setScrollEnabled(false);
		calendarDayLeftBorderLine.setVisibility(View.INVISIBLE);

		daysAdapter = new CalendarDayAdapter(this);

		Episode fakeSlot;
		fakeSlot = ActivityDispatcher.getSlotOfDay(today.toInt());
		// Only today's episode chain is cached in the adapter.
		daysAdapter.cacheDay(fakeSlot);

		daysAdapter.setDayListener(new WorkRhythmItemListener(this));
		daysAdapter.updateDayWidth(2);
		recyclerViewDays.setAdapter(daysAdapter);

		// Same day-to-position formula as openCalendarDay.
		selectedDayIndex = daysAdapter.dayCount - 1 - today.daysAgo();
		layoutManager.scrollToPosition(selectedDayIndex);
		layoutManager.setScrollEnabled(false);

	}

	/**
	 * Static and shared by every instance; formats an axis value as hours through TimeFormatter.
	 */
	private static ValueFormatter durationFormatter = new ValueFormatter() {

		@Override
		public String getFormattedValue(float value) {
			return TimeFormatter.formatHours(value, false);
		}
	};

	private ValueFormatter xAxisFormatter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound view fields; the binding throws if it is unbound a second time.
		unbinder.unbind();
	}
}
