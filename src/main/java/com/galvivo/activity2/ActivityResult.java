/*
 * Records the outcome of classifying one episode: the episode as it stood at construction, the
 * activity, secondary activity and calendar chosen for it, and a resultType code naming the source
 * of the decision. The constructor starts every result at RESULT_NULL, so isNull stays true until
 * a caller sets resultType. resultName turns the code into its constant's name, and toString
 * builds a multi-line log entry that compares the episode's ids with the chosen ones.
 */
package com.galvivo.activity2;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.CalendarCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;

import java.util.ArrayList;
import java.util.Date;

public class ActivityResult {

    /**
     * Result source codes. The numbers are not in declaration order (RESULT_USUAL_VEHICLE is 22,
     * RESULT_NEURAL_NETWORK_PLACE is 23), so a new code must take an unused number and also needs
     * a branch in resultName.
     */
    public static final int RESULT_NULL = 0;
    public static final int RESULT_USER_INPUT = 1;
    public static final int RESULT_PHONE = 2;
    public static final int RESULT_COMPUTER = 3;
    public static final int RESULT_COMPUTER_AFTER_PHONE = 4;
    public static final int RESULT_OFF = 5;
    public static final int RESULT_LONG_SLEEP = 6;
    public static final int RESULT_CALENDAR_CURRENT = 7;
    public static final int RESULT_CALENDAR_SAVED = 8;
    public static final int RESULT_RECENT_USER_INPUT = 9;
    public static final int RESULT_PREVIOUS_TIMESLOT_INPUT = 10;
    public static final int RESULT_NEURAL_NETWORK_ROOM = 11;
    public static final int RESULT_TRAJECTORY = 12;
    public static final int RESULT_USUAL_VEHICLE = 22;
    public static final int RESULT_MOVE_BASE = 13;
    public static final int RESULT_DATABASE = 14;
    public static final int RESULT_FOURSQUARE_PLACE = 15;
    public static final int RESULT_LOCATION_NAME = 16;
    public static final int RESULT_RECENT_LOCATION = 17;
    public static final int RESULT_NOTHING_FOUND = 18;
    public static final int RESULT_SLEEP_MODEL = 19;
    public static final int RESULT_PLACE_MODEL = 20;
    public static final int RESULT_FORCE_ACTIVITY = 21;
    public static final int RESULT_DEFAULT_ACTIVITY_FOR_PLACE = 24;
    public static final int RESULT_NEURAL_NETWORK_PLACE = 23;
    public static final int RESULT_GOOGLE_PLACE = 25;

    public int resultType;
    /**
     * Set from episode.clone() in the constructor; toString reads the episode's original ids from
     * it and shows them against the chosen values.
     */
    public Episode period;
    public long activity;
    public long secondaryActivity;
    public long calendar;
    public boolean fromCache;
    public boolean needsUpdate;
    public boolean closed;
    public long startTime;
    /**
     * -1 means unset; toString prints the "Classified from" line only after a caller stores an
     * activity id here.
     */
    public long classifiedFrom = -1;
    public ArrayList<ScoredTime> children;

    /**
     * startTime is the wall-clock creation time and fromCache comes from the episode's split flag.
     * activity, secondaryActivity and calendar stay 0 until a caller fills them.
     */
    public ActivityResult(Episode episode) {
        startTime = System.currentTimeMillis();
        period = episode.clone();
        closed = false;
        fromCache = episode.split;
        resultType = RESULT_NULL;
    }

    public boolean isNull() {
        return resultType == RESULT_NULL;
    }

