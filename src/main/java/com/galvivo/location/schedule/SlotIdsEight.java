/*
 * A time rule that ignores the minute of day and returns eight fixed type ids, each looked up
 * through ActivityCache.getTypeId and kept in the listed order.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class SlotIdsEight extends TimeRule {
    @Override
    public ArrayList<Long> getIds(int minuteInDay) {
        // A new list is built on every call, so no result is shared between callers.
        ArrayList<Long> slotIds = new ArrayList<>(8);
        slotIds.add(ActivityCache.getTypeId(96));
        slotIds.add(ActivityCache.getTypeId(103));
        slotIds.add(ActivityCache.getTypeId(9));
        slotIds.add(ActivityCache.getTypeId(6));
        slotIds.add(ActivityCache.getTypeId(93));
        slotIds.add(ActivityCache.getTypeId(50));
        slotIds.add(ActivityCache.getTypeId(87));
        slotIds.add(ActivityCache.getTypeId(5));

        return slotIds;
    }

}
