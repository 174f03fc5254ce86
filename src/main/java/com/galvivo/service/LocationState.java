/*
 * Holds process-wide static reset state: a pending flag, a needed flag, an entry map and a
 * counter. resetAll clears everything at once, including the last state and the sample count.
 */
package com.galvivo.service;

import java.util.HashMap;

public class LocationState {
    private static boolean pendingReset;
    private static boolean resetNeeded;
    private static int count;
    private static HashMap<Integer, Integer> entries = new HashMap<Integer, Integer>(8);

    /**
     * Acts only while pendingReset is set and clears it, so a second call does nothing.
     */
    public static void resetIfPending() {
        if (pendingReset) {
            pendingReset = false;
            resetNeeded = true;
            entries.clear();
            count = 0;
        }
    }

    public static void resetAll() {
        lastState = -1;
        sampleCount = 0;
        pendingReset = false;
        resetNeeded = true;
        entries.clear();
        count = 0;
    }

    private static int lastState = -1;
    private static int sampleCount = 0;
}
