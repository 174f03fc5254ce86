/*
 * Defines the shared shape of each timeline entry: a numeric type code, free text, a timestamp, an
 * optional duration, an active flag, a since time and a sequence number, all public and set
 * directly. Field initializers run before any subclass constructor body, so each entry starts
 * stamped with the current clock, with text equal to that time in decimal, and with a sequence
 * taken from MoveTracker. Subclasses then overwrite type, text and their own fields. describe
 * renders an entry as one line, using typeName to turn the code into its constant's name.
 */
package com.galvivo.event;

import com.galvivo.config.MoveTracker;
import com.galvivo.core.TimeFormatter;

public class TimelineEvent {
    // Event type codes
    public final static int TRACK_ON = 39;
    /**
     * Codes are plain ints that subclasses assign to type; the 62 codes here are distinct and
     * together cover 1 through 62, which leaves 0 as the unset default.
     */
    public final static int TRACK_SAVE = 40;
    public final static int TRACK_OFF = 41;
    public static final int EVENT_DAY_CHANGE = 48;
    public final static int EVENT_CONTACT = 49;
    public final static int EVENT_PREVIOUS_OFF = 50;
    public final static int TIMED_EVENT = 51;
    public final static int GALVIVO_SCREEN = 59;
    public final static int DAY_CHANGE = 53;
    public final static int DATABASE = 45;
    public static final int DEBUG_GEOLOC = 56;
    public static final int DEBUG_AR = 57;
    public static final int STOP_SLEEP = 58;
    public static final int PHONE_APP = 61;
    public final static int ST_START = 1;
    public final static int NEW_PLACE = 2;
    public final static int ENTER_PLACE = 3;
    public static final int NEW_ROOM = 4;
    public final static int ENTER_ROOM = 5;
    public final static int ENTER_ACTIVITY_SMART = 19;
    public static final int ENTER_ACTIVITY_NOW = 47;
    public static final int GEOLOCATION_RECEIVED = 42;
    public final static int WIFI_RECEIVED = 43;
    public final static int CALENDAR_ACTIVITY = 46;

    public final static int MOVE_START = 6;
    public final static int MOVE_STOP = 7;
    public final static int START_SLEEP = 52;
    public final static int AR_VEHICLE = 8;
    public final static int AR_BICYCLE = 9;
    public final static int AR_FOOT = 10;
    public final static int LIGHT_ON = 22;
    public final static int LIGHT_OFF = 23;
    public static final int CANCEL_INPUT = 60;

    public final static int ACTION_USER_PRESENT = 15;
    public final static int APP_FRONT = 16;
    public final static int ACTION_SCREEN_ON = 28;
    public final static int ACTION_SCREEN_OFF = 17;

    public final static int ACTION_NEW_OUTGOING_CALL = 29;
    public static final int PHONE_L = 37;
    public static final int APP_L = 38;

    public final static int KALMAN_CORRECT_SUBWAY = 62;
    public final static int AR_STILL = 11;
    public final static int AR_UNKNOWN = 12;
    public static final int AR_TILTING = 13;
    public static final int AR_RUNNING = 14;

    public final static int ST_STOP = 26;
    public final static int ACTION_SHUTDOWN = 18;
    public final static int ACTION_BOOT_COMPLETED = 27;
    public final static int TIME_CHANGE = 35;
    public final static int TIMEZONE_CHANGE = 36;
    public static final int DEBUG_MESSAGES = 54;
    public static final int HOURLY_ALIVE = 55;

    public final static int COMP_OFF = 24;
    public final static int COMP_APP = 25;
    public final static int PERFORMANCE = 44;

    public final static int ENTER_ACTIVITY_GUESSED = 21;
    public final static int WIFI_CONNECTED = 32;
    public final static int WIFI_DISCONNECTED = 33;
    public final static int ENTER_ACTIVITY_STICKY = 20;

    public final static int ACTION_POWER_CONNECTED = 30;
    public final static int ACTION_POWER_DISCONNECTED = 31;

    public final static int STABLE = 34;

    /**
     * describe leaves out a zero or negative duration.
     */
    public long duration = 0;
    /**
     * Entries start active; DATABASE, PERFORMANCE, DAY_CHANGE, STABLE and TRACK_SAVE entries clear
     * the flag in their constructors.
     */
    public boolean active = true;
    /**
     * Stamped once when the object is built; among these subclasses only RawEvent overwrites it,
     * and the others keep any time argument in their own fields.
     */
    public long time = System.currentTimeMillis();
    /**
     * Initializers run top to bottom, so time is already set here and the default text is that
     * value in decimal, e.g. 123456 becomes "123456".
     */
    public String text = Long.toString(time);
    /**
     * 0 matches no code, so typeName returns an empty string for an entry that never sets a type.
     */
    public int type = 0;
    /**
     * Stays 0 unless set; PreviousOffEvent and SleepStartEvent store their time argument here.
     */
    public long since;
    /**
     * Calls MoveTracker.takeMoveCount once per construction, for each subclass as well.
     */
    public int sequence = MoveTracker.takeMoveCount();

    /**
     * Builds one line from the formatted time, the type name, the text, and the duration when it
     * is positive. For example, a PerformanceEvent with text "load" and duration 120 gives the
     * formatted time followed by " PERFORMANCE load 120"; with duration 0 the line ends after
     * "load".
     */
    public String describe() {
        if (duration > 0)
            return TimeFormatter.dateFormat.format(time) + " " + typeName(type) + " " + text + " " + duration;
        else
            return TimeFormatter.dateFormat.format(time) + " " + typeName(type) + " " + text;
    }

