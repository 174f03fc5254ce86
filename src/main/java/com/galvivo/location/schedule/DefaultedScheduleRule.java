/*
 * Builds a ranked activity type id list for a minute of the day in three stages: an entry for 102
 * first, then a slot group chosen by a chain of inclusive minute ranges, then a fixed tail whose
 * ids are added only if not already present. The slot boundaries match ScheduleRule's, but here
 * every slot ends with the same tail set, so no id in it is left out at any minute. Order matters,
 * because TimeRule.getFirstId returns the first non-zero entry.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import com.galvivo.util.StringUtil;
import java.util.ArrayList;

public class DefaultedScheduleRule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minuteInDay) {

        // 25 is only the starting capacity, not a limit on how many ids the list can hold.
        int timeWindow = 25;
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        // This runs before the slot branch, so whatever addTypeId contributes for 102 comes ahead
        // of every slot id.
        StringUtil.addTypeId(102, whatIds);

        // Covers 23:00 through 07:00 inclusive, and also any value below 0 or above 1440, because
        // both sides are open-ended. Minute 420 stops here and never reaches the next branch.
        if (minuteInDay >= 1380 || minuteInDay <= 420) {
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(95));

        } else if (minuteInDay >= 420 && minuteInDay <= 540) {
            // The branches are tested in order and share their end minutes, so a boundary minute
            // belongs to the earlier branch: minute 540 gets this group and minute 541 the next.
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(95));

        } else if (minuteInDay >= 540 && minuteInDay <= 720) {
            // 09:01 to 12:00, with 40 leading the slot group.
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(26));
        } else if (minuteInDay >= 720 && minuteInDay <= 840) {
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(95));
        } else if (minuteInDay >= 840 && minuteInDay <= 1140) {
            // 14:01 to 19:00, the only slot group that starts with 54.
            whatIds.add(ActivityCache.getTypeId(54));
            whatIds.add(ActivityCache.getTypeId(40));
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(26));
        } else if (minuteInDay >= 1140 && minuteInDay <= 1260) {
            // 19:01 to 21:00, with the same four ids in the same order as the midday group.
            whatIds.add(ActivityCache.getTypeId(26));
            whatIds.add(ActivityCache.getTypeId(14));
            whatIds.add(ActivityCache.getTypeId(19));
            whatIds.add(ActivityCache.getTypeId(95));
        } else {
            // Only minutes 1261 to 1379 (21:01 to 22:59) reach this branch, the one gap the ranges
            // above leave.
            whatIds.add(ActivityCache.getTypeId(95));
            whatIds.add(ActivityCache.getTypeId(71));
            whatIds.add(ActivityCache.getTypeId(77));
            whatIds.add(ActivityCache.getTypeId(23));
            whatIds.add(ActivityCache.getTypeId(91));
            whatIds.add(ActivityCache.getTypeId(80));
            whatIds.add(ActivityCache.getTypeId(23));
        }

        //append every remaining id that is not in the list yet
        if (!StringUtil.containsTypeId(69, whatIds)) StringUtil.addTypeId(69,whatIds);
        if (!StringUtil.containsTypeId(95, whatIds)) StringUtil.addTypeId(95,whatIds);
        if (!StringUtil.containsTypeId(80, whatIds)) StringUtil.addTypeId(80,whatIds);
        if (!StringUtil.containsTypeId(54, whatIds)) StringUtil.addTypeId(54,whatIds);
        if (!StringUtil.containsTypeId(71, whatIds)) StringUtil.addTypeId(71,whatIds);
        if (!StringUtil.containsTypeId(26, whatIds)) StringUtil.addTypeId(26,whatIds);
        if (!StringUtil.containsTypeId(14, whatIds)) StringUtil.addTypeId(14,whatIds);
        if (!StringUtil.containsTypeId(19, whatIds)) StringUtil.addTypeId(19,whatIds);
        if (!StringUtil.containsTypeId(77, whatIds)) StringUtil.addTypeId(77,whatIds);
        if (!StringUtil.containsTypeId(23, whatIds)) StringUtil.addTypeId(23,whatIds);
        if (!StringUtil.containsTypeId(91, whatIds)) StringUtil.addTypeId(91,whatIds);
        if (!StringUtil.containsTypeId(59, whatIds)) StringUtil.addTypeId(59,whatIds);
        if (!StringUtil.containsTypeId(40, whatIds)) StringUtil.addTypeId(40,whatIds);
        if (!StringUtil.containsTypeId(20, whatIds)) StringUtil.addTypeId(20,whatIds);
        if (!StringUtil.containsTypeId(30, whatIds)) StringUtil.addTypeId(30,whatIds);
        if (!StringUtil.containsTypeId(2, whatIds)) StringUtil.addTypeId(2,whatIds);
        if (!StringUtil.containsTypeId(7, whatIds)) StringUtil.addTypeId(7,whatIds);
        if (!StringUtil.containsTypeId(42, whatIds)) StringUtil.addTypeId(42,whatIds);
        if (!StringUtil.containsTypeId(36, whatIds)) StringUtil.addTypeId(36,whatIds);
        if (!StringUtil.containsTypeId(31, whatIds)) StringUtil.addTypeId(31,whatIds);
        if (!StringUtil.containsTypeId(44, whatIds)) StringUtil.addTypeId(44,whatIds);
        if (!StringUtil.containsTypeId(46, whatIds)) StringUtil.addTypeId(46,whatIds);
        if (!StringUtil.containsTypeId(52, whatIds)) StringUtil.addTypeId(52,whatIds);
        if (!StringUtil.containsTypeId(97, whatIds)) StringUtil.addTypeId(97,whatIds);
        if (!StringUtil.containsTypeId(56, whatIds)) StringUtil.addTypeId(56,whatIds);

        // At minute 600 the slot group is 40, 95, 14, 19, 26. The checks above skip those ids and
        // append the rest of the tail in line order, starting with 69, 80, 54, 71.
        return whatIds;
    }
}
