/*
 * Weights a minute of the day and builds a list of ids that starts with the base id and adds six
 * fixed type ids through StringUtil.addTypeId, skipping any that equals the base id. Minutes
 * 480–720 and 840–1140 weigh 1, other minutes in 420–1200 weigh 0.8, and everything else weighs
 * 0.6.
 */
package com.galvivo.location.schedule;

import com.galvivo.util.StringUtil;

import java.util.ArrayList;

public class ExcludingSlotIdsWeighted extends TimeRule {

    public ExcludingSlotIdsWeighted(int ti) {
        super();
        this.baseId=ti;
        variant = 1;
    }

    @Override
    public float getWeight(int minuteOfDay) {
        // Bounds are inclusive: 720 returns 1, while 721 falls through to the later checks.
        if(minuteOfDay>=480 && minuteOfDay<=720){//8:00-12:00
            return 1;
        }if(minuteOfDay>=840 && minuteOfDay<=1140){//14:00-19:00
            return 1;
        }else if(minuteOfDay>=420 && minuteOfDay<=1200){ //7:00-20:00
            return 0.8f;
        }else{
            return 0.6f;
        }
    }

  @Override
  public ArrayList<Long> getIds(int minuteOfDay) {
    ArrayList<Long> slotIds = new ArrayList<>(7);
    StringUtil.addTypeId(baseId, slotIds);

    // Each check keeps the base id from being added twice. Base id 55 yields six calls; any base
    // id outside the six yields seven, which matches the initial capacity.
    if (baseId != 100) StringUtil.addTypeId(100, slotIds);
    if (baseId != 49) StringUtil.addTypeId(49, slotIds);
    if (baseId != 55) StringUtil.addTypeId(55, slotIds);
    if (baseId != 94) StringUtil.addTypeId(94, slotIds);
    if(baseId!=56) StringUtil.addTypeId(56,slotIds);
    if(baseId!=70) StringUtil.addTypeId(70,slotIds);
    return slotIds;

  }
}
