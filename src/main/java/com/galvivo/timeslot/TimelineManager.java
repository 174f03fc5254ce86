/*
 * Forwards slot changes to timeline listeners, held weakly in one static list, that are live and
 * whose inclusive day range from getStartSlot to getEndSlot covers the slot's sourceType. Each
 * public notifier does its work only on the main thread. Called from another thread, it reposts
 * itself through the scheduler, and every notifier shares one retryCount. refreshListener
 * registers a listener on its first call and hands it a GoalBundle built by walking the chain
 * backward from ActivityDispatcher.current. computeGroups, computeGroupsFrom and layoutFor map
 * slots to TimeslotDisplay entries that gather runs of linked computer-only slots under a header
 * slot.
 */
package com.galvivo.timeslot;

import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.core.AppComponents;
import com.galvivo.model.Episode;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TimelineManager {
    private static final ErrorLogger logger = new ErrorLogger(TimelineManager.class.getSimpleName());
    /**
     * Weak references let a listener be collected. An entry whose referent is gone is skipped by
     * every loop here, but no shown code removes it from the list.
     */
    private static ArrayList<WeakReference<TimelineListener>> listeners = new ArrayList<>(16);

    /**
     * Shared by all notifiers. It is set to 0 whenever one runs on the main thread and counts
     * consecutive reposts made from other threads.
     */
    private static int retryCount;

    // Groups consecutive linked computer slots under a header slot
    public static HashMap<Episode, TimeslotDisplay> computeGroups() {
        // Walks from ActivityDispatcher.first up to, but not including, ActivityDispatcher.current, so
        // current gets no entry. A slot not linked to its previous but linked to its next becomes
        // a visible header; the following linked slots join that header's group and are hidden.
        final Episode origFirst = ActivityDispatcher.first;
        Episode theFirst = origFirst;
        Episode lastGroupedSlot = null;
        HashMap<Episode, TimeslotDisplay> result = new HashMap<>();
        // Not reset between groups, so a later group only updates it with an elapsedTime at least
        // as large as any seen in an earlier group.
        long max = 0L;
        while ((theFirst != null) && (theFirst != ActivityDispatcher.current)) {
            Episode nextOneSlot = theFirst.next;
            boolean nextLinked = isLinked(theFirst, nextOneSlot);
            boolean prevLinked = isLinked(theFirst, theFirst.previous);
            TimeslotDisplay nTS = new TimeslotDisplay();
            if (prevLinked) {
                // With no open header, a linked slot keeps a default TimeslotDisplay and joins no
                // group.
                if (lastGroupedSlot != null) {
                    result.get(lastGroupedSlot).timeslotsGroups.add(theFirst);
                    nTS.hasComputerGroup = true;
                    nTS.hidden = true;
                }
            } else {
                if (nextLinked) {
                    nTS.isHeaderGroup = true;
                    nTS.hidden = false;
                    nTS.timeslotsGroups.add(theFirst);
                    lastGroupedSlot = theFirst;
                } else {
                    lastGroupedSlot = null;
                }
            }
            // At the last slot of a run, the scan starts at index 1 because index 0 of the
            // header's list is the header slot itself.
            if (prevLinked && !nextLinked && (lastGroupedSlot != null)) {
                TimeslotDisplay mainSlotDisplay = result.get(lastGroupedSlot);
                for (int i = 1; i < mainSlotDisplay.timeslotsGroups.size(); i++) {
                    if (mainSlotDisplay.timeslotsGroups.get(i).elapsedTime >= max) {
                        max = mainSlotDisplay.timeslotsGroups.get(i).elapsedTime;
                        mainSlotDisplay.timeslotsGroups.get(i).getCategoryColor();
                    }
                }
            }
            // Every walked slot gets an entry, including ungrouped ones, so later lookups by slot
            // find a display for each.
            result.put(theFirst, nTS);
            theFirst = theFirst.next;
        }
        return result;
    }

    /**
     * True only when both slots are non-null, both are computer-only, and they share sourceType,
     * numberId and eventTime. A null neighbour at either end of the chain therefore closes a run.
     */
    private static boolean isLinked(Episode first, Episode second) {
        if ((first != null) && (second != null)
                && (first.isComputerOnly() && second.isComputerOnly()) && (first.sourceType == second.sourceType)
                && (first.numberId == second.numberId) && (first.eventTime == second.eventTime))
            return true;

        return false;
    }

    /**
     * Returns true as soon as any live listener reports ready, and the short-circuit then skips
     * isReady on the remaining listeners. With no live listeners it returns false.
     */
    public static boolean allListenersReady() {
        boolean ok = false;
        for (final WeakReference<TimelineListener> listenerRef : listeners) {
            TimelineListener listener = listenerRef.get();
            if (listener != null) {
                if (ok || listener.isReady()) {
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * On the main thread it refreshes the dispatcher display once. For each live listener it then
     * optionally re-lays it out with redraw=true, which stops refreshListener from redrawing, and
     * finally calls refreshSlots exactly once.
     */
    public static void redrawAll(final boolean refreshLayout) {
        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            ActivityDispatcher.refreshDisplay(false);
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if (listener != null) {
                    if (refreshLayout) {
                        refreshListener(listener, true, null);
                    }
                    listener.refreshSlots(true, null);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    redrawAll(refreshLayout);
                }
            }, 0L);
        }
    }

    /**
     * A null slot is ignored.
     */
    public static void updateSlot(final Episode slot) {
        if (slot == null) {
            return;
        }

        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            // The dispatcher display is refreshed before listeners hear of the change only when
            // the updated slot is the current one.
            if (slot == ActivityDispatcher.current) {
                ActivityDispatcher.refreshDisplay(true);
            }
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                // The range test is inclusive on both ends. For example, a listener covering 10 to
                // 12 receives slots whose sourceType is 10, 11 or 12, and no others.
                if ((listener != null)
                        && (listener.getStartSlot() <= slot.sourceType)
                        && (listener.getEndSlot() >= slot.sourceType)) {
                    listener.onSlotUpdated(slot);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    updateSlot(slot);
                }
            }, 0L);
        }
    }

    /**
     * Mirrors updateSlot: same thread handling, same current-slot refresh and same range filter,
     * but it calls onSlotRemoved.
     */
    public static void removeSlot(final Episode slot) {
        if (slot == null) {
            return;
        }

        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            if (slot == ActivityDispatcher.current) {
                ActivityDispatcher.refreshDisplay(true);
            }
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if ((listener != null)
                        && (listener.getStartSlot() <= slot.sourceType)
                        && (listener.getEndSlot() >= slot.sourceType)) {
                    listener.onSlotRemoved(slot);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    removeSlot(slot);
                }
            }, 0L);
        }
    }

    /**
     * Once a removed slot is unlinked from the chain, each listener whose range holds it lays its
     * range out again without it, so no listener keeps it as a bound or as the slot being edited.
     */
    public static void detachSlot(final Episode slot) {
        if (slot == null) {
            return;
        }

        // Unlike removeSlot, this does not touch the dispatcher display; it only re-lays out the
        // affected listeners.
        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if ((listener != null)
                        && (listener.getStartSlot() <= slot.sourceType)
                        && (listener.getEndSlot() >= slot.sourceType)) {
                    // Passing the slot as specialSlot keeps the layout walk from using it as a
                    // bound. redraw=false makes refreshListener also call refreshSlots whenever
                    // applyLayout returns true.
                    refreshListener(listener, false, slot);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    detachSlot(slot);
                }
            }, 0L);
        }
    }

    /**
     * Delivers a selection to in-range listeners through onSlotSelected, using the same thread
     * handling as the other notifiers.
     */
    public static void slotChanged(final Episode slot) {
        if (slot == null) {
            return;
        }

        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if ((listener != null)
                        && (listener.getStartSlot() <= slot.sourceType)
                        && (listener.getEndSlot() >= slot.sourceType)) {
                    listener.onSlotSelected(slot);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    slotChanged(slot);
                }
            }, 0L);
        }
    }

    public static void addSlot(final Episode slot) {
        if (slot == null) {
            return;
        }

        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            // When the added slot is current, the display refresh goes through the scheduler
            // instead of running inline as it does in updateSlot and removeSlot.
            if (slot == ActivityDispatcher.current) {
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    public void run() {
                        ActivityDispatcher.refreshDisplay(false);
                    }
                }, 0L);
            }
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if ((listener != null)
                        && (listener.getStartSlot() <= slot.sourceType)
                        && (listener.getEndSlot() >= slot.sourceType)) {
                    // New slots reach listeners through onSlotMoved; the interface offers no
                    // separate add callback.
                    listener.onSlotMoved(slot);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    addSlot(slot);
                }
            }, 0L);
        }
    }

    /**
     * Re-lays out every live listener regardless of range. With redraw=false, each listener whose
     * applyLayout returns true is also redrawn.
     */
    public static void refreshAll() {
        if (((DeviceInfoHelper) AppComponents.scheduler).isMainThread()) {
            retryCount = 0;
            for (final WeakReference<TimelineListener> listenerRef : listeners) {
                TimelineListener listener = listenerRef.get();
                if (listener != null) {
                    refreshListener(listener, false, null);
                }
            }
        } else if (retryCount < 5) {
            retryCount++;
            if (AppComponents.errorLogger == null) {
                throw null;
            }

            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                public void run() {
                    refreshAll();
                }
            }, 0L);
        }
    }

    /**
     * Requires a non-null fromSlot. putAll copies only references, so the TimeslotDisplay objects
     * are shared with oldGroups, and setFlags and addGroup below change the caller's entries as
     * well. Slots that have no entry in oldGroups are walked but never added.
     */
    private static HashMap<Episode, TimeslotDisplay> computeGroupsFrom(final Episode fromSlot, final HashMap<Episode, TimeslotDisplay> oldGroups) {
        HashMap<Episode, TimeslotDisplay> result = new HashMap<>();
        result.putAll(oldGroups);
        Episode lastGroupedSlot = null;
        ActivityCache.getName(fromSlot.activityId);

        Episode fromSlot2 = fromSlot;

        while ((fromSlot2 != null) && (fromSlot2 != ActivityDispatcher.current)) {
            Episode next = fromSlot2.next;
            // A link into ActivityDispatcher.current is not counted, because the walk stops before
            // current and a group must not expect it as a member.
            boolean nextLinked = isLinked(fromSlot2, next) && (next != ActivityDispatcher.current);
            boolean prevLinked = isLinked(fromSlot2, fromSlot2.previous);

            TimeslotDisplay sgl = result.get(fromSlot2);
            ActivityCache.getName(fromSlot2.activityId);
            if (prevLinked && nextLinked) {
                // This is in the middle of group
                TimeslotDisplay mainSlotDisplay = result.get(lastGroupedSlot);
                // The contains check prevents adding a slot twice when an existing group is
                // regrouped over entries already filled in.
                if ((mainSlotDisplay != null)
                        && !mainSlotDisplay.timeslotsGroups.contains(fromSlot2)) {
                    if (sgl != null) {
                        sgl.setFlags(false, true, mainSlotDisplay.showItemsOnComputerGroup);
                        mainSlotDisplay.addGroup(fromSlot2);
                    }
                }
            } else if (!prevLinked && nextLinked && (sgl != null)) {
                // This is the first one in group
                sgl.setFlags(true, false, false);
                sgl.addGroup(fromSlot2);
                lastGroupedSlot = fromSlot2;
            } else if (prevLinked && (lastGroupedSlot != null)) {
                // This is the last one in group
                TimeslotDisplay mainSlotDisplay = result.get(lastGroupedSlot);
                if ((mainSlotDisplay != null)
                        && !mainSlotDisplay.timeslotsGroups.contains(fromSlot2)) {
                    if (sgl != null) {
                        sgl.setFlags(false, true, mainSlotDisplay.showItemsOnComputerGroup);
                        mainSlotDisplay.addGroup(fromSlot2);
                    }
                }
                // Closing the group here means the next linked pair starts a new header instead of
                // extending this one.
                lastGroupedSlot = null;
            } else {
                if (sgl != null) {
                    sgl.setFlags(false, false, false);
                }
                lastGroupedSlot = null;
            }

            if (sgl != null) {
                result.put(fromSlot2, sgl);
            }

            fromSlot2 = fromSlot2.next;
        }

        return result;
    }

    /**
     * The listener is registered on first use, found by identity, so any refresh also subscribes
     * it to later notifications.
     */
    public static void refreshListener(TimelineListener listener, boolean redraw, final Episode specialSlot) {
        boolean found = false;
        for (final WeakReference<TimelineListener> listenerRef : listeners) {
            TimelineListener candidate = listenerRef.get();
            if ((candidate != null) && (candidate == listener)) {
                found = true;
            }
        }

        if (!found) {
            // New listener
            listeners.add(new WeakReference<>(listener));
        }

        int startDisplay = listener.getStartSlot();
        int endDisplay = listener.getEndSlot();
        Episode slot = null;

        // Days from the listener's start onward are loaded before the chain is walked, so the walk
        // can reach slots of those days.
        ActivityDispatcher.ensureDaysLoaded(startDisplay);

        GoalBundle layout = new GoalBundle();

        slot = ActivityDispatcher.current;
        // The walk runs backward from current. secondary keeps the first in-range slot met, which
        // is the latest in the chain. primary keeps the last one met, the earliest. tertiary keeps
        // the earliest that has a sessionMarker. For example, with range 5 to 6 and days 4, 5, 5,
        // 6, 7 from first to current: 7 is skipped, 6 becomes secondary, primary ends on the first
        // 5, and the 4 stops the walk.
        while (slot != null) {
            boolean isBefore = (slot.sourceType < startDisplay);
            boolean isAfter = (slot.sourceType > endDisplay);
            if (!isBefore && !isAfter && (slot != specialSlot)) {
                if (layout.secondary == null) {
                    layout.secondary = slot;
                }
                layout.primary = slot;
                if (slot.sessionMarker != null) {
                    layout.tertiary = slot;
                }
            }
            if (isBefore) {
                slot = null;
            } else {
                slot = slot.previous;
            }
        }

        // Callers passing redraw=true redraw the listener themselves, so refreshSlots runs here
        // only for redraw=false and a layout that applyLayout accepted.
        if (listener.applyLayout(layout) && !redraw) {
            listener.refreshSlots(true, null);
        }
    }

    /**
     * slot must not be null, since slot.previous is read. Returns a regrouped map, or oldGroups
     * itself when the slot is neither computer-only nor linked to its previous.
     */
    public static HashMap<Episode, TimeslotDisplay> layoutFor(Episode slot, HashMap<Episode, TimeslotDisplay> oldGroups) {
        boolean isComp = (slot != null) && slot.isComputerOnly();
        boolean isLinked = isLinked(slot, slot.previous);
        if (!isLinked && isComp) {
            // A computer-only slot that does not continue a group regroups from the slot itself.
            return computeGroupsFrom(slot, oldGroups);
        } else if (!isLinked && isComp) {
            return computeGroupsFrom(slot, oldGroups);
        } else if (isLinked) {
            Episode firstSlot = slot.previous;
            TimeslotDisplay firstGroup = oldGroups.get(firstSlot);
            if ((firstSlot != null) && (firstGroup != null)) {
                Episode foundSlot = firstSlot;
                // If slot.previous's entry is already a header, the loop never runs. Otherwise it
                // walks back to the nearest header entry. For chain H, A, B, slot with H the
                // header, it checks B, then A, then H, and regroups from H. If no header is found,
                // foundSlot reaches null and firstSlot stays slot.previous.
                while (((firstGroup == null) || !firstGroup.isHeaderGroup) && (foundSlot != null)) {
                    ActivityCache.getKey(foundSlot.activityId);
                    firstGroup = oldGroups.get(foundSlot);
                    if ((firstGroup != null) && firstGroup.isHeaderGroup) {
                        firstSlot = foundSlot;
                    } else {
                        foundSlot = foundSlot.previous;
                    }
                }
                ActivityCache.getKey(firstSlot.activityId);
            } else {
                // With no entry for the previous slot, regrouping starts at the slot itself.
                firstSlot = slot;
            }
            return computeGroupsFrom(firstSlot, oldGroups);
        }
        return oldGroups;
    }
}
