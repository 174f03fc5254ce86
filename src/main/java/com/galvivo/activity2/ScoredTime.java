/*
 * Mutable pair of a long time value and a float score, both public and set by the constructor.
 */
package com.galvivo.activity2;

public class ScoredTime {
    public long time;
    public float score;

    public ScoredTime(long time, float score) {
        this.time = time;
        this.score = score;
    }
}
