/*
 * Holds a time target for one activity (type 2) or one category (type 3), either to reach (more)
 * or to stay under, per day, week or month. recalculate takes two maps of activity id to
 * milliseconds. From them it builds status text for the current and previous period and sets
 * currentRatio, violated and orderCoeff. It then calls notifyIfDue, which either just refreshes
 * the GoalViewHandler or decides whether a notification is due, and if so records it and stores
 * the goal through DataStore. checkAndUpdateStats separately tests whether recent daily averages
 * sit below half the target, and keeps a positive answer for a day. The remaining methods format
 * the goal for display.
 */
package com.galvivo.model;

import android.app.AlarmManager;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.HistoricalStats;
import com.galvivo.core.TimeFormatter;
import com.galvivo.timeslot.GoalEditor;
import com.galvivo.timeslot.GoalViewHandler;
import com.galvivo.timeslot.LongSumAccumulator;
import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Goal
{
    /**
     * checkAndUpdateStats skips any goal whose databaseId is 0.
     */
    public long databaseId;

    /**
     * recalculate and isWeekendGoal act only on 2, matched by activityId, and 3, matched through
     * an activity's group id against categoryId.
     */
    public int type;
    public String name;
    public long activityId;
    public long categoryId;

    public boolean enabled; // Whether the goal is enabled
    public boolean more; // More (true), or less (false) than
    /**
     * The target per period, and the divisor for every ratio. The default is 1 hour.
     */
    public long targetDurationMs;
    public int frequency; // 1 = daily, 2 = weekly, 3 = monthly

    public int notificationMode; // 0 = none, 2 = on the selected days, other values use notificationFrequency
    public int notificationFrequency;
    /**
     * Minute of day that opens a one-hour notification window. The default 540 is 9:00.
     */
    public int notificationMinutes;
    /**
     * Passed to ReportBuilder.isDayEnabled to decide whether today allows a notification.
     */
    public int notificationDays;
    /**
     * Epoch ms of the last notification shown. notifyIfDue compares its YYYYMMDD day with
     * ReportBuilder.cleanResult.
     */
    public long lastNotificationShown;

    public long lastCalculation;

    public long lastCheck;
    public long createdTime; // when a calendar event was last created from the goal
    /**
     * Current-period time divided by targetDurationMs; 1 means the target has been reached.
     */
    public float currentRatio;
    public String listStatus;
    public String notificationStatus;
    public String statusText;
    public String notificationText;
    public int historyLength;

    public boolean violated;
    public boolean deleted;
    public boolean savedDb;
    /**
     * Stays null when the first map given to recalculate had no time at all.
     */
    public String previousStatus;

    public boolean toCalculate;

    public GoalEditor editor;

    /**
     * Used for ordering
     */
    public int orderCoeff;

    public ArrayList<Pair2<Integer, Integer>> history;

    /**
     * Defaults: enabled, more than 1 hour per day, four periods of history, notifications off with
     * the time set to 9:00.
     */
    public Goal(int type)
    {
        this.type = type;

        name = "?";
        enabled = true;
        more = true;
        targetDurationMs = 1 * 3600 * 1000;
        frequency = 1;
        historyLength = 4;

        listStatus = "?";
        notificationStatus = "?";

        notificationMode = 0;
        notificationFrequency = 1;
        notificationMinutes = 540;
    }

    /**
     * Converts a per-period duration to hours per day. Daily divides by 1, weekly by 7, monthly by
     * the number of days in the month of ReportBuilder.sessionStore, and any other frequency by 1.
     * Example: 14 hours weekly gives 50,400,000 / 7 / 3,600,000 = 2.0.
     */
    public static float hoursPerDay(int frequency, long timeMs)
    {
        CalendarDate now = ReportBuilder.sessionStore.startOfMonth();
        // Whole days from the first of the month to midnight after its last day, for example 30
        // for April. It is computed up front but kept only for frequency 3.
        long daysInMonth = (ReportBuilder.sessionStore.endOfMonth().startOfNextDay().getTime() - now.toDate().getTime()) / AlarmManager.INTERVAL_DAY;

        switch(frequency)
        {
            case 1:
                daysInMonth = 1;
                break;

            case 2:
                daysInMonth = 7;
                break;

            case 3:
                // Keeps the number of days of the current month
                break;

            default:
                daysInMonth = 1;
                break;
        }

        return (float) timeMs / daysInMonth / (3600 * 1000f);
    }

    /**
     * The first map feeds the previous-period text and the second feeds the current-period
     * figures; both map activity id to milliseconds. Any exception is reported through
     * AppComponents.errorLogger instead of being thrown, which leaves the fields as far as they
     * had been updated.
     */
    public void recalculate(LinkedHashMap<Long, Long> allActivitiesPrevious, LinkedHashMap<Long, Long> matchingActivitiesPrevious, GoalViewHandler listController)
    {
        try
        {
            // With any other type, or either map null, nothing is recalculated and the earlier
            // status is kept.
            if((type == 2 || type == 3) && allActivitiesPrevious != null && matchingActivitiesPrevious != null)
            {
                long beforythisMonth = 0;
                long beforethisMonth = 0;
                // The total of all entries only decides whether a previous status is written. The
                // matching part is the amount shown.
                for(Map.Entry<Long, Long> entry : allActivitiesPrevious.entrySet())
                {
                    long activityId = entry.getKey();
                    long durationMs = entry.getValue();

                    beforythisMonth += durationMs;
                    boolean matchesGoal = false;
                    if(type == 2)
                    {
                        if(this.activityId == activityId)
                        {
                            matchesGoal = true;
                        }
                    }
                    else if(type == 3)
                    {
                        // A category goal matches an activity when the activity's group id equals
                        // categoryId.
                        long groupId = ActivityCache.getGroupId(activityId);

                        if(categoryId == groupId)
                            matchesGoal = true;
                    }

                    if(matchesGoal)
                    {
                        beforethisMonth += durationMs;
                    }
                }

                long durationMs = 0;
                // Uses the same matching rules as the first loop to sum the current period.
                for(Map.Entry<Long, Long> entry : matchingActivitiesPrevious.entrySet())
                {
                    long activityId = entry.getKey();
                    long durationMonthMs = entry.getValue();

                    boolean matchesGoal = false;
                    if(type == 2)
                    {
                        if(this.activityId == activityId)
                        {
                            matchesGoal = true;
                        }
                    }
                    else if(type == 3)
                    {
                        long groupId = ActivityCache.getGroupId(activityId);

                        if(categoryId == groupId)
                            matchesGoal = true;
                    }

                    if(matchesGoal)
                    {
                        durationMs += durationMonthMs;
                    }
                }

                this.previousStatus = null;

                if(beforythisMonth > 0)
                {
                    StringBuilder previousStatusBuilder = new StringBuilder();

                    // A daily goal's previous status covers seven days, so it is measured against
                    // seven targets: 3.5 h with a 1 h target gives 50%.
                    if(frequency == 1)
                    {
                        previousStatusBuilder.append("Previous 7 days: ").append(TimeFormatter.formatDuration(beforethisMonth, false));

                        float ratio = beforethisMonth * 100f / (targetDurationMs * 7);
                        previousStatusBuilder.append(" (").append(Math.round(ratio)).append("% of goal)");

                        this.previousStatus = previousStatusBuilder.toString();
                    }
                    else if(frequency == 2)
                    {
                        previousStatus = "Previous week: " + TimeFormatter.formatDuration(beforethisMonth, false);

                        // Weekly and monthly goals compare the previous period with a single
                        // target.
                        float ratio = beforethisMonth * 100f / (targetDurationMs);
                        previousStatus += " (" + Math.round(ratio) + "% of goal)";
                    }
                    else if(frequency == 3)
                    {
                        previousStatus = "Previous month: " + TimeFormatter.formatDuration(beforethisMonth, true);

                        float ratio = beforethisMonth * 100f / (targetDurationMs);
                        previousStatus += " (" + Math.round(ratio) + "% of goal)";
                    }
                }

                this.notificationText = null;

                if(frequency == 1)
                {
                    // Goals whose category has priority 7 (see isWeekendGoal) are labelled as the
                    // last 24 hours instead of today.
                    if(isWeekendGoal())
                    {
                        this.statusText = TimeFormatter.formatDuration(durationMs, false) + " the last 24h";
                        this.notificationText = "Last 24h: " + TimeFormatter.formatDuration(durationMs, false);
                    }
                    else
                    {
                        this.statusText = TimeFormatter.formatDuration(durationMs, false) + " today";
                        this.notificationText = "Today: " + TimeFormatter.formatDuration(durationMs, false);
                    }
                }
                else if(frequency == 2)
                {
                    this.statusText = TimeFormatter.formatDuration(durationMs, false) + " this week";
                    this.notificationText = "This week: " + TimeFormatter.formatDuration(durationMs, false);
                }
                else if(frequency == 3)
                {
                    this.statusText = TimeFormatter.formatDuration(durationMs, false) + " this month";
                    this.notificationText = "This month: " + TimeFormatter.formatDuration(durationMs, true);
                }

                this.notificationStatus = statusText;
                this.listStatus = statusText;

                // Example: 45 minutes against a 1 hour target gives 0.75.
                currentRatio = (float) durationMs / targetDurationMs;

                this.notificationText += " (" + Math.round(currentRatio * 100) + "% of goal)";

                // orderCoeff is positive or zero for violated goals and negative or zero for met
                // ones, and it grows with the distance from the target. Reach-goals: r = 0.25
                // gives 75, r = 2 gives -50. Limit-goals: r = 2 gives 50, r = 0.5 gives -50. The
                // int cast truncates toward zero.
                if(more)
                {
                    if(currentRatio >= 1)
                    {
                        violated = false;
                        orderCoeff = (int) (((1f - currentRatio) * 100) / currentRatio);
                    }
                    else
                    {
                        violated = true;
                        orderCoeff = (int) ((1f - currentRatio) * 100);
                    }
                }
                else
                {
                    if(currentRatio >= 1)
                    {
                        violated = true;
                        orderCoeff = (int) ((currentRatio - 1) / currentRatio * 100);
                    }
                    else
                    {
                        violated = false;
                        orderCoeff = (int) ((currentRatio - 1) * 100);
                    }
                }

                lastCheck = System.currentTimeMillis();

                this.notifyIfDue(listController);
            }
        }
        catch(Exception e)
        {
            AppComponents.errorLogger.reportException(e);
        }
    }

    /**
     * With no notification status or with mode 0, it only calls onGoalChanged(this, true).
     * Otherwise the listener is called, with false, only when a notification is due. In that case
     * the time is recorded and the goal is marked unsaved and written through DataStore.savePlace.
     */
    public void notifyIfDue(GoalViewHandler listController)
    {
        boolean showNotification;

        if(this.notificationStatus == null || notificationMode == 0)
        {
            listController.onGoalChanged(this, true);
        }
        else
        {
            showNotification = false;

            long now = System.currentTimeMillis();
            // The minute of day is taken in ReportBuilder.zoneOffset, so the window follows that
            // offset.
            int nowMinuteOfDay = TimeFormatter.minuteOfDay(now, ReportBuilder.zoneOffset);

            int notificationDay = new CalendarDate(lastNotificationShown).toInt();

            // Mode 2 checks only the day mask; there is no time window and no comparison with the
            // last notification day.
            if(notificationMode == 2)
            {
                if(ReportBuilder.isDayEnabled(notificationDays))
                {
                    showNotification = true;
                }
            }
            else
            {
                // Frequencies 1 to 3 all require cleanResult to exceed the last notification's
                // day, the current minute to fall in the window, and the day to be enabled. Any
                // other notificationFrequency leaves showNotification false.
                if(notificationFrequency == 1)
                {
                    if(ReportBuilder.cleanResult > notificationDay)
                    {
                        if(!violated || more)
                        {
                            // The window is half-open: 540 covers 9:00 through 9:59.
                            if(nowMinuteOfDay >= notificationMinutes && nowMinuteOfDay < notificationMinutes + 60)
                            {
                                if(ReportBuilder.isDayEnabled(notificationDays))
                                {
                                    showNotification = true;
                                }
                            }
                        }
                        else
                        {
                            // A violated "less than" goal is notified without waiting for the notification time
                            showNotification = true;
                        }
                    }
                }
                else if(notificationFrequency == 2)
                {
                    if(ReportBuilder.cleanResult > notificationDay)
                    {
                        if(nowMinuteOfDay >= notificationMinutes && nowMinuteOfDay < notificationMinutes + 60)
                        {
                            if(ReportBuilder.isDayEnabled(notificationDays))
                            {
                                showNotification = true;
                            }
                        }
                    }
                }
                else if(notificationFrequency == 3)
                {
                    if(ReportBuilder.cleanResult > notificationDay)
                    {
                        if(nowMinuteOfDay >= notificationMinutes && nowMinuteOfDay < notificationMinutes + 60)
                        {
                            if(ReportBuilder.isDayEnabled(notificationDays))
                            {
                                showNotification = true;
                            }
                        }
                    }
                }
            }

            // The listener is called before the timestamp is updated, and savedDb is cleared
            // before the save.
            if(showNotification)
            {
                listController.onGoalChanged(this, false);
                lastNotificationShown = now;

                savedDb = false;
                DataStore.savePlace(this);
            }
		}
    }

    /**
     * True only for an activity goal of the reach kind that is currently violated while
     * ActivityDispatcher.current tracks a different activity. It is false when nothing is current.
     */
    public boolean isActivityAlert()
    {
        if(more && violated && type == 2)
        {
            if(ActivityDispatcher.current != null && ActivityDispatcher.current.activityId != activityId)
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Any frequency other than 2 or 3 reads as "day". The second formatDuration argument is true
     * only for monthly goals.
     */
    public String describe()
    {
        String moreDescription = "more than";
        if(!more) moreDescription = "less than";

        String freq;
        switch(frequency)
        {
            case 2:
                freq = "week";
                break;

            case 3:
                freq = "month";
                break;

            default:
                freq = "day";
        }

        return String.format("Goal: %s %s per %s", moreDescription, TimeFormatter.formatDuration(targetDurationMs, frequency > 2), freq);
    }

    /**
     * Unlike describe, an unknown frequency gets no period suffix.
     */
    public String formatTarget()
    {
        String lessMore = "> ";
        if(!more) lessMore = "< ";

        String freq = "";
        switch(frequency)
        {
            case 1:
                freq = " / day";
                break;

            case 2:
                freq = " / week";
                break;

            case 3:
                freq = " / month";
                break;
        }

        return StringUtil.concat(lessMore, TimeFormatter.formatDuration(targetDurationMs, frequency > 2), freq);
    }

    /**
     * Rounded percentage, for example 0.756 gives "76%".
     */
    public String formatRatio()
    {
        return Math.round(currentRatio * 100f) + "%";
    }

    /**
     * A category goal checks its own category. An activity goal checks its activity's category. A
     * missing activity or category gives false.
     */
    public boolean isWeekendGoal()
    {
        if(type == 3)
        {
            Category category = DataStore.getCategory(categoryId);

            return category != null && category.priority == 7;
        }
        else if(type == 2)
        {
            Activity2 activity = ActivityCache.getActivity(activityId);

            if(activity != null)
            {
                Category category = DataStore.getCategory(activity.category);
                return category != null && category.priority == 7;
            }
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Zero, or the epoch ms of the last positive result. It lets that result be reused for a day.
     */
    private long lastStatsCheck;

    /**
     * @return true when the recent average stays below half of the target; a positive result is kept for a day
     */
    public boolean checkAndUpdateStats()
    {
        boolean result = false;
        long now = System.currentTimeMillis();
        // The initial value 0 makes the first call check.
        boolean doCheck = now - lastStatsCheck > 1 * AlarmManager.INTERVAL_DAY;

        if(doCheck)
        {
            // Cleared so that a negative outcome does not keep an earlier positive one alive.
            lastStatsCheck = 0;

            if(databaseId != 0 && more)
            {
                // Unsigned whole days since the time stored under preference 323.
                long lastRun = Preferences.getLong(323);
                long days = CalendarDate.daysBetween(new CalendarDate(), new CalendarDate(lastRun));

                boolean shouldCheck = false;

                // A check happens only after more than 3, 7 or 15 days for daily, weekly or
                // monthly goals.
                switch(frequency)
				{
					case 1:
						shouldCheck = days > 3;
						break;

					case 2:
						shouldCheck = days > 7;
						break;

					case 3:
						shouldCheck = days > 15;
						break;

					default:
						shouldCheck = days > 3;
				}

                if(shouldCheck)
                {
                    CalendarDate today = new CalendarDate();

                    // Look-back of 2, 6 or 14 days before today. The same number is the divisor
                    // for the average.
                    int daysAgo = 2;

                    switch(frequency)
					{
						case 1:
							daysAgo = 2;
							break;

						case 2:
							daysAgo = 6;
							break;

						case 3:
							daysAgo = 14;
							break;
					}

                    Map durations = HistoryMaps.aggregateByDay(today.minusDays(daysAgo), today, false, new LongSumAccumulator());

                    if(!durations.keySet().isEmpty())
                    {
                        Map<Long, Long> averages = HistoricalStats.computeHistorical(durations, 1, activityId, categoryId);

                        float majorityLevel = 0.5f;
                        double sum = 0;
                        double compare = 1d;

                        // Spreads the target over days (1, 7 or 30) so that each value is compared
                        // with a per-day share. A 7 h weekly target gives 1 h per day.
                        switch(frequency)
						{
							case 1:
								compare = 1d;
								break;

							case 2:
								compare = 7d;
								break;

							case 3:
								compare = 30d;
								break;
						}

                        for(long value : averages.values())
                        {
                            sum += value / (targetDurationMs / compare);
                        }

                        // Example for a daily 1 h target with values of 20 min and 20 min: the sum
                        // is 0.667, divided by 2 gives 0.333, which is below 0.5, so the result is
                        // true.
                        if(majorityLevel > sum / daysAgo)
                        {
                            result = true;
                        }
                    }
                }
            }

            // Stores today's YYYYMMDD under preference 239 and stamps lastStatsCheck, so calls
            // within the next day return true through the else branch without recomputing.
            if(result)
            {
                Preferences.setInt(239, new CalendarDate().toInt());
                lastStatsCheck = now;
            }
        }
        else if(lastStatsCheck > 0)
        {
            result = true;
        }

        return result;
    }

    @Override
    public String toString()
    {
        // Debug dump of the goal's fields; the text fields go through StringUtil.appendField.
        StringBuilder builder = StringUtil.newBuilder("Goal{").append("idFromDb=").append(databaseId).append(", savedDb=").append(savedDb).append(", type=").append(type).append(", name='");
        StringUtil.appendField(builder, name, '\'', ", activityId=");
        builder.append(activityId).append(", categoryId=").append(categoryId).append(", more=").append(more).append(", targetDurationMs=").append(
                targetDurationMs).append(", frequency=").append(frequency).append(", enabled=").append(enabled).append(", notificationEnabled=").append(notificationMode).append(
                ", notificationFrequency=").append(notificationFrequency).append(", notificationMinutes=").append(notificationMinutes).append(", lastNotificationShown=").append(
                lastNotificationShown).append(", lastCheck=").append(lastCheck).append(", currrentRatio=").append(currentRatio).append(", listStatus='");
        StringUtil.appendField(builder, listStatus, '\'', ", notificationStatus='");
        StringUtil.appendField(builder, notificationStatus, '\'', ", notificationDays='");
        return builder.append(notificationDays).append('\'').append(", editController=").append(
                editor).append(", deleted=").append(deleted).append(", toCalculate=").append(toCalculate).append(", orderCoeff=").append(orderCoeff).append('}').toString();
    }
}
