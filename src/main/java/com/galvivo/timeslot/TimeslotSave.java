/*
 * Keeps one short-lived undo snapshot of a single day's slots in static state. saveDay clones the
 * chain from the day's first slot to its last slot, taking any slots of other days in between as
 * well. For the day equal to ReportBuilder.cleanResult it also serializes Timeslots and
 * FastSaveManager state. The first save, a save of another day, or a save more than 30 seconds
 * after the previous one starts a fresh snapshot in savedHead and savedTail. A repeated save
 * within that window only refreshes the pending copies. undoAll splices the saved copy over the
 * day's live run, triggers the dispatcher and goal recalculations, and then always clears the
 * snapshot, so each snapshot can be undone once.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.config.PlaceTracker;
import com.galvivo.core.AppComponents;
import com.galvivo.model.Episode;
import com.galvivo.model.SleepDetector;
import com.galvivo.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps an undo snapshot of one day's slots as a detached cloned list, plus serialized state for
 * the day equal to ReportBuilder.cleanResult, and splices it back into ActivityDispatcher on restore.
 */
public class TimeslotSave {
    /**
     * Time of the latest save in milliseconds. Every save updates it, so repeated saves keep
     * extending the 30-second window.
     */
    public static long savedAt = 0;

    /**
     * ensureNoPending=true forces a reset. Otherwise the snapshot is dropped only once 30,000 ms
     * have passed since savedAt.
     */
    public static void clearIfExpired(boolean ensureNoPending) {
        if (ensureNoPending || (System.currentTimeMillis() - savedAt >= 30 * 1000))
            reset();
    }

    /**
     * Clears the day, timing, both cloned lists and the save count. The serialized state strings
     * are left in place and are overwritten by the next fresh save.
     */
    public static void reset() {
        savedDay = 0;
        savedAt = 0;
        savedHead = null;
        savedTail = null;
        pendingHead = null;
        pendingTail = null;
        saveCount = 0;
    }

    /**
     * Ends of the detached snapshot list: savedHead.previous and savedTail.next are null, so the
     * copy shares no links with the live chain until undoAll splices it in.
     */
    public static Episode savedHead;
    public static Episode savedTail;

    /**
     * 0 means no snapshot. It can be nonzero while savedHead is null when the day had no slots at
     * save time.
     */
    public static int savedDay;
    public static String savedStatePrimary;
    public static String savedStateSecondary;

    /**
     * Filled only by repeated saves of the same day within the window. The saved pair is kept as
     * the undo target.
     */
    public static Episode pendingHead;
    public static Episode pendingTail;
    public static String pendingStatePrimary;
    public static String pendingStateSecondary;

    /**
     * 0 forces the next saveDay to take a fresh snapshot whatever the day or time.
     */
    public static int saveCount;


