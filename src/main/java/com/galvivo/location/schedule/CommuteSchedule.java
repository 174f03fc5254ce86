/*
 * Returns the same four ActivityCache type ids for every minute and only reorders them by time
 * window; each boundary is written as hour × 60 and compared inclusively.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class CommuteSchedule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minute) {
        ArrayList<Long> ids = new ArrayList<>(4);
        // Checked first, so 780–840 and 1200–1260 always take this order, and 780 lands here
        // rather than in the second branch.
        if ((minute >= 13 * 60 && minute <= 14 * 60) || (minute >= 20 * 60 && minute <= 21 * 60)) {
            ids.add(ActivityCache.getTypeId(26));
            ids.add(ActivityCache.getTypeId(14));
            ids.add(ActivityCache.getTypeId(19));
            ids.add(ActivityCache.getTypeId(40));
        } else if ((minute >= 12 * 60 && minute <= 13 * 60) || (minute >= 19 * 60 && minute <= 20 * 60)) {
            // Reached for minutes 720–779 and 1140–1199.
            ids.add(ActivityCache.getTypeId(14));
            ids.add(ActivityCache.getTypeId(19));
            ids.add(ActivityCache.getTypeId(26));
            ids.add(ActivityCache.getTypeId(40));
        } else if ((minute >= 14 * 60 && minute <= 15 * 60) || (minute >= 20 * 60 && minute <= 21 * 60)) {
            // Only minutes 841–900 reach this order, since the first branch already takes
            // 1200–1260.
            ids.add(ActivityCache.getTypeId(19));
            ids.add(ActivityCache.getTypeId(40));
            ids.add(ActivityCache.getTypeId(14));
            ids.add(ActivityCache.getTypeId(26));
        } else {
            // Every other minute gets this order, e.g. 0–719, 901–1139 or 1261 upward.
            ids.add(ActivityCache.getTypeId(40));
            ids.add(ActivityCache.getTypeId(19));
            ids.add(ActivityCache.getTypeId(14));
            ids.add(ActivityCache.getTypeId(26));
        }

        return ids;
    }
}
