/*
 * Sums elapsedTime over a fold of episodes, starting at 0; a null episode leaves the running total
 * unchanged.
 */
package com.galvivo.timeslot;

import com.galvivo.model.Episode;

public class LongSumAccumulator extends Accumulator<Long> {

    @Override
    public Long zero() {
        return 0l;
    }

    @Override
    public Long accumulate(Long cur, Episode episode) {
        return (episode == null ? 0l : episode.elapsedTime) + cur;
    }

}
