/*
 * Fills a weekly report card from a WeeklyReportCard. bindItem copies activity ids and durations
 * into fields when the card is in data state 1, and refreshViews turns those fields into row
 * visibility, names, formatted durations, group colours and icons. refreshContent only calls
 * refreshViews, so a refresh without a new bind redraws from the stored fields. Tapping the card
 * opens WeeklyReportFullActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.WeeklyReportCard;
import com.galvivo.core.TimeFormatter;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.WeeklyReportFullActivity;

/**
 * Card holder for the weekly report. It shows one activity row for the work week and one for the
 * weekend, with name, duration, group colour and icon for each.
 */
class AssistantListHolderWeeklyReport extends AssistantListHolderGenericItem {

    private static final ErrorLogger log = new ErrorLogger(AssistantListHolderWeeklyReport.class.getSimpleName());

    private static String reportTag= " AssistantWeeklyReport ";

    private WeeklyReportCard reportItem;

    /**
     * Activity ids taken from the first values of the card's pairs. An id of 0 hides the matching
     * row in refreshViews.
     */
    private long workWeekActivityId,
                 weekendActivityId,
                 onlineActivityId;

    /**
     * Durations passed to TimeFormatter.formatDuration.
     */
    private long workWeekDuration, weekendDuration, onlineDuration;

    @BindView(R.id.relativeLayout4) RelativeLayout layoutWorkWeek;
    @BindView(R.id.relativeLayout3) RelativeLayout layoutWeekend;
    @BindView(R.id.relativeLayout2) RelativeLayout layoutOnline;
    @BindView(R.id.tv_activity_workweek_name_weeklyreport_card)
    TextView  tvNameActivityWorkWeek;
    @BindView(R.id.tv_activity_weekend_name_weeklyreport_card)
    TextView  tvNameActivityWeekend;
    @BindView(R.id.tv_activity_workweek_duration_weeklyreport_card)
    TextView  tvNameDurationActivityWorkweek;
    @BindView(R.id.tv_activity_weekend_duration_weeklyreport_card)
    TextView  tvNameDurationActivityWeekend;
    @BindView(R.id.tv_online_activity_duration_weekly_report_card)
    TextView  tvActivityOnlineDuration;
    @BindView(R.id.tv_online_mostly_weekly_report_card)
    TextView  tvActivityOnlineName;
    @BindView(R.id.tv_online_duration_weekly_report_card)
    TextView  tvOnlineDuration;
    @BindView(R.id.img_activity_weekend_weeklyreport_card)
            ImageView iconActivityWeekend;
    @BindView(R.id.img_activity_workweek_weeklyreport_card)
            ImageView iconActivityWorkweek;
    @BindView(R.id.imageView_online_mostly_weekly_report_card)
            ImageView iconActivityOnline;

    AssistantListHolderWeeklyReport(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_assignment_white_24dp;
    }

    @Override
    void bindItem(AssistantItem item, int dataState) {
        super.bindItem(item, dataState);
        // The cast throws ClassCastException if any other item type is bound here.
        reportItem = (WeeklyReportCard)item;
        // Fields are written only in state 1. In any other state they keep values from an earlier
        // bind, and refreshViews draws nothing.
        if (reportItem.getDataState() == 1) {
            // The work week row takes this week's totals, the weekend row takes last week's, and
            // the online row takes the average totals. Unboxing a null pair value would throw
            // NullPointerException.
            workWeekActivityId = (long) reportItem.getThisWeekTotals().first;
            weekendActivityId = (long) reportItem.getLastWeekTotals().first;
            workWeekDuration = (long) reportItem.getThisWeekTotals().second;
            weekendDuration = (long) reportItem.getLastWeekTotals().second;
            onlineActivityId = (long) reportItem.getAverageTotals().first;
            onlineDuration = (long)reportItem.getWeekNumber();

            ActivityCache.getName(workWeekActivityId);
            ActivityCache.getName(weekendActivityId);
         }
        else {
            reportItem.getDataState();
        }
        refreshViews();
    }

    @Override
    void refreshContent() {
        refreshViews();
    }

    public void refreshViews() {
        if (reportItem.getDataState() == 1) {
            // A zero id means no activity. For example, workWeekActivityId 0 makes layoutWorkWeek
            // GONE, and any other id makes it VISIBLE.
            boolean hideWorkWeek = workWeekActivityId == 0l;
            boolean hideWeekend = weekendActivityId == 0l;
            if (hideWorkWeek) {
                layoutWorkWeek.setVisibility(View.GONE);
            } else {
                layoutWorkWeek.setVisibility(View.VISIBLE);
            }
            if (hideWeekend) {
                layoutWeekend.setVisibility(View.GONE);
            } else {
                layoutWeekend.setVisibility(View.VISIBLE);
            }

                // The online row is hidden in every state 1 pass, though its views are still
                // filled below.
                layoutOnline.setVisibility(View.GONE);

            // Names are set on hidden rows too, so a row that reappears on a later bind already
            // has text.
            tvNameActivityWorkWeek.setText(ActivityCache.getName(workWeekActivityId));
            tvNameActivityWeekend.setText(ActivityCache.getName(weekendActivityId));
            tvActivityOnlineName.setText(ActivityCache.getName(onlineActivityId));

            tvNameDurationActivityWorkweek.setText(TimeFormatter.formatDuration(workWeekDuration, false));
            tvNameDurationActivityWeekend.setText(TimeFormatter.formatDuration(weekendDuration, false));
            // This duration is read from the card on each refresh, not from a stored field.
            tvActivityOnlineDuration.setText(TimeFormatter.formatDuration(reportItem.getAverageTotals().second, false));
            tvOnlineDuration.setText(TimeFormatter.formatDuration(onlineDuration, false));

            tvNameDurationActivityWorkweek.setTextColor(ActivityCache.getGroupColor(workWeekActivityId));
            tvNameDurationActivityWeekend.setTextColor(ActivityCache.getGroupColor(weekendActivityId));
            tvActivityOnlineDuration.setTextColor(ActivityCache.getGroupColor(onlineActivityId));
            // A fixed opaque cyan colour, unlike the other durations, which use their activity's
            // group colour.
            tvOnlineDuration.setTextColor(0xff00ffff);

            // Each icon is loaded from its activity id, with the same fixed extra arguments for
            // all three.
            ActivityIconLoader.bindIcon(iconActivityWorkweek, workWeekActivityId, null, false, false, 1, 0l);
            ActivityIconLoader.bindIcon(iconActivityWeekend, weekendActivityId, null, false, false, 1, 0l);
            ActivityIconLoader.bindIcon(iconActivityOnline, onlineActivityId, null, false, false, 1, 0l);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The extra marks that the full report was opened from the assistant card.
        Intent weeklyIntent = new Intent(new Intent(context, WeeklyReportFullActivity.class));
        weeklyIntent.putExtra("INTENT_ASSISTANT_REQUEST_WEEKLYREPORT_KEY", true);
        context.startActivity(weeklyIntent);
    }
}
