/*
 * Chooses the engagement step to show next from the last shown step and the last executed step
 * kept in preferences. getNextStep reads both records and substitutes defaults for stored zeros.
 * chooseNextStep walks a fixed order of step ids, each with a minimum wait after the previous
 * executed step. A candidate whose own condition rules it out is treated as done, and the choice
 * recurses from it until a step qualifies, a wait is still running or the last step is reached.
 * markStepStarted and markStepCompleted write the records that the next call reads.
 */
package com.galvivo.engagement;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.logging.LogRegistry;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.activity2.HistoryMaps;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepPlanner
{
	private static final String TAG = "c";
	private static final ErrorLogger logger = new ErrorLogger(TAG);

    private static final long ONEHOUR = 3600000L;
    private static final long ONEDAY = 86400000L;

    /**
     * Order in which steps are offered; CHECK_ASSISTANT has a duration but is absent from this
     * order, so the loop in chooseNextStep never yields it.
     */
    private final List<Integer> stepIds;
    /**
     * Minimum time after the previous executed step's timestamp before a step may follow it; for
     * example, SHOW_SHORTCUTS may follow 8 hours after CHECK_HISTORY was executed.
     */
    private final Map<Integer, Long> stepDurations;

    public StepPlanner()
    {
        Map<Integer, Long> temp = new HashMap<Integer, Long>();
        temp.put(EngagementStep.FINISH_TUTORIAL, 1 * ONEHOUR);
        temp.put(EngagementStep.APP_OFF_OFTEN, 16 * ONEHOUR);
        temp.put(EngagementStep.CHECK_HISTORY, 8 * ONEHOUR);
        temp.put(EngagementStep.CHECK_ASSISTANT, 8 * ONEHOUR);
        temp.put(EngagementStep.CREATE_GOAL, ONEDAY);
        temp.put(EngagementStep.SHOW_SHORTCUTS, 8 * ONEHOUR);
        temp.put(EngagementStep.ASK_HISTORY_PRECISION, ONEDAY);
        temp.put(EngagementStep.CONGRATS_FIRST_WEEK, ONEDAY);
        temp.put(EngagementStep.ASK_COMPUTER, 12 * ONEHOUR);
        temp.put(EngagementStep.ASK_ROOMS, 16 * ONEHOUR);

        this.stepDurations = Collections.unmodifiableMap(temp);
        this.stepIds = Collections.unmodifiableList(Arrays.asList(
                EngagementStep.FINISH_TUTORIAL,
                EngagementStep.APP_OFF_OFTEN,
                EngagementStep.CHECK_HISTORY,
                EngagementStep.SHOW_SHORTCUTS,
                EngagementStep.CREATE_GOAL,
                EngagementStep.ASK_HISTORY_PRECISION,
                EngagementStep.CONGRATS_FIRST_WEEK,
                EngagementStep.ASK_COMPUTER,
                EngagementStep.ASK_ROOMS));
    }

    /**
     *
     * @param now Current timestamp
     * @param firstWeekTimestamp first week timestamp
     * @param previousShown last step shown
     * @param previousExecuted last step executed
     * @return The first step after both.
     */
    private EngagementStep chooseNextStep(long now, long firstWeekTimestamp, EngagementStep previousShown, EngagementStep previousExecuted, boolean afterDataChange) {
        Integer nextStepId = -1;
        long firstWeekDuration = now - firstWeekTimestamp;

        // Example: if the first week timestamp is 90 minutes old, no step is chosen at all.
        if (firstWeekDuration < 2 * ONEHOUR) {
            LogRegistry.engagementLog.log("Too soon to show a step diff : " + firstWeekDuration);

        } else if (stepIds.get(stepIds.size() - 1) == previousExecuted.getStepId())
        {
            LogRegistry.engagementLog.log("We already completed the last step " + previousExecuted);

        }
        else
        {   // Looping over all step ids but the last one
            // The last index is excluded so stepIds.get(i+1) stays in range; a completed ASK_ROOMS
            // is handled by the branch above.
            for (int i = 0; i < (stepIds.size() - 1); i++)
            {
                Integer stepId = stepIds.get(i);
                // If the step was completed, we check if it's time to execute the next step.

                if (stepId == previousShown.getStepId() && stepId == previousExecuted.getStepId()) {
                    // Both records name this step, so it was shown and completed, and the
                    // following step is due once its own duration has passed since that
                    // completion. Example: CHECK_HISTORY completed at T makes SHOW_SHORTCUTS due
                    // at T+8h; at T+9h diff is one hour and it is chosen, while at T+5h the log
                    // shows a 10800 s wait and nothing is chosen.
                    Integer candidateStepId = stepIds.get(i+1);
                    long nextExecutionTime =  previousExecuted.getTimestamp() + stepDurations.get(candidateStepId);
                    long diff = now - nextExecutionTime;
                    if (diff >= 0) {
                        nextStepId = candidateStepId;
                        LogRegistry.engagementLog.log("Previous step is old. Returning new step id " + nextStepId);
                        break;
                    } else {
                        long waitDuration = -diff;
                        String waitString =
                                ( waitDuration / 1000 ) + "s till "
                                + TimeFormatter.formatTime(System.currentTimeMillis() + waitDuration);
                        EngagementStep nextTentativeStep = new EngagementStep(candidateStepId, System.currentTimeMillis());
                        LogRegistry.engagementLog.log(nextTentativeStep + " must wait for " + waitString);
                    }

                }
                // Otherwise, we check if our show step timestamp is old enough.
                if (stepId == previousShown.getStepId() && stepId != previousExecuted.getStepId() && (afterDataChange || (now - previousShown.getTimestamp() >= 9 * ONEHOUR) ))
                {
                    // A step that was shown but not completed is offered again after a data
                    // change, or once 9 hours have passed since it was shown.
                    nextStepId = stepId;
                    LogRegistry.engagementLog.log("Previous ask is old. Repeating step id " + nextStepId);
                    break;
                }
            }
            if (nextStepId == -1) LogRegistry.engagementLog.log("Nothing yet");
        }
        // From here each id has its own condition; a failed step is marked passed and skips every
        // later check, since none matches its id, until it reaches the recursive call at the end.
        EngagementStep nextTentativeStep = new EngagementStep(nextStepId, now);
        
        if(nextTentativeStep.getStepId() == -1)
        	return nextTentativeStep;
        else
        {
            LogRegistry.engagementLog.log("NextTentativeStep " + nextTentativeStep);
        }

        if(nextTentativeStep.getStepId() == EngagementStep.FINISH_TUTORIAL)
        {
            if(isWithinFirstWeek(firstWeekDuration, nextTentativeStep))
            {
            	if(!TutorialStatus.isOver())
                    return nextTentativeStep;
                else
                {
                    LogRegistry.engagementLog.log("Tutorial is already completed");
                    markStepPassed(nextTentativeStep);
                }
            }
            else
            {
            	// User is too late for the tutorial !
                markStepPassed(nextTentativeStep);
            }
        }

        if(nextTentativeStep.getStepId() == EngagementStep.ASK_ROOMS)
        {
            Map<?, ?> rooms = DataStore.getRooms();
            if (rooms.size() == 0)
            {
                return nextTentativeStep;
            }
            else
            {
                LogRegistry.engagementLog.log("User has rooms");
                markStepPassed(nextTentativeStep);
            }
        }
        if(nextTentativeStep.getStepId() == EngagementStep.ASK_COMPUTER)
        {
            // Only a last received time of exactly 0 shows the step.
            long lastComputerTime = ComputerTracker.getLastReceivedTime();
            if (lastComputerTime == 0)
            {
                return nextTentativeStep;
            }
            else
            {
                LogRegistry.engagementLog.log("Used computer " + lastComputerTime);
                markStepPassed(nextTentativeStep);
            }
        }
        if(nextTentativeStep.getStepId() == EngagementStep.CONGRATS_FIRST_WEEK)
        {
            // Shown only between 7 and 8 days after the first week timestamp; at 7.5 days it is
            // returned, at 9 days it is passed.
            if(isWithinFirstWeek(firstWeekDuration, nextTentativeStep) && firstWeekDuration >= 7 * ONEDAY)
            {
                return nextTentativeStep;
            }
            else
            {
            	// User is already passed one week
                markStepPassed(nextTentativeStep);
            }
        }
        if(nextTentativeStep.getStepId() == EngagementStep.ASK_HISTORY_PRECISION)
        {
            LogRegistry.engagementLog.log("Asking history precision");
            return nextTentativeStep;
        }

        if(nextTentativeStep.getStepId() == EngagementStep.SHOW_SHORTCUTS)
        {
            if (!Preferences.currentShortcuts)
            {
                return nextTentativeStep;
            }
            else
            {
                LogRegistry.engagementLog.log("Timeline already showing shortcuts");
                markStepPassed(nextTentativeStep);
            }
        }

        if(nextTentativeStep.getStepId() == EngagementStep.CREATE_GOAL)
        {
            List<?> list = GoalsList.getGoals();
            if (list.size() == 0)
            {
                return nextTentativeStep;
            } else
            {
                LogRegistry.engagementLog.log("User has goals");
                markStepPassed(nextTentativeStep);
            }
        }
        
        if(nextTentativeStep.getStepId() == EngagementStep.CHECK_HISTORY)
        {
            // Within 8 days the step is shown when key 161 is at least 8 hours old, which is the
            // CHECK_HISTORY duration, or when it is repeated after a data change; otherwise it is
            // passed.
            if(isWithinFirstWeek(firstWeekDuration, nextTentativeStep))
            {
            	// Skip if the app was opened recently, unless this step is being repeated after a data change
            	if((now - Preferences.getLong(161)) < stepDurations.get(nextTentativeStep.getStepId())
            			&& !(afterDataChange && nextTentativeStep.getStepId() == previousShown.getStepId()))
            	{
                    LogRegistry.engagementLog.log("Last app open is not too old");
                    markStepPassed(nextTentativeStep);
            	}
            	else
            		return nextTentativeStep;
            }
            else
            {
                markStepPassed(nextTentativeStep);
            }
        }
        
        if(nextTentativeStep.getStepId() == EngagementStep.APP_OFF_OFTEN)
        {
            // Only a value above 10 shows the step; exactly 10 passes it.
            double appOffPercentage = HistoryMaps.percentOnExcluding(ActivityDispatcher.current, 4);
            if(appOffPercentage > 10)
            	return nextTentativeStep;
            else
            {
                LogRegistry.engagementLog.log("App off percentage is not much : %" + appOffPercentage);
                markStepPassed(nextTentativeStep);
            }
        }
        
        if(nextTentativeStep.getStepId() == EngagementStep.CHECK_ASSISTANT)
        {
            LogRegistry.engagementLog.log("Check assistant");
        	return nextTentativeStep;
        }

        // Marking next step as already done & trying again
        EngagementStep theoreticallyDoneStep = nextTentativeStep.withTimestamp(previousExecuted.getTimestamp());
        // The skipped step keeps the previous executed timestamp, so the next wait is measured
        // from the same base rather than added on. Example: CHECK_HISTORY executed at T and
        // SHOW_SHORTCUTS passed because shortcuts are on make CREATE_GOAL due at T+24h. Each
        // recursion either picks the next position, stops on a running wait, or hits the last-step
        // branch.
        LogRegistry.engagementLog.log("theoreticallyDoneStep " + theoreticallyDoneStep);
        return chooseNextStep(now, firstWeekTimestamp, theoreticallyDoneStep, theoreticallyDoneStep, afterDataChange);
    }
    
    private boolean isWithinFirstWeek(long firstWeekDuration, EngagementStep tentativeStep)
    {
    	// Inclusive, so exactly 8 days still counts as within the first week.
    	boolean val = firstWeekDuration <= 8 * ONEDAY;
    	if(!val)
    	{
            LogRegistry.engagementLog.log("User already completed one week on the application : " + tentativeStep.getStepName());
    	}
    			
    			
    	return val;
    }

    /**
     * Writes the id to key 208 and logs it; chooseNextStep never reads that key, so a skipped step
     * is not remembered and is worked out again on every call.
     */
    private void markStepPassed(EngagementStep stepPassed)
    {
        int stepId = stepPassed.getStepId();
        Preferences.setInt(208, stepId);
        LogRegistry.engagementLog.log("User passed step " + stepId);
    }

    public EngagementStep getNextStep(long now, long firstWeekTimestamp, boolean afterDataChange) {

        // A stored 0 is read as nothing stored, so the walk starts as if FINISH_TUTORIAL had been
        // shown.
        int shownId = Preferences.getInt(185);
        if (shownId == 0) {
            shownId = stepIds.get(0);
        }
        long shownTimestamp = Preferences.getLong(186);

        int executedId = Preferences.getInt(187);
        // A stored 0 becomes INVALID_STEP_ID (-1), which is registered, so the constructor below
        // accepts it; any other unregistered stored id makes it throw IllegalArgumentException.
        if (executedId == 0) {
            executedId = EngagementStep.INVALID_STEP_ID;
        }
        long executedTimestamp = Preferences.getLong(188);
        if (executedTimestamp == 0) {
            // Fall back to the first week date
            executedTimestamp = Preferences.getLong(31);
        }

        // Example: with nothing stored and key 186 at 0, previousShown is FINISH_TUTORIAL at time
        // 0 and previousExecuted is -1, so after 2 hours of the first week the loop repeats
        // FINISH_TUTORIAL because now minus 0 exceeds 9 hours.
        EngagementStep previousShown = new EngagementStep(shownId, shownTimestamp);
        EngagementStep previousExecuted = new EngagementStep(executedId, executedTimestamp);

        return chooseNextStep(now, firstWeekTimestamp, previousShown, previousExecuted, afterDataChange);
    }

    public void markStepCompleted(EngagementStep completedStep)
    {
        // Keys 187 and 188 become previousExecuted in getNextStep, and 188 is the base time for
        // the next step's wait.
        Preferences.setInt(187, completedStep.getStepId());
        Preferences.setLong(188, completedStep.getTimestamp());
        String.format("Completed step %s", completedStep.toString());
        
        markStepPassed(completedStep);
    }

    public void markStepStarted(EngagementStep executedStep)
    {
        // Keys 185 and 186 become previousShown; until the step is completed it counts as shown
        // but not executed, and chooseNextStep offers it again under the 9-hour rule.
        Preferences.setInt(185, executedStep.getStepId());
        Preferences.setLong(186, executedStep.getTimestamp());
        String.format("Started step %s", executedStep);
        
        markStepPassed(executedStep);
    }

}
