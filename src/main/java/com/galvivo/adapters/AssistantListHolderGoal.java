/*
 * Shows a movement goal card as one row: name, target text, ratio text, and a two-part horizontal
 * bar whose widths split a fixed bar width according to goal.currentRatio. bindItem runs the base
 * setup, casts the item to MovementCard, takes its Goal, and hands it to an inner binder. That
 * binder sets the icon, colors, bar widths and texts on this holder's views. A click opens
 * GoalEditActivity for the goal's database id unless the static editing flag is already set.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.MovementCard;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.GoalEditActivity;

public class AssistantListHolderGoal extends AssistantListHolderGenericItem {
    private static final ErrorLogger LOG = new ErrorLogger(AssistantListHolderGoal.class.getSimpleName());

    @BindView(R.id.row_icon_activity)
    ImageView ivIconActivity;
    @BindView(R.id.row_text_left)
    TextView tvGoalLabel;
    @BindView(R.id.row_text_right)
    TextView tvGoalInfo;
    @BindView(R.id.row_text_percent)
    TextView tvGoalPercent;
    @BindView(R.id.row_bottom_color)
    View viewGoalProgressColor;
    @BindView(R.id.row_bottom_grey)
    View viewGreyColor;

    private MovementCard goal;
    private Goal goalData;

    /**
     * Computed once per holder from the screen width minus two horizontal margins and two
     * paddings; for example, 1080 - 16*2 - 8*2 gives 1032.
     */
    private int barWidth = ActivityIconLoader.getScreenWidth(null) - Dimens2.horizontalMargin * 2 - Dimens2.horizontalPadding * 2;

    public AssistantListHolderGoal(AssistantListAdapter aContext, View v) {
        super(aContext, v);
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(final AssistantItem p_item, final int position) {
        super.bindItem(p_item, position);

        // The cast throws for any other item type, so the adapter must create this holder only for
        // MovementCard items.
        goal = (MovementCard) p_item;
        goalData = goal.getMovement();

        // A fresh binder is built on each bind, wrapping this holder's row views.
        GoalRowBinder bindGoal = new GoalRowBinder(ivIconActivity,
                tvGoalLabel,
                tvGoalInfo,
                tvGoalPercent,
                viewGoalProgressColor,
                viewGreyColor);

        String labelText = goalData.name;

        bindGoal.bindGoal(goalData);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The static editing flag is set before the activity starts, so further taps do nothing
        // until something resets it; taps before a goal is bound are ignored.
        if (GoalEditActivity.isEditing() || goalData==null)
            return;
        GoalEditActivity.setEditing(true);
        Intent intent = new Intent(context, GoalEditActivity.class);
        intent.putExtra("goal_id", goalData.databaseId);
        // Required because context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void refreshContent() {

    }

    private class GoalRowBinder {
        private ImageView iconView;
        private TextView labelView;
        private TextView infoView;
        private TextView percentView;
        private View progressColorView;
        private View greyView;

        public GoalRowBinder(
                ImageView iconView,
                TextView labelView,
                TextView infoView,
                TextView percentView,
                View progressColorView,
                View greyView) {

            this.iconView = iconView;
            this.labelView = labelView;
            this.infoView = infoView;
            this.percentView = percentView;
            this.progressColorView = progressColorView;
            this.greyView = greyView;
        }

        /**
         * Both the pressed state and the empty catch-all state map to the same color, so the tint
         * does not change on press. The first matching state wins, so the empty state must stay
         * last.
         */
        private ColorStateList makeTintList(int color) {
            int[][] states = new int[][] {
                    new int[] {android.R.attr.state_pressed},
                    new int[] {}
            };

            int[] colors = new int[] {
                    color,
                    color
            };

            return new ColorStateList(states, colors);
        }

        void bindGoal(Goal goal) {

            String labelText = goal.name;

            String textLeft = goal.formatTarget();

            String textRight = goal.formatRatio();

            // A disabled goal clears the target text and leaves bar visibility as the recycled
            // views had it.
            if (!goal.enabled) {
                textLeft = "";
            } else if (goal.violated) {
                progressColorView.setVisibility(View.VISIBLE);
                greyView.setVisibility(View.VISIBLE);
            } else {
                progressColorView.setVisibility(View.VISIBLE);
            }

            int progressColorWidth;
            int greyViewWidth;

            ColorStateList colorTintList;

            // Types other than 2 and 3 leave the icon, info and percent views as they were.
            if (goal.type == 2) {
                // goal on a single activity
                infoView.setVisibility(View.VISIBLE);
                ActivityIconLoader.bindIcon(iconView, goal.activityId, null, true, false, 1, 0L);
                iconView.setBackgroundResource(R.color.transparent);
                percentView.setVisibility(View.VISIBLE);
                progressColorView.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
            } else if (goal.type == 3) {
                // goal on a category
                infoView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_label_grey600_36dp);
                ActivityIconLoader.setViewTint(iconView, DataStore.getCategoryColor(goal.categoryId));
                percentView.setVisibility(View.VISIBLE);
                progressColorView.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
            }

            iconView.setPadding(ActivityIconLoader.dp6, ActivityIconLoader.dp4, ActivityIconLoader.dp6, ActivityIconLoader.dp6);

            // Default split: with barWidth 1000 and currentRatio 0.25, the colored part is 250 and
            // the rest is 750.
            progressColorWidth = Math.round(barWidth * goal.currentRatio);
            greyViewWidth = barWidth - progressColorWidth;


            // The striped drawable survives only in the last two branches below, where it is
            // tinted; the first two branches replace it with a solid color.
            Drawable stripesDrawable = context.getDrawable(R.drawable.goal_stripe);
            greyView.setBackground(stripesDrawable);
            greyView.invalidate();

            // With more and ratio above 1, the colored part shrinks to barWidth / ratio (ratio 2
            // gives 500 and 500), and both parts use the category color. Without more and ratio at
            // most 1, the rest is solid grey. With more and ratio at most 1, the default split
            // stays and the stripes are tinted grey. Without more and ratio above 1, ratio 4 gives
            // 250 colored and 750 striped in the category tint.
            if (goal.more && goal.currentRatio > 1) {
                progressColorWidth = Math.round(barWidth / goal.currentRatio);
                greyViewWidth = barWidth - progressColorWidth;
                progressColorView.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
                colorTintList = makeTintList(DataStore.getCategoryColor(goal.categoryId));
                greyView.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));

            } else if (!goal.more && goal.currentRatio <= 1) {
                colorTintList = makeTintList(ActivityIconLoader.greyColor);
                greyView.setBackgroundColor(ActivityIconLoader.greyColor);
            } else if (goal.more && goal.currentRatio <= 1) {
                progressColorView.setBackgroundColor(DataStore.getCategoryColor(goal.categoryId));
                colorTintList = makeTintList(ActivityIconLoader.greyColor);
            } else {
                progressColorWidth = Math.round(barWidth / goal.currentRatio);
                greyViewWidth = barWidth - progressColorWidth;
                colorTintList = makeTintList(DataStore.getCategoryColor(goal.categoryId));
            }
            greyView.setBackgroundTintList(colorTintList);
            greyView.setAlpha(0.6f);


            // The layout params are changed in place; the new widths apply on the next layout
            // pass.
            progressColorView.getLayoutParams().width = progressColorWidth;
            greyView.getLayoutParams().width = greyViewWidth;

            labelView.setText(labelText);

            infoView.setText(textLeft);

            percentView.setText(textRight);
            // Large ratios shrink the percent text: above 100 it uses size 13, above 10 size 16,
            // and otherwise keeps its current size.
            if (goal.currentRatio > 10) {
                float s = 16;
                if (goal.currentRatio > 100) {
                    s = 13;
                }
                percentView.setTextSize(s);
            }
            if (goal.violated) {
                percentView.setTextColor(ActivityIconLoader.colorRed);
            } else {
                percentView.setTextColor(ActivityIconLoader.colorFontDefault);
            }
        }
    }
}