    public static void undoAll() {
        if (savedDay != 0) {
            // Time the restore operation.
            long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;

            // Serialized engine state exists only for the cleanResult day. Scans recorded since
            // the save are removed from the cache, and place tracking is reset.
            if (savedDay == ReportBuilder.cleanResult) {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
                if (savedStatePrimary != null) Timeslots.parseState(savedStatePrimary);
                if (savedStateSecondary != null) FastSaveManager.parseState(savedStateSecondary);
                ScanCache.removeScansInPeriod(savedAt, System.currentTimeMillis());
                PlaceTracker.resetTracking("restore after undo");
            }
            Episode slotAfterTail = null;

            Episode firstSlotToFind = null;
            Episode tailSlotToFind = null;
            Episode slot = ActivityDispatcher.first;
            // Finds the first and last live slots of the saved day, which bound the run that gets
            // replaced.
            while (slot != null) {
                if (firstSlotToFind == null) {
                    if (slot.sourceType == savedDay) {
                        firstSlotToFind = slot;
                    }
                }
                if (slot.sourceType == savedDay) {
                    tailSlotToFind = slot;
                }
                slot = slot.next;
            }

            if ((firstSlotToFind != null) && (tailSlotToFind != null)) {
                // Saved copies are keyed by idleTime, which serves as the identity for matching
                // them against live slots.
                HashMap<Long, Episode> savedIDs = new HashMap<>(64);
                slot = savedHead;
                while (slot != null) {
                    if (slot.sourceType == savedDay) {
                        savedIDs.put(slot.idleTime, slot);
                    }
                    slot = slot.next;
                }
                ArrayList<Long> restoredIDs = new ArrayList<>(64);
                slot = ActivityDispatcher.first;
                while (slot != null) {
                    if (slot.sourceType == savedDay) {
                        restoredIDs.add(slot.idleTime);
                    }
                    slot = slot.next;
                }

                // Live slots whose idleTime has no saved counterpart were added after the save.
                // Each such id is passed to TimeslotCache.countTimeslotsForDay.
                for (Long id : restoredIDs) {
                    if (!savedIDs.containsKey(id)) {
                        TimeslotCache.countTimeslotsForDay(id);
                        if (AppComponents.errorLogger == null) {
                            throw null;
                        }
                    }
                }

                // Saved copies whose idleTime is no longer in the live chain get idleTime set to 0
                // before they are spliced back.
                for (Long id : savedIDs.keySet()) {
                    if (!restoredIDs.contains(id)) {
                        if (AppComponents.errorLogger == null) {
                            throw null;
                        }
                        savedIDs.get(id).idleTime = 0;
                    }
                }

                slotAfterTail = tailSlotToFind.next;
                final Episode prevHead = firstSlotToFind.previous;
                // For live chain X, D1, D2, Y, where D is the saved day, this sets X.next to the
                // saved head. The tail block then sets the saved tail's next to Y and Y.previous
                // to the saved tail, so D1 and D2 drop out of the chain. If the day had no slots
                // when saved, savedHead is null and X links straight to Y, removing the run.
                if (savedHead == null) {
                    if (prevHead == null) ActivityDispatcher.first = slotAfterTail;
                    else prevHead.next = slotAfterTail;
                } else if (prevHead == null) {
                    // If the run started the history, the snapshot head becomes
                    // ActivityDispatcher.first. If it ended the history, the tail becomes current.
                    ActivityDispatcher.first = savedHead;
                    savedHead.previous = null;
                } else {
                    prevHead.next = savedHead;
                    savedHead.previous = prevHead;
                }

                // When the replaced run ended the chain, the restored tail, or prevHead if nothing
                // was saved, becomes ActivityDispatcher.current.
                if (savedHead == null) {
                    if (slotAfterTail == null) ActivityDispatcher.current = prevHead;
                    else slotAfterTail.previous = prevHead;
                } else if (slotAfterTail == null) {
                    ActivityDispatcher.current = savedTail;
                    savedTail.next = null;
                } else {
                    slotAfterTail.previous = savedTail;
                    savedTail.next = slotAfterTail;
                }

                // Derived state is rebuilt only after the chain has been relinked, so the refresh
                // and goal recalculation see the restored slots.
                SleepDetector.clearForced();
                Timeslots.resetState();
                TimeslotCache.setTimeslotFlag(savedDay, true);
                ActivityDispatcher.refreshAll(true);
                GoalsList.checkAndCalculateAll(true, 0);
            } else {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
            }

            if (Preferences.profilePerformance)
                StringUtil.logElapsed(startTime, "TimeslotSave.restore");
        }
        // Runs even when nothing was saved. Passing true always resets, so a second undo does
        // nothing.
        clearIfExpired(true);
    }

