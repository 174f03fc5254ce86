/*
 * Supplies the same five activity type ids in a fixed order whatever the minute, and keeps
 * TimeRule's default weight of 1.0.
 */
package com.galvivo.location.schedule;

import com.galvivo.activity.ActivityCache;
import java.util.ArrayList;

public class ConstantRule extends TimeRule {

    @Override
    public ArrayList<Long> getIds(int minuteInDay){

        int timeWindow = 5;
        ArrayList<Long> whatIds = new ArrayList<Long>(timeWindow);

        whatIds.add(ActivityCache.getTypeId(4));
        whatIds.add(ActivityCache.getTypeId(50));
        whatIds.add(ActivityCache.getTypeId(96));
        whatIds.add(ActivityCache.getTypeId(103));
        whatIds.add(ActivityCache.getTypeId(98));

        return whatIds;
    }

}
