/*
 * Holds a start and end date for the movement-map card and exposes them as CalendarDate ints
 * through getCount. Preference 228 carries its expanded state for both isExpanded and
 * isMapEnabled. A day change collapses the range to that single day.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.model.CalendarDate;

import com.galvivo.core.AppComponents;

public final class MovementMapCard extends AssistantItem implements DayChangeListener {
    public static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(MovementMapCard.class.getSimpleName());

    private CalendarDate startDay;
    private CalendarDate endDay;

    public MovementMapCard(AssistantManager activity, CalendarDate start, CalendarDate end, boolean cached) {
        this.startDay = start;
        this.endDay = end;
        this.cached = cached;
        refresh();
    }

    public static boolean isMapEnabled() {
        return Preferences.getBoolean(228);
    }

    @Override
    public boolean isExpanded() {
        return Preferences.getBoolean(228);

    }

    @Override
    public void setExpanded(boolean expanded) {
        // Persists the flag in preference 228, then calls AssistantManager.flushAssistant.
        super.setExpanded(expanded);
        Preferences.setBoolean(228, expanded);
        AssistantManager.flushAssistant();
    }

    /**
     * true returns startDay and false returns endDay, each converted by CalendarDate.toInt.
     */
    public int getCount(boolean start) {
        CalendarDate day;
        if (start) {
            day = this.startDay;
        } else {
            day = this.endDay;
        }
        return day.toInt();
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                // Reports state 2 while working and 1 after the days are stored again from the
                // card's own fields.
                setDataState(2);
                setDays(MovementMapCard.this, MovementMapCard.this.startDay, MovementMapCard.this.endDay);
                setDataState(1);
            }
        };
    }

    @Override
    public String getTitle() {
        return "My movement map";
    }

    public int getType() {
        return 5;
    }

    @Override
    public void onDayChanged(CalendarDate day) {
        // Start and end become the same day; nothing is refreshed here.
        this.startDay = day;
        this.endDay = day;
    }

    @Override
    public double getPriority() {
        // Fixed priority of about 0.4.
        return 0.3999999985098839;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    static void setDays(MovementMapCard movementMapCard, CalendarDate startDay, CalendarDate endDay) {
        movementMapCard.startDay = startDay;
        movementMapCard.endDay = endDay;
    }

}
