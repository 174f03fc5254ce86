/*
 * Counts episodes in a fold: it starts at 0 and adds 1 for each non-null episode and nothing for
 * null.
 */
package com.galvivo.timeslot;

import com.galvivo.model.Episode;

public class CountAccumulator extends Accumulator<Integer> {

    @Override
    public Integer zero() {
        return 0;
    }

    @Override
    public Integer accumulate(Integer cur, Episode episode) {
        return (episode == null ? 0 : 1) + cur;
    }

}
