/*
 * A time rule that returns the same five type ids, looked up through ActivityCache.getTypeId in
 * the listed order, whatever minute is passed.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class SlotIdsFive extends TimeRule{

    @Override
    public ArrayList<Long> getIds(int minuteInDay) {
        // A fresh list per call, sized exactly for the five entries.
        ArrayList<Long> slotIds = new ArrayList<>(5);
        slotIds.add(ActivityCache.getTypeId(98));
        slotIds.add(ActivityCache.getTypeId(75));
        slotIds.add(ActivityCache.getTypeId(37));
        slotIds.add(ActivityCache.getTypeId(76));
        slotIds.add(ActivityCache.getTypeId(92));
        return slotIds;
    }

}
