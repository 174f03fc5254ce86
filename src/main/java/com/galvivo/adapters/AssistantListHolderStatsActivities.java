/*
 * Binds an ActivityStatsCard into an assistant list card that draws a bar chart of time per
 * category with a custom legend, three period buttons and a countdown line, and opens
 * StatsActivity when tapped. bindItem stores the card and calls refreshContent. refreshContent
 * draws once per binding while the card is in data state 1, or again whenever the card reports
 * isDataReady, and then sets routeDrawn and clears that flag. resetBinding clears routeDrawn so a
 * recycled holder draws again. Each period button is tinted by comparing a fixed period number
 * with the card's current period.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.assistant.ActivityStatsCard;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.core.GeneralUtils;
import com.galvivo.phonetime.R;
import com.galvivo.ui.StatsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssistantListHolderStatsActivities extends AssistantListHolderGenericItem {

    public static final ErrorLogger log = new ErrorLogger(AssistantListHolderStatsActivities.class.getSimpleName());

    /**
     * Card from the last bindItem; every other method reads it, so none of them may run before the
     * first bindItem.
     */
    private ActivityStatsCard statsItem;
    @BindView(R.id.barchart_stats_assistant)
    BarChart barChart;
    @BindView(R.id.assistant_stats_generic_details_layout)
    View detailsLayout;
    @BindView(R.id.assistant_stats_generic_change_period_left)
    TextView changePeriodBtnLeft;
    @BindView(R.id.assistant_stats_generic_change_period_center)
    TextView changePeriodBtnCenter;
    @BindView(R.id.assistant_stats_generic_change_period_right)
    TextView changePeriodBtnRight;
    public AssistantListHolderStatsActivities(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void attachClickListener() {
        // A tap anywhere on the card goes to onClick, which forwards to onBarChartClick, so the
        // card and the chart open the same screen.
        rootView.setOnClickListener(this);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_equalizer_grey600_24dp;
    }

    @Override
    public void bindItem(AssistantItem item, int dataState) {
        super.bindItem(item, dataState);
        // The cast throws ClassCastException if the adapter binds any other AssistantItem type to
        // this holder.
        statsItem = (ActivityStatsCard)item;
        dataState = statsItem.getDataState();
        refreshContent();
    }

    @Override
    protected void resetBinding() {
        super.resetBinding();
        // With routeDrawn false, the next refreshContent in data state 1 draws again even when the
        // card's ready flag is off.
        routeDrawn = false;
    }

    @Override
    public void refreshContent() {
        // && binds tighter than ||, so this reads (!routeDrawn && state == 1) || isDataReady(): a
        // first draw needs state 1, while the ready flag forces a pass in any state. A ready card
        // in another state falls to the default branch and the chart is hidden.
        if (!routeDrawn && 1 == statsItem.getDataState() || statsItem.isDataReady()) {
            switch(statsItem.getDataState()) {
                case 1:
                    Description d = new Description();
                    d.setText("");
                    barChart.setDescription(d);
                    barChart.setVisibility(View.VISIBLE);
                    XAxis x_axis = barChart.getXAxis();
                    x_axis.setGranularity(1f);
                    x_axis.setDrawGridLines(false);
                    x_axis.setDrawAxisLine(false);
                    x_axis.setDrawLabels(false);
                    // All axes and the grid are off, so the chart shows only bars and their value
                    // labels.
                    x_axis.setEnabled(false);
                    barChart.getAxisRight().setEnabled(false);
                    barChart.getAxisLeft().setEnabled(false);

                    barChart.setHighlightPerDragEnabled(false);

                    barChart.setScaleEnabled(false);
                    barChart.setDoubleTapToZoomEnabled(false);
                    // Zoom, drag highlighting and touch are all off, so the chart stays static.
                    barChart.setTouchEnabled(false);
                    // Offsets are 16 on the left and right and 4 on the top and bottom.
                    barChart.setViewPortOffsets(16, 4, 16, 4);

                    Legend legend = barChart.getLegend();
                    Legend.LegendForm legendStyle = Legend.LegendForm.CIRCLE;
                    // The legend uses a sorted copy of the history, while the bars below use
                    // getHistory in its own map order, so legend order and bar order need not
                    // match.
                    LinkedHashMap<Long, Long> periodStats = GeneralUtils.sortLongsDesc(statsItem.getHistory());
                    int legendItemsCount = periodStats.size();
                    // Both arrays are sized to the whole history.
                    int legendColors[] = new int[legendItemsCount];
                    String legendTitles[] = new String[legendItemsCount];

                    // legend lists
                    List<LegendEntry> legendEntries = new ArrayList<>();
                    int i = -1;
                    int maxItems = 4;
                    Iterator<Map.Entry<Long, Long>> legendIterator = periodStats.entrySet().iterator();
                    // ++i runs only after hasNext succeeds, so i takes slot indexes 0 to 3 and at
                    // most four slots are filled, the first four entries of the sorted map.
                    while (legendIterator.hasNext() && ++i < maxItems) {
                        Map.Entry<Long, Long> entry = legendIterator.next();
                        long aid = entry.getKey();
                        int color = DataStore.getCategoryColor(aid);
                        String name = DataStore.getCategoryName(aid);
                        legendColors[i] = color;
                        legendTitles[i] = name;
                    }
                    // One legend entry per array slot, each drawn as a 12 by 12 circle in that
                    // slot's colour.
                    for (int j = 0; j < legendItemsCount; j++) {
                        LegendEntry entry = new LegendEntry(legendTitles[j],
                                        legendStyle, 12f, 12f, legend.getFormLineDashEffect(), legendColors[j]);
                        legendEntries.add(entry);
                    }
                    legend.setCustom(legendEntries);
                    legend.setEnabled(true);
                    legend.setWordWrapEnabled(true);
                    legend.setForm(legendStyle);
                    legend.setOrientation(Legend.LegendOrientation.VERTICAL);
                    legend.setDrawInside(true);
                    legend.setXOffset(4f);
                    // The legend is drawn inside the chart area, 4 in from the side and 62 from
                    // the edge.
                    legend.setYOffset(62f);
                    legend.setTextColor(0xff000000);

                    // Stays null when the history is empty, and setData(null) then leaves the
                    // chart with no data.
                    BarData data = null;
                    // chart entries
                    Map<Long, Long> periodStats2 = statsItem.getHistory();
                    int length = periodStats2.size();
                    int[] chartColors = new int[length];
                    ArrayList<BarEntry> entries = new ArrayList<>();
                    if (length > 0) {
                        // a single bar gets an empty entry before it
                        if (length == 1) {
                            entries.add(new BarEntry((int) 0, (float) 0, 0));
                        }
                        int j = 0;
                        for (Map.Entry<Long, Long> entry : periodStats2.entrySet()) {
                            final long aid = entry.getKey();
                            // The value is narrowed to int before being widened back to long.
                            long duration = entry.getValue().intValue();
                            // x is the iteration position j, the category id is stored as the
                            // entry's data, and chartColors[j] gives the bar that category's
                            // colour. With one category, the zero entry above and the real entry
                            // share x 0.
                            entries.add(new BarEntry((int) j, (float) duration, aid));
                            chartColors[j] = DataStore.getCategoryColor(aid);
                            j++;
                        }
                        BarDataSet activitiesBarchartDataSet = new BarDataSet(entries, " ");
                        activitiesBarchartDataSet.setColors(chartColors);
                        // Bar value labels are formatted by DurationAxisFormatter, which is given
                        // this holder.
                        activitiesBarchartDataSet.setValueFormatter(new DurationAxisFormatter(this));
                        activitiesBarchartDataSet.setValueTextSize(10);
                        data = new BarData(activitiesBarchartDataSet);
                        // Each bar is 0.8 of an x unit wide, leaving a gap of 0.2 between bars.
                        data.setBarWidth(0.8f);
                    }
                    barChart.setData(data);

                    barChart.invalidate();
                    changePeriodBtnLeft.setText("Today");
                    changePeriodBtnLeft.setOnClickListener(new StatsClickListener(this));
                    changePeriodBtnCenter.setText("7 days");
                    changePeriodBtnCenter.setOnClickListener(new StatsCategoryClickListener(this));
                    changePeriodBtnRight.setText("30 days");
                    changePeriodBtnRight.setOnClickListener(new StatsDayClickListener(this));
                    // Period numbers 0, 6 and 29 belong to the Today, 7 days and 30 days buttons;
                    // the one equal to statsItem.getPeriod() is darkened.
                    tintPeriodButton(changePeriodBtnLeft, 0);
                    tintPeriodButton(changePeriodBtnCenter, 6);
                    tintPeriodButton(changePeriodBtnRight, 29);
                    tvCardTitle.setText(statsItem.getTitle());
                    routeDrawn = true;
                    // With the flag cleared and routeDrawn set, later refreshes skip drawing until
                    // the card is flagged ready again or the binding is reset.
                    statsItem.setDataReady(false);
                    break;
                default:
                    barChart.setVisibility(View.GONE);
            }
        }
        // Runs on every refresh, even when drawing is skipped, so the countdown text in
        // detailsLayout keeps updating.
        super.updateCountdown(statsItem.getTimeToNextUpdate(), detailsLayout, "Just a sample, your real stats in about ");
    }

    /**
     * Grey by default and dark grey when periodNumber matches the card's period. For example, with
     * period 6 only the center button turns dark.
     */
    private void tintPeriodButton(TextView button, int periodNumber) {
        int color = R.color.grey;
        if (periodNumber == statsItem.getPeriod()) {
            color = R.color.dark_grey;
        }
        button.setTextColor(context.getResources().getColor(color));
    }

    /**
     * Writes the period only when it differs. It does not redraw the chart or re-tint the buttons
     * itself.
     */
    static void selectPeriod(final AssistantListHolderStatsActivities holder, int periodNumber) {
        if (periodNumber != holder.statsItem.getPeriod())
            holder.statsItem.setPeriod(periodNumber);
    }

    @OnClick
    public void onBarChartClick(View sender) {
        super.onClick(sender);
        // True only once time to next update is -1 or lower. For example, -1 gives true and 0
        // gives false.
        boolean enoughData = statsItem.getTimeToNextUpdate() <= -1L;
        Intent statsIntent = new Intent(context, StatsActivity.class);
        statsIntent.putExtra("INTENT_ENOUGH_DATA", enoughData);
        statsIntent.putExtra("INTENT_ASSISTANT_STATS", true);
        // Period mode 7 and data mode 0 are fixed; the start and end come from
        // getSelectedDayCount(false) and getSelectedDayCount(true).
        statsIntent.putExtra("INTENT_PERIOD_MODE", 7);
        statsIntent.putExtra("INTENT_DATA_MODE", 0);
        statsIntent.putExtra("INTENT_PERIOD_START", statsItem.getSelectedDayCount(false));
        statsIntent.putExtra("INTENT_PERIOD_END", statsItem.getSelectedDayCount(true));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        statsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(statsIntent);
    }

    @Override
    public void onClick(View v) {
        // Passes null, so super.onClick receives a null sender on this path.
        onBarChartClick(null);
    }

}
