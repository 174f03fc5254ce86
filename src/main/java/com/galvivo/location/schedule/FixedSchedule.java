/*
 * Ignores the minute argument and always returns the same four ActivityCache type ids in one fixed
 * order, so its result never depends on the time.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class FixedSchedule extends TimeRule {
    @Override
    public ArrayList<Long> getIds(int minute) {
        ArrayList<Long> ids = new ArrayList<>(4);
        ids.add(ActivityCache.getTypeId(75));
        ids.add(ActivityCache.getTypeId(84));
        ids.add(ActivityCache.getTypeId(98));
        ids.add(ActivityCache.getTypeId(4));

        return ids;
    }
}
