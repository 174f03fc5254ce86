package com.galvivo.location.schedule;

import com.galvivo.util.StringUtil;
import java.util.ArrayList;

/**
 * Base rule: returns the one id derived from baseId at every minute, with weight 1.0.
 */
public class TimeRule {

    public int baseId;
    public int variant;

    public TimeRule() {

    }

    /**
     * Sets only variant; baseId stays 0.
     */
    public TimeRule(int var) {
        this.variant = var;
    }

    public TimeRule(int id, int var) {
        this.baseId = id;
        this.variant =var;
    }

    //minuteInDay is the number of minutes into the day for which we want the correct activity
    public ArrayList<Long> getIds(int minuteInDay) {
        ArrayList<Long> whatIds = new ArrayList<Long>(1);
        StringUtil.addTypeId(baseId, whatIds);
        return whatIds;
    }

    public float getWeight(int minuteInDay) {
        return 1.0f;
    }

    //first non-zero id, or 0 if there is none
    public long getFirstId(int minuteInDay) {
        long result = 0;
        ArrayList<Long> whatIds = getIds(minuteInDay);
        // Elements must be non-null, because comparing a Long with 0 unboxes it.
        if (whatIds != null) {
            for (Long id : whatIds) {
                if (id != 0) {
                    result = id;
                    break;
                }
            }
        }
        return result;
    }

}
