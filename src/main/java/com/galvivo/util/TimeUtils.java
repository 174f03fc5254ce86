package com.galvivo.util;

import android.util.Log;

/**
 * Time arithmetic used at start-up.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whole minutes from start to end; negative when end is before start.
     */
    public static int minutesBetween(long end, long start) {
        return (int) ((end - start) / 60000L);
    }

    public static void recordTiming(long value) {
        Log.d("TimeUtils", Long.toString(value));
    }
}
