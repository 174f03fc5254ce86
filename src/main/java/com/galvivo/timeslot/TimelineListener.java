package com.galvivo.timeslot;

import com.galvivo.model.Episode;

/**
 * Receives slot events from TimelineManager on the main thread. getStartSlot and getEndSlot bound
 * an inclusive range compared with each slot's sourceType. A true applyLayout result makes
 * refreshListener call refreshSlots(true, null) unless the caller redraws.
 */
public interface TimelineListener {
    /**
     * Inform timeslot was updated by manager
     *
     * @param slot Updated slot
     */
    void onSlotUpdated(Episode slot);

    /**
     * Inform timeslot was moved
     *
     * @param slot Moved slot
     */
    void onSlotMoved(Episode slot);

    /**
     * Inform timeslot was removed
     *
     * @param slot Removed slot
     */
    void onSlotRemoved(Episode slot);
    /**
     * Request listener to redraw timeslots
     *
     * @param force    Force the redraw
     * @param onClouds Slot passed along with the request
     * @return result
     */
    boolean refreshSlots(boolean force, Episode onClouds);

    /**
     * Inform timeslot was selected
     *
     * @param clickedSlot Selected slot
     */
    void onSlotSelected(Episode clickedSlot);

    /**
     * Is list ready to process operations on fragments
     *
     * @return result
     */
    boolean isReady();

    /**
     * Apply the slots found in the listener's range
     */
    boolean applyLayout(GoalBundle layout);

    /**
     * Get day for which the timeline should start
     *
     * @return day
     */
    int getStartSlot();

    /**
     * Get day for which the timeline should end
     *
     * @return day
     */
    int getEndSlot();
}
