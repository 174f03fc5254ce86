/*
 * Gives a ranked list of activity type ids for a minute of the day, choosing one of eight fixed
 * groups through an else-if chain over inclusive minute ranges. The ranges match
 * DefaultedScheduleRule's, but each group here stands alone, with no leading entry and no filling
 * tail, so an id missing from a group is not offered in that slot. The weight is TimeRule's
 * default of 1.0 at every minute.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class ScheduleRule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minuteInDay) {

        int timeWindow = 25;
        // 25 is only the starting capacity; each branch adds eight entries.
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        // Covers 23:00 through 07:00 inclusive, and any value below 0 or above 1440. Minute 420
        // stops here.
        if (minuteInDay >= 1380 || minuteInDay <= 420) {
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(2));
            whatIds.add(ActivityCache.getTypeId(100));

        } else if (minuteInDay >= 420 && minuteInDay <= 540) {
            // Boundary minutes go to the earlier branch, so 540 is taken here and 541 moves on.
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(95));

        } else if (minuteInDay >= 540 && minuteInDay <= 720) {
            // 09:01 to 12:00 uses the same eight ids, in the same order, as the 14:01 to 17:00
            // branch below.
            whatIds.add(ActivityCache.getTypeId(100));
            whatIds.add(ActivityCache.getTypeId(49));
            whatIds.add(ActivityCache.getTypeId(32));
            whatIds.add(ActivityCache.getTypeId(76));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(45));
            whatIds.add(ActivityCache.getTypeId(80));

        } else if (minuteInDay >= 720 && minuteInDay <= 840) {
            // 12:01 to 14:00, because minute 720 was already taken by the previous branch.
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(27));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(32));
            whatIds.add(ActivityCache.getTypeId(100));
            whatIds.add(ActivityCache.getTypeId(49));
            whatIds.add(ActivityCache.getTypeId(95));

        } else if (minuteInDay >= 840 && minuteInDay <= 1020) {
            // 14:01 to 17:00, a repeat of the 09:01 to 12:00 group.
            whatIds.add(ActivityCache.getTypeId(100));
            whatIds.add(ActivityCache.getTypeId(49));
            whatIds.add(ActivityCache.getTypeId(32));
            whatIds.add(ActivityCache.getTypeId(76));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(45));
            whatIds.add(ActivityCache.getTypeId(80));

        } else if (minuteInDay >= 1020 && minuteInDay <= 1140) {
            // 17:01 to 19:00 starts with 100 and 49 like its neighbours, but is the only daytime
            // group to bring in 24 this early.
            whatIds.add(ActivityCache.getTypeId(100));
            whatIds.add(ActivityCache.getTypeId(49));
            whatIds.add(ActivityCache.getTypeId(45));
            whatIds.add(ActivityCache.getTypeId(24));
            whatIds.add(ActivityCache.getTypeId(32));
            whatIds.add(ActivityCache.getTypeId(76));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(95));

        } else if (minuteInDay >= 1140 && minuteInDay <= 1260) {
            // 19:01 to 21:00, led by 26 like the 07:01 to 09:00 and midday groups.
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(27));
            whatIds.add(ActivityCache.getTypeId(24));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(32));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(56));

        } else {
            // Only minutes 1261 to 1379 (21:01 to 22:59) reach this branch.
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(56));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(23));
        }
        // A new list is built on every call, so a caller that changes it does not affect later
        // calls.
        return whatIds;
    }
}