    /**
     * Each comparison returns the matching constant's own name; any code without a branch yields
     * "?".
     */
    public String resultName() {
        return resultType == RESULT_NULL ? "RESULT_NULL"
                : resultType == RESULT_USER_INPUT ? "RESULT_USER_INPUT"
                : resultType == RESULT_PHONE ? "RESULT_PHONE"
                : resultType == RESULT_COMPUTER ? "RESULT_COMPUTER"
                : resultType == RESULT_COMPUTER_AFTER_PHONE ? "RESULT_COMPUTER_AFTER_PHONE"
                : resultType == RESULT_OFF ? "RESULT_OFF"
                : resultType == RESULT_LONG_SLEEP ? "RESULT_LONG_SLEEP"
                : resultType == RESULT_CALENDAR_CURRENT ? "RESULT_CALENDAR_CURRENT"
                : resultType == RESULT_CALENDAR_SAVED ? "RESULT_CALENDAR_SAVED"
                : resultType == RESULT_RECENT_USER_INPUT ? "RESULT_RECENT_USER_INPUT"
                : resultType == RESULT_PREVIOUS_TIMESLOT_INPUT ? "RESULT_PREVIOUS_TIMESLOT_INPUT"
                : resultType == RESULT_NEURAL_NETWORK_ROOM ? "RESULT_NEURAL_NETWORK_ROOM"
                : resultType == RESULT_NEURAL_NETWORK_PLACE ? "RESULT_NEURAL_NETWORK_PLACE"
                : resultType == RESULT_TRAJECTORY ? "RESULT_TRAJECTORY"
                : resultType == RESULT_USUAL_VEHICLE ? "RESULT_USUAL_VEHICLE"
                : resultType == RESULT_MOVE_BASE ? "RESULT_MOVE_BASE"
                : resultType == RESULT_DATABASE ? "RESULT_DATABASE"
                : resultType == RESULT_FOURSQUARE_PLACE ? "RESULT_FOURSQUARE_PLACE"
                : resultType == RESULT_LOCATION_NAME ? "RESULT_LOCATION_NAME"
                : resultType == RESULT_RECENT_LOCATION ? "RESULT_RECENT_LOCATION"
                : resultType == RESULT_NOTHING_FOUND ? "RESULT_NOTHING_FOUND"
                : resultType == RESULT_SLEEP_MODEL ? "RESULT_SLEEP_MODEL"
                : resultType == RESULT_PLACE_MODEL ? "RESULT_PLACE_MODEL"
                : resultType == RESULT_FORCE_ACTIVITY ? "RESULT_FORCE_ACTIVITY"
                : resultType == RESULT_DEFAULT_ACTIVITY_FOR_PLACE ? "RESULT_DEFAULT_ACTIVITY_FOR_PLACE"
                : resultType == RESULT_GOOGLE_PLACE ? "RESULT_GOOGLE_PLACE"
                : "?";
    }

    @Override
    public String toString() {
        // The first line shows when this result was created, then the episode's start time, then
        // the source name.
        String result = TimeFormatter.formatTime(new Date(startTime)) + " : " + TimeFormatter.formatTime(new Date(period.startTime)) + " " + resultName();

        // Each context line appears only when its id is non-zero, so an episode with no place,
        // room, move or calendar gives just the header and the activity line.
        if (period.numberId != 0) {
            result += "\n   Place : " + PlaceCache.nameOf(period.numberId);
        }

        if (period.eventTime != 0) {
            result += "\n   Room : " + DataStore.getRoomName(period.eventTime);
        }

        if (period.moveType != 0) {
           result += "\n   Move : " + Episode.moveTypeName(period.moveType);
        }

        if (period.placeId != 0) {
            result += "\n   Calendar : " + CalendarCache.getCalendarName(period.placeId);
        }

        // Written as "episode > chosen". The secondary activity and calendar lines appear only
        // when the chosen value differs from the episode's.
        result += "\n   Activity : " + ActivityCache.getKey(period.activityId) + " > " + ActivityCache.getKey(activity);
        if (secondaryActivity != period.secondaryActivityId) {
            result += "\n   Secondary activity : " + ActivityCache.getKey(period.secondaryActivityId) + " > " + ActivityCache.getKey(secondaryActivity);
        }

        if (calendar != period.placeId) {
            result += "\n   Calendar : " + CalendarCache.getCalendarName(period.placeId) + " > " + CalendarCache.getCalendarName(calendar);
        }

        if (classifiedFrom != -1) {
            result += "\n   Classified from " + ActivityCache.getKey(classifiedFrom);
        }

        return result;
    }

}
