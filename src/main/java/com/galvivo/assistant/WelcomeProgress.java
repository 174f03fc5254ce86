/*
 * Singleton that scores welcome completion as a percentage of six steps, one of which always
 * counts.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.config.AppConstants;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.model.CalendarDate;
import com.galvivo.activity.Preferences;

public final class WelcomeProgress {

    public static final ErrorLogger LOG = new ErrorLogger(WelcomeProgress.class.getSimpleName());

    private static WelcomeProgress instance;

    private WelcomeProgress() {
    }

    public static synchronized WelcomeProgress getInstance() {
        if (instance == null) {
            instance = new WelcomeProgress();
        }
        return instance;
    }

    public boolean isSynced() {
        // Counts as synced once the computer tracker has received anything at all.
        return ComputerTracker.getLastReceivedTime() > 0;
    }

    /**
     * True when preference 54 is positive, or when the date stored in preference 323 is more than
     * one day from today in either direction.
     */
    public boolean isRecentlyActive() {
        long counterReference = Preferences.getLong(323);
        CalendarDate today = new CalendarDate();
        CalendarDate lastCheck = new CalendarDate(counterReference);
        return Preferences.getLong(54) > 0
                || Math.abs(lastCheck.daysUntil(today)) > 1;
    }

    /**
     * Five checks plus one fixed step, out of 6, so the minimum is 16.7; with goals and sync done
     * the result is 3/6 = 50. Only all five checks reach 100, which AssistantManager treats as
     * done through its 99.9 threshold.
     */
    public double getCompletionPercent() {
        double completion = 0;
        completion += (GoalsList.getGoals().isEmpty()) ? 0 : 1;
        completion += (AppConstants.isPremium()) ? 1 : 0;
        completion += (isSynced()) ? 1 : 0;
        completion += (Preferences.getBoolean(194)) ? 1 : 0;
        completion += (isRecentlyActive()) ? 1 : 0;
        completion += 1;

        final int maxSteps = 6;
        return completion / maxSteps * 100;
    }
}
