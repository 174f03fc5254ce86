/*
 * Picks one of two orders for three ActivityCache type ids, and a weight, both by minute.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class NightSchedule extends TimeRule {
    @Override
    public ArrayList<Long> getIds(int minute) {
        ArrayList<Long> ids = new ArrayList<>(3);
        // Minutes 1020–1140, 1380 and above, or 120 and below take this order; the last two tests
        // together span midnight.
        if ((minute >= 17 * 60 && minute <= 19 * 60) || (minute >= 23 * 60) || (minute <= 2 * 60)) {
            ids.add(ActivityCache.getTypeId(24));
            ids.add(ActivityCache.getTypeId(27));
            ids.add(ActivityCache.getTypeId(26));
        } else {
            ids.add(ActivityCache.getTypeId(27));
            ids.add(ActivityCache.getTypeId(26));
            ids.add(ActivityCache.getTypeId(24));
        }
        return ids;
    }

    @Override
    public float getWeight(int minute) {
        // Weight is 1 for 720–840 and from 1080 up, 0.6 otherwise; e.g. 900 gives 0.6.
        if ((minute >= 12 * 60 && minute <= 14 * 60) || (minute >= 18 * 60)) {
            return 1;
        }
        return 0.6f;
    }
}