    public static void saveDay(int dayToSave, String reason) {
        long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;
        // A fresh snapshot is taken when saveCount is 0, when more than 30,000 ms have passed
        // since the last save, or when the day differs. For example, saving day 12, then day 12
        // again 10 s later, goes to the pending branch with saveCount 2. A third save 35 s after
        // that starts fresh.
        if ((saveCount == 0) || ((System.currentTimeMillis() - savedAt) > 30 * 1000) || (savedDay != dayToSave)) {
            reset();
            saveCount = 1;

            // Full reset
            if (dayToSave == ReportBuilder.cleanResult) {
                savedStatePrimary = Timeslots.serializeState();
                savedStateSecondary = FastSaveManager.serializeState();
            } else {
                savedStatePrimary = null;
                savedStateSecondary = null;
            }
            Episode current2 = null;
            Episode prev = null;
            boolean bFound = false;

            // Save the day's slots
            Episode slot = ActivityDispatcher.first;
            // The first slot of the day fixes where cloning starts, and the last one, held in
            // prev, fixes where it stops.
            while (slot != null) {
                if (!bFound) {
                    if (slot.sourceType == dayToSave) {
                        current2 = slot;
                        bFound = true;
                    }
                }
                if (slot.sourceType == dayToSave) {
                    prev = slot;
                }
                slot = slot.next;
            }

            if (bFound) {
                slot = current2;
                Episode copyOfSlot = null;
                while (slot != null) {
                    // Copies are marked not dirty and relinked among themselves, so the live
                    // slots' links are never changed.
                    Episode newSlot = slot.clone();
                    newSlot.dirty = false;
                    newSlot.previous = copyOfSlot;
                    if (copyOfSlot != null) {
                        copyOfSlot.next = newSlot;
                    } else {
                        savedHead = newSlot;
                    }
                    // Cloning stops right after the last slot of the day, so later days are never
                    // copied.
                    if (slot == prev) slot = null;
                    else slot = slot.next;
                    copyOfSlot = newSlot;
                }
                savedTail = copyOfSlot;
                savedHead.previous = null;
                savedTail.next = null;
            } else {
                // The day has no slots. Everything is cleared, but savedDay is still set below, so
                // undoAll will remove whatever slots that day has gained by then.
                reset();
            }
        } else {
            // Second or more saves of the same day
            saveCount++;
            // Same capture as the fresh branch, but into the pending fields, so the first snapshot
            // of the window remains the one undoAll restores.
            if (dayToSave == ReportBuilder.cleanResult) {
                pendingStatePrimary = Timeslots.serializeState();
                pendingStateSecondary = FastSaveManager.serializeState();
            } else {
                pendingStatePrimary = null;
                pendingStateSecondary = null;
            }
            Episode current2 = null;
            Episode prev = null;
            boolean bFound = false;
            Episode slot = ActivityDispatcher.first;
            while (slot != null) {
                if (!bFound) {
                    if (slot.sourceType == dayToSave) {
                        current2 = slot;
                        bFound = true;
                    }
                }
                if (slot.sourceType == dayToSave) {
                    prev = slot;
                }
                slot = slot.next;
            }

            if (bFound) {
                slot = current2;
                Episode copyOfSlot = null;
                while (slot != null) {
                    Episode newSlot = slot.clone();
                    newSlot.dirty = false;
                    newSlot.previous = copyOfSlot;
                    if (copyOfSlot != null) {
                        copyOfSlot.next = newSlot;
                    } else {
                        pendingHead = newSlot;
                    }
                    if (slot == prev) slot = null;
                    else slot = slot.next;
                    copyOfSlot = newSlot;
                }
                pendingTail = copyOfSlot;
                pendingHead.previous = null;
                pendingTail.next = null;
            } else {
                // A repeated save that finds no slots clears the saved snapshot as well and sets
                // saveCount to 0, so the next save starts fresh.
                reset();
            }
        }

        // Set after either branch, even after a reset, so the day and time always reflect the
        // latest call.
        savedDay = dayToSave;
        savedAt = System.currentTimeMillis();

        if (Preferences.profilePerformance)
            StringUtil.logElapsed(startTime, "TimeslotSave.saveDay");
    }
}