    /**
     * Maps a code to its constant's own name through a linear chain of comparisons covering all 62
     * codes. 0 and any other value give an empty string, so a new code needs its own branch here
     * before describe can show a name.
     */
    public static String typeName(int type) {
        if (type == ST_START)
            return "ST_START";
        else if (type == NEW_PLACE)
            return "NEW_PLACE";
        else if (type == ENTER_PLACE)
            return "ENTER_PLACE";
        else if (type == NEW_ROOM)
            return "NEW_ROOM";
        else if (type == ENTER_ROOM)
            return "ENTER_ROOM";
        else if (type == MOVE_START)
            return "MOVE_START";
        else if (type == MOVE_STOP)
            return "MOVE_STOP";
        else if (type == AR_VEHICLE)
            return "AR_VEHICLE";
        else if (type == AR_BICYCLE)
            return "AR_BICYCLE";
        else if (type == AR_FOOT)
            return "AR_FOOT";
        else if (type == AR_STILL)
            return "AR_STILL";
        else if (type == AR_UNKNOWN)
            return "AR_UNKNOWN";
        else if (type == AR_TILTING)
            return "AR_TILTING";
        else if (type == AR_RUNNING)
            return "AR_RUNNING";
        else if (type == ACTION_USER_PRESENT)
            return "ACTION_USER_PRESENT";
        else if (type == APP_FRONT)
            return "APP_FRONT";
        else if (type == ACTION_SCREEN_OFF)
            return "ACTION_SCREEN_OFF";
        else if (type == ACTION_SHUTDOWN)
            return "ACTION_SHUTDOWN";
        else if (type == ENTER_ACTIVITY_SMART)
            return "ENTER_ACTIVITY_SMART";
        else if (type == ENTER_ACTIVITY_STICKY)
            return "ENTER_ACTIVITY_STICKY";
        else if (type == ENTER_ACTIVITY_GUESSED)
            return "ENTER_ACTIVITY_GUESSED";
        else if (type == LIGHT_ON)
            return "LIGHT_ON";
        else if (type == LIGHT_OFF)
            return "LIGHT_OFF";
        else if (type == COMP_OFF)
            return "COMP_OFF";
        else if (type == COMP_APP)
            return "COMP_APP";
        else if (type == ST_STOP)
            return "ST_STOP";
        else if (type == ACTION_BOOT_COMPLETED)
            return "ACTION_BOOT_COMPLETED";
        else if (type == ACTION_SCREEN_ON)
            return "ACTION_SCREEN_ON";
        else if (type == ACTION_NEW_OUTGOING_CALL)
            return "ACTION_NEW_OUTGOING_CALL";
        else if (type == ACTION_POWER_CONNECTED)
            return "ACTION_POWER_CONNECTED";
        else if (type == ACTION_POWER_DISCONNECTED)
            return "ACTION_POWER_DISCONNECTED";
        else if (type == WIFI_CONNECTED)
            return "WIFI_CONNECTED";
        else if (type == WIFI_DISCONNECTED)
            return "WIFI_DISCONNECTED";
        else if (type == STABLE)
            return "STABLE";
        else if (type == TIME_CHANGE)
            return "TIME_CHANGE";
        else if (type == TIMEZONE_CHANGE)
            return "TIMEZONE_CHANGE";
        else if (type == PHONE_L)
            return "PHONE_L";
        else if (type == APP_L)
            return "APP_L";
        else if (type == TRACK_ON)
            return "TRACK_ON";
        else if (type == TRACK_SAVE)
            return "TRACK_SAVE";
        else if (type == TRACK_OFF)
            return "TRACK_OFF";
        else if (type == GEOLOCATION_RECEIVED)
            return "GEOLOCATION_RECEIVED";
        else if (type == WIFI_RECEIVED)
            return "WIFI_RECEIVED";
        else if (type == PERFORMANCE)
            return "PERFORMANCE";
        else if (type == DATABASE)
            return "DATABASE";
        else if (type == CALENDAR_ACTIVITY)
            return "CALENDAR_ACTIVITY";
        else if (type == ENTER_ACTIVITY_NOW)
            return "ENTER_ACTIVITY_NOW";
        else if (type == EVENT_DAY_CHANGE)
            return "EVENT_DAY_CHANGE";
        else if (type == EVENT_CONTACT)
            return "EVENT_CONTACT";
        else if (type == EVENT_PREVIOUS_OFF)
            return "EVENT_PREVIOUS_OFF";
        else if (type == TIMED_EVENT)
            return "TIMED_EVENT";
        else if (type == START_SLEEP)
            return "START_SLEEP";
        else if (type == DAY_CHANGE)
            return "DAY_CHANGE";
        else if (type == DEBUG_MESSAGES)
            return "DEBUG_MESSAGES";
        else if (type == HOURLY_ALIVE)
            return "HOURLY_ALIVE";
        else if (type == DEBUG_GEOLOC)
            return "DEBUG_GEOLOC";
        else if (type == DEBUG_AR)
            return "DEBUG_AR";
        else if (type == STOP_SLEEP)
            return "STOP_SLEEP";
        else if (type == GALVIVO_SCREEN)
            return "GALVIVO_SCREEN";
        else if (type == CANCEL_INPUT)
            return "CANCEL_INPUT";
        else if (type == PHONE_APP)
            return "PHONE_APP";
        else if (type == KALMAN_CORRECT_SUBWAY)
            return "KALMAN_CORRECT_SUBWAY";
        else
            return "";
    }
}
