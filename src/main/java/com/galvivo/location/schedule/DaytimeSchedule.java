/*
 * Returns two ActivityCache type ids, swapping their order outside minutes 481–1319, and a weight
 * that drops toward the middle of the day.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;

import java.util.ArrayList;

public class DaytimeSchedule extends TimeRule {
    public DaytimeSchedule() {
        variant = 1;
    }

    @Override
    public ArrayList<Long> getIds(int minute) {
        ArrayList<Long> ids = new ArrayList<>(1);
        if (minute < 22 * 60 && minute > 8 * 60) {
            ids.add(ActivityCache.getTypeId(27));
            ids.add(ActivityCache.getTypeId(80));
        } else {
            ids.add(ActivityCache.getTypeId(80));
            ids.add(ActivityCache.getTypeId(27));
        }
        return ids;
    }

    @Override
    public float getWeight(int minute) {

        // Both bounds are exclusive: 720 gives 0.6, 600 or 1100 gives 0.8, and 540 or 1200 gives
        // 1.
        if (minute < 20 * 60 && minute > 9 * 60) {
            if (minute < 18 * 60 && minute > 11 * 60) {
                return (float) 0.6;
            } else {
                return (float) 0.8;
            }

        } else {
            return 1;
        }
    }
}
