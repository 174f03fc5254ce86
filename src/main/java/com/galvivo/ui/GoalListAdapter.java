/*
 * Renders the goals from GoalsList as list rows, each with a name, a target, a ratio and a
 * two-part progress bar, and offers static helpers that build chart data and TimelineAdapter
 * ranges for goal periods. Every list method reads GoalsList.getGoals() again on each call, so
 * getCount, getItem and getView agree only while that list is not changed between them without a
 * notifyDataSetChanged call. The static helpers measure their ranges from the shared
 * ReportBuilder.sessionStore and ReportBuilder.cleanResult, and rows are inflated with
 * ReportBuilder.layoutInflater, so those must be set before any of this code runs.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;
import com.galvivo.timeslot.GoalListener;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.model.DateRange;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;

import java.util.ArrayList;

public class GoalListAdapter extends BaseAdapter implements GoalListener {
    /**
     * Evaluated once, when the class loads: the screen width less twice dp16 and one dp72. It is
     * not recomputed later, so every row uses this width.
     */
    public static int maxBarWidth = ActivityIconLoader.getScreenWidth(null) - ActivityIconLoader.dp16 * 2 - ActivityIconLoader.dp72;

    public GoalListAdapter() {
    }

    /**
     * The number of days shown depends on the period: 14 by default, 21 for periods 3 and 4, and
     * 31 for periods 5 and 6. The range starts givenInterval - 1 days before sessionStore and ends
     * at sessionStore, so period 3 gives minusDays(20), which is 21 days when both ends count.
     */
    public static Pair2<com.github.mikephil.charting.data.BarData, ArrayList<DateRange>> loadChart(int period, long tillThen, long now) {
        int givenInterval = 14;
        if (period == 5 || period == 6) {
            givenInterval = 31;
        } else if (period == 3 || period == 4) {
            givenInterval = 21;
        }

        // A tillThen of 0 reaches buildChart as null; any other value is passed on boxed.
        Long tillThen2 = tillThen == 0 ? null : tillThen;
        return BarChartBuilder.buildChart(ReportBuilder.sessionStore.minusDays(givenInterval - 1), ReportBuilder.sessionStore, tillThen2, now, 1);
    }

    /**
     * Start and end are both the day before sessionStore, and tablets get 4 slots where phones get
     * 2.
     */
    public static TimelineAdapter createYesterdayGoal(Activity activity, boolean tablet) {
        int start = ReportBuilder.sessionStore.previousDay().toInt();
        int slots = tablet ? 4
                : 2;
        return new TimelineAdapter(start, start, "Yesterday goal check", slots, activity);
    }

    /**
     * Builds a source range and copies its first and last timeslot and its section fields into
     * adapter. A true yesterday flag wins over goalInterval; otherwise 1 runs from the previous
     * day to cleanResult, 2 covers cleanResult alone, 3 starts 7 days back, 4 starts at the start
     * of the week, 5 starts 31 days back and 6 starts at the start of the month. Any other
     * goalInterval leaves the source null, and so does the method's false result.
     */
    public static boolean populateGoal(TimelineAdapter adapter, int goalInterval, Activity activity, boolean yesterday, boolean tablet) {
        int slots = tablet ? 4
                : 2;
        // A null adapter is replaced only in this local variable, which gives the copying below a
        // target; the caller gets back just the boolean.
        if (adapter == null)
            adapter = createYesterdayGoal(activity, tablet);
        TimelineAdapter sourceAdapter = null;
        if (yesterday) {
            sourceAdapter = createYesterdayGoal(activity, tablet);
        } else if (goalInterval == 1) {
            int start = ReportBuilder.sessionStore.previousDay().toInt();
            sourceAdapter = new TimelineAdapter(start, ReportBuilder.cleanResult, "Goal", slots, activity);
        } else if (goalInterval == 2) {
            sourceAdapter = new TimelineAdapter(ReportBuilder.cleanResult, ReportBuilder.cleanResult, "Goal", slots, activity);
        } else if (goalInterval == 3) {
            int start = ReportBuilder.sessionStore.minusDays(7).toInt();
            sourceAdapter = new TimelineAdapter(start, ReportBuilder.cleanResult, "Goal", slots, activity);
        } else if (goalInterval == 4) {
            int start = ReportBuilder.sessionStore.startOfWeek().toInt();
            sourceAdapter = new TimelineAdapter(start, ReportBuilder.cleanResult, "Goal", slots, activity);
        } else if (goalInterval == 5) {
            int start = ReportBuilder.sessionStore.minusDays(31).toInt();
            sourceAdapter = new TimelineAdapter(start, ReportBuilder.cleanResult, "Goal", slots, activity);
        } else if (goalInterval == 6) {
            int start = ReportBuilder.sessionStore.startOfMonth().toInt();
            sourceAdapter = new TimelineAdapter(start, ReportBuilder.cleanResult, "Goal", slots, activity);
        }
        // The title is set before the check, so it changes even when the method returns false.
        adapter.title = "Goal";
        // True only when the source range produced both timeslots. On false, the adapter keeps its
        // earlier timeslots and sections.
        if (sourceAdapter != null && sourceAdapter.firstTimeslot != null
                && sourceAdapter.lastTimeslot != null) {
            adapter.firstTimeslot = sourceAdapter.firstTimeslot;
            adapter.lastTimeslot = sourceAdapter.lastTimeslot;
            adapter.sectionId = sourceAdapter.sectionId;
            adapter.sectionIndex = sourceAdapter.sectionIndex;
            return true;
        }
        return false;
    }

    @Override
    public Goal getItem(int i) {
        return GoalsList.getGoals().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * ListView recycling needs this value to lie in 0 to 4, because getViewTypeCount returns 5.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getCount() {
        return GoalsList.getGoals().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Goal goal = getItem(position);
        ViewHolder holder;
        // A recycled view with no tag has no cached holder, so it is inflated again rather than
        // cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = ReportBuilder.layoutInflater.inflate(R.layout.listview_goal, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.row_icon_activity);
            holder.textLeft = convertView.findViewById(R.id.row_text_left);
            holder.textRight = convertView.findViewById(R.id.row_text_right);
            holder.textPercent = convertView.findViewById(R.id.row_text_percent);
            holder.bottomColorBar = convertView.findViewById(R.id.row_bottom_color);
            holder.bottomGreyBar = convertView.findViewById(R.id.row_bottom_grey);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textLeft.setText(goal.name);

        holder.textRight.setText(goal.formatTarget());
        holder.textPercent.setText(goal.formatRatio());
        if (goal.violated) {
            holder.textPercent.setTextColor(ActivityIconLoader.colorRed);
        } else {
            holder.textPercent.setTextColor(DataStore.getCategoryColor(goal.categoryId));
        }

        // Both bars are hidden first because a recycled row keeps the visibility set for its last
        // goal. A disabled goal then shows no bars and an empty target, a violated goal shows both
        // bars, and any other goal shows only the coloured bar.
        holder.bottomColorBar.setVisibility(View.GONE);
        holder.bottomGreyBar.setVisibility(View.GONE);
        if (!goal.enabled) {
            holder.textRight.setText("");
        } else if (goal.violated) {
            holder.bottomColorBar.setVisibility(View.VISIBLE);
            holder.bottomGreyBar.setVisibility(View.VISIBLE);
        } else {
            holder.bottomColorBar.setVisibility(View.VISIBLE);
        }

        // The coloured bar takes the current ratio of the full width, at most all of it, and the
        // grey bar takes the rest. For example, a width of 1000 and a ratio of 0.25 give 250 and
        // 750.
        int colorBarWidth = Math.round(maxBarWidth * Math.min(goal.currentRatio, 1f));
        // Because the ratio is capped at 1, this value is never below 0. A ratio of 1.5 still
        // gives the coloured bar the full width and the grey bar 0.
        int greyBarWidth = maxBarWidth - colorBarWidth;
        holder.bottomColorBar.getLayoutParams().width = colorBarWidth;
        holder.bottomGreyBar.getLayoutParams().width = greyBarWidth;

        // Only types 2 and 3 set the icon, the visibility of the right-hand and percent texts, and
        // the bar colour. Rows of any other type keep whatever a recycled view last held.
        if (goal.type == 2) {
            holder.textRight.setVisibility(View.VISIBLE);
            ActivityIconLoader.bindIcon(holder.icon, goal.activityId, null, true, false,
                    1, 0L);
            holder.icon.setBackgroundResource(R.color.transparent);
            holder.textPercent.setVisibility(View.VISIBLE);
            holder.bottomColorBar.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
        } else if (goal.type == 3) {
            holder.textRight.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_label_grey600_36dp);
            ActivityIconLoader.setViewTint(holder.icon, DataStore.getCategoryColor(goal.categoryId));
            holder.textPercent.setVisibility(View.VISIBLE);
            holder.bottomColorBar.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views and is stored as the row's tag, so findViewById runs only when
     * a row is first inflated.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView textLeft;
        private TextView textRight;
        private TextView textPercent;
        private View bottomColorBar;
        private View bottomGreyBar;
    }
}
