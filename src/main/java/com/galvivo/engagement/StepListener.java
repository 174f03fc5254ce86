package com.galvivo.engagement;

/**
 * Listener notified of an engagement step.
 */
public interface StepListener {
    /**
     * Receives one engagement step; the interface sets no rule on null or repeated steps.
     */
    void onStep(EngagementStep step);
}
