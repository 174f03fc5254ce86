/*
 * Returns the same three activity type ids at every minute, changing only which of the first two
 * leads, and weights them 1.0 or 0.6 over windows that differ from the ordering windows.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class AlternatingRule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minuteInDay){

        int timeWindow = 3;
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        // 12:00 to 14:00 and 20:00 to 21:00, both inclusive, put 27 first, so minute 1230 gives
        // 27, 24, 82 and minute 900 gives 24, 27, 82.
        if ((minuteInDay >= 720 && minuteInDay <= 840) || (minuteInDay >= 1200 && minuteInDay <= 1260)) {
            whatIds.add(ActivityCache.getTypeId(27));
            whatIds.add(ActivityCache.getTypeId(24));
            whatIds.add(ActivityCache.getTypeId(82));

        } else {
            whatIds.add(ActivityCache.getTypeId(24));
            whatIds.add(ActivityCache.getTypeId(27));
            whatIds.add(ActivityCache.getTypeId(82));
        }
        return whatIds;
    }

    @Override
    public float getWeight(int minuteInDay) {

        // Full weight applies from 12:00 to 14:00, from 18:00 on, and up to 03:00. For example,
        // minute 1200 weighs 1.0 and minute 900 weighs 0.6.
        if ((minuteInDay >= 720 && minuteInDay <= 840) || (minuteInDay >= 1080) || (minuteInDay <= 180)) {
            return 1.0f;
        } else {
            return 0.6f;
        }

    }
}
