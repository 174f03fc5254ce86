/*
 * Returns the same five ActivityCache type ids for every minute, reordering them in two inclusive
 * windows; only the last id keeps its place in both orders.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class WeekdaySchedule extends TimeRule {
    @Override
    public ArrayList<Long> getIds(int minute) {
        ArrayList<Long> ids = new ArrayList<>(5);
        // Inclusive on both ends: 720 and 840 match, 841 falls to the default order; 1140–1260 is
        // the second window.
        if ((minute >= 12 * 60 && minute <= 14 * 60) || (minute >= 19 * 60 && minute <= 21 * 60)) {
            ids.add(ActivityCache.getTypeId(26));
            ids.add(ActivityCache.getTypeId(95));
            ids.add(ActivityCache.getTypeId(24));
            ids.add(ActivityCache.getTypeId(30));
            ids.add(ActivityCache.getTypeId(40));
        } else {
            ids.add(ActivityCache.getTypeId(95));
            ids.add(ActivityCache.getTypeId(30));
            ids.add(ActivityCache.getTypeId(26));
            ids.add(ActivityCache.getTypeId(24));
            ids.add(ActivityCache.getTypeId(40));
        }
        return ids;
    }
}
