/*
 * Returns the same nine activity type ids at every minute and changes only their order. One
 * ordering covers 06:00 to 08:00 and 22:00 to 23:00 inclusive, and the other covers all remaining
 * minutes. Because only the order varies, the time of day decides which id TimeRule.getFirstId
 * returns.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class EarlyDayRule extends TimeRule {

    //minuteInDay is the number of minutes into the day for which we want the correct activity
    @Override
    public ArrayList<Long> getIds(int minuteInDay) {

        int timeWindow = 6;
        // 6 is only the starting capacity; each branch adds nine entries and the list grows to
        // fit.
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        // Minute 400 or 1350 puts 77 first, while minute 500 or 1400 puts 69 first.
        if ((minuteInDay >= 360 && minuteInDay <= 480) || (minuteInDay >= 1320 && minuteInDay <= 1380)) {
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(69));
            whatIds.add(ActivityCache.getTypeId(59));
            whatIds.add(ActivityCache.getTypeId(2));
            whatIds.add(ActivityCache.getTypeId(46));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(83));
        } else {
            whatIds.add(ActivityCache.getTypeId(69));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(2));
            whatIds.add(ActivityCache.getTypeId(59));
            whatIds.add(ActivityCache.getTypeId(46));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(83));
        }

        return whatIds;
    }

}
