/*
 * Folds episodes into one value: begin with zero(), then pass each episode to accumulate().
 */
package com.galvivo.timeslot;

import com.galvivo.model.Episode;

abstract public class Accumulator<T extends Object> {

    abstract public T zero();

    abstract public T accumulate(T cur, Episode episode);
}
