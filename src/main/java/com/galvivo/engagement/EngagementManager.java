/*
 * Decides when the next engagement step may run, hands it on, and reports reactions to its popup.
 * maybeExecuteStep checks its gates and then calls executeNextStep on the shared instance.
 * executeNextStep asks StepPlanner for a step, records it as started and passes it to
 * fireObjectChange under EXECUTE_NEW_ENGAGEMENT_STEP. Callers then report popup events through
 * trackPopupEvent and finish the step with completeStep, which stores the base time for the
 * following step's wait.
 */
package com.galvivo.engagement;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.LogRegistry;
import com.galvivo.state.ChangeNotifier;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.AppComponents;

import java.util.HashMap;
import java.util.Map;

public class EngagementManager extends ChangeNotifier
{
    private static final String TAG = "b";
    private static final ErrorLogger logger = new ErrorLogger(TAG);

    /**
     * Created lazily by getInstance; the synchronized getter keeps concurrent first calls from
     * building two instances.
     */
    private static EngagementManager instance;

    private StepPlanner stepPlanner;
    /**
     * Open time in milliseconds per step id, written on popup_opened and read on popup_dismissed;
     * a reopened step overwrites its entry.
     */
    private Map<Integer, Long> popupOpenTimes = new HashMap<Integer, Long>(10);

    private EngagementManager()
    {
        stepPlanner = new StepPlanner();
    }

    public static synchronized EngagementManager getInstance()
    {
        if (instance == null)
        {
            instance = new EngagementManager();
        }
        return instance;
    }

    public static void maybeExecuteStep(long timestamp, boolean afterDataChange) {
        if (!Preferences.getBoolean(209))
            return;
        if (!AppConstants.isReady()) return;

        // Only execute events if the current time is 8AM or later
        int hourOfDay = TimeFormatter.getHour(timestamp);
        // Example: a timestamp at 07:30 gives hour 7, so the method returns without running any
        // step.
        if(hourOfDay < 8 || hourOfDay >= 24)
            return;
        getInstance().executeNextStep(afterDataChange);
    }

    public void trackPopupEvent(final EngagementStep step, final String eventType)
    {
        final int stepId = step.getStepId();
        // Ids of 0 or below, including NOTHING (-1), produce no log or analytics event.
        if (stepId > 0)
        {
            final String stepType = step.getStepName().toLowerCase();
            final String eventName;
            if ("popup_opened".equals(eventType))
            {
                popupOpenTimes.put(stepId, System.currentTimeMillis());
                LogRegistry.engagementLog.log("Showing popup " + step);
            }
            else if ("popup_dismissed".equals(eventType))
            {
                Long openTime = popupOpenTimes.get(stepId);
                // A dismissal with no recorded opening is dropped, since no duration can be
                // computed.
                if (openTime == null)
                {
                    return;
                }
                // Example: dismissing a CREATE_GOAL popup 4500 ms after it opened logs 4.5 seconds
                // and sends the timed event popup_read_duration_create_goal with 4500.
                long duration = System.currentTimeMillis() - openTime.longValue();
                eventName = "popup_read_duration_" + stepType;
                LogRegistry.engagementLog.log("Event > " + eventName + " => " + (double) duration / (double) 1000 + " seconds ");
                AppComponents.analytics.logTimedEvent("APP_ENGAGEMENT", eventName, duration);
                return;
            }
            else
            {
            	// Any other event type is joined to the lowercased step name with an underscore.
            	eventName = (eventType + "_" + stepType);
                LogRegistry.engagementLog.log("Event > " + eventName);
                AppComponents.analytics.logEvent("APP_ENGAGEMENT", eventName);
            }

        }
    }

    public void executeNextStep(boolean afterDataChange) {
        long now = System.currentTimeMillis();
        TimeFormatter.formatTime(now);

        long firstWeekDate = Preferences.getLong(31);
        EngagementStep nextTentativeStep = stepPlanner.getNextStep(now, firstWeekDate, afterDataChange);

        if (nextTentativeStep.getStepId() == EngagementStep.NOTHING)
        {
            return;
        }

        LogRegistry.engagementLog.log("Executing NextStep " + nextTentativeStep);

        // Recording the step as started before firing means the next planner call already sees it
        // as the last shown step, even before it is completed.
        stepPlanner.markStepStarted(nextTentativeStep);
        fireObjectChange("EXECUTE_NEW_ENGAGEMENT_STEP", null, nextTentativeStep);
    }

    public void completeStep(EngagementStep completedStep)
    {
        // Stores the step's id and timestamp as the last executed step; the planner measures the
        // next step's wait from this timestamp.
        stepPlanner.markStepCompleted(completedStep);
    }
}
