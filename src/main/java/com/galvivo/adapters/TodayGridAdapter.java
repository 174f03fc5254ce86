/*
 * Binds each visible item of a DailySummary to a grid cell, choosing colors, icon, three text
 * lines and a click target from the item's kind code, 1 through 6. getView reuses tagged rows and
 * first resets text colors and visibility, then one kind branch overwrites them. A kind outside 1
 * to 6 keeps the reset state plus whatever icon, text and listener the reused row already had.
 * Every click builds an Intent from the stored Context with FLAG_ACTIVITY_NEW_TASK and starts it.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Category;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.DailySummary;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.SummaryItem;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.GoalEditActivity;
import com.galvivo.ui.StatsActivity;
import com.galvivo.ui.StatsDetailsActivity;

public class TodayGridAdapter extends BaseAdapter {

    /**
     * Used both to build click Intents and to start them; since it is a plain Context, each Intent
     * carries FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    /**
     * Only visibleItems is read, through the stored reference, so changes to that list show on the
     * next getCount or getView.
     */
    private DailySummary data;

    public TodayGridAdapter(DailySummary data, Context context) {
        this.data = data;
        this.context = context;
    }

    public int getCount() {
        return this.data.visibleItems.size();
    }

    public Object getItem(int position) {
        return this.data.visibleItems.get(position);
    }

    /**
     * Every position reports id 0, so items have no stable ids.
     */
    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        TodayGridHolder holder;
        // A convertView without a tag gets a freshly inflated row, so only rows built here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            rowView = ReportBuilder.layoutInflater.inflate(R.layout.today_grid_item, parent, false);
            holder = new TodayGridHolder();
            holder.container = (RelativeLayout) rowView.findViewById(R.id.relativeLayoutGrid);
            holder.icon = (ImageView) rowView.findViewById(R.id.icon);
            holder.titleText = (TextView) rowView.findViewById(R.id.text1);
            holder.subtitleText = (TextView) rowView.findViewById(R.id.text2);
            holder.detailText = (TextView) rowView.findViewById(R.id.text3);
            // The tag marks the row as reusable and carries the cached child views for later
            // calls.
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (TodayGridHolder) convertView.getTag();
        }

        SummaryItem summaryItem = this.data.visibleItems.get(position);
        final Goal goal;

        // Resets everything a branch may change, so a reused cell from another kind does not keep
        // white text or a hidden line.
        holder.titleText.setTextColor(ActivityIconLoader.colorFontDefault);
        holder.subtitleText.setVisibility(View.VISIBLE);
        holder.subtitleText.setTextColor(ActivityIconLoader.colorFontDefault);
        holder.detailText.setVisibility(View.VISIBLE);
        holder.detailText.setTextColor(ActivityIconLoader.colorFontDefault);

        // Goal cells take color, icon and title from the goal's activity for type 2 and from its
        // category for type 3; any other type leaves those from the previous binding.
        if (summaryItem.kind == 1) { //Goal
            goal = GoalsList.findById(summaryItem.ref);
            if (goal.type == 2) { //Activity
                holder.container.setBackgroundColor(ActivityCache.getGroupColor(goal.activityId));
                ActivityIconLoader.bindIcon(holder.icon, goal.activityId, null, true, false, 0, 0);
                holder.icon.setBackgroundResource(R.color.transparent);
                holder.titleText.setText(GeneralUtils.capitalize(ActivityCache.getSortKey(goal.activityId)));
            } else if (goal.type == 3) { //Category

                holder.container.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
                ActivityIconLoader.forgetView(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_label_white_36dp);
                holder.titleText.setText(GeneralUtils.capitalize(DataStore.getCategoryName(goal.categoryId)));
            }

            holder.titleText.setTextColor(Color.WHITE);
            // Shown time is currentRatio times targetDurationMs: 0.5 of a 3,600,000 ms target
            // gives 1,800,000 ms, and the detail line reads "Goal today: 50%". The int cast
            // truncates, so 0.999 shows 99%.
            holder.subtitleText.setText(TimeFormatter.formatDuration((long) (goal.currentRatio * goal.targetDurationMs), false));
            holder.subtitleText.setTextColor(Color.WHITE);
            holder.detailText.setText(new StringBuilder().append("Goal today: ").append((int) (goal.currentRatio * 100)).append("%").toString());
            holder.detailText.setTextColor(Color.WHITE);

            // goal is final so the listener can capture it, and its databaseId travels as goal_id.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoalEditActivity.setEditing(true);

                    Intent intent = new Intent(TodayGridAdapter.this.context, GoalEditActivity.class);
                    intent.putExtra("goal_id", goal.databaseId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        } else if (summaryItem.kind == 2) { //Group
            // Group cells use summaryItem.key rather than ref, and the title is the raw sort key,
            // not capitalized as in the goal branch.
            final long activityId = summaryItem.key;


            holder.container.setBackgroundColor(ActivityCache.getGroupColor(activityId));
            ActivityIconLoader.bindIcon(holder.icon, activityId, null, true, false, 0, 0);
            holder.titleText.setText(ActivityCache.getSortKey(activityId));
            holder.titleText.setTextColor(Color.WHITE);
            holder.subtitleText.setText(new StringBuilder().append(summaryItem.count).append(" times").toString());
            holder.subtitleText.setTextColor(Color.WHITE);
            holder.detailText.setText(TimeFormatter.formatDuration(summaryItem.totalDuration, false));
            holder.detailText.setTextColor(Color.WHITE);

            // Opens stats details for this one activity with filter_type 2 and period mode 0.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayGridAdapter.this.context, StatsDetailsActivity.class);
                    intent.putExtra("filter_type", 2);
                    intent.putExtra("activity", activityId);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (summaryItem.kind == 3) { //Computer time
            ActivityIconLoader.forgetView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_computer);
            ActivityIconLoader.setViewTint(holder.icon, ActivityIconLoader.greyColor);

            holder.titleText.setText("Computer Time");
            // Only the duration is shown here; the reset at the top makes the subtitle visible
            // again for the next kind bound to this cell.
            holder.subtitleText.setVisibility(View.GONE);
            holder.detailText.setText(TimeFormatter.formatDuration(summaryItem.totalDuration, false));

            // Kinds 3, 4 and 5 open StatsActivity with the same extras except INTENT_DATA_MODE (7,
            // 6 and 5); start and end both take ReportBuilder.cleanResult.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayGridAdapter.this.context, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 7);
                    intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                    intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                    // setFlags replaces all flags, whereas the goal and group branches use
                    // addFlags; on a fresh Intent both give the same result.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (summaryItem.kind == 4) { //Phone time
            ActivityIconLoader.forgetView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_phone);
            ActivityIconLoader.setViewTint(holder.icon, ActivityIconLoader.greyColor);

            holder.titleText.setText("Phone Time");
            // The count field reads as opens here, as times for groups and as steps for active
            // time.
            holder.subtitleText.setText(new StringBuilder().append(summaryItem.count).append(" opens").toString());
            holder.detailText.setText(TimeFormatter.formatDuration(summaryItem.totalDuration, false));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayGridAdapter.this.context, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 6);
                    intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                    intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (summaryItem.kind == 5) { //Active time

            ActivityIconLoader.forgetView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_walk);
            // The icon takes its tint from the weight of the category of type 9 when that category
            // exists, and falls back to grey otherwise.
            Category category = DataStore.findCategoryByType(9);
            if (category != null) {
                ActivityIconLoader.setViewTint(holder.icon, category.weight);
            } else {
                ActivityIconLoader.setViewTint(holder.icon, ActivityIconLoader.greyColor);
            }

            holder.titleText.setText("Active Time");
            holder.subtitleText.setText(new StringBuilder().append(summaryItem.count).append(" steps").toString());
            holder.detailText.setText(TimeFormatter.formatDuration(summaryItem.totalDuration, false));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayGridAdapter.this.context, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 0);
                    intent.putExtra("INTENT_DATA_MODE", 5);
                    intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                    intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (summaryItem.kind == 6) { //Goal tutorial item

            ActivityIconLoader.forgetView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_rocket);
            ActivityIconLoader.setViewTint(holder.icon, ActivityIconLoader.greyColor);

            // The tutorial cell carries no figures, so both lower lines are hidden.
            holder.titleText.setText("Create your first goal");
            holder.subtitleText.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.GONE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoalEditActivity.setEditing(true);

                    Intent intent = new Intent(TodayGridAdapter.this.context, GoalEditActivity.class);
                    // A new Goal(2) is placed in ActivityRegistry.repository before the start, and
                    // the Intent sends goal_id -1 with goal_edit true instead of an existing
                    // databaseId.
                    ActivityRegistry.repository = new Goal(2);
                    intent.putExtra("goal_edit", true);
                    intent.putExtra("goal_id", -1L);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        }

        return rowView;
    }

    /**
     * Holds the row's child views, stored with setTag, so findViewById runs only when a row is
     * inflated.
     */
    private class TodayGridHolder {

        private RelativeLayout container;
        private ImageView icon;
        private TextView titleText;
        private TextView subtitleText;
        private TextView detailText;

    }
}
