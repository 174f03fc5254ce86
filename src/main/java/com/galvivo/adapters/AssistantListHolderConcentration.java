/*
 * Binds a phone-limit assistant card and redraws it from the item and stored preferences. bindItem
 * stores the item and calls refreshContent, which reads it. refreshContent sizes two progress bars
 * against barWidth: screen-on count against the limit in preference 322, and today's time against
 * the goal in preference 319. When no time goal is set, it shows today's total with a regional
 * decile comparison instead. In debug mode it also picks up to two apps with add and ignore
 * buttons. Tapping the card opens ConcentrationActivity.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.config.DebugFlags;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CountryContinentMap;
import com.galvivo.activity.PercentileUtils;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.ConcentrationActivity;
import com.galvivo.core.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class AssistantListHolderConcentration extends AssistantListHolderGenericItem {
    /**
     * Set by bindItem and read by refreshContent, so refreshContent must not run before the first
     * bind.
     */
    private AssistantItemPhoneLimit item2;

    @BindView(R.id.layout_assistant_no_goal_yet)
    RelativeLayout linearLayoutAssistantNoGoalYet;
    @BindView(R.id.layout_assistant_main)
    RelativeLayout linearLayoutAssistantTime;
    @BindView(R.id.layout_assistant_screen_on)
    RelativeLayout linearLayoutAssistantScreenOn;
    @BindView(R.id.row_text_right_time_max)
    TextView textViewRowTextRightTimeMax;
    @BindView(R.id.row_text_percent)
    TextView textViewRowTextPercent;
    @BindView(R.id.row_bottom_grey)
    View viewGreyColor;
    @BindView(R.id.row_bottom_color)
    View viewGoalProgressColor;
    @BindView(R.id.row_text_right_screen_on)
    TextView textViewRowTextRightScreenOn;
    @BindView(R.id.row_text_percent2)
    TextView textViewRowTextPercent2;
    @BindView(R.id.row_bottom_grey_screen_on)
    View viewGreyColorScreenOn;
    @BindView(R.id.row_bottom_color_screen_on)
    View viewGoalProgressColorScreenOn;


    @BindView(R.id.textViewNoGoalSet)
    TextView textViewNoGoalSet;
    @BindView(R.id.linearLayout1Main)
    LinearLayout linearLayout1Main;
    @BindView(R.id.imageView1AppIconActivity)
    ImageView imageView1AppIconActivity;
    @BindView(R.id.textViewAppName1)
    TextView textViewAppName1;
    @BindView(R.id.textViewApp1TimeSpent)
    TextView textViewApp1TimeSpent;
    @BindView(R.id.linearLayout1AddWrapper)
    LinearLayout linearLayout1AddWrapper;
    @BindView(R.id.linearLayout1IgnoreWrapper)
    LinearLayout linearLayout1IgnoreWrapper;
    @BindView(R.id.linearLayout2Main)
    LinearLayout linearLayout2Main;
    @BindView(R.id.imageView2AppIconActivity)
    ImageView imageView2AppIconActivity;
    @BindView(R.id.textViewAppName2)
    TextView textViewAppName2;
    @BindView(R.id.textViewApp2TimeSpent)
    TextView textViewApp2TimeSpent;
    @BindView(R.id.linearLayout2AddWrapper)
    LinearLayout linearLayout2AddWrapper;
    @BindView(R.id.linearLayout2IgnoreWrapper)
    LinearLayout linearLayout2IgnoreWrapper;
    /**
     * Pixel width shared by each bar pair; the colored part and the grey part are sized to add up
     * to it.
     */
    private int barWidth;
    /**
     * Built once per holder and applied to both colored bars on every refresh.
     */
    private ColorStateList tintList;

    AssistantListHolderConcentration(AssistantListAdapter context, View v) {
        super(context, v);
        // Screen width less two dp8 and two dp16 margins; e.g. with 1080, 24 and 48 this gives
        // 1080 - 48 - 96 = 936.
        this.barWidth = ActivityIconLoader.getScreenWidth(null) - ActivityIconLoader.dp8 * 2 - ActivityIconLoader.dp16 * 2;

        int color = ActivityIconLoader.colorPurple;

        // Pressed and default states map to the same purple, so the bar keeps its color while the
        // row is pressed.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed }, // pressed state
            new int[] {},                               // default state
        };

        int[] colors = new int[] {
            color,
            color
        };

        tintList = new ColorStateList(states, colors);
        // The annotated view fields stay null until this runs, so nothing may touch them earlier
        // in the constructor.
        ButterKnife.bind(this, v);
    }

    @Override
    public void attachClickListener() {
        // A tap anywhere on the card goes to onClick below.
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        // Throws ClassCastException if the adapter routes any other item type to this holder.
        item2 = (AssistantItemPhoneLimit) item;

        refreshContent();
    }

    @Override
    void refreshContent() {
        // track # screen on
        HashMap<Integer, Integer> dayScreenOnCountEntry = item2.getDayUseCounts();
        int dayPhoneScreenOnLimit = 0;
        // The screen-on bar is updated only when there is at least one day's count and preference
        // 322 holds a positive limit.
        if (!dayScreenOnCountEntry.isEmpty()) {
            dayPhoneScreenOnLimit = Preferences.getInt(322);
            if(dayPhoneScreenOnLimit > 0) {
                textViewRowTextRightScreenOn.setText("< " + dayPhoneScreenOnLimit + " / day");

                // Today's count is looked up by the day key from ReportBuilder.sessionStore.
                int screenOnCount = dayScreenOnCountEntry.get(ReportBuilder.sessionStore.toInt());
                int goalPhoneScreenOnLimit = dayPhoneScreenOnLimit;

                // E.g. 30 screen-ons against a limit of 40 give 0.75, so with a 936 px bar the
                // colored part is 702 and the grey part 234.
                double dailyPercent = 1.0 * screenOnCount / (1.0 * goalPhoneScreenOnLimit);
                int width = this.barWidth;
                int barOnLeft = (int) (width * dailyPercent);
                viewGoalProgressColorScreenOn.getLayoutParams().width = barOnLeft;
                viewGreyColorScreenOn.getLayoutParams().width = width - barOnLeft;
                viewGoalProgressColorScreenOn.setBackgroundTintList(this.tintList);
                viewGreyColor.setAlpha(0.6f);

                // Ratios of 9.99 or more show a capped "999%"; below that the percent is
                // truncated, so 0.756 shows "75%".
                if (dailyPercent >= 9.99)
                    textViewRowTextPercent2.setText("999%");
                else {
                    int dailyPercentInt = (int) (100 * dailyPercent);
                    textViewRowTextPercent2.setText(dailyPercentInt + "%");
                }
            }
        }

        // Daily time goal in milliseconds; zero or less means no goal, which switches the card to
        // the comparison text.
        long PREF__TIME_GOAL_EOD = Preferences.getLong(319);
        long todayTime = item2.getUnfilteredDuration();
        if (PREF__TIME_GOAL_EOD > 0) {
            linearLayoutAssistantNoGoalYet.setVisibility(View.GONE);
            linearLayoutAssistantTime.setVisibility(View.VISIBLE);

            textViewRowTextRightTimeMax.setText(new StringBuilder("< ").append(TimeFormatter.formatDuration(Preferences.getLong(319))).append(" / day").toString());

            // E.g. 3 hours used against a 2-hour goal (10,800,000 / 7,200,000) gives 1.5, shown as
            // "150%".
            double dailyPercent = 1.0 * todayTime / (1.0 * PREF__TIME_GOAL_EOD);
            int width = barWidth;
            int barOnLeft = (int) (width * dailyPercent);
            viewGoalProgressColor.getLayoutParams().width = barOnLeft;
            viewGreyColor.getLayoutParams().width = width - barOnLeft;
            viewGoalProgressColor.setBackgroundTintList(this.tintList);
            viewGreyColorScreenOn.setAlpha(0.6f);

            if (dailyPercent >= 9.99)
                textViewRowTextPercent.setText("999%");
            else {
                int dailyPercentInt = (int) (100 * dailyPercent);
                textViewRowTextPercent.setText(dailyPercentInt + "%");
            }
        } else {
            // No goal set yet
            linearLayoutAssistantNoGoalYet.setVisibility(View.VISIBLE);
            linearLayoutAssistantTime.setVisibility(View.GONE);

            String comparisonString = "";
            String usersContinent = CountryContinentMap.continentOf(DebugFlags.getCountryCode());
            // Whole minutes, truncated: 5,700,000 ms becomes 95.
            int duration = (int) (todayTime / (1000 * 60));
            int usertTimeQuartile = PercentileUtils.getDecile(usersContinent, duration);
            // A decile of 5 or more adds a comparison sentence; e.g. decile 7 reads "more than 70%
            // of people".
            if(usertTimeQuartile >= 5)
                comparisonString = new StringBuilder("You have spent ").append(TimeFormatter.formatDuration(todayTime)).append(" on your phone today. " +
                        "This is more than ").append(usertTimeQuartile * 10).append("% of people in ").append(usersContinent).append(".").toString();
            else
                comparisonString = new StringBuilder("You have spent ").append(TimeFormatter.formatDuration(todayTime)).append(" on your phone today.").toString();

            textViewNoGoalSet.setText(comparisonString + "\nClick here to set a goal!");
        }

        // Refresh apps to add to watchlist
        if (Preferences.debugMode) {
            // A copy, so the removals below leave the item's own map unchanged.
            HashMap<Long, Long> appDurations = new HashMap<Long, Long>(item2.getAppDurations());
            Map.Entry<Long, Long> app1 = null;
            Map.Entry<Long, Long> app2 = null;
            int maxTimeConsideredApps = 2;

            // i counts the apps found so far
            for(int i = 0; !appDurations.isEmpty() && i != maxTimeConsideredApps; ) {
                if(app1 == null) {
                    app1 = AssistantItemPhoneLimit.findLargestEntry(appDurations);
                    if(app1 != null) {
                        appDurations.remove(app1.getKey());
                        if(!AssistantItemPhoneLimit.isLimitApplicable(app1))
                            app1 = null;
                        else
                            i++;
                    }
                }
                if(app2 == null) {
                    app2 = AssistantItemPhoneLimit.findLargestEntry(appDurations);
                    if(app2 != null) {
                        appDurations.remove(app2.getKey());
                        if(!AssistantItemPhoneLimit.isLimitApplicable(app2))
                            app2 = null;
                        else
                            i++;
                    }
                }
            }
            // A filled slot shows its row with the app's name, icon and time, and its add and
            // ignore listeners are bound to that activity id.
            if(app1 != null) {
                linearLayout1Main.setVisibility(View.VISIBLE);
                long activityId = app1.getKey();
                long durationInMs = app1.getValue();
                String appName = ActivityCache.getName(activityId);
                ActivityIconLoader.bindIcon(imageView1AppIconActivity, activityId, null, false, false, 1, 0);
                textViewAppName1.setText(appName + ":");
                textViewApp1TimeSpent.setText(TimeFormatter.formatDuration(durationInMs));
                linearLayout1AddWrapper.setOnClickListener(new AddToWatchlistClickListener(this, activityId, appName));
                linearLayout1IgnoreWrapper.setOnClickListener(new IgnoreClickListener(this, activityId, appName));
            }
            else
                linearLayout1Main.setVisibility(View.GONE);

            if(app2 != null) {
                linearLayout2Main.setVisibility(View.VISIBLE);
                long activityId = app2.getKey();
                long durationInMs = app2.getValue();
                String appName = ActivityCache.getName(activityId);
                ActivityIconLoader.bindIcon(imageView2AppIconActivity, activityId, null, false, false, 1, 0);
                textViewAppName2.setText(appName + ":");
                textViewApp2TimeSpent.setText(TimeFormatter.formatDuration(durationInMs));
                // The second row uses the Alt listener variants, which also take the holder,
                // activity id and name.
                linearLayout2AddWrapper.setOnClickListener(new AddToWatchlistAltClickListener(this, activityId, appName));
                linearLayout2IgnoreWrapper.setOnClickListener(new IgnoreAltClickListener(this, activityId, appName));
            }
            else
                linearLayout2Main.setVisibility(View.GONE);
        }
        else {
            linearLayout1Main.setVisibility(View.GONE);
            linearLayout2Main.setVisibility(View.GONE);
        }

        // This runs on every refresh, so the screen-on row is hidden whatever the branch above
        // computed.
        linearLayoutAssistantScreenOn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ConcentrationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getIconResId() {
        // Icon resource for this card type.
        return R.drawable.phone_control;
    }
}
