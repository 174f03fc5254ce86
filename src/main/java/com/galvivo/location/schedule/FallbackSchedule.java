/*
 * Returns two ActivityCache type ids for minutes 721–1199 and only the second of them at other
 * minutes, so the list length depends on the minute.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class FallbackSchedule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minute) {
        final ArrayList<Long> ids = new ArrayList<>(1);
        if (minute < 20 * 60 && minute > 12 * 60) {
            ids.add(ActivityCache.getTypeId(54));
            ids.add(ActivityCache.getTypeId(80));
        } else {
            ids.add(ActivityCache.getTypeId(80));
        }
        return ids;
    }
}
