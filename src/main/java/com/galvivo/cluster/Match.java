/*
 * Holds one candidate place's score with the factors behind it, renders them as two lines of text,
 * and orders matches by score. toString shows each fraction as a whole percent and adds the room
 * name from DataStore only when flags is nonzero. connectionSuffix marks connection states 1 and
 * 2.
 */
package com.galvivo.cluster;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.core.GeneralUtils;
import java.util.Comparator;

/**
 * Score of a candidate place together with the factors it was made of.
 */
public class Match {
    public long placeId;
    public long flags;
    public float predicted;
    public long firstTime;
    public long lastTime;
    public float score;
    public float levelA;
    public float levelB;
    public float levelC;
    public float weightA;
    public float weightB;
    public float weightC;
    public float weightD;
    public long connectionState;
    /**
     * Truncates rather than rounds, so 0.876 becomes 87 because the float product 87.6 is cut to
     * an int.
     */
    private static String toPercent(float f) {
        return Integer.toString((int)(f * 100));
    }
    public String connectionSuffix() {
        if (connectionState == 1) {
            return ", connected";
        }
        if (connectionState == 2) {
            return ", disconnected";
        }
        return "";
    }
    @Override
    public String toString() {
        String source = "";
        // A zero flags value leaves the room name out; apart from that, both branches build the
        // same text.
        boolean no_mac = flags == 0;
        if (no_mac) {
            source = toPercent(score) + " " + GeneralUtils.truncate(PlaceCache.nameOf(placeId), 20) + " (" + lastTime + ", " + firstTime + connectionSuffix() + ")\n" + "     = " + toPercent(predicted) + "*" + toPercent(levelA) + " + " + toPercent(levelB) + "*" + toPercent(levelC) + " + " + toPercent(weightA) + "*" + toPercent(weightB) + " + " + toPercent(weightC) + "*" + toPercent(weightD);
        }
        else {
            source = toPercent(score) + " " + GeneralUtils.truncate(PlaceCache.nameOf(placeId), 20) + " (" + DataStore.getRoomName(flags) + ", " + lastTime + ", " + firstTime + connectionSuffix() + ")\n" + "     = " + toPercent(predicted) + "*" + toPercent(levelA) + " + " + toPercent(levelB) + "*" + toPercent(levelC) + " + " + toPercent(weightA) + "*" + toPercent(weightB) + " + " + toPercent(weightC) + "*" + toPercent(weightD);
        }
        return source;
    }
    /**
     * Sorts in descending score order, so the best match comes first; equal scores compare as 0.
     */
    static public class ScoreComparator implements Comparator {
        @Override
        public int compare(Object arg1, Object arg2) {
            float lhs = ((Match)arg1).score;
            float rhs = ((Match)arg2).score;
            if (rhs < lhs) { return -1; }
            return rhs == lhs ? 0 : 1;
        }
    }
    public Match(long placeId, long flags) {
        this.placeId = placeId;
        this.flags = flags;
    }
}
