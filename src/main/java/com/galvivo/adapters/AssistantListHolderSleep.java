/*
 * Draws a bar chart of recent sleep durations on an assistant card. bindItem stores the card as a
 * SleepCard. When the card's data state is 1, it turns each sleep history entry into one bar in
 * whole hours, with a matching day label. It then colours and configures the chart. The x-axis
 * formatter reads the labels list by bar index, so labels and entries must be rebuilt together.
 * Clicking the chart opens AssistantSleepActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.ErrorLogger;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.SleepCard;
import com.galvivo.activity.DataStore;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Category;
import com.galvivo.model.DateRange;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AssistantSleepActivity;

import java.util.ArrayList;
import java.util.Map;

public class AssistantListHolderSleep
    extends AssistantListHolderGenericItem {
  /**
   * One logger shared by all instances, named after this class.
   */
  public static final ErrorLogger logger;
  @BindView(R.id.barchart_item_sleep)
  BarChart barChart;
  private SleepCard sleepItem;

  static {
    logger = new ErrorLogger(AssistantListHolderSleep.class.getSimpleName());
  }
  // Day labels of the bars, indexed by the bar's x position
  ArrayList<String> labels = new ArrayList();
  /**
   * Maps a bar's x value to its day label; for example, 2.0 gives labels.get(2), and an index
   * outside the list gives "" instead of throwing.
   */
  private ValueFormatter xLabelFormatter =
      new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
          // The cast truncates toward zero, so 2.7 reads index 2 and -0.5 reads index 0.
          int index = (int)value;
          try {
            return labels.get(index);
          }
          catch(IndexOutOfBoundsException exception) {
              exception.toString();
              return "";
          }
        }
      }
      ;
  /**
   * Static and stateless, so one formatter serves the y axis of every holder.
   */
  private static ValueFormatter valueFormatter =
      new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
          return TimeFormatter.formatHours(value, false);
        }
      }
      ;

  public AssistantListHolderSleep(AssistantListAdapter context, View itemView) {
    super(context, itemView);
  }

  @Override
  protected int getIconResId() {
     return R.drawable.activity_sleep;
  }

  @Override
  public void attachClickListener() {
    itemView.setOnClickListener(this);
  }

  @Override
  void bindItem(AssistantItem item, int position) {
    super.bindItem(item, position);
    sleepItem = (SleepCard)item;
    // For any other state the chart keeps whatever data it already had.
    if(sleepItem.getDataState() == 1) {
      // Clears the old labels so index i again matches the i-th bar built below.
      labels.clear();
      Map<Long, Long> historyMap = sleepItem.getSleepHistory();
      ArrayList<BarEntry> sleepDurations = new ArrayList<>();
      int index = 0;
      // Bars follow the map's iteration order, and each one's label is added at the same index.
      for (Map.Entry<Long, Long> entry : historyMap.entrySet()) {
        // Sleep duration in whole hours
        BarEntry item1 = new BarEntry(index, (float) (entry.getValue() / (60L * 60L * 1000L)));
        // The division is on longs, so 7.5 hours (27,000,000 ms / 3,600,000) becomes a bar of 7.
        sleepDurations.add(item1);
        String logMessage = "SleepCard " + index + "/" + historyMap.size() + " getBarData: " + entry.getKey() + " " + entry.getValue();
        // The label is the short form of the start of the day containing the entry's key.
        DateRange day = new DateRange(entry.getKey());
        labels.add(day.getStart().formatShort());
        index++;
      }
      BarDataSet dataSet = new BarDataSet(sleepDurations, " ");
      // Uses the colour of the category with type 7 if one exists; otherwise it uses a fixed
      // colour constant.
      Category sleepCategory = DataStore.findCategoryByType(7);
      if (sleepCategory != null) {
        dataSet.setColor(DataStore.getCategoryColor(sleepCategory.categoryId));
      } else {
        dataSet.setColor(-16776961);
      }
      BarData chartData =
              new BarData(dataSet);
      barChart.setData(chartData);
      barChart.setDrawGridBackground(false);
      barChart.setPinchZoom(false);
      barChart.setDrawBarShadow(false);
      Description description = new Description();
      description.setText("");
      barChart.setDescription(description);
      // Dragging, scaling and double-tap zoom are off, so the chart stays fixed inside the list
      // card.
      barChart.setDragEnabled(false);
      barChart.setScaleEnabled(false);
      barChart.setDoubleTapToZoomEnabled(false);
      barChart.getLegend().setEnabled(false);
      barChart.setHighlightPerTapEnabled(true);
      XAxis xAxis = barChart.getXAxis();
      xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
      xAxis.setDrawGridLines(false);
      xAxis.setAvoidFirstLastClipping(false);
      // Rotates the x labels by 20 degrees.
      xAxis.setLabelRotationAngle(20f);
      xAxis.setValueFormatter(xLabelFormatter);
      YAxis yAxis = barChart.getAxisLeft();
      yAxis.setValueFormatter(valueFormatter);
      yAxis.setTextColor(ActivityIconLoader.colorFontDefault);
      yAxis.setDrawGridLines(true);
      // A zero minimum keeps short nights from starting partway up the axis.
      yAxis.setAxisMinimum(0.0f);
      // Only the left axis shows hour labels.
      barChart.getAxisRight().setEnabled(false);
    }
  }

  @Override
  void refreshContent() {
  }

  @Override
  @OnClick(R.id.barchart_item_sleep)
  public void onClick(View v) {
    super.onClick(v);
    // Launches from the holder's stored context with no extras.
    Intent intent = new Intent(context, AssistantSleepActivity.class);
    context.startActivity(intent);
  }
}
