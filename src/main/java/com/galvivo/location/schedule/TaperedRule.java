/*
 * Offers four fixed activity type ids at every minute, with a weight that steps from 1.0 to 0.8 to
 * 0.6 as the minute moves away from two core daytime blocks.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class TaperedRule extends TimeRule {

    public TaperedRule() {
        this.variant = 1;
    }

    @Override
    public ArrayList<Long> getIds(int minuteInDay) {

        int timeWindow = 4;
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        whatIds.add(ActivityCache.getTypeId(45));
        whatIds.add(ActivityCache.getTypeId(86));
        whatIds.add(ActivityCache.getTypeId(43));
        whatIds.add(ActivityCache.getTypeId(49));

        return whatIds;
    }

    @Override
    public float getWeight(int minuteInDay) {

        // Full weight applies from 08:00 to 12:00 and from 14:00 to 19:00, inclusive.
        if ((minuteInDay >= 480 && minuteInDay <= 720) || (minuteInDay >= 840 && minuteInDay <= 1140)) {
            return 1.0f;
        } else if (minuteInDay >= 420 && minuteInDay <= 1200) {
            return 0.8f;
        } else {
            return 0.6f;
        }
    }

}
