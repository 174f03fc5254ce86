/*
 * A time rule that sets the base id, and optionally the variant, and weights minutes of the day: 1
 * inside 480–720 and 840–1140, 0.8 elsewhere in 420–1200, and 0.6 outside that range.
 */
package com.galvivo.location.schedule;

public class WorkHoursWeighting extends TimeRule{

    /**
     * Sets only baseId; variant keeps whatever value TimeRule leaves it with.
     */
    public WorkHoursWeighting(int id){
        baseId=id;
    }
    public WorkHoursWeighting(int id,int varid){
        baseId=id;
        variant=varid;
    }

    @Override
    public float getWeight(int minuteOfDay) {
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
}
