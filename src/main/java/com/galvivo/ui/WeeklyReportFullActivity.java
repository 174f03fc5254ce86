/*
 * Renders one week of usage statistics as a screen of cards and charts, all built from the single
 * WeeklyReport held in reportData. onCreate binds every view and then picks the report. It takes
 * the assistant's weekly card report when the launch intent carries the assistant flag, and
 * otherwise builds a fresh report over the last seven days. It then calls refreshCharts(true) and
 * updateTitle, which both read reportData, so the views and the report must exist first.
 * refreshCharts fills the pie chart, the top-activity rows, up to two category cards with
 * proportional bars, a four-slot week-over-week bar chart and a five-point daily line chart. The
 * settings popup toggles preference 77, recomputes the same report and refreshes without redrawing
 * charts.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.galvivo.ErrorLogger;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.assistant.WeeklyReportCard;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.StatsList;
import com.galvivo.timeslot.WeeklyReport;
import com.galvivo.ui.customUI.PieMarkerView;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeeklyReportFullActivity extends AppCompatActivity {
    public static boolean debugEnabled = false;
    private static final ErrorLogger logger = new ErrorLogger(WeeklyReportFullActivity.class.getSimpleName());
    public String logTag = "WeeklyReport";
    private LinearLayout mainContent;

    private TextView activityNameText;
    private ImageView activityIcon;

    private TextView firstDurationText;
    private TextView secondActivityText;
    private ImageView secondActivityIcon;
    private TextView secondDurationText;

    private TextView onlineDurationText;
    private TextView onlineActivityDurationText;
    private ImageView onlineMostlyIcon;

    /**
     * The two category cards share one layout: three icon and bar pairs, a title, a total text and
     * a percent text each.
     */
    private CardView firstCategoryCard;
    private ImageView firstCategoryIcon1;
    private ImageView firstCategoryIcon2;
    private ImageView firstCategoryIcon3;
    private TextView firstCategoryLongestText;
    private TextView firstPercentText;
    private TextView firstCategoryTitle;
    private View firstRowBar1;
    private View firstRowBar2;
    private View firstRowBar3;

    private CardView secondCategoryCard;
    private ImageView secondCategoryIcon1;
    private ImageView secondCategoryIcon2;
    private ImageView secondCategoryIcon3;
    private TextView secondCategoryLongestText;
    private TextView secondPercentText;
    private TextView secondCategoryTitle;
    private View secondRowBar1;
    private View secondRowBar2;
    private View secondRowBar3;

    /**
     * Card around the bar chart, with four icon and text slots, one per charted change.
     */
    private CardView biggestChangeCard;
    private ImageView biggestChangeIconOne;
    private ImageView biggestChangeIconTwo;
    private ImageView biggestChangeIconThree;
    private ImageView biggestChangeIconFour;
    private TextView biggestChangeOneText;
    private TextView biggestChangeTwoText;
    private TextView biggestChangeThreeText;
    private TextView biggestChangeFourText;


    PieChart pieChart;
    private BarChart barChart;
    private LineChart lineChart;

    /**
     * Rows for the top main, secondary and flagged entries, in that order row4, row3, row2;
     * refreshCharts hides each when its id is 0.
     */
    private RelativeLayout row4Layout;
    private RelativeLayout row3Layout;
    private RelativeLayout row2Layout;

    Intent launchIntent;

    /**
     * The report every section reads. It is replaced in onCreate and onNewIntent and recomputed in
     * place by the resting-time checkbox, so refreshCharts must run after each change for the
     * views to match it.
     */
    private WeeklyReport reportData;


    /**
     * Gives a category's change as a whole percent of its usageById value: (durationsAll -
     * usageById) / usageById * 100, truncated toward zero. For example 90 against 60 gives
     * 30/60*100 = 50, shown as "+50%"; 45 against 60 gives -25, shown as "-25%" because the sign
     * comes from the number itself. A base of zero or less returns "0%". Both maps must hold cat.
     */
    private String formatChangePercent(long cat) {
        float dif = reportData.durationsAll.get(cat).intValue()-reportData.usageById.get(cat).intValue();
        float last = reportData.usageById.get(cat).intValue();
        float percent;
        if (last > 0) {
            percent = dif/last*100;
            int percentInt = (int) percent;
            if (percentInt > 0) return "+"+String.valueOf(percentInt)+"%";
            else return String.valueOf(percentInt)+"%";
        }
        else return "0%";
    }

    /**
     * Pushes reportData into every section of the screen. With redrawCharts true it rebuilds the
     * pie, bar and line charts. With false the pie is hidden and the line chart keeps its old
     * data. The bar chart is then only hidden when history is too short. The activity rows and
     * category cards are refreshed either way.
     */
    private void refreshCharts(boolean redrawCharts) {

        //------ Pie Chart -------

        if(redrawCharts) {
            PieChart pieChart = this.pieChart;

            List<PieEntry> pieEntries = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<>();

            // With no category totals, the pie gets one zero-valued slice coloured from the
            // library's material palette, so setData still receives a data set.
            if(reportData != null && reportData.totalsByCategory != null && !reportData.totalsByCategory.isEmpty()) {
                for(Map.Entry<Long, Long> entry : reportData.totalsByCategory.entrySet()) {
                    long key = entry.getKey();
                    // Each slice carries the category id as its data object, and colours are added
                    // in the same loop, so slice i gets colour i.
                    long val = entry.getValue().intValue();
                    pieEntries.add(new PieEntry(val,key));
                    colors.add(DataStore.getCategoryColor(key));
                }
                PieDataSet pieDataSet = new PieDataSet(pieEntries, "Weekly Report pie category data");
                pieDataSet.setColors(colors);
                PieData pieData = new PieData();
                pieData.setDataSet(pieDataSet);
                pieData.setDrawValues(false);
                pieChart.setData(pieData);
            } else {
                pieEntries.add(new PieEntry(0,0));
                PieDataSet pieDataSet =  new PieDataSet(pieEntries, "Weekly Report pie category data");
                pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
                PieData pieData = new PieData();
                pieData.setDataSet(pieDataSet);
                pieData.setDrawValues(false);
                pieChart.setData(pieData);
            }

            pieChart.animateXY(1000, 1000, Easing.EaseInOutQuad, Easing.EaseInOutQuad);
            pieChart.setDrawHoleEnabled(true);
            // A hole colour of 0 is fully transparent, so whatever is behind the chart shows
            // through the centre.
            pieChart.setHoleColor(0);
            pieChart.setTransparentCircleRadius(0f);
            // chartRenderer's text is emptied in onCreate, so no description label is drawn on any
            // chart that uses it.
            pieChart.setDescription(this.chartRenderer);
            pieChart.getLegend().setEnabled(false);

            PieMarkerView pieMarker = new PieMarkerView(ReportBuilder.appContext, R.layout.weekly_report_marker_piechart);
            pieChart.setMarker(pieMarker);

            pieChart.setUsePercentValues(false);

            pieChart.setOnChartValueSelectedListener(new WeeklyChartSelectionListener(this));
        } else {
            // Nothing in the redraw branch above sets the pie back to VISIBLE, so once hidden here
            // it stays hidden.
            this.pieChart.setVisibility(View.GONE);
        }
        //------- Layout Comparison row -------

        //Row visibilities
        boolean active_time_nul = false;
        boolean online_time_nul = false;
        boolean hideOnline = false;
        // An id of 0 means there is no top entry of that kind. Each of the three rows below is
        // hidden when its id is 0 and shown otherwise.
        if(reportData.topMainId == 0) {
            active_time_nul = true;
        }
        if (reportData.topSecondaryId == 0) {
            online_time_nul = true;
        }
        if (reportData.topFlaggedId == 0) {
            hideOnline = true;
        }

        if (active_time_nul) {
            row4Layout.setVisibility(View.GONE);
        } else {
            row4Layout.setVisibility(View.VISIBLE);
        }

        if (online_time_nul) {
            row3Layout.setVisibility(View.GONE);
        } else {
            row3Layout.setVisibility(View.VISIBLE);
        }

        if (hideOnline) {
            row2Layout.setVisibility(View.GONE);
        } else {
            row2Layout.setVisibility(View.VISIBLE);
        }


        //Text & icon visibilities
        activityNameText.setText(GeneralUtils.capitalize(ActivityCache.getKey(reportData.topMainId)));
        activityNameText.setTextColor(Color.WHITE);

        // Durations are in milliseconds; dividing by 3600000 turns them into hours before
        // formatting.
        firstDurationText.setTextColor(ActivityCache.getGroupColor(reportData.topMainId));
        firstDurationText.setText(TimeFormatter.formatHours(reportData.topMainDuration/3600000, false));
        secondActivityText.setText(GeneralUtils.capitalize(ActivityCache.getKey(reportData.topSecondaryId)));
        secondActivityText.setTextColor(Color.WHITE);
        secondDurationText.setTextColor(ActivityCache.getGroupColor(reportData.topSecondaryId));
        secondDurationText.setText(TimeFormatter.formatHours(reportData.topSecondaryDuration/3600000, false));

        // The flagged texts are written only for a positive flagged id, and otherwise keep their
        // previous content. row2 is hidden above when that id is 0.
        if (reportData.topFlaggedId > 0) {
            onlineActivityDurationText.setText(TimeFormatter.formatHours(reportData.topFlaggedDuration/3600000, false));
            onlineDurationText.setText(TimeFormatter.formatHours(reportData.flaggedTotal/3600000, false));
            onlineDurationText.setTextColor(Color.CYAN);
        }


        // All three icons are bound even when their rows have just been hidden.
        ActivityIconLoader.bindIcon(activityIcon, reportData.topMainId, null, false, false,  1, 0);

        ActivityIconLoader.bindIcon(secondActivityIcon, reportData.topSecondaryId, null, false, false,  1, 0);

        ActivityIconLoader.bindIcon(onlineMostlyIcon, reportData.topFlaggedId, null, false, false,  1, 0);

        //------ Category rows -------

        long restingCategory = DataStore.findCategoryIdByType(7);
        // Preference 77 is the flag the settings checkbox writes. When it is true, the category
        // found by findCategoryIdByType(7) gets no card.
        boolean filterResting = Preferences.getBoolean(77);

        // catRow counts the cards filled so far. Only the first two qualifying categories, in the
        // map's iteration order, get a card, and id 0 never does.
        int catRow = 0;
        for (Long cat : reportData.totalsByCategory.keySet()) {
            if (cat == restingCategory && filterResting) continue;
            if (catRow >= 2) continue;
            if (cat == 0) continue;

            long catDuration = reportData.totalsByCategory.get(cat);

            // Holds three ranked slots, each an id and a value, with -1 marking an empty id. The
            // width loop below clears the second and third slots in place when their bars come out
            // too narrow.
            WeeklyReport.RankedEntries re = reportData.summarize(cat);

            View b1;
            View b2;
            View b3;

            ImageView i1;
            ImageView i2;
            ImageView i3;

            TextView tvCategoryTitle = null;
            CardView cardRow = null;
            TextView catLongestText = null;
            TextView catPercentText = null;
            boolean doit = false;

            if (catRow == 0) {
                b1 = firstRowBar1;
                i1 = firstCategoryIcon1;
                b2 = firstRowBar2;
                i2 = firstCategoryIcon2;
                b3 = firstRowBar3;
                i3 = firstCategoryIcon3;
                tvCategoryTitle = firstCategoryTitle;
                cardRow = firstCategoryCard;
                catLongestText = firstCategoryLongestText;
                catPercentText = firstPercentText;
                doit = true;
            } else if (catRow == 1) {
                b1 = secondRowBar1;
                i1 = secondCategoryIcon1;
                b2 = secondRowBar2;
                i2 = secondCategoryIcon2;
                b3 = secondRowBar3;
                i3 = secondCategoryIcon3;
                tvCategoryTitle = secondCategoryTitle;
                cardRow = secondCategoryCard;
                catLongestText = secondCategoryLongestText;
                catPercentText = secondPercentText;
                doit = true;
            } else {
                b1 = null;
                i1 = null;
                b2 = null;
                i2 = null;
                b3 = null;
                i3 = null;
            }

            if (doit) {

                // The click listener receives the category id and the current report object.
                cardRow.setOnClickListener(new WeeklyDetailsClickListener(this, cat, reportData));

                //Relative bar widths calculation
                int totalBarWidth = ActivityIconLoader.getScreenWidth(this) - (2*Dimens2.horizontalPadding) - (2*Dimens2.innerSpacing);

                // Each segment gets its share of the bar: value * availableBarWidth / total, in
                // pixels. Up to three passes let a dropped segment's share go back to the others.
                // For example, with 560 px available and values 70, 20 and 10, the widths are 392,
                // 112 and 56. With a 60 px minimum the third is cleared, and the next pass, with
                // one separator instead of two, spreads the space over 90 units. The first segment
                // is never cleared.
                int w1 = 0, w2 = 0, w3 = 0;


                //Segments narrower than the minimum are dropped and the widths computed again
                for (int maxWidthTriesLeft = 3; maxWidthTriesLeft > 0; maxWidthTriesLeft--) {

                    int availableBarWidth = totalBarWidth;

                    // Separators take innerSpacing each: two when all three ids are set, one when
                    // only the first two are, and none otherwise.
                    if ((re.firstId != -1) && (re.secondId != -1) && (re.thirdId != -1)) {
                        availableBarWidth = availableBarWidth - (2*Dimens2.innerSpacing); //for colored entry separators
                    } else if ((re.firstId != -1) && (re.secondId != -1)) {
                        availableBarWidth = availableBarWidth - Dimens2.innerSpacing; //first separator
                    }

                    // total is the sum after earlier passes have zeroed the dropped values.
                    long total = re.firstValue+re.secondValue+re.thirdValue;

                    // Multiplying before dividing keeps the long arithmetic exact until the final
                    // truncation, so the widths can add up to a few pixels less than
                    // availableBarWidth.
                    w1 = (int) ((re.firstValue * availableBarWidth) / total);
                    w2 = (int) ((re.secondValue * availableBarWidth) / total);
                    w3 = (int) ((re.thirdValue * availableBarWidth) / total);

                    // The id is cleared along with the value so the next pass counts one fewer
                    // separator.
                    if (w2 < Dimens2.minSegmentWidth) {
                        re.secondId = -1;
                        re.secondValue = 0;
                    }
                    if (w3 < Dimens2.minSegmentWidth) {
                        re.thirdId = -1;
                        re.thirdValue = 0;
                    }
                }

                // A zero width hides both icon and bar, which covers cleared segments because
                // their value is 0 in the last pass.
                if (w1 > 0) {
                    i1.setVisibility(View.VISIBLE);
                    ActivityIconLoader.bindIcon(i1, re.firstId, null, false, false, 0, 0);
                    b1.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) b1.getLayoutParams();
                    lp1.width = Math.round(w1);
                    b1.setLayoutParams(lp1);
                } else {
                    i1.setVisibility(View.GONE);
                    b1.setVisibility(View.GONE);
                }

                if (w2 > 0) {
                    i2.setVisibility(View.VISIBLE);
                    ActivityIconLoader.bindIcon(i2, re.secondId, null, false, false, 0, 0);
                    b2.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) b2.getLayoutParams();
                    lp2.width = Math.round(w2);
                    b2.setLayoutParams(lp2);
                } else {
                    i2.setVisibility(View.GONE);
                    b2.setVisibility(View.GONE);
                }

                if (w3 > 0) {
                    i3.setVisibility(View.VISIBLE);
                    ActivityIconLoader.bindIcon(i3, re.thirdId, null, false, false, 0, 0);
                    b3.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) b3.getLayoutParams();
                    lp3.width = Math.round(w3);
                    b3.setLayoutParams(lp3);
                } else {
                    i3.setVisibility(View.GONE);
                    b3.setVisibility(View.GONE);
                }

                //Title
                tvCategoryTitle.setText(DataStore.getCategoryName(cat));
                cardRow.setBackgroundColor(DataStore.getCategoryColor(cat));
                catLongestText.setText(TimeFormatter.formatDuration(reportData.totalsByCategory.get(cat), false));
                // The share of the grand total as a truncated whole percent: 3 h of 12 h gives 25.
                // It stays -1 when grandTotal is 0.
                long percent = -1;
                if (reportData.grandTotal > 0) {
                    percent = (int) ((catDuration/(float)reportData.grandTotal)*100);
                }
                catPercentText.setText(String.valueOf(percent));

            }

            catRow++;
        }





        //------ Bar Chart -------

        boolean biggestChangeEnoughData = false;
        // The bar card needs at least four changed entries plus enough history. With a start date,
        // the date stored in preference 207 must lie at least 15 days before today. Without one, a
        // session store must exist, and the first session's date is compared with the date 15 days
        // after it.
        if(reportData.differences.size() >= 4) {
            if (reportData.fromDate != null) {
                CalendarDate firstWeeklyReportDate = new CalendarDate(Preferences.getInt(207));
                CalendarDate lastWeeklyReportDate = new CalendarDate();

                reportData.fromDate.normalize();
                firstWeeklyReportDate.normalize();
                lastWeeklyReportDate.normalize();

                CalendarDate firstCompletedWeekDate = new CalendarDate(ActivityDispatcher.first.startTime);
                CalendarDate potentialPreviousWeekDate = new CalendarDate(reportData.fromDate.plusDays(15).toInt());

                CalendarDate.daysBetween(firstWeeklyReportDate, lastWeeklyReportDate);
                if (CalendarDate.daysBetween(firstWeeklyReportDate, lastWeeklyReportDate) >= 15){
                    biggestChangeEnoughData = true;
                }
            } else {
                if (ReportBuilder.sessionStore != null) {
                    CalendarDate firstCompletedWeekDate = new CalendarDate(ActivityDispatcher.first.startTime);
                    CalendarDate potentialPreviousWeekDate = new CalendarDate(firstCompletedWeekDate.plusDays(15).toInt());
                    if (CalendarDate.daysBetween(firstCompletedWeekDate, potentialPreviousWeekDate) < 15) {
                        biggestChangeEnoughData = false;
                    } else {
                        biggestChangeEnoughData = true;
                    }
                }
            }
        }

        // Zero viewport offsets let the bars fill the whole chart area. This runs on every
        // refresh, even when the chart ends up hidden.
        this.barChart.setViewPortOffsets(0, 0, 0, 0);

        // Both conditions are needed. When there is no redraw but enough data, the bar chart,
        // icons and texts keep their previous content.
        if (redrawCharts && biggestChangeEnoughData) {

            int screenWidth = ActivityIconLoader.getScreenWidth(this);
            int topMargin = Dimens2.topMargin;
            int popupMargin = Dimens2.popupMargin;
            int xPadding = Dimens2.horizontalPadding;
            int xMarginPreference = Dimens2.innerSpacing;

            biggestChangeCard.setVisibility(View.VISIBLE);

            BarChart barChart = this.barChart;

            // Caps the visible x range at 10 units; the four groups, spanning -0.5 to 3.5, fit
            // inside it.
            float topAxisSpaceMinutes = 10;

            List biggestChangeDataSets = new ArrayList<>();
            List<BarEntry> valuesDisplayedWeek = new ArrayList<>();
            List<BarEntry> valuesPreviousWeek = new ArrayList<>();

            // One colour per change slot, indexed like the bar x positions, so both series colour
            // slot i the same way.
            int[] biggestChangeColors = new int[4];


            // Only with hasBothSides is the chart filled from the report. Otherwise it shows the
            // fixed entries in the else branch, which do not come from reportData.
            if (reportData.hasBothSides) {
                int i = 0;
                // Walks differences in key iteration order. At the fifth key the default case sets
                // iter to null, and the null check then ends the loop. So at most four categories
                // are charted, and the fifth key read draws nothing.
                for (Iterator<Long> iter = reportData.differences.keySet().iterator(); (iter != null && iter.hasNext()) ; i++) {
                    final long category = iter.next();

                    // durationsAll feeds the displayed-week bars and usageById the previous-week
                    // bars. Both are converted from milliseconds to fractional hours, so 5400000
                    // ms becomes 1.5. Both maps must contain the category.
                    float displayedDuration = reportData.durationsAll.get(category).longValue()/3600000f;
                    float previousDuration = reportData.usageById.get(category).longValue()/3600000f;

                    switch (i) {
                        case 0:
                            valuesPreviousWeek.add(new BarEntry(0, previousDuration));
                            valuesDisplayedWeek.add(new BarEntry(0, displayedDuration));
                            biggestChangeColors[i] = ActivityCache.getGroupColor(category);
                            break;
                        case 1:
                            valuesPreviousWeek.add(new BarEntry(1, previousDuration));
                            valuesDisplayedWeek.add(new BarEntry(1, displayedDuration));
                            biggestChangeColors[i] = ActivityCache.getGroupColor(category);
                            break;
                        case 2:
                            valuesPreviousWeek.add(new BarEntry(2, previousDuration));
                            valuesDisplayedWeek.add(new BarEntry(2, displayedDuration));
                            biggestChangeColors[i] = ActivityCache.getGroupColor(category);
                            break;
                        case 3:
                            valuesPreviousWeek.add(new BarEntry(3, previousDuration));
                            valuesDisplayedWeek.add(new BarEntry(3, displayedDuration));
                            biggestChangeColors[i] = ActivityCache.getGroupColor(category);
                            break;

                        default:
                            iter = null;
                    }

                    //Icons + texts

                    switch (i) {
                        case 0:
                            ActivityIconLoader.bindIcon(biggestChangeIconOne, category, null, true, false, 1, 0);
                            // Each slot's text is the same change percent formatChangePercent
                            // computes, coloured like the category's bar.
                            biggestChangeOneText.setText(formatChangePercent(category));
                            biggestChangeOneText.setTextColor(ActivityCache.getGroupColor(category));
                            break;
                        case 1:
                            ActivityIconLoader.bindIcon(biggestChangeIconTwo, category, null, true, false, 1, 0);
                            biggestChangeTwoText.setText(formatChangePercent(category));
                            biggestChangeTwoText.setTextColor(ActivityCache.getGroupColor(category));
                            break;
                        case 2:
                            ActivityIconLoader.bindIcon(biggestChangeIconThree, category, null, true, false, 1, 0);
                            biggestChangeThreeText.setText(formatChangePercent(category));
                            biggestChangeThreeText.setTextColor(ActivityCache.getGroupColor(category));
                            break;
                        case 3:
                            ActivityIconLoader.bindIcon(biggestChangeIconFour, category, null, true, false, 1, 0);
                            biggestChangeFourText.setText(formatChangePercent(category));
                            biggestChangeFourText.setTextColor(ActivityCache.getGroupColor(category));
                            break;
                    }
                }

                BarDataSet set1;
                BarDataSet set2;
                //Create series
                set1 = new BarDataSet((valuesPreviousWeek), "valuesPreviousWeek");
                set2 = new BarDataSet((valuesDisplayedWeek), "valuesDisplayedWeek");

                // Both series use the same four colours. The previous and displayed bars of one
                // category therefore match and differ only by their position within the group.
                set1.setColors(biggestChangeColors);
                set2.setColors(biggestChangeColors);

                biggestChangeDataSets.add(set1);
                biggestChangeDataSets.add(set2);

                BarData biggestChangeData = new BarData(biggestChangeDataSets);

                // The bar width is set on the data before groupBars, which uses it to lay out each
                // group.
                biggestChangeData.setBarWidth(barWidth);
                barChart.setData(biggestChangeData);

            } else {

                //Value Entries

                BarEntry val1 = new BarEntry(5, 10.0f);
                valuesPreviousWeek.add(val1);
                BarEntry val2 = new BarEntry(6, 4.0f);
                valuesPreviousWeek.add(val2);
                BarEntry val3 = new BarEntry(4, 6.0f);
                valuesPreviousWeek.add(val3);
                BarEntry val4 = new BarEntry(1, 3.0f);
                valuesPreviousWeek.add(val4);


                //Creating series
                BarDataSet set1;
                set1 = new BarDataSet((valuesPreviousWeek), "barEntries");
                set1.setColor(Color.BLACK);

                BarEntry val5 = new BarEntry(2, 10.0f);
                BarEntry val6 = new BarEntry(3, 14.0f);
                BarEntry val7 = new BarEntry(7, 24.0f);
                BarEntry val8 = new BarEntry(9, 50.0f);
                valuesDisplayedWeek.add(val5);
                valuesDisplayedWeek.add(val6);
                valuesDisplayedWeek.add(val7);
                valuesDisplayedWeek.add(val8);

                BarDataSet set2 = new BarDataSet((valuesDisplayedWeek), "barEntries2");
                set2.setColor(Color.BLUE);

                biggestChangeDataSets.add(set1);
                biggestChangeDataSets.add(set2);
                BarData biggestChangeData = new BarData((biggestChangeDataSets));

                biggestChangeData.setBarWidth(barWidth);
                barChart.setData(biggestChangeData);
            }

            barChart.setDescription(chartRenderer);

            //Set defaults and size related options
            barChart.animateY(1000);
            barChart.setVisibleXRangeMaximum(topAxisSpaceMinutes);

            barChart.getXAxis().setCenterAxisLabels(true);

            barChart.setDrawGridBackground(false);

            barChart.setDrawBarShadow(false);
            barChart.setDragEnabled(false);

            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setScaleEnabled(false);

            barChart.getAxisRight().setEnabled(false);
            barChart.getAxisLeft().setEnabled(false);

            barChart.getLegend().setEnabled(false); //No legend

            barChart.getXAxis().setDrawAxisLine(false);
            barChart.getXAxis().setDrawGridLines(false);

            // Groups the two series starting at x -0.5, with groupSpace barOffsetX and barSpace
            // barOffsetY. A group is 2 * (0.45 + 0.02) + 0.06 = 1.0 wide, so group i spans i-0.5
            // to i+0.5 and is centred on x = i, matching the centred axis labels. The data must
            // already be set.
            barChart.groupBars(-0.5f, barOffsetX, barOffsetY);

            barChart.invalidate();
        } else if (!biggestChangeEnoughData) {
            this.biggestChangeCard.setVisibility(View.GONE);
            // Nothing in this method sets the bar chart back to VISIBLE; the redraw branch only
            // shows the card.
            this.barChart.setVisibility(View.GONE);

            this.biggestChangeIconOne.setVisibility(View.GONE);
            this.biggestChangeIconTwo.setVisibility(View.GONE);
            this.biggestChangeIconThree.setVisibility(View.GONE);
            this.biggestChangeIconFour.setVisibility(View.GONE);

            this.biggestChangeOneText.setVisibility(View.GONE);
            this.biggestChangeTwoText.setVisibility(View.GONE);
            this.biggestChangeThreeText.setVisibility(View.GONE);
            this.biggestChangeFourText.setVisibility(View.GONE);

        }

        //------ Line Chart -------

        //Common line chart references
        XAxis.XAxisPosition xAxisUsedPosition = XAxis.XAxisPosition.BOTTOM;

        ArrayList<ILineDataSet> dataSets;
        if(redrawCharts) {
            LineChart lineChart = this.lineChart;

            dataSets = new ArrayList<>();

            LineData lineData = null;

            // Appends five labels to xLabels for positions 0 to 4, using the report's day label
            // when there is one and the index otherwise. xValueFormatter reads them back by
            // position.
            for(int i = 0; i < 5; i++) {
                if(reportData.dayLabels.containsKey(i)) xLabels.add(reportData.dayLabels.get(i));
                else xLabels.add(String.valueOf(i));
            }

            // Draws one line per category in dailyByCategory, each with exactly five points at x 0
            // to 4. A day without a value is plotted as 0.
            if(reportData.dailyByCategory != null && reportData.dailyByCategory.size() > 0) {
                for(Map.Entry<Long, HashMap<Integer, Long>> entry : reportData.dailyByCategory.entrySet()) {
                    long key = entry.getKey();
                    HashMap<Integer, Long> val = entry.getValue();
                    List<Entry> daysList = new ArrayList<Entry>();
                    for(int i = 0; i < 5; i++) {
                        long dur = 0;
                        if(val.containsKey(i)) dur = val.get(i);
                        // dur / 3600000 is long division, so points are whole hours: 5400000 ms
                        // plots as 1. The category name is stored as each entry's data object.
                        daysList.add(new Entry(i, dur/3600000, DataStore.getCategoryName(key)));
                    }
                    // EntryXComparator sorts by x; the library expects line entries in ascending x
                    // order.
                    Collections.sort(daysList, new EntryXComparator());
                    LineDataSet dataSet = new LineDataSet(daysList, "");
                    dataSet.setLineWidth(2.5f);
                    dataSet.setCircleRadius(4f);
                    dataSet.setColor(DataStore.getCategoryColor(key));
                    dataSet.setCircleColor(DataStore.getCategoryColor(key));
                    dataSets.add(dataSet);
                }
                lineData = new LineData(dataSets);
                lineData.setValueFormatter(valueFormatter);
            } else {
                List<Entry> testValues1 = new ArrayList<Entry>();
                testValues1.add(new Entry(1,0));
                testValues1.add(new Entry(2,1));
                testValues1.add(new Entry(3,2));


                List<Entry> testValues2 = new ArrayList();
                testValues2.add(new Entry(3,0));
                testValues2.add(new Entry(4,2));

                dataSets = new ArrayList<>();

                Collections.sort(testValues2, new EntryXComparator());

                LineDataSet testdataSet = new LineDataSet(testValues1, "Exemple 1");
                testdataSet.setColor(Color.RED);
                testdataSet.setCircleColor(Color.RED);
                dataSets.add(testdataSet);

                LineDataSet testdataSet2 = new LineDataSet(testValues2, "DataSet2");
                dataSets.add(testdataSet2);

                lineData = new LineData(dataSets);
            }

            lineChart.setData(lineData);
            lineChart.setDescription(chartRenderer);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(xAxisUsedPosition);
            // Granularity 1 keeps axis labels on whole positions, so the int cast in
            // xValueFormatter lands on a label index.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(xValueFormatter);
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setTextSize(Dimens2.labelTextSize);



            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setValueFormatter(yValueFormatter);
            leftAxis.setTextSize(Dimens2.labelTextSize);

            YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false); //No right axis

            lineChart.getAxisLeft().setEnabled(true);

            lineChart.setDrawBorders(false);
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); //xLabels under the chart instead of over

            Legend legend = lineChart.getLegend();
            // Rebuilds the legend from the full category list. It keeps only categories that have
            // daily data and skips a name already added, so each name appears once with its
            // category colour.
            ArrayList<String> categoryNames = new ArrayList<>(DataStore.categories.size());
            for (final Category c : DataStore.categories.values())
                categoryNames.add(c.name);

            //Variables for filtering categories and set legend colors according to available data
            ArrayList<String> tmpLegend = new ArrayList<String>();
            // Sized to all categories; legendListPosition grows at most once per category, so it
            // stays within bounds.
            int[] tmpCategoryColors = new int[categoryNames.size()];
            ArrayList<LegendEntry> legendEntries = new ArrayList<LegendEntry>();

            int legendListPosition = 0;
            for (int i = 0; i < categoryNames.size(); i++) {
                long category = DataStore.findCategoryIdByName(categoryNames.get(i));
                if (reportData.dailyByCategory.containsKey(category)){

                    int categoryColor = DataStore.getCategoryColor(category);
                    String categoryName = DataStore.getCategoryName(category);

                    if (!tmpLegend.contains(categoryName)) {
                        tmpLegend.add(legendListPosition, categoryName);
                        tmpCategoryColors[legendListPosition] = categoryColor;
                        legendListPosition++;
                    }
                }
            }

            for (int i = 0; i < tmpLegend.size(); i++) {
                LegendEntry entry = new LegendEntry(tmpLegend.get(i), Legend.LegendForm.CIRCLE, 12,
                        12, legend.getFormLineDashEffect(), tmpCategoryColors[i]);
                legendEntries.add(entry);
            }

            // setCustom replaces the automatic legend. Each entry's CIRCLE form overrides the LINE
            // form set below, which only applies to entries left at the default form.
            legend.setCustom(legendEntries);


            legend.setEnabled(true);
            legend.setWordWrapEnabled(true);
            legend.setForm(Legend.LegendForm.LINE);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setTextColor(Color.BLACK);

            lineChart.invalidate();
        }

    }

    //-------- Support Methods --------

    public WeeklyReportCard findWeeklyReport() {
        // Returns the first WeeklyReportCard among the assistant's visible items, or null when
        // none is visible.
        List assistantItems;
        assistantItems = AssistantManager.getInstance().getVisibleItems();
        for(Object curItem : assistantItems) {
            if(curItem instanceof WeeklyReportCard) {
                return (WeeklyReportCard) curItem;
            }
        }
        return null;
    }

    //------ Miscellaneous ------

    ActionBar actionBar;

    /**
     * Shared by all three charts. onCreate empties its text, so no description label shows.
     */
    private Description chartRenderer = new Description();

    /**
     * Axis labels for the line chart, indexed by x position; refreshCharts appends to it.
     */
    List<String> xLabels = new ArrayList<>();

    /**
     * Both value formatters print hours through formatHours: this one labels the left axis, and
     * valueFormatter formats the line values.
     */
    private ValueFormatter yValueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormatter.formatHours(value, false);
        }
    };

    private ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return TimeFormatter.formatHours(value, false);
        }
    };

    /**
     * Maps an x position to its label; a position outside xLabels gets an empty string instead of
     * an exception.
     */
    private ValueFormatter xValueFormatter = new ValueFormatter() {

        @Override
        public String getFormattedValue(float value) {
            try {
                return xLabels.get((int) value);
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        }
    };

    /**
     * groupSpace and barSpace passed to groupBars, in x units, together with the bar width below.
     */
    float barOffsetX = 0.06f;
    float barOffsetY = 0.02f;
    float barWidth = 0.45f;


    /**
     * Titles the screen with the report range. A single day shows as "day month"; otherwise it
     * shows "fromDay-toDay month" using fromDate's month, so 3 to 9 gives "3-9 " followed by the
     * month name. Without an action bar nothing is set; fromDate and toDate must be non-null.
     */
    public void updateTitle() {
        actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            return;
        }

        if (reportData.fromDate.compareTo(reportData.toDate) == 0) {
            actionBar.setTitle(reportData.toDate.day + " " + StatsList.monthName(reportData.fromDate.month));
        } else {
            actionBar.setTitle(reportData.fromDate.day + "-" + reportData.toDate.day + " " + StatsList.monthName(reportData.fromDate.month));
        }
    }

    /**
     * Back and the home button both return RESULT_OK with Navigation set to 1 before finishing.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        in.putExtra("Navigation", 1);
        setResult(Activity.RESULT_OK, in);
        finish();
    }

    /**
     * Order matters here. Every view is looked up before refreshCharts writes to them, and
     * reportData is set before refreshCharts and updateTitle read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weekly_report_full);

        AppComponents.analytics.logEvent("APP_NAV", "WeeklyReportFullActivity");

        Preferences.setBoolean(82, false);

        this.launchIntent = this.getIntent();

        chartRenderer.setText("");

        mainContent = (LinearLayout) this.findViewById(R.id.main_content_weeklyreport);
        pieChart = (PieChart) this.findViewById(R.id.piechart_weeklyreport);
        barChart = (BarChart) this.findViewById(R.id.barchart_biggest_change_weeklyreport);
        lineChart = (LineChart) this.findViewById(R.id.linechart_weeklyreport);


        row4Layout = (RelativeLayout) this.findViewById(R.id.relativeLayout4);
        row3Layout = (RelativeLayout) this.findViewById(R.id.relativeLayout3);
        row2Layout = (RelativeLayout) this.findViewById(R.id.relativeLayout2);

        //row Layout for visibility
        activityNameText = (TextView) this.findViewById(R.id.tv_activity_name_weeklyreport);
        activityIcon = (ImageView) this.findViewById(R.id.imageView3);

        firstDurationText = (TextView) this.findViewById(R.id.textView3);
        secondActivityText = (TextView) this.findViewById(R.id.textView6);
        secondDurationText = (TextView) this.findViewById(R.id.textView5);
        secondActivityIcon = (ImageView) this.findViewById(R.id.imageView4);

        onlineDurationText = (TextView) this.findViewById(R.id.tv_online_duration);
        onlineActivityDurationText = (TextView) this.findViewById(R.id.tv_online_activity_duration);
        onlineMostlyIcon = (ImageView) this.findViewById(R.id.imageView_online_mostly);

        //Category views
        firstCategoryCard = (CardView) this.findViewById(R.id.card_view_categorie_longest_first);
        firstCategoryLongestText = firstCategoryCard.findViewById(R.id.categorie_longest2);
        firstCategoryIcon1 = firstCategoryCard.findViewById(R.id.img_activite1_categorie);
        firstCategoryIcon2 = firstCategoryCard.findViewById(R.id.img_activite2_categorie);
        firstCategoryIcon3 = firstCategoryCard.findViewById(R.id.img_activite3_categorie);
        firstPercentText = firstCategoryCard.findViewById(R.id.categorie_pourcent2);
        firstCategoryTitle = firstCategoryCard.findViewById(R.id.title_categorie);
        firstRowBar1 = firstCategoryCard.findViewById(R.id.rowbar_activite1_categorie);
        firstRowBar2 = firstCategoryCard.findViewById(R.id.rowbar_activite2_categorie);
        firstRowBar3 = firstCategoryCard.findViewById(R.id.rowbar_activite3_categorie);


        secondCategoryCard = (CardView) this.findViewById(R.id.card_view_categorie_longest_second);
        // The lookup runs inside secondCategoryCard, so ids shared with the first card still
        // resolve to this card's own views.
        secondCategoryLongestText = secondCategoryCard.findViewById(R.id.categorie_longest2);
        secondCategoryIcon1 = secondCategoryCard.findViewById(R.id.img_activite1_categorie2);
        secondCategoryIcon2 = secondCategoryCard.findViewById(R.id.img_activite2_categorie2);
        secondCategoryIcon3 = secondCategoryCard.findViewById(R.id.img_activite3_categorie2);
        secondPercentText = secondCategoryCard.findViewById(R.id.categorie_pourcent2);
        secondCategoryTitle = secondCategoryCard.findViewById(R.id.title_categorie);
        secondRowBar1 = secondCategoryCard.findViewById(R.id.rowbar_activite1_categorie2);
        secondRowBar2 = secondCategoryCard.findViewById(R.id.rowbar_activite2_categorie2);
        secondRowBar3 = secondCategoryCard.findViewById(R.id.rowbar_activite3_categorie2);

        //Change Views
        biggestChangeCard = (CardView) this.findViewById(R.id.card_view_biggest_change);
        biggestChangeIconOne = biggestChangeCard.findViewById(R.id.im_activityOne_biggestChange_weeklyReport);
        biggestChangeIconTwo = biggestChangeCard.findViewById(R.id.im_activityTwo_biggestChange_weeklyReport);
        biggestChangeIconThree = biggestChangeCard.findViewById(R.id.im_activityThree_biggestChange_weeklyReport);
        biggestChangeIconFour = biggestChangeCard.findViewById(R.id.im_activityFour_biggestChange_weeklyReport);

        biggestChangeOneText = biggestChangeCard.findViewById(R.id.tv_activityOne_biggestChange_weeklyReport);
        biggestChangeTwoText = biggestChangeCard.findViewById(R.id.tv_activityTwo_biggestChange_weeklyReport);
        biggestChangeThreeText = biggestChangeCard.findViewById(R.id.tv_activityThree_biggestChange_weeklyReport);
        biggestChangeFourText = biggestChangeCard.findViewById(R.id.tv_activityFour_biggestChange_weeklyReport);


        // The assistant card's report is used only when a card is visible and the intent carries
        // the assistant flag. Any other launch, or a card whose report is null, gets a new report
        // over the sessions of the last seven days.
        if (findWeeklyReport() != null && this.launchIntent != null && this.launchIntent.getBooleanExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY", false) ) { //If from card
            WeeklyReportCard card = findWeeklyReport();
            if (card != null) reportData = card.getReport();
        } else {
            reportData = new WeeklyReport(ReportBuilder.sessionStore.lastDays(7).getStart(), ReportBuilder.sessionStore.lastDays(7).getEnd());
        }

        if (reportData == null) {
            reportData = new WeeklyReport(ReportBuilder.sessionStore.lastDays(7).getStart(), ReportBuilder.sessionStore.lastDays(7).getEnd());
        }

        refreshCharts(true);
        updateTitle();

        Window window = this.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The remove item is shown only for launches carrying the assistant flag. In that case the
     * current time in milliseconds is saved to preference 240 each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weeklyreport, menu);

        MenuItem removeMenu = menu.findItem(R.id.menu_weekly_report_remove);
        removeMenu.setVisible(false);

        boolean fromNotification = false;
        if (this.launchIntent != null) fromNotification = this.launchIntent.getBooleanExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY", false);

        if (fromNotification) {
            removeMenu.setVisible(true);
            Preferences.setLong(240, System.currentTimeMillis());
        }


        return true;
    }

    /**
     * Stores the new intent, which onCreateOptionsMenu reads later. It rebuilds the seven-day
     * report and the whole screen only when the boolean extra checked below is true; otherwise the
     * current report stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.launchIntent = intent;

        if (intent != null && intent.getBooleanExtra(" ", false)) {

            reportData = new WeeklyReport(ReportBuilder.sessionStore.lastDays(7).getStart(), ReportBuilder.sessionStore.lastDays(7).getEnd());

            refreshCharts(true);
            updateTitle();
        }

        super.onNewIntent(intent);
    }

    /**
     * Handles three items: settings opens a popup, home finishes the same way back does, and
     * remove opens the removal dialog. The remove case still falls through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuWeeklyReportSettings) {
            View popupView = ReportBuilder.layoutInflater.inflate(R.layout.main_weeklyreport_menu, null);

            CheckBox hidedRestingTime = (CheckBox) popupView.findViewById(R.id.checkBoxResting);
            hidedRestingTime.setChecked(Preferences.getBoolean(77));
            // Ticking or unticking writes preference 77, then recomputes the report over its own
            // date range and refreshes with redrawCharts false. The category cards pick up the
            // resting filter, the pie is hidden and the line chart keeps its old data.
            hidedRestingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Preferences.setBoolean(77, isChecked);
                    WeeklyReport r = reportData;
                    r.compute(r.fromDate, r.toDate);
                    refreshCharts(false);
                }
            });


            PopupWindow t = new PopupWindow(this);
            t.setContentView(popupView);
            t.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            t.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            t.setTouchable(true);
            t.setFocusable(true);
            t.setOutsideTouchable(true);
            t.setAnimationStyle(R.style.AnimationPopup);

            int comCatXPadding = Dimens2.popupMargin;
            int comCatYBottom = Dimens2.popupMargin;
            int statusbar = 0;

            // The status bar height comes from the platform dimen resource when it exists, and is
            // 0 otherwise. Adding it keeps the popup's top edge below the status bar.
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusbar = this.getResources().getDimensionPixelSize(resourceId);
            }

            // Anchored at the top end of mainContent, offset popupMargin from the end edge and
            // statusbar + popupMargin from the top.
            t.showAtLocation(this.mainContent, Gravity.END|Gravity.TOP, comCatXPadding, statusbar+comCatYBottom);
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent();
            i.putExtra("Navigation", 1);
            setResult(Activity.RESULT_OK, i);
            finish();

            return true;
        } else if (item.getItemId() == R.id.menu_weekly_report_remove) {
            AssistantFragment.showRemoveDialog(this, 16, true);
        }

        return false;
    }
}
