/*
 * Orders one fixed set of five activity type ids by time of day, putting a different id first in
 * each of five time bands. The bands come from an else-if chain in which later tests rely on
 * earlier ones having already taken their minutes, so no condition can be read on its own.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class MidDayRule extends TimeRule {

    //minuteInDay is the number of minutes into the day for which we want the correct activity
    @Override
    public ArrayList<Long> getIds(int minuteInDay) {

        int timeWindow = 5;
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        // Covers 23:00 through 08:00 inclusive, plus any value below 0 or above 1440.
        if (minuteInDay >= 1380 || minuteInDay <= 480) {
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(54));

        } else if (minuteInDay >= 1260) {
            // Only minutes 1260 to 1379 reach here, since 1380 and above went to the first test.
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(54));

        } else if (minuteInDay <= 600) {
            // Only minutes 481 to 600 reach here, since 480 and below went to the first test.
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(54));

        } else if (minuteInDay >= 780 && minuteInDay <= 1020) {
            // 13:00 to 17:00 inclusive, led by 54.
            whatIds.add(ActivityCache.getTypeId(54));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(71));
        } else {
            // Catches the two remaining gaps, 601 to 779 and 1021 to 1259. For example, minute 700
            // and minute 1100 both start with 40.
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(54));
            whatIds.add(ActivityCache.getTypeId(80));
        }

        return whatIds;
    }

}
