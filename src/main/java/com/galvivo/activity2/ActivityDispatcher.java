/*
 * Keeps the timeline as a doubly linked chain of Episode slots in static fields, from first
 * (oldest) to current (the open, newest slot), and turns incoming timeline events into changes of
 * that chain. processEvent queues events until init() has loaded history, then hands each one to
 * applyEvent. applyEvent either opens a new slot with startNewTimeslot or rewrites recent slots
 * back to a start limit, splitting the slot that crosses the limit with splitSlot. Changed slots
 * are reconciled by cleanTimeslot, which asks ReportBuilder for a clean code, and by cleanSlot,
 * which merges a slot into a neighbour and recurses with a shrinking depth. Cleans that cannot run
 * at once are kept as the earliest pending start and end times and are run later by
 * checkPendingCleans; older days are linked in front of the chain on demand by ensureDaysLoaded.
 */
package com.galvivo.activity2;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppState;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.HistoryLog;
import com.galvivo.logging.LogRegistry;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.SleepDetector;
import com.galvivo.model.TimeRange;
import com.galvivo.event.AppComponentEvent;
import com.galvivo.event.AppLaunchEvent;
import com.galvivo.event.CalendarEvent;
import com.galvivo.event.CancelInputEvent;
import com.galvivo.event.ComponentOffEvent;
import com.galvivo.event.ContactEvent;
import com.galvivo.event.GenericEvent;
import com.galvivo.event.GuessedActivityEvent;
import com.galvivo.event.LightOffEvent;
import com.galvivo.event.MoveStartEvent;
import com.galvivo.event.MoveStopEvent;
import com.galvivo.event.NewPlaceEvent;
import com.galvivo.event.NewRoomEvent;
import com.galvivo.event.NowActivityEvent;
import com.galvivo.event.PhoneAppEvent;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.SmartActivityEvent;
import com.galvivo.event.SleepStartEvent;
import com.galvivo.event.StartEvent;
import com.galvivo.event.StopEvent;
import com.galvivo.event.TimeRangeEvent;
import com.galvivo.event.TimelineEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActivityDispatcher {
    public static boolean ready = false;
    /**
     * Oldest slot in memory and head of the chain, walked forward through next. cleanSlot,
     * changeSlotTimes and ensureDaysLoaded reassign it when the head is removed, moved or preceded
     * by older slots.
     */
    public static Episode first = null;
    /**
     * Newest slot and tail of the chain. Events change this slot or replace it with a new one, and
     * most corrections walk backward from here through previous.
     */
    public static Episode current;
    public static Episode last = null;
    /**
     * Earliest day number requested from TimeslotCache so far. ensureDaysLoaded only fetches days
     * below it and then lowers it to the requested day, even when nothing came back, so an empty
     * range is not fetched twice.
     */
    public static int dayIndex;
    /**
     * Set by init() to the session date's time; here it only seeds lastCleanTime.
     */
    private static long startTime = 0;
    /**
     * Start time from which cleanAfterLast checks slots. After each run it becomes
     * current.startTime, so the next run only looks at slots started since then.
     */
    private static long lastCleanTime = 0;
    public static ActivityMarker listener = null;
    /**
     * Becomes true at the end of init(); until then processEvent parks events in queuedEvents
     * instead of applying them.
     */
    private static boolean initialized = false;
    private static ArrayList<TimelineEvent> queuedEvents = new ArrayList<>(0);
    /**
     * Earliest end-side time still waiting for a clean, 0 when none. addCleanEnd only lowers it
     * and checkPendingCleans consumes it.
     */
    private static long pendingCleanEnd;
    /**
     * Earliest start-side time waiting for a clean, 0 when none. checkPendingCleans cleans every
     * slot ending at or after it and then resets it to 0.
     */
    private static long pendingCleanStart;
    /**
     * True when the first loaded slot's day is later than dayIndex, that is, the loaded history
     * does not reach back to the earliest day requested.
     */
    public static boolean hasLaterSlots;

    /**
     * Rewrites the slots covering from..to with activityId and contactRef. The range is first
     * trimmed by getStartLimit, and the slots inside are collected walking back from current.
     * Slots straddling either end are split, so only the covered part changes. Phone slots are
     * left alone unless overridePhone is set, and if any were left alone, short collected slots
     * are skipped too.
     */
    public static void correctPhoneApp(long activityId, long from, long to, boolean overridePhone, long contactRef) {
        // Both ends are clamped the same way, so a range lying wholly before the limit collapses.
        // With from and to both three days ago, each becomes the 24-hour limit and the check below
        // returns.
        long startLimit = getStartLimit(from);
        long endLimit = getStartLimit(to);
        // Ranges of 10 ms or less after clamping are ignored as well.
        if (startLimit >= endLimit - 10) {
            HistoryLog.logNote("correctPhoneApp too old");
            return;
        }
        ArrayList<Episode> slots = new ArrayList<>(4);
        // Slots starting at or after splitTime keep their activity; the last covered millisecond
        // is endLimit - 1.
        long splitTime = endLimit - 1;
        // Refreshes current's elapsed time so that its end time, read in the loop, reaches the
        // present.
        current.updateElapsed(ReportBuilder.cleanResult);
        Episode episode = current;
        boolean skipShort = false;
        // Walks back from current while slots start inside the range. Afterwards episode is the
        // first slot starting before startLimit, or null when the chain ran out.
        for (; episode != null; episode = episode.previous) {
            long start = episode.startTime;
            if (start < startLimit) {
                break;
            }
            long end = episode.getEndTime(ReportBuilder.cleanResult);
            if (start < splitTime) {
                // A slot crossing splitTime is split there. splitSlot returns the later piece,
                // which stays out of the list, and the earlier piece, now ending at splitTime, is
                // collected.
                if (start < splitTime && end >= splitTime) {
                    splitSlot(episode, splitTime, episode.sourceType, false, false);
                    slots.add(episode);
                } else if (episode.phoneType && !overridePhone) {
                    // A phone slot is not overwritten unless overridePhone is true. skipShort then
                    // makes the apply loop skip slots of 15 seconds or less.
                    skipShort = true;
                } else {
                    slots.add(episode);
                }
            }
        }
        // Handles the slot that starts before the range but may reach into it; only its part from
        // startLimit is collected.
        if (episode != null) {
            long end = episode.getEndTime(ReportBuilder.cleanResult);
            // If it ends inside the range, one split at startLimit yields the tail from startLimit
            // to its end, and that tail is collected.
            if (end >= startLimit && end <= splitTime && episode != current) {
                Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                if (split != null) {
                    slots.add(split);
                }
            } else if (end >= startLimit || episode == current) {
                // If it runs past splitTime, or is the open current slot, the tail from startLimit
                // is split again at splitTime, so only the middle piece is collected. Example: a
                // slot from 08:00 to 12:00 with a range of 09:00 to 10:00 gives a collected piece
                // from 09:00 up to splitTime, one millisecond before 10:00.
                Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                if (split != null) {
                    splitSlot(split, splitTime, episode.sourceType, false, false);
                    slots.add(split);
                }
            }
        }
        Activity2 activity = ActivityCache.getActivity(activityId);
        // Preference flags 235 and 271 must both be set for the new activity to be kept as a
        // secondary activity instead of replacing a slot's own activity.
        boolean keepSecondary = Preferences.getBoolean(235) && Preferences.getBoolean(271);
        // When the new activity is itself a phone activity, existing phone slots are not replaced
        // by it; see the rule below.
        boolean isPhoneActivity = activity != null && (activity.defaultId == 64 || activity.name.equals("Phone") || activity.imageString.equals("com.android.incallui"));
        for (Episode slot : slots) {
            // Every collected slot loses its off reason, even a slot that is then skipped.
            slot.setOffReason(0);
            if (skipShort && slot.elapsedTime <= 15000) {
                continue;
            }
            // Collected slots are unlocked and unsplit. Each then either takes the new activity or
            // gets it as its secondary activity.
            slot.locked = false;
            slot.split = false;
            boolean replace;
            // A phone slot is replaced only when its own activity is not of type 4 and the new
            // activity is not a phone activity. Any other slot is always replaced.
            if (slot.phoneType) {
                Activity2 slotActivity = ActivityCache.getActivity(slot.activityId);
                replace = !(slotActivity != null && slotActivity.type == 4) && !isPhoneActivity;
            } else {
                replace = true;
            }
            // Full replacement makes the slot a phone slot with the new activity and contact and
            // drops any secondary activity. This happens when secondary mode is off, when the slot
            // has no activity, or when its activity is sleep. Otherwise, in secondary mode, the
            // slot keeps its activity and the new one becomes its secondary.
            if (replace && (!keepSecondary || slot.activityId == 0 || ActivityCache.isSleep(slot.activityId))) {
                slot.phoneType = true;
                slot.contactRef = contactRef;
                slot.activityId = activityId;
                slot.secondaryActivityId = 0;
            } else if (replace && keepSecondary) {
                slot.secondaryActivityId = activityId;
            }
            // placeId is cleared on every collected slot, replaced or not, before its timeline row
            // is updated.
            slot.placeId = 0;
            slot.dirty = false;
            TimelineManager.updateSlot(slot);
        }
        if (current.phoneType && AppComponents.errorLogger == null) {
            throw null;
        }
    }

    /**
     * Renames place oldPlace to newPlace on every loaded slot starting at or after since. Each
     * changed slot is re-cleaned with its predecessor, so neighbours that now share a place can
     * merge.
     */
    public static void updatePlace(long oldPlace, long newPlace, long since) {
        Episode episode = first;
        while (episode != null) {
            // next is read before cleaning because cleanTimeslot can merge and unlink this slot or
            // its neighbours. The walk then continues from the saved successor.
            Episode next = episode.next;
            if (episode.numberId == oldPlace && episode.startTime >= since) {
                episode.numberId = newPlace;
                TimelineManager.updateSlot(episode);
                // Depth 2 limits how far a merge may ripple to further neighbours. The predecessor
                // is checked first, then the changed slot.
                if (episode.previous != null) {
                    cleanTimeslot(episode.previous, false, 2);
                }
                cleanTimeslot(episode, false, 2);
            }
            episode = next;
        }
    }

    /**
     * Assigns room to the slots since the given time, using eventTime as the room field, as the
     * NewPlaceEvent branch of applyEvent does for places. It collects recent slots that are in a
     * different room, takes the slot crossing the start limit whole or splits it, and writes the
     * room into each. It then schedules cleans from the earliest changed slot. A positive
     * activityId also goes into locked or split slots.
     */
    public static void applyRoomChange(long room, long activityId, long since) {
        // since is clamped to no earlier than 24 hours before now and 24 hours before current's
        // start.
        long startLimit = getStartLimit(since);
        Episode episode = current;
        ArrayList<Episode> slots = new ArrayList<>(4);
        for (; episode != null && episode.startTime >= startLimit; episode = episode.previous) {
            // Slots already in room are skipped, and so are split slots other than current.
            if (episode.eventTime != room && (!episode.split || episode == current)) {
                slots.add(episode);
            }
        }
        // episode is now the slot just before the limit. It is considered only if it reaches past
        // startLimit or is current.
        if (episode != null) {
            long start = episode.startTime;
            if (episode.updateElapsed(ReportBuilder.cleanResult) + start > startLimit || episode == current) {
                // A slot with a place but no room that started at most 5 minutes before the limit
                // is taken whole rather than split.
                if (episode.numberId != 0 && episode.eventTime == 0 && episode.startTime >= startLimit - 300000) {
                    slots.add(episode);
                } else if (episode.eventTime != room) {
                    episode.updateElapsed(ReportBuilder.cleanResult);
                    // Otherwise, a slot in another room is taken whole when it is short: moving
                    // and at most 5 minutes long, or shorter than Preferences.cleanTimeMs;
                    // trackMode 3 turns this off. Longer slots are split at startLimit, and only
                    // the tail is changed.
                    if ((episode.moveType > 0 && episode.elapsedTime <= 300000 || episode.elapsedTime < Preferences.cleanTimeMs) && Preferences.trackMode != 3) {
                        slots.add(episode);
                    } else {
                        Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                        if (split != null) {
                            slots.add(split);
                        }
                    }
                }
            }
        }
        Episode earliest = current;
        Iterator<Episode> it = slots.iterator();
        Episode latestRecent = earliest;
        while (it.hasNext()) {
            Episode slot = it.next();
            // Each collected slot is switched to room. Locked or split slots also take a positive
            // activityId and stay split; with activityId 0 or less they are unsplit.
            slot.setOffReason(0);
            slot.eventTime = room;
            if (slot.locked || slot.split) {
                if (activityId > 0) {
                    slot.activityId = activityId;
                    slot.split = true;
                } else {
                    slot.split = false;
                }
            }
            // Timeslots.updateTimeslot sees the slot after the room change and before its row is
            // redrawn.
            Timeslots.updateTimeslot(slot);
            slot.dirty = false;
            TimelineManager.updateSlot(slot);
            // Tracks the earliest start changed. Because slots were collected newest first,
            // latestRecent ends as the oldest changed slot that is not old; it stays current when
            // every changed slot is old.
            if (slot.startTime < earliest.startTime) {
                earliest = slot;
            }
            if (!slot.isOld()) {
                latestRecent = slot;
            }
            // Each changed slot that is not old also lowers the pending clean end to its
            // predecessor's start.
            markPendingClean(slot);
        }
        // Cleans at once from the slot before the earliest change up to the present, so that
        // predecessor can merge with the changed run. The end-side clean, from the slot before
        // latestRecent, is only scheduled and runs at the next checkPendingCleans.
        if (earliest != null) {
            Episode before = earliest.previous;
            refreshSlotsFrom((before != null ? before : earliest).startTime);
            Episode beforeRecent = latestRecent.previous;
            addCleanEnd((beforeRecent != null ? beforeRecent : latestRecent).startTime);
        }
        if (current.eventTime != room) {
            ErrorLogger errorLogger = AppComponents.errorLogger;
            DataStore.getRoomName(current.eventTime);
            DataStore.getRoomName(room);
            if (errorLogger == null) {
                throw null;
            }
        }
    }

    /**
     * Renames room oldRoom to newRoom in every loaded slot regardless of time, re-cleaning each
     * changed slot and its predecessor as updatePlace does.
     */
    public static void updateRoom(long oldRoom, long newRoom) {
        Episode episode = first;
        while (episode != null) {
            Episode next = episode.next;
            if (episode.eventTime == oldRoom) {
                episode.eventTime = newRoom;
                TimelineManager.updateSlot(episode);
                if (episode.previous != null) {
                    cleanTimeslot(episode.previous, false, 2);
                }
                cleanTimeslot(episode, false, 2);
            }
            episode = next;
        }
    }

    /**
     * Acts only when calendarDate is a later day than current's. The finished day is cleaned and
     * merged first, while current still belongs to it. Then a new slot starts at time and keeps
     * the old slot's zoneOffset.
     */
    public static void handleMidnight(long time, CalendarDate calendarDate) {
        int day = calendarDate.toInt();
        Episode episode = current;
        if (episode != null) {
            // sourceType holds the slot's day number; nothing happens unless the new day is later.
            int currentDay = episode.sourceType;
            if (day > currentDay) {
                cleanDay(currentDay, false);
                mergeAdjacentSlots(current.sourceType);
                Episode slot = current;
                // The midnight time may be at most 5 minutes before current's start. Example:
                // current started at 00:02 and time is 23:58 the day before; 23:58 is later than
                // 23:57, so the new slot starts at 23:58. An earlier time is logged as incorrect,
                // and the new slot starts at the present time instead.
                if (time > slot.startTime - 300000) {
                    long zoneOffset = slot.zoneOffset;
                    startNewTimeslot(time);
                    current.zoneOffset = zoneOffset;
                    HistoryLog.logNote(StringUtil.newBuilder("Crossing midnight at ").append(TimeFormatter.formatTime(time)).toString());
                } else {
                    String message = StringUtil.newBuilder("Incorrect midnight time ").append(TimeFormatter.formatTime(time))
                            .append(", current timeslot at ").append(TimeFormatter.formatTime(current.startTime)).toString();
                    if (AppComponents.errorLogger == null) {
                        throw null;
                    }
                    HistoryLog.logNote(message);
                    startNewTimeslot(System.currentTimeMillis());
                }
                // The new slot carries on the previous slot's activity, contact, lock, split flag
                // and off reason, so the ongoing state continues across midnight.
                Episode previous = current.previous;
                if (previous != null) {
                    previous.updateElapsed(ReportBuilder.cleanResult);
                    Episode newSlot = current;
                    Episode before = newSlot.previous;
                    newSlot.split = before.split;
                    newSlot.locked = before.locked;
                    newSlot.activityId = before.activityId;
                    newSlot.contactRef = before.contactRef;
                    newSlot.setOffReason(before.offReason);
                }
                Episode newSlot = current;
                // The day is set to the calendar day passed in, not to the
                // ReportBuilder.cleanResult value that startNewTimeslot gave the slot.
                newSlot.sourceType = day;
                newSlot.dirty = false;
                TimeslotCache.setTimeslotFlag(0, true);
                return;
            }
        }
        if (current != null) {
            ErrorLogger errorLogger = AppComponents.errorLogger;
            int currentDay = current.sourceType;
            if (errorLogger == null) {
                throw null;
            }
        }
    }

    /**
     * Refreshes the activity registry's views when a current activity exists. The refresh runs
     * either directly on the calling thread or posted to the main thread with no delay through the
     * scheduler.
     */
    public static void refreshDisplay(boolean postToMainThread) {
        if (AppComponents.activityRegistry != null && (ActivityRegistry.getCurrentActivity() != null)) {
            if (postToMainThread) {
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppComponents.activityRegistry.refreshAll(false);
                    }
                }, 0L);
            } else {
                AppComponents.activityRegistry.refreshAll(false);
            }
        }
    }

    /**
     * Passes each loaded slot at place that has no activity of its own through
     * Timeslots.updateTimeslot, saves it and redraws it. Slots with an activity are left as they
     * are, and place 0 is ignored.
     */
    public static void refreshPlace(long place) {
        if (place != 0) {
            for (Episode episode = first; episode != null; episode = episode.next) {
                if (episode.numberId == place && episode.activityId == 0) {
                    episode.clone();
                    Timeslots.updateTimeslot(episode);
                    TimeslotCache.saveTimeslotObject(episode, true);
                    TimelineManager.updateSlot(episode);
                }
            }
        }
    }

    /**
     * Fills activityId into loaded slots at place whose activity is 0; slots that already have an
     * activity keep it. If either argument is 0 this does nothing. The slots are redrawn but not
     * saved here.
     */
    public static void setPlaceActivity(long place, long activityId) {
        if (place != 0 && activityId != 0) {
            for (Episode episode = first; episode != null; episode = episode.next) {
                if (episode.numberId == place && episode.activityId == 0) {
                    episode.clone();
                    episode.activityId = activityId;
                    TimelineManager.updateSlot(episode);
                }
            }
        }
    }

    /**
     * Returns the oldest loaded slot of the given day, loading earlier history first when day is
     * below dayIndex. Returns null when the day has no slot.
     */
    public static Episode getSlotOfDay(int day) {
        ensureDaysLoaded(day);
        Episode episode = first;
        Episode found = null;
        // Stops at the first match; because the chain runs oldest first, this is the earliest slot
        // of the day.
        while (episode != null && found == null) {
            if (day == episode.sourceType) {
                found = episode;
            }
            episode = episode.next;
        }
        return found;
    }

    /**
     * Ranks the activities seen at place by their summed elapsedTime and returns at most count
     * ids, leaving out excludedActivity. Example: slots of activity 7 lasting 30 and 20 minutes
     * and one slot of activity 9 lasting 40 minutes give totals of 50 and 40, so count 1 returns
     * 7. Activity 0 is ranked like any other unless it is the excluded one.
     */
    public static ArrayList<Long> getTopActivities(long place, int count, long excludedActivity) {
        HashMap<Long, Long> durations = new HashMap<>();
        for (Episode episode = first; episode != null; episode = episode.next) {
            if (episode.numberId == place && episode.activityId != excludedActivity) {
                Long total = durations.get(episode.activityId);
                if (total == null) {
                    durations.put(episode.activityId, episode.elapsedTime);
                } else {
                    durations.put(episode.activityId, total + episode.elapsedTime);
                }
            }
        }
        HashMap sorted = GeneralUtils.sortLongsDesc(durations);
        ArrayList<Long> result = new ArrayList<>();
        // Ids are taken in the key iteration order of the map returned by sortLongsDesc. The loop
        // visits every key but adds none once count ids are held.
        for (Long activityId : (Set<Long>) sorted.keySet()) {
            if (result.size() < count) {
                result.add(activityId);
            }
        }
        return result;
    }

    /**
     * Empties the loaded history in front of current and restarts current at start. Slots are
     * removed from the head one at a time, at most 100 per call, which bounds the loop. With no
     * current slot, a StartEvent is processed to create one.
     */
    public static void resetTimeline(long start, long activityId, long contactRef) {
        int removed = 0;
        while (true) {
            Episode episode = first;
            if (episode == null || episode == current || removed >= 100) {
                break;
            }
            // Mode 1 hands the removed slot's start and pending time to the next slot, and depth 0
            // removes it without re-cleaning neighbours.
            cleanSlot(episode, 81, 1, 0);
            removed++;
        }
        if (current != null) {
            if (AppComponents.errorLogger == null) {
                throw null;
            }
            Episode episode = current;
            episode.startTime = start;
            episode.setOffReason(0);
            current.dirty = false;
        } else {
            if (AppComponents.errorLogger == null) {
                throw null;
            }
            processEvent(new StartEvent(), false);
        }
        // When both ids are given, the remaining first slot becomes a phone slot whose start is
        // the later of preference 323 and three minutes ago. startNewTimeslot then opens a plain
        // slot at start after it.
        if (activityId != 0 && contactRef != 0) {
            first.startTime = Math.max(Preferences.getLong(323), System.currentTimeMillis() - 180000);
            first.setOffReason(0);
            Episode firstSlot = first;
            firstSlot.phoneType = true;
            firstSlot.activityId = activityId;
            firstSlot.contactRef = contactRef;
            firstSlot.dirty = false;
            startNewTimeslot(start);
            Episode newSlot = current;
            newSlot.phoneType = false;
            newSlot.activityId = 0;
            newSlot.contactRef = 0;
            newSlot.dirty = false;
        }
        // The chain changed as a whole, so the timeline is redrawn fully and the registry
        // refreshed.
        refreshAll(true);
    }

    /**
     * Applies an activity chosen by input to the current slot. Preference 51 stores the id, and
     * MoveTracker.correctMove receives current's activity before the SmartActivityEvent replaces
     * it, so correctMove must run before processEvent. Afterwards sleep detection is forced with
     * the same id, and state is updated from the resulting current slot. Nothing happens without a
     * current slot or with activity 0.
     */
    public static void addInputEvent(long activityId, String source) {
        if (current != null && activityId != 0) {
            Preferences.setLong(51, activityId);
            CalendarDate.refreshCalendar();
            MoveTracker.correctMove(current.activityId, activityId);
            processEvent(new SmartActivityEvent(activityId, source), true);
            SleepDetector.forceSleep(activityId, System.currentTimeMillis(), "input");
            Timeslots.updateStateFrom(current);
        }
    }

    /**
     * Splits episode at time and returns the later piece, built from episode and linked after it.
     * episode keeps the part before time. time must lie between episode's start and one past its
     * end; otherwise null is returned and nothing changes. Example: a slot from 10:00 to 11:00
     * split at 10:30 covers 10:00 to 10:30 afterwards, and the returned slot starts at 10:30. When
     * episode is current, the new piece becomes current.
     */
    public static Episode splitSlot(Episode episode, long time, int day, boolean postUpdate, boolean redraw) {
        if (episode != null && time >= episode.startTime && time <= episode.getEndTime(ReportBuilder.cleanResult) + 1) {
            Episode next = episode.next;
            Episode newSlot = new Episode(episode, time, day, ReportBuilder.zoneOffset);
            newSlot.next = next;
            if (next != null) {
                next.previous = newSlot;
            }
            // Overrides the ReportBuilder.zoneOffset given to the constructor, so both pieces
            // share the original slot's offset.
            newSlot.zoneOffset = episode.zoneOffset;
            if (episode == current) {
                current = newSlot;
            }
            // Elapsed times are recomputed for both pieces and both are saved, so the stored rows
            // match the new boundary.
            episode.updateElapsed(ReportBuilder.cleanResult);
            newSlot.updateElapsed(ReportBuilder.cleanResult);
            TimeslotCache.saveTimeslotObject(episode, true);
            TimeslotCache.saveTimeslotObject(newSlot, true);
            // redraw rebuilds the whole timeline; otherwise only the new row is added. postUpdate
            // also posts an ActivityUpdateTask for the new piece to the main thread after 100 ms.
            if (redraw) {
                TimelineManager.redrawAll(true);
            } else {
                TimelineManager.addSlot(newSlot);
            }
            if (postUpdate) {
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new ActivityUpdateTask(newSlot), 100L);
            }
            return newSlot;
        }
        if (episode == null) {
            if (AppComponents.errorLogger == null) {
                throw null;
            }
        } else if (time < episode.startTime) {
            ErrorLogger errorLogger = AppComponents.errorLogger;
            new Date(time).toString();
            new Date(episode.startTime).toString();
            if (errorLogger == null) {
                throw null;
            }
        } else if (time > episode.getEndTime(ReportBuilder.cleanResult)) {
            ErrorLogger errorLogger = AppComponents.errorLogger;
            new Date(time).toString();
            new Date(episode.getEndTime(ReportBuilder.cleanResult)).toString();
            if (errorLogger == null) {
                throw null;
            }
        }
        return null;
    }

    /**
     * Inserts a new slot before episode, starting at time inside episode's predecessor, and
     * returns it. The predecessor then ends at time, and the new slot, built from episode, covers
     * time up to episode's start. Example: with a predecessor from 09:00 to 10:00, episode
     * starting at 10:00 and time 09:40, the predecessor ends at 09:40 and the new slot runs from
     * 09:40 to 10:00. Returns null when episode or its predecessor is missing, or when time falls
     * outside the predecessor.
     */
    public static Episode insertSplitSlot(Episode episode, long time, int day, boolean postUpdate, boolean redraw) {
        if (episode != null) {
            Episode previous = episode.previous;
            if (previous != null && time >= previous.startTime && time <= previous.getEndTime(ReportBuilder.cleanResult) + 1) {
                Episode before = episode.previous;
                Episode after = episode.next;
                Episode newSlot = new Episode(episode, time, day, ReportBuilder.zoneOffset);
                // These links make before, newSlot and episode consecutive in the chain.
                newSlot.next = episode;
                episode.previous = newSlot;
                episode.next = after;
                newSlot.previous = before;
                before.next = newSlot;
                newSlot.zoneOffset = episode.zoneOffset;
                if (episode == first) {
                    first = newSlot;
                }
                // Only the predecessor and the new slot change length, so only they are recomputed
                // and saved. postUpdate posts the task for episode, not for the new slot.
                before.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(before, true);
                newSlot.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(newSlot, true);
                if (redraw) {
                    TimelineManager.redrawAll(true);
                } else {
                    TimelineManager.addSlot(newSlot);
                }
                if (postUpdate) {
                    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new ActivityUpdateTask(episode), 100L);
                }
                return newSlot;
            }
        }
        if (episode == null) {
            if (AppComponents.errorLogger == null) {
                throw null;
            }
        } else {
            Episode previous = episode.previous;
            if (previous == null) {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
            } else if (time <= previous.startTime) {
                ErrorLogger errorLogger = AppComponents.errorLogger;
                new Date(time).toString();
                new Date(episode.previous.startTime).toString();
                if (errorLogger == null) {
                    throw null;
                }
            } else if (time >= previous.getEndTime(ReportBuilder.cleanResult)) {
                ErrorLogger errorLogger = AppComponents.errorLogger;
                new Date(time).toString();
                new Date(episode.previous.getEndTime(ReportBuilder.cleanResult)).toString();
                if (errorLogger == null) {
                    throw null;
                }
            }
        }
        return null;
    }

    /**
     * Entry point for timeline events. Before init() the event is only queued. Afterwards it is
     * logged, its sequence is added to current's pendingTime, and an active event is applied at
     * its since time or, without one, at the present. Finally, each slot of the
     * ReportBuilder.cleanResult day is saved, walking back from current, when its dirty flag is
     * false or its idleTime is 0. A null event is ignored.
     */
    public static void processEvent(TimelineEvent timelineEvent, boolean checkCleans) {
        if (timelineEvent == null) {
            return;
        }
        if (!initialized) {
            // Events arriving before init() are replayed once the history is loaded
            ErrorLogger errorLogger = AppComponents.errorLogger;
            timelineEvent.describe();
            if (errorLogger == null) {
                throw null;
            }
            queuedEvents.add(timelineEvent);
            return;
        }
        LogRegistry.eventLog.log(timelineEvent.describe());
        LogRegistry.startStopLog.log("-");
        // A positive sequence accumulates in current's pendingTime. cleanSlot later passes
        // pendingTime on to whichever neighbour absorbs the slot.
        int sequence = timelineEvent.sequence;
        if (sequence > 0) {
            Episode episode = current;
            if (episode != null) {
                episode.pendingTime += (long) sequence;
                episode.dirty = false;
            }
        }
        // Inactive events stop here, after being logged and counted.
        if (timelineEvent.active) {
            long since = timelineEvent.since;
            if (since != 0) {
                applyEvent(since, timelineEvent);
            } else {
                applyEvent(System.currentTimeMillis(), timelineEvent);
            }
            // Schedules a start-side clean from current and from its predecessor and, when current
            // is not old, an end-side clean from the predecessor. checkPendingCleans then runs
            // them right away.
            if (checkCleans) {
                Episode episode = current;
                if (episode != null) {
                    addCleanStart(episode.startTime);
                    Episode previous = episode.previous;
                    if (previous != null) {
                        addCleanStart(previous.startTime);
                        if (!episode.isOld()) {
                            addCleanEnd(episode.previous.startTime);
                        }
                    }
                    checkPendingCleans();
                }
            }
            // The save walk stops at the first slot whose day differs from
            // ReportBuilder.cleanResult.
            for (Episode episode = current; episode != null && episode.sourceType == ReportBuilder.cleanResult; episode = episode.previous) {
                if (!episode.dirty || episode.idleTime == 0) {
                    TimeslotCache.saveTimeslotObject(episode, true);
                }
            }
        }
    }

    /**
     * Loads history and opens the dispatcher; events take effect only after this has run. It first
     * loads 30 days on either side of the session day. While no slot has been found, it widens the
     * window to 365 days back and then to 9999 days back, each time up to 7 days ahead. It then
     * cleans a day, schedules an end-side clean and replays queued events.
     */
    public static void init() {
        dayIndex = ReportBuilder.sessionStore.minusDays(30).toInt();
        refreshSlotsRange(dayIndex, ReportBuilder.sessionStore.plusDays(30).toInt());
        if (current == null) {
            dayIndex = ReportBuilder.sessionStore.minusDays(365).toInt();
            ErrorLogger errorLogger = AppComponents.errorLogger;
            int fromDay = dayIndex;
            if (errorLogger == null) {
                throw null;
            }
            refreshSlotsRange(fromDay, ReportBuilder.sessionStore.plusDays(7).toInt());
        }
        if (current == null) {
            dayIndex = ReportBuilder.sessionStore.minusDays(9999).toInt();
            ErrorLogger errorLogger = AppComponents.errorLogger;
            int fromDay = dayIndex;
            if (errorLogger == null) {
                throw null;
            }
            refreshSlotsRange(fromDay, ReportBuilder.sessionStore.plusDays(7).toInt());
        }
        startTime = ReportBuilder.sessionStore.toDate().getTime();
        lastCleanTime = startTime;
        // A forced clean of ReportBuilder.cleanResult's day reconciles slots that were loaded as
        // stored, before any new event is applied; the end-side clean from one minute ago covers
        // the most recent slots at the next pending check.
        cleanDay(ReportBuilder.cleanResult, true);
        addCleanEnd(System.currentTimeMillis() - 60000);
        Episode episode = first;
        hasLaterSlots = episode != null && episode.sourceType > dayIndex;
        // initialized is set before the replay so that processEvent applies the queued events
        // instead of queuing them again into the list being iterated. Each replayed event also
        // runs the pending cleans.
        initialized = true;
        for (TimelineEvent timelineEvent : queuedEvents) {
            processEvent(timelineEvent, true);
        }
        queuedEvents.clear();
    }

    /**
     * Loads the days from day up to the day before dayIndex and links them in front of the loaded
     * chain. A day at or after dayIndex leaves everything unchanged.
     */
    public static void ensureDaysLoaded(int day) {
        if (day < dayIndex) {
            Episode oldFirst = first;
            Episode oldCurrent = current;
            int lastDay = new CalendarDate(dayIndex).previousDay().toInt();
            ArrayList<Episode> historyTimeslots = TimeslotCache.getHistoryTimeslots(day, lastDay, true, true);
            if (!historyTimeslots.isEmpty()) {
                // Build the older chain on its own, then link it in front of the loaded one
                first = null;
                current = null;
                for (Episode slot : historyTimeslots) {
                    Episode tail = current;
                    if (tail != null) {
                        long slotStart = slot.startTime;
                        long tailStart = tail.startTime;
                        // Slots must arrive in strictly increasing start order. A slot with the
                        // same start as the tail is skipped, and its idleTime is passed to
                        // TimeslotCache.countTimeslotsForDay; a slot starting earlier is skipped.
                        if (slotStart <= tailStart) {
                            if (slotStart == tailStart) {
                                ErrorLogger errorLogger = AppComponents.errorLogger;
                                new Date(slot.startTime).toString();
                                new Date(current.startTime).toString();
                                if (errorLogger == null) {
                                    throw null;
                                }
                                TimeslotCache.countTimeslotsForDay(slot.idleTime);
                                continue;
                            }
                            ErrorLogger errorLogger = AppComponents.errorLogger;
                            new Date(slot.startTime).toString();
                            new Date(current.startTime).toString();
                            if (errorLogger == null) {
                                throw null;
                            }
                            continue;
                        }
                    }
                    appendSlot(slot);
                    if (first == null) {
                        first = current;
                    }
                }
                // The new chain's tail is joined to the old head, so the fetched days come before
                // what was already loaded.
                Episode tail = current;
                if (tail != null) {
                    tail.next = oldFirst;
                }
                if (oldFirst != null) {
                    oldFirst.previous = current;
                }
                current = oldCurrent;
            }
            // dayIndex moves back even when nothing was fetched, and hasLaterSlots is recomputed
            // against the new value.
            dayIndex = day;
            Episode episode = first;
            hasLaterSlots = episode != null && episode.sourceType > day;
        }
    }

    /**
     * Fetches the slots of days fromDay to toDay and appends them after current, skipping any slot
     * whose start is not later than the tail's, as ensureDaysLoaded does. The fetched days must
     * not be earlier than the tail's day, because appendSlot refuses such a slot.
     */
    public static void refreshSlotsRange(int fromDay, int toDay) {
        for (Episode slot : TimeslotCache.getHistoryTimeslots(fromDay, toDay, true, true)) {
            Episode tail = current;
            if (tail != null) {
                long slotStart = slot.startTime;
                long tailStart = tail.startTime;
                if (slotStart <= tailStart) {
                    if (slotStart == tailStart) {
                        ErrorLogger errorLogger = AppComponents.errorLogger;
                        new Date(slot.startTime).toString();
                        new Date(current.startTime).toString();
                        if (errorLogger == null) {
                            throw null;
                        }
                        TimeslotCache.countTimeslotsForDay(slot.idleTime);
                        continue;
                    }
                    ErrorLogger errorLogger = AppComponents.errorLogger;
                    new Date(slot.startTime).toString();
                    new Date(current.startTime).toString();
                    if (errorLogger == null) {
                        throw null;
                    }
                    continue;
                }
            }
            appendSlot(slot);
        }
    }

    /**
     * Opens a new current slot at time, built from the old current, unless time is more than 5
     * minutes before current's start. Example: current began at 12:00; a time of 11:56 opens a new
     * slot, while a time of 11:54 is ignored and current stays. The new slot starts without place,
     * secondary activity, lock or split, with off reason 3 when trackMode is 0 and 0 otherwise.
     */
    public static void startNewTimeslot(long time) {
        Episode episode = current;
        if (episode == null || time >= episode.startTime - 300000) {
            Episode previous = current;
            boolean hadPlace = previous != null && previous.placeId != 0;
            Episode newSlot = new Episode(current, time, ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            current = newSlot;
            newSlot.placeId = 0;
            newSlot.secondaryActivityId = 0;
            newSlot.locked = false;
            newSlot.split = false;
            current.setOffReason(Preferences.trackMode == 0 ? 3 : 0);
            // The previous slot's elapsed time is recomputed now that it has a successor to end
            // at.
            current.previous.updateElapsed(ReportBuilder.cleanResult);
            Episode slot = current;
            slot.dirty = false;
            // The new slot is passed through Timeslots.updateTimeslot only when the previous slot
            // had a placeId.
            if (hadPlace) {
                Timeslots.updateTimeslot(slot);
            }
            TimelineManager.addSlot(current);
        }
    }

    /**
     * Redraws every loaded slot holding activityId. With more than 50 such slots the whole
     * timeline is redrawn at once; otherwise each row is updated. The slots themselves are not
     * changed, and activity 0 is ignored.
     */
    public static void clearActivitySlots(long activityId) {
        if (activityId != 0) {
            int count = 0;
            for (Episode episode = first; episode != null; episode = episode.next) {
                if (episode.activityId == activityId) {
                    count++;
                }
            }
            if (count > 50) {
                refreshAll(true);
            } else {
                for (Episode episode = first; episode != null; episode = episode.next) {
                    if (episode.activityId == activityId) {
                        TimelineManager.updateSlot(episode);
                    }
                }
            }
        }
    }

    /**
     * Redraws the timeline, fully when full is true, and refreshes the activity registry.
     */
    public static void refreshAll(boolean full) {
        TimelineManager.redrawAll(full);
        AppComponents.activityRegistry.refreshAll(false);
    }

    /**
     * Same redraw rule as clearActivitySlots, but selecting slots by contactRef: more than 50
     * matches trigger refreshAll, and fewer update the rows one by one. contactRef 0 is ignored.
     */
    public static void refreshRoom(long contactRef) {
        if (contactRef != 0) {
            int count = 0;
            for (Episode episode = first; episode != null; episode = episode.next) {
                if (episode.contactRef == contactRef) {
                    count++;
                }
            }
            if (count > 50) {
                refreshAll(true);
            } else {
                for (Episode episode = first; episode != null; episode = episode.next) {
                    if (episode.contactRef == contactRef) {
                        TimelineManager.updateSlot(episode);
                    }
                }
            }
        }
    }

    /**
     * Updates one row, and also refreshes the activity registry when that slot is current.
     */
    public static void refreshSlot(Episode episode) {
        TimelineManager.updateSlot(episode);
        if (episode == current) {
            AppComponents.activityRegistry.refreshAll(false);
        }
    }

    /**
     * Runs a batch of merges and cleans around episode. First, the newest slot whose closed flag
     * is set has the flag cleared, and each later slot with the same moveType, phoneType, active
     * and computerType flags is merged away. Then other cleans run, and finally episode's day is
     * merged and cleaned before its row is refreshed.
     */
    public static void mergeFlaggedSlots(Episode episode) {
        Episode slot = current;
        Episode flagged = null;
        // Walks back from current and stops at the first closed slot found.
        for (; slot != null && flagged == null; slot = slot.previous) {
            if (slot.closed) {
                slot.closed = false;
                flagged = slot;
            }
        }
        if (flagged != null) {
            Episode following;
            // following is read before cleanSlot because the merge unlinks next. Each later slot
            // is compared with the flagged slot itself, not with its direct predecessor, and a
            // slot that differs does not stop the walk.
            for (Episode next = flagged.next; next != null; next = following) {
                following = next.next;
                if (flagged.moveType == next.moveType && flagged.phoneType == next.phoneType && flagged.active == next.active && flagged.computerType == next.computerType) {
                    // Reason 71 with mode 0 merges the slot into its predecessor; depth 3 lets the
                    // merge re-check neighbours up to three levels out.
                    cleanSlot(next, 71, 0, 3);
                } else {
                    if (flagged.moveType != next.moveType && AppComponents.errorLogger == null) {
                        throw null;
                    }
                    if (flagged.phoneType != next.phoneType && AppComponents.errorLogger == null) {
                        throw null;
                    }
                    if (flagged.active != next.active && AppComponents.errorLogger == null) {
                        throw null;
                    }
                    if (flagged.computerType != next.computerType && AppComponents.errorLogger == null) {
                        throw null;
                    }
                }
            }
            // After the merges, every slot ending at or after the start of current's predecessor
            // is cleaned.
            Episode latest = current;
            if (latest != null) {
                Episode previous = latest.previous;
                if (previous != null) {
                    refreshSlotsFrom(previous.startTime);
                }
            }
        }
        // Cleans run in this order: slots with a pending reason, then slots started since the last
        // clean, then episode and its predecessor forced at depth 5. The start-side clean from the
        // slot before episode is only scheduled here and runs in checkPendingCleans.
        cleanMarkedSlots();
        cleanAfterLast();
        cleanTimeslot(episode, true, 5);
        if (episode != null) {
            cleanTimeslot(episode.previous, true, 5);
        }
        if (episode != null) {
            Episode previous = episode.previous;
            if (previous != null) {
                addCleanStart(previous.startTime);
            }
        }
        checkPendingCleans();
        // Day 0 is skipped. For any other day, adjacent matching slots are merged before the day
        // is cleaned, and the day's flag in TimeslotCache is then set to true.
        if (episode != null) {
            int day = episode.sourceType;
            if (day != 0) {
                mergeAdjacentSlots(day);
                cleanDay(episode.sourceType, false);
                TimeslotCache.setTimeslotFlag(episode.sourceType, true);
            }
        }
        refreshSlot(episode);
    }

    public static void flushPending() {
        TimelineManager.refreshAll();
    }

    /**
     * Passes the current slot through Timeslots.updateTimeslot; without a current slot nothing
     * happens.
     */
    public static void saveCurrent() {
        Episode episode = current;
        if (episode != null) {
            Timeslots.updateTimeslot(episode);
        }
    }

    /**
     * Stores an edited slot with its elapsed time recomputed from its successor, and shows it.
     */
    public static void save(Episode episode) {
        if (episode != null) {
            episode.updateElapsed(ReportBuilder.cleanResult);
            TimeslotCache.saveTimeslotObject(episode, true);
            TimelineManager.updateSlot(episode);
        }
    }

    /**
     * Moves episode to start at newStart and end at newEnd, where 0 keeps the existing bound, and
     * fits the slots around it. episode is unlinked, its neighbours are closed up, and the chain
     * is scanned for slots the new range overlaps. Fully covered slots are removed, partly covered
     * ones are trimmed, and episode is relinked between them. With apply false, no links change
     * and no slot is split, but the returned list still names the slots that would be removed.
     */
    public static ArrayList<Episode> changeSlotTimes(Episode episode, long newStart, long newEnd, boolean apply) {
        long start = newStart;
        ArrayList<Episode> removed = new ArrayList<>();
        long oldStart = episode.startTime;
        long end = episode.getEndTime(ReportBuilder.cleanResult);
        // A change with no new start is rejected when no new end is given either, or when episode
        // is the open current slot; only log lines are written.
        if (newStart == 0 && (newEnd == 0 || episode == current || newStart == newEnd)) {
            if (apply) {
                HistoryLog.logNote("TIME_CHANGE : Incorrect date change");
            }
            if (newStart != 0) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Start ").append(new Date(oldStart).toString())
                        .append(" > ").append(new Date(newStart).toString()).toString());
            }
            if (newEnd != 0) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : End ").append(new Date(end).toString()).append(" > ")
                        .append(new Date(newEnd).toString()).toString());
            }
        } else {
            if (newStart != 0 && apply) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Start ").append(new Date(oldStart).toString())
                        .append(" > ").append(new Date(newStart).toString()).toString());
            }
            if (newEnd != 0 && apply) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : End ").append(new Date(end).toString()).append(" > ")
                        .append(new Date(newEnd).toString()).toString());
            }
            // A missing bound falls back to the old one; end already holds the old end read above.
            if (newStart == 0) {
                start = oldStart;
            }
            if (newEnd != 0) {
                end = newEnd;
            }
            // Loads the day before episode's day, so neighbours across midnight are in the chain
            // before any links change.
            ensureDaysLoaded(new CalendarDate(episode.sourceType).previousDay().toInt());
            // If episode is the head and its start moves, the head passes to its successor before
            // episode is unlinked.
            if (episode == first && newStart != 0 && apply) {
                HistoryLog.logNote("TIME_CHANGE : changed first timeslot");
                Episode next = episode.next;
                if (next != null) {
                    first = next;
                }
            }
            // When episode's start moves and its predecessor is on another day, episode's old
            // start is kept as a day boundary. At the end the predecessor is split again there,
            // and the piece from the boundary takes episode's day.
            Episode crossPrevious = episode.previous;
            long crossPreviousTime;
            if (crossPrevious != null && episode.sourceType != crossPrevious.sourceType && newStart != 0) {
                crossPreviousTime = episode.startTime;
                if (apply) {
                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : crossPreviousDay at ")
                            .append(new Date(crossPreviousTime).toString()).toString());
                }
            } else {
                crossPreviousTime = 0;
                crossPrevious = null;
            }
            // When episode's end moves and its successor is on another day, the successor's old
            // start is kept. At the end the successor is split again there: the part before the
            // boundary gets episode's day, and the part from it keeps the successor's day.
            Episode crossNext = episode.next;
            long crossNextTime;
            if (crossNext != null && (episode.sourceType != crossNext.sourceType && newEnd != 0)) {
                crossNextTime = crossNext.startTime;
                if (apply) {
                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : crossNextDay at ")
                            .append(new Date(crossNextTime).toString()).toString());
                }
            } else {
                crossNext = null;
                crossNextTime = 0;
            }
            Episode next = episode.next;
            // Unlinks episode. If the new end falls before the successor's start, the successor is
            // moved back to start one millisecond after it, closing the gap. Example: episode
            // 10:00 to 11:00 with newEnd 10:40 moves the successor's start from 11:00 to 10:40
            // plus 1 ms.
            if (next != null && apply) {
                next.previous = episode.previous;
                if (newEnd != 0 && newEnd > oldStart && newEnd < next.startTime) {
                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Changing next start to ")
                            .append(new Date(end).toString()).toString());
                    Episode following = episode.next;
                    following.startTime = end + 1;
                    following.durationSeconds = TimeFormatter.computeSeconds(following.startTime, following.zoneOffset);
                }
                episode.next.updateElapsed(ReportBuilder.cleanResult);
            }
            Episode previous = episode.previous;
            if (previous != null && apply) {
                previous.next = episode.next;
                previous.updateElapsed(ReportBuilder.cleanResult);
                // For the current slot the range end becomes one second past now, whatever newEnd
                // was, so the open slot reaches the present.
                if (current == episode) {
                    HistoryLog.logNote("TIME_CHANGE : Current timeslot");
                    end = System.currentTimeMillis() + 1000;
                }
            }
            if (apply) {
                episode.startTime = start;
                episode.durationSeconds = TimeFormatter.computeSeconds(start, episode.zoneOffset);
            }
            // Find the slots overlapping the new range and the neighbours to relink
            Episode slot = first;
            Episode beforeFound = null;
            Episode afterFound = null;
            while (slot != null) {
                Episode nextSlot = slot.next;
                if (slot != episode) {
                    long slotStart = slot.startTime;
                    // Each slot's end is derived as start + elapsedTime - 1 from its stored
                    // elapsed time. Slots lying wholly before the range become beforeFound, so the
                    // last of them in chain order is kept.
                    long slotEnd = slot.elapsedTime + slotStart - 1;
                    if (slotEnd >= start) {
                        // A slot starting before the range and ending inside it becomes the new
                        // predecessor; relinking later cuts it short at episode's start.
                        if (slotStart < start && slotEnd >= start && slotEnd <= end) {
                            if (apply) {
                                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Before ")
                                        .append(new Date(slot.startTime).toString()).toString());
                            }
                            beforeFound = slot;
                        } else if (slotStart >= start || slotEnd <= end) {
                            // Slots lying wholly inside the range are removed. A slot that starts
                            // inside the range and ends after it becomes the successor and later
                            // starts at end + 1.
                            if (slotStart >= start && slotStart <= end && slotEnd >= start && slotEnd <= end) {
                                if (apply) {
                                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Delete ")
                                            .append(new Date(slot.startTime).toString()).toString());
                                }
                                removed.add(slot);
                            } else if (slotStart >= start && slotStart <= end && slotEnd > end) {
                                if (apply) {
                                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : After ")
                                            .append(new Date(slot.startTime).toString()).toString());
                                }
                                afterFound = slot;
                            } else if (slotStart <= end) {
                                if (apply) {
                                    HistoryLog.logNote("TIME_CHANGE : cannot process reorder");
                                }
                            } else if (afterFound == null) {
                                // The first slot starting after the range becomes the successor
                                // when no overlapping slot was found.
                                afterFound = slot;
                            }
                        } else if (apply) {
                            // A slot spanning the whole range, from before its start to after its
                            // end, is split at end + 1. The slot becomes the predecessor and the
                            // new piece becomes the successor, taking over current if the slot was
                            // current. The split happens only when apply is set.
                            HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Split ")
                                    .append(new Date(slot.startTime).toString()).toString());
                            long splitTime = end + 1;
                            HistoryLog.logNote("TIME_CHANGE : Split " + new Date(splitTime).toString());
                            Episode following = slot.next;
                            afterFound = new Episode(slot, splitTime, slot.sourceType, ReportBuilder.zoneOffset);
                            slot.next = afterFound;
                            afterFound.previous = slot;
                            afterFound.next = following;
                            if (following != null) {
                                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Split next : ")
                                        .append(new Date(following.startTime).toString()).toString());
                                following.previous = afterFound;
                            }
                            if (slot == current) {
                                current = afterFound;
                            }
                            afterFound.zoneOffset = slot.zoneOffset;
                            afterFound.updateElapsed(ReportBuilder.cleanResult);
                            beforeFound = slot;
                        }
                    } else {
                        beforeFound = slot;
                    }
                }
                Episode following = slot.next;
                // A slot linked to itself ends the scan.
                if (following != null && following == slot) {
                    if (apply) {
                        HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : Loop on ")
                                .append(new Date(slot.startTime).toString()).toString());
                    }
                    slot = null;
                } else {
                    slot = nextSlot;
                }
            }
            if (apply) {
                // Removed slots merge into their predecessor with reason 61 at depth 2.
                for (Episode removedSlot : removed) {
                    cleanSlot(removedSlot, 61, 0, 2);
                }
            }
            if (apply) {
                // The predecessor is linked to episode and shortened; if that leaves it with zero
                // length, it is merged into its next slot, which is now episode. With no
                // predecessor, episode becomes the head.
                if (beforeFound != null) {
                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : beforeFound ")
                            .append(new Date(beforeFound.startTime).toString()).toString());
                    beforeFound.next = episode;
                    episode.previous = beforeFound;
                    beforeFound.updateElapsed(ReportBuilder.cleanResult);
                    if (beforeFound.elapsedTime == 0) {
                        cleanSlot(beforeFound, 61, 1, 3);
                    }
                } else {
                    HistoryLog.logNote("TIME_CHANGE : set to first timeslot");
                    first = episode;
                    episode.previous = null;
                }
                // The successor is moved to start at end + 1 and linked after episode. A
                // zero-length result is merged into its predecessor, and a successor with no next
                // slot becomes current. With no successor, episode becomes current.
                if (afterFound != null) {
                    HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : afterFound ").append(new Date(afterFound.startTime).toString())
                            .toString());
                    afterFound.startTime = end + 1;
                    afterFound.durationSeconds = TimeFormatter.computeSeconds(afterFound.startTime, afterFound.zoneOffset);
                    afterFound.previous = episode;
                    episode.next = afterFound;
                    afterFound.updateElapsed(ReportBuilder.cleanResult);
                    if (afterFound.elapsedTime == 0) {
                        cleanSlot(afterFound, 61, 0, 3);
                    }
                    if (afterFound.next == null) {
                        current = afterFound;
                    }
                } else {
                    HistoryLog.logNote("TIME_CHANGE : set to current timeslot");
                    current = episode;
                    episode.next = null;
                }
            }
            // The day re-splits run after relinking, so they act on the final chain. A zero-length
            // piece produced by a split is merged away.
            if (apply && crossNext != null && crossNextTime != 0) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : splitting at  ")
                        .append(new Date(crossNextTime).toString()).toString());
                Episode split = splitSlot(crossNext, crossNextTime, crossNext.sourceType, false, false);
                crossNext.sourceType = episode.sourceType;
                crossNext.dirty = false;
                if (split != null) {
                    split.dirty = false;
                    if (split.elapsedTime == 0) {
                        cleanSlot(split, 61, 1, 3);
                    }
                }
            }
            if (apply && crossPrevious != null && crossPreviousTime != 0) {
                HistoryLog.logNote(StringUtil.newBuilder("TIME_CHANGE : splitting at  ")
                        .append(new Date(crossPreviousTime).toString()).toString());
                Episode split = splitSlot(crossPrevious, crossPreviousTime, episode.sourceType, false, false);
                if (split != null) {
                    split.dirty = false;
                    if (split.elapsedTime == 0) {
                        cleanSlot(split, 61, 1, 3);
                    }
                }
            }
            // A full redraw and a forced clean of episode's day finish the change.
            if (apply) {
                TimelineManager.redrawAll(true);
                cleanDay(episode.sourceType, true);
            }
        }
        return removed;
    }

    /**
     * Applies one event to the chain at time, switching on the event's type number. Most types
     * either open a new current slot and set its flags, or rewrite recent slots back to a limit
     * taken from the event. Some types apply further events recursively, such as a MoveStopEvent,
     * so one call can log and update several times. Every call ends by updating current's row and
     * logging the follow-up.
     */
    private static void applyEvent(long time, TimelineEvent timelineEvent) {
        // Timing is measured only when Preferences.profilePerformance is on; otherwise nanoTime
        // stays 0.
        long nanoTime = Preferences.profilePerformance ? System.nanoTime() : 0;
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        HistoryLog.logAddEvent(timelineEvent, current);
        // An empty chain gets one slot starting at time, which is both first and current.
        if (first == null) {
            Episode episode = new Episode(time, ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            current = episode;
            first = episode;
            episode.dirty = false;
        }
        current.clone();
        switch (timelineEvent.type) {
            // Type 1 resets current's status. With trackMode 0, current gets off reason 3 and is
            // passed to saveCurrent. An off slot longer than Preferences.cleanTimeMs is closed by
            // opening a new slot. Then a MoveStopEvent, ScreenOffEvent, ComponentOffEvent, or a
            // NewPlaceEvent with place 0 is applied when the matching move, phone, computer or
            // place state is set, and a LightOffEvent is applied when active is false.
            case 1: {
                if (Preferences.trackMode == 0) {
                    current.setOffReason(3);
                    saveCurrent();
                }
                if (current.isOff() && current.updateElapsed(ReportBuilder.cleanResult) > Preferences.cleanTimeMs) {
                    startNewTimeslot(time);
                }
                if (current.moveType > 0) {
                    applyEvent(time, new MoveStopEvent(time));
                }
                if (current.phoneType) {
                    applyEvent(time, new ScreenOffEvent());
                }
                if (!current.active) {
                    applyEvent(time, new LightOffEvent(0.0F));
                }
                if (current.computerType) {
                    applyEvent(time, new ComponentOffEvent("Reset status at app start"));
                }
                if (current.numberId != 0) {
                    applyEvent(time, new NewPlaceEvent(0L, 0L, System.currentTimeMillis() - 1));
                }
                current.dirty = false;
                break;
            }
            // Type 41 opens a slot with every status cleared and off reason 3.
            case 41: {
                startNewTimeslot(time);
                current.setOffReason(3);
                Episode episode = current;
                episode.numberId = 0;
                episode.eventTime = 0;
                episode.activityId = 0;
                episode.moveType = 0;
                episode.phoneType = false;
                episode.computerType = false;
                episode.placeId = 0;
                episode.active = false;
                episode.split = false;
                episode.dirty = false;
                episode.contactRef = 0;
                break;
            }
            // Type 39 opens a slot with no off reason and leaves its other state as
            // startNewTimeslot set it.
            case 39: {
                startNewTimeslot(time);
                current.setOffReason(0);
                current.dirty = false;
                break;
            }
            // A NewPlaceEvent carries the place, an optional activity in duration3, and the time
            // it applies from in time7. The walk back from current collects every slot since that
            // limit except split slots other than current; the slot crossing the limit is then
            // taken whole, split, or left.
            case 2: {
                NewPlaceEvent newPlaceEvent = (NewPlaceEvent) timelineEvent;
                long place = newPlaceEvent.place;
                long activityId = newPlaceEvent.duration3;
                long startLimit = getStartLimit(newPlaceEvent.time7);
                Episode episode = current;
                ArrayList<Episode> slots = new ArrayList<>(4);
                for (; episode != null && episode.startTime >= startLimit; episode = episode.previous) {
                    if (!episode.split || episode == current) {
                        slots.add(episode);
                    }
                }
                if (episode != null && (episode.getEndTime(ReportBuilder.cleanResult) > startLimit || episode == current)) {
                    // The crossing slot is taken whole when it has no place and no move and
                    // started at most 5 minutes before the limit, unless trackMode is 3. It is
                    // split at the limit when it has another place. When it already has this
                    // place, it is taken only if a given activity differs from its own.
                    if (episode.numberId == 0 && episode.moveType == 0 && episode.startTime >= startLimit - 300000 && Preferences.trackMode != 3) {
                        slots.add(episode);
                    } else if (episode.numberId != place) {
                        Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                        if (split != null) {
                            slots.add(split);
                        }
                    } else if (activityId != 0 && episode.activityId != activityId) {
                        slots.add(episode);
                    }
                }
                Episode earliest = current;
                Iterator<Episode> it = slots.iterator();
                Episode latestRecent = earliest;
                while (it.hasNext()) {
                    Episode slot = it.next();
                    slot.setOffReason(0);
                    // The room, held in eventTime, is cleared together with the place change.
                    slot.numberId = place;
                    slot.eventTime = 0;
                    // Locked or split slots that lack a placeId or an activity take a positive
                    // activity from the event and stay split; without an activity they are
                    // unsplit.
                    if ((slot.locked || slot.split) && (slot.placeId == 0 || slot.activityId == 0)) {
                        if (activityId > 0) {
                            slot.activityId = activityId;
                            slot.split = true;
                        } else {
                            slot.split = false;
                        }
                    }
                    Timeslots.updateTimeslot(slot);
                    slot.dirty = false;
                    TimelineManager.updateSlot(slot);
                    if (slot.startTime < earliest.startTime) {
                        earliest = slot;
                    }
                    if (!slot.isOld()) {
                        latestRecent = slot;
                    }
                    markPendingClean(slot);
                }
                if (earliest != null) {
                    Episode before = earliest.previous;
                    refreshSlotsFrom((before != null ? before : earliest).startTime);
                    Episode beforeRecent = latestRecent.previous;
                    addCleanEnd((beforeRecent != null ? beforeRecent : latestRecent).startTime);
                }
                // A current slot that still has another place afterwards is only reported in the
                // place history log.
                if (current.numberId != place) {
                    PlaceHistoryLog.log(StringUtil.newBuilder("Bad place for current timeslot (")
                            .append(PlaceCache.nameOf(current.numberId)).append(" should be ").append(PlaceCache.nameOf(place)).append(")").toString());
                    if (AppComponents.errorLogger == null) {
                        throw null;
                    }
                }
                Episode latest = current;
                // A computer status on current is ended with a ComponentOffEvent dated at the
                // present, not at the event time; the room branch below does the same.
                if (latest != null && latest.computerType) {
                    applyEvent(System.currentTimeMillis(), new ComponentOffEvent("Place change"));
                }
                break;
            }
            // A NewRoomEvent hands its room, the activity in duration4 and the time in time8 to
            // applyRoomChange.
            case 4: {
                NewRoomEvent newRoomEvent = (NewRoomEvent) timelineEvent;
                applyRoomChange(newRoomEvent.room, newRoomEvent.duration4, newRoomEvent.time8);
                Episode episode = current;
                if (episode != null && episode.computerType) {
                    applyEvent(System.currentTimeMillis(), new ComponentOffEvent("Room change"));
                }
                break;
            }
            // A MoveStartEvent with activity 0 is treated as move type 1, and nothing changes when
            // current already has that move type. A slot with computer or phone status is changed
            // in place instead of being closed. setStatusSlots then applies the move type back to
            // the event's time6.
            case 6: {
                MoveStartEvent moveStartEvent = (MoveStartEvent) timelineEvent;
                if (moveStartEvent.activity == 0) {
                    moveStartEvent.activity = 1;
                }
                Episode episode = current;
                if (episode.moveType != moveStartEvent.activity) {
                    if (!episode.computerType && !episode.phoneType) {
                        startNewTimeslot(time);
                    }
                    current.split = false;
                    current.moveType = moveStartEvent.activity;
                    saveCurrent();
                    current.dirty = false;
                    setStatusSlots(moveStartEvent.activity, moveStartEvent.time6);
                }
                break;
            }
            // Clears the move type, opening a new slot unless current has computer or phone
            // status.
            case 7: {
                Episode episode = current;
                if (episode.moveType != 0) {
                    if (!episode.computerType && !episode.phoneType) {
                        startNewTimeslot(time);
                    }
                    current.split = false;
                    current.moveType = 0;
                    saveCurrent();
                    current.dirty = false;
                }
                break;
            }
            // Applies move type 3 to slots back to the event's time; see setStatusSlots.
            case 62: {
                setStatusSlots(3, timelineEvent.time);
                break;
            }
            // A TimeRangeEvent's start field is the activity and its end field the contact.
            // getClassification redirects the activity when it returns a positive id, and the
            // result goes into a new phone slot.
            case 16: {
                TimeRangeEvent timeRangeEvent = (TimeRangeEvent) timelineEvent;
                long activityId = timeRangeEvent.start;
                long redirected = ActivityCache.getClassification(activityId);
                long newActivity = redirected > 0 ? redirected : activityId;
                startNewTimeslot(time);
                current.setOffReason(0);
                Episode episode = current;
                episode.locked = false;
                episode.split = false;
                episode.phoneType = true;
                episode.contactRef = timeRangeEvent.end;
                episode.dirty = false;
                episode.activityId = newActivity;
                episode.setOffReason(0);
                saveCurrent();
                break;
            }
            // An AppLaunchEvent rewrites the slots from its start to its end with the possibly
            // redirected activity and its extra as contact, without overriding phone slots.
            case 38: {
                AppLaunchEvent appLaunchEvent = (AppLaunchEvent) timelineEvent;
                long activityId = appLaunchEvent.duration6;
                long redirected = ActivityCache.getClassification(activityId);
                correctPhoneApp(redirected > 0 ? redirected : activityId, appLaunchEvent.start, appLaunchEvent.end, false, appLaunchEvent.extra);
                break;
            }
            // Only when current is not yet a phone slot: a new phone slot gets the activity for
            // type id 64 and the contact from the UserPresentEvent's time2.
            case 15: {
                if (!current.phoneType) {
                    startNewTimeslot(time);
                    current.setOffReason(0);
                    Episode episode = current;
                    episode.phoneType = true;
                    episode.activityId = ActivityCache.getTypeId(64);
                    current.contactRef = ((UserPresentEvent) timelineEvent).time2;
                    saveCurrent();
                }
                break;
            }
            // Ends a phone slot by opening a slot with phone status and contact cleared; does
            // nothing when current is not a phone slot.
            case 17:
            case 59: {
                if (current.phoneType) {
                    startNewTimeslot(time);
                    current.setOffReason(0);
                    Episode episode = current;
                    episode.phoneType = false;
                    episode.dirty = false;
                    episode.contactRef = 0;
                    saveCurrent();
                }
                break;
            }
            // Types 18, 26 and 50 open a slot with every status cleared and then pick its off
            // reason.
            case 18:
            case 26:
            case 50: {
                startNewTimeslot(time);
                Episode episode = current;
                episode.numberId = 0;
                episode.eventTime = 0;
                episode.activityId = 0;
                episode.locked = false;
                episode.split = false;
                episode.moveType = 0;
                episode.computerType = false;
                episode.active = false;
                episode.phoneType = false;
                episode.contactRef = 0;
                int offReason = episode.offReason;
                // The reason is chosen only when the slot's reason is 0 or 2. A type 26 StopEvent
                // with a nonzero code uses that code, and types 18 and 26 otherwise use 4. Type 50
                // uses 6 when the time in preference 248 falls between 2 minutes before the slot's
                // start and its end, and 2 otherwise.
                if (offReason == 0 || offReason == 2) {
                    int reason = 2;
                    int code;
                    if (timelineEvent.type == 26 && (code = ((StopEvent) timelineEvent).code) != 0) {
                        reason = code;
                    } else {
                        int type = timelineEvent.type;
                        if (type != 18 && type != 26) {
                            long markedTime = Preferences.getLong(248);
                            Episode slot = current;
                            long from = slot.startTime - 120000;
                            long to = slot.getEndTime(ReportBuilder.cleanResult);
                            if (markedTime >= from && markedTime <= to) {
                                reason = 6;
                            }
                        } else {
                            reason = 4;
                        }
                    }
                    current.setOffReason(reason);
                }
                // The slot takes its predecessor's day, or ReportBuilder.cleanResult without a
                // predecessor, and similar slots of that day are then merged.
                Episode slot = current;
                Episode previous = slot.previous;
                if (previous != null) {
                    slot.sourceType = previous.sourceType;
                } else {
                    slot.sourceType = ReportBuilder.cleanResult;
                }
                Episode latest = current;
                latest.dirty = false;
                mergeSimilarSlots(latest.sourceType);
                break;
            }
            // A SmartActivityEvent carries the activity in time5; 0 leaves the chain unchanged.
            case 19: {
                SmartActivityEvent nowActivityEvent = (SmartActivityEvent) timelineEvent;
                long newActivity = nowActivityEvent.time5;
                if (newActivity != 0) {
                    Episode episode = current;
                    long activityId = episode.activityId;
                    // A new slot opens only when the activity differs and current is old enough:
                    // over 20 seconds for a split slot, over 60 seconds for an unlocked slot with
                    // an activity, and over 120 seconds otherwise. Example: an unlocked slot with
                    // an activity that began 30 seconds ago is not closed, and the new activity
                    // overwrites it in place.
                    if (newActivity != activityId && (episode.split ? episode.startTime < System.currentTimeMillis() - 20000
                            : !episode.locked && activityId != 0 ? episode.startTime < System.currentTimeMillis() - 60000
                            : current.startTime < System.currentTimeMillis() - 120000)) {
                        startNewTimeslot(time);
                    }
                }
                if (nowActivityEvent.time5 != 0) {
                    current.setOffReason(0);
                    Episode episode = current;
                    episode.locked = false;
                    episode.split = true;
                    // An activity of priority 4 also clears the move type.
                    if (ActivityCache.getPriority(nowActivityEvent.time5) == 4) {
                        current.moveType = 0;
                    }
                    Episode slot = current;
                    slot.phoneType = false;
                    slot.computerType = false;
                    slot.activityId = nowActivityEvent.time5;
                    slot.placeId = 0;
                    slot.setOffReason(0);
                    Episode latest = current;
                    latest.dirty = false;
                    latest.contactRef = 0;
                }
                break;
            }
            // A GenericEvent changes nothing beyond the final row update.
            case 20: {
                GenericEvent genericEvent = (GenericEvent) timelineEvent;
                break;
            }
            // A NowActivityEvent carries the activity in start, a secondary activity in end and a
            // category in sequence2. With start 0 the chain is left untouched.
            case 47: {
                NowActivityEvent appActivityEvent = (NowActivityEvent) timelineEvent;
                if (appActivityEvent.start != 0) {
                    Episode episode = current;
                    if (episode == null) {
                        startNewTimeslot(time);
                    } else if (!episode.locked || episode.updateElapsed(ReportBuilder.cleanResult) >= 10000) {
                        // A locked slot younger than 10 seconds keeps absorbing the event.
                        // Otherwise a new slot opens only when the activity or the secondary
                        // differs from current's.
                        Episode slot = current;
                        if (slot.activityId != appActivityEvent.start || slot.secondaryActivityId != appActivityEvent.end) {
                            startNewTimeslot(time);
                        }
                    }
                    current.setOffReason(0);
                    Episode slot = current;
                    slot.locked = false;
                    slot.split = true;
                    slot.phoneType = false;
                    if (ActivityCache.getPriority(appActivityEvent.start) == 4) {
                        current.moveType = 0;
                    }
                    Episode latest = current;
                    latest.computerType = false;
                    latest.activityId = appActivityEvent.start;
                    long secondaryActivityId = appActivityEvent.end;
                    // The secondary activity and the category are written only when nonzero, so
                    // any values already on the slot stay otherwise.
                    if (secondaryActivityId != 0) {
                        latest.secondaryActivityId = secondaryActivityId;
                    }
                    long linkedId = appActivityEvent.sequence2;
                    if (linkedId != 0) {
                        current.explicitCategoryId = linkedId;
                    }
                    Episode updated = current;
                    updated.placeId = 0;
                    updated.setOffReason(0);
                    Episode result = current;
                    result.dirty = false;
                    result.contactRef = 0;
                }
                break;
            }
            case 60: {
                CancelInputEvent cancelInputEvent = (CancelInputEvent) timelineEvent;
                Episode episode = current;
                // Cancels only when current is split and holds that same activity. The new slot is
                // handed to markPendingClean.
                if (episode.split && episode.activityId == cancelInputEvent.value) {
                    startNewTimeslot(time);
                    Episode slot = current;
                    slot.split = false;
                    markPendingClean(slot);
                }
                break;
            }
            // A CalendarEvent opens a slot. An all-day event puts time3 into placeId, and time3 0
            // clears the activity; the slot is then passed through Timeslots.updateTimeslot.
            case 46: {
                CalendarEvent calendarEvent = (CalendarEvent) timelineEvent;
                startNewTimeslot(time);
                current.setOffReason(0);
                Episode episode = current;
                episode.split = false;
                episode.dirty = false;
                if (calendarEvent.allDay) {
                    episode.placeId = calendarEvent.time3;
                }
                if (calendarEvent.time3 == 0) {
                    current.activityId = 0;
                }
                Timeslots.updateTimeslot(current);
                break;
            }
            // A GuessedActivityEvent's time4 is the activity; 0 is ignored.
            case 21: {
                long activityId = ((GuessedActivityEvent) timelineEvent).time4;
                if (activityId != 0) {
                    // The priority check uses the id before redirection: a priority-4 activity
                    // first stops an ongoing move by applying a MoveStopEvent.
                    if (current.moveType != 0 && ActivityCache.getPriority(activityId) == 4) {
                        applyEvent(time, new MoveStopEvent(time));
                    }
                    long redirected = ActivityCache.getClassification(activityId);
                    if (redirected > 0) {
                        activityId = redirected;
                    }
                    Episode episode = current;
                    long currentActivity = episode.activityId;
                    // Only an unlocked slot holding a different nonzero activity is closed; a slot
                    // without an activity takes the guess in place.
                    if (currentActivity != activityId && !episode.locked && currentActivity != 0) {
                        startNewTimeslot(time);
                    }
                    current.setOffReason(0);
                    Episode slot = current;
                    slot.locked = false;
                    slot.split = true;
                    slot.phoneType = false;
                    slot.computerType = false;
                    slot.activityId = activityId;
                    slot.setOffReason(0);
                    Episode latest = current;
                    latest.dirty = false;
                    latest.contactRef = 0;
                }
                break;
            }
            // Applies only when current's active flag is false. computeTimeslotForced gives an
            // activity for current: when it equals current's activity the flag flips in place,
            // otherwise a new active slot opens. cleanAfterLast then merges recent slots whose
            // active flags differ but which otherwise match under matchesIgnoring.
            case 23: {
                Episode episode = current;
                if (!episode.active) {
                    Episode copy = episode.clone();
                    copy.split = false;
                    copy.active = true;
                    long computedActivity = Timeslots.computeTimeslotForced(current, false, false, false).activity;
                    Episode slot = current;
                    if (computedActivity == slot.activityId) {
                        slot.active = true;
                    } else {
                        ErrorLogger errorLogger = AppComponents.errorLogger;
                        ActivityCache.getKey(current.activityId);
                        ActivityCache.getKey(computedActivity);
                        if (errorLogger == null) {
                            throw null;
                        }
                        startNewTimeslot(time);
                        Episode newSlot = current;
                        newSlot.split = false;
                        newSlot.active = true;
                        saveCurrent();
                    }
                    current.setOffReason(0);
                    current.dirty = false;
                }
                cleanAfterLast();
                break;
            }
            // Mirror of the branch above for clearing active; current's elapsed time is refreshed
            // first.
            case 22: {
                Episode episode = current;
                if (episode.active) {
                    episode.updateElapsed(ReportBuilder.cleanResult);
                    Episode copy = current.clone();
                    copy.split = false;
                    copy.active = false;
                    long computedActivity = Timeslots.computeTimeslotForced(current, false, false, false).activity;
                    Episode slot = current;
                    if (computedActivity == slot.activityId) {
                        slot.active = false;
                    } else {
                        startNewTimeslot(time);
                        Episode newSlot = current;
                        newSlot.split = false;
                        newSlot.active = false;
                        saveCurrent();
                    }
                    current.setOffReason(0);
                    current.dirty = false;
                }
                cleanAfterLast();
                break;
            }
            // Ends computer status by opening a new slot, but only for a computer slot that is
            // neither split nor a phone slot.
            case 24: {
                Episode episode = current;
                if (episode.computerType && !episode.split && !episode.phoneType) {
                    startNewTimeslot(time);
                    current.setOffReason(0);
                    Episode slot = current;
                    slot.computerType = false;
                    slot.dirty = false;
                    slot.contactRef = 0;
                    saveCurrent();
                }
                break;
            }
            // An AppComponentEvent with an activity in start opens a slot. With preference flags
            // 235 and 271 both set and current holding another nonzero activity, the event's
            // activity only becomes secondary. Otherwise the slot becomes a computer slot with
            // that activity and the contact from end. start 0 is turned into a ComponentOffEvent.
            case 25: {
                AppComponentEvent appComponentEvent = (AppComponentEvent) timelineEvent;
                if (appComponentEvent.start != 0) {
                    boolean keepSecondary = Preferences.getBoolean(235) && Preferences.getBoolean(271);
                    startNewTimeslot(time);
                    current.setOffReason(0);
                    Episode episode = current;
                    if (keepSecondary && episode.activityId != 0 && appComponentEvent.start != episode.activityId) {
                        episode.secondaryActivityId = appComponentEvent.start;
                    } else {
                        episode.locked = false;
                        episode.split = false;
                        episode.computerType = true;
                        episode.dirty = false;
                        episode.activityId = appComponentEvent.start;
                        episode.contactRef = appComponentEvent.end;
                    }
                } else {
                    ComponentOffEvent componentOffEvent = new ComponentOffEvent("No activity in event");
                    try {
                        applyEvent(time, componentOffEvent);
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            }
            // A PhoneAppEvent rewrites the slots from extra to duration5 with the redirected
            // activity and end as contact, without overriding phone slots.
            case 61: {
                PhoneAppEvent phoneAppEvent = (PhoneAppEvent) timelineEvent;
                long activityId = phoneAppEvent.start;
                long redirected = ActivityCache.getClassification(activityId);
                correctPhoneApp(redirected > 0 ? redirected : activityId, phoneAppEvent.extra, phoneAppEvent.duration5, false, phoneAppEvent.end);
                break;
            }
            // Opens a new slot and changes nothing else.
            case 36: {
                startNewTimeslot(time);
                break;
            }
            // A ContactEvent rewrites start to end with overridePhone true, so phone slots are
            // overwritten too.
            case 49: {
                ContactEvent contactEvent = (ContactEvent) timelineEvent;
                long activityId = contactEvent.duration2;
                long redirected = ActivityCache.getClassification(activityId);
                correctPhoneApp(redirected > 0 ? redirected : activityId, contactEvent.start, contactEvent.end, true, contactEvent.extra);
                break;
            }
            // Opens a locked slot without phone, computer or split status and without contact.
            case 51: {
                startNewTimeslot(time);
                current.setOffReason(0);
                Episode episode = current;
                episode.split = false;
                episode.locked = true;
                episode.phoneType = false;
                episode.computerType = false;
                episode.contactRef = 0;
                saveCurrent();
                break;
            }
            // A SleepStartEvent opens a locked, active slot without move. applyActivity then sets
            // the activity for type id 80, with place from and room to, back to since.
            case 52: {
                startNewTimeslot(time);
                current.setOffReason(0);
                Episode episode = current;
                episode.locked = true;
                episode.phoneType = false;
                episode.computerType = false;
                episode.contactRef = 0;
                episode.split = false;
                episode.active = true;
                episode.moveType = 0;
                SleepStartEvent sleepStartEvent = (SleepStartEvent) timelineEvent;
                applyActivity(sleepStartEvent.from, sleepStartEvent.to, ActivityCache.getTypeId(80), false, sleepStartEvent.since);
                break;
            }
            // Opens a locked, unsplit slot with the move cleared.
            case 58: {
                startNewTimeslot(time);
                current.setOffReason(0);
                Episode episode = current;
                episode.locked = true;
                episode.split = false;
                episode.moveType = 0;
                saveCurrent();
                break;
            }
            default:
                break;
        }
        // Runs for every type, including unhandled ones, so current's row always reflects the
        // event.
        TimelineManager.updateSlot(current);
        HistoryLog.logFollowUp(timelineEvent, current);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(nanoTime, "ActivityDispatcher.addEvent");
        }
    }

    /**
     * Links episode after current and makes it current, or makes it the only slot of an empty
     * chain. A slot whose day is earlier than the tail's is refused and the chain is left
     * unchanged; episode's own next link is not reset.
     */
    public static void appendSlot(Episode episode) {
        Episode tail = current;
        if (tail != null && episode.sourceType < tail.sourceType) {
            ErrorLogger errorLogger = AppComponents.errorLogger;
            new Date(episode.startTime).toString();
            if (errorLogger == null) {
                throw null;
            }
        } else {
            Episode previous = current;
            current = episode;
            episode.previous = previous;
            if (previous == null) {
                first = episode;
            } else {
                previous.next = episode;
            }
        }
    }

    /**
     * Keeps the earliest end-side time awaiting a clean, with 0 meaning none. Example: with 10:00
     * pending, adding 09:30 lowers it to 09:30, and adding 11:00 then leaves 09:30.
     */
    static void addCleanEnd(long time) {
        long pending = pendingCleanEnd;
        if (pending == 0) {
            pendingCleanEnd = time;
        } else {
            pendingCleanEnd = Math.min(pending, time);
        }
    }

    /**
     * Same minimum rule for the start-side time consumed by checkPendingCleans.
     */
    static void addCleanStart(long time) {
        long pending = pendingCleanStart;
        if (pending == 0) {
            pendingCleanStart = time;
        } else {
            pendingCleanStart = Math.min(pending, time);
        }
    }

    /**
     * Sums elapsedTime over off slots, walking back from current. The walk ends after a slot whose
     * day is below calendarDate's value at that step, and that slot is still counted when off.
     * Returns 0 when no off slot was seen.
     */
    public static Long getOffTimeToday() {
        CalendarDate calendarDate = new CalendarDate(System.currentTimeMillis());
        ArrayList<Episode> offSlots = new ArrayList<>();
        Episode episode = current;
        while (episode != null) {
            boolean pastDay = episode.sourceType < calendarDate.toInt();
            calendarDate.nextDay();
            if (episode.isOff()) {
                offSlots.add(episode);
            }
            episode = pastDay ? null : episode.previous;
        }
        if (offSlots.size() <= 0 || offSlots.isEmpty()) {
            offSlots = null;
        }
        long total = 0;
        if (offSlots != null && !offSlots.isEmpty()) {
            for (int i = 0; i < offSlots.size(); i++) {
                total += offSlots.get(i).elapsedTime;
            }
            return total;
        }
        return 0L;
    }

    /**
     * Counterpart of addInputEvent: forced sleep is cleared, preference 51 is reset to 0, and a
     * CancelInputEvent for the activity is processed with cleans. Without a current slot, or with
     * activity 0, nothing happens.
     */
    public static void cancelInput(long activityId, String source) {
        if (current != null && activityId != 0) {
            SleepDetector.clearForced();
            Preferences.setLong(51, 0);
            processEvent(new CancelInputEvent(activityId, source), true);
        }
    }

    /**
     * Clamps time to no earlier than 24 hours before now and 24 hours before current's start.
     * Example: now is 12:00, current began at 08:00 the same day and time is 0; the limit is 12:00
     * the day before, the later of the two bounds.
     */
    private static long getStartLimit(long time) {
        long limit = Math.max(time, System.currentTimeMillis() - 86400000);
        Episode episode = current;
        return episode != null ? Math.max(limit, episode.startTime - 86400000) : limit;
    }

    /**
     * Asks ReportBuilder.computeCleanCode what to do with episode and returns the code. Codes
     * above 9 go to cleanSlot with mode 0. Other nonzero codes except 4 are logged, and both
     * neighbours are re-checked with force. A null or merged slot, or a negative depth, returns 0
     * without work.
     */
    public static int cleanTimeslot(Episode episode, boolean force, int depth) {
        int cleanType = 0;
        if (episode != null && !episode.merged && depth >= 0) {
            long nanoTime = 0;
            if (Preferences.profilePerformance) {
                nanoTime = System.nanoTime();
            }
            cleanType = ReportBuilder.computeCleanCode(episode, ReportBuilder.cleanResult, force, true);
            if (cleanType == 0) {
                // A code stored in placeType by an earlier cleanSlot is used when the fresh code
                // is 0.
                int pendingType = episode.placeType;
                if (pendingType != 0) {
                    cleanType = pendingType;
                }
            }
            if (cleanType > 9) {
                cleanSlot(episode, cleanType, 0, depth);
            } else if (cleanType != 0 && cleanType != 4) {
                HistoryLog.logChange(ReportBuilder.describeCleanCode(cleanType), episode);
                Episode previous = episode.previous;
                // Each step lowers depth by one, so depth 2 reaches two slots out on either side
                // before stopping.
                cleanTimeslot(previous, true, depth - 1);
                cleanTimeslot(episode.next, true, depth - 1);
            }
            if (Preferences.profilePerformance) {
                StringUtil.logElapsed(nanoTime, "ActivityDispatcher.checkCleanTimeslot");
            }
        }
        return cleanType;
    }

    /**
     * Walks the whole chain and removes slots that carry a pending reason above 9 in placeType. It
     * also removes, with reason 63, slots that start at the same millisecond as the next slot or
     * one millisecond before it. After each removal both neighbours are re-cleaned at depth 2.
     */
    public static void cleanMarkedSlots() {
        Episode episode = first;
        while (episode != null) {
            // next is saved first because the removal unlinks episode.
            Episode next = episode.next;
            int pendingType = episode.placeType;
            if (pendingType > 9) {
                Episode previous = episode.previous;
                cleanSlot(episode, pendingType, 0, 2);
                cleanTimeslot(previous, true, 2);
                cleanTimeslot(next, true, 2);
            } else if (next != null) {
                long start = episode.startTime;
                long nextStart = next.startTime;
                if (start == nextStart || start == nextStart - 1) {
                    cleanSlot(episode, 63, 0, 2);
                    cleanTimeslot(episode.previous, true, 2);
                    cleanTimeslot(episode.next, true, 2);
                }
            }
            if (episode != next) {
                episode = next;
                continue;
            }
            // A slot linked to itself would loop forever
            ErrorLogger errorLogger = AppComponents.errorLogger;
            episode.toDebugString();
            if (errorLogger == null) {
                throw null;
            }
            episode = null;
        }
    }

    /**
     * A changed slot that is not old schedules an end-side clean from its predecessor's start; old
     * slots schedule nothing here.
     */
    public static void markPendingClean(Episode episode) {
        if (!episode.isOld()) {
            Episode previous = episode.previous;
            if (previous != null) {
                addCleanEnd(previous.startTime);
            }
        }
    }

    /**
     * Runs the scheduled cleans. Slots are collected walking back from current while their end
     * reaches the pending time, and each is then cleaned with force at depth 5. Collecting before
     * cleaning keeps the walk away from slots that cleaning unlinks.
     */
    public static void checkPendingCleans() {
        long nanoTime = Preferences.profilePerformance ? System.nanoTime() : 0;
        ArrayList<Episode> slots = new ArrayList<>(8);
        // Start side: every slot ending at or after pendingCleanStart is cleaned, and the mark is
        // cleared.
        if (pendingCleanStart != 0) {
            for (Episode episode = current; episode != null && episode.getEndTime(ReportBuilder.cleanResult) >= pendingCleanStart; episode = episode.previous) {
                slots.add(episode);
            }
            pendingCleanStart = 0;
        }
        // End side: old slots are cleaned together with their predecessors. Slots that are not yet
        // old are left, and the mark moves to the earliest end among them, so a later call picks
        // them up. The mark is cleared only when no such slot remains.
        if (pendingCleanEnd != 0) {
            Episode episode = current;
            long earliestRecentEnd = Long.MAX_VALUE;
            for (; episode != null && episode.getEndTime(ReportBuilder.cleanResult) >= pendingCleanEnd; episode = episode.previous) {
                if (episode.isOld()) {
                    slots.add(episode);
                    Episode previous = episode.previous;
                    if (previous != null) {
                        slots.add(previous);
                    }
                } else {
                    earliestRecentEnd = Math.min(earliestRecentEnd, episode.getEndTime(ReportBuilder.cleanResult));
                }
            }
            if (earliestRecentEnd == Long.MAX_VALUE) {
                pendingCleanEnd = 0;
            } else {
                pendingCleanEnd = earliestRecentEnd;
            }
        }
        // A slot may be listed twice; cleanTimeslot skips one that an earlier clean already
        // merged.
        for (Episode episode : slots) {
            cleanTimeslot(episode, true, 5);
        }
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(nanoTime, "ActivityDispatcher.checkPendingCleans");
        }
    }

    /**
     * Walks back from current and merges each slot of day into its predecessor when the two match
     * and neither has a sessionMarker. The walk stops after the first slot of an earlier day.
     */
    public static void mergeAdjacentSlots(int day) {
        Episode episode = current;
        while (episode != null) {
            Episode previous = episode.previous;
            if (episode.sourceType == day && previous != null && episode.matches(previous) && episode.sessionMarker == null) {
                Episode before = episode.previous;
                if (before.sessionMarker == null) {
                    // Before the merge the flags are reconciled. Phone and computer status survive
                    // only if both slots have them, and contactRef is dropped from a slot left
                    // with neither. A split flag on either side makes both split and unlocked, and
                    // a placeId moves to a predecessor that lacks one.
                    if (episode.phoneType && !before.phoneType) {
                        episode.phoneType = false;
                        episode.dirty = false;
                    }
                    if (!episode.phoneType) {
                        Episode slot = episode.previous;
                        if (slot.phoneType) {
                            slot.phoneType = false;
                            slot.dirty = false;
                        }
                    }
                    if (episode.computerType && !episode.previous.computerType) {
                        episode.computerType = false;
                        episode.dirty = false;
                    }
                    if (!episode.computerType) {
                        Episode slot = episode.previous;
                        if (slot.computerType) {
                            slot.computerType = false;
                            slot.dirty = false;
                        }
                    }
                    if (!episode.phoneType && !episode.computerType) {
                        episode.contactRef = 0;
                    }
                    Episode slot = episode.previous;
                    if (!slot.phoneType && !slot.computerType) {
                        slot.contactRef = 0;
                    }
                    if (episode.split) {
                        Episode prior = episode.previous;
                        if (!prior.split) {
                            prior.split = true;
                            prior.locked = false;
                            prior.dirty = false;
                        }
                    }
                    if (!episode.split && episode.previous.split) {
                        episode.split = true;
                        episode.locked = false;
                        episode.dirty = false;
                    }
                    long placeId = episode.placeId;
                    if (placeId != 0) {
                        Episode prior = episode.previous;
                        if (prior.placeId == 0) {
                            prior.placeId = placeId;
                        }
                    }
                    // Reason 55 merges into the predecessor at depth 3; previous was read
                    // beforehand, so the walk continues from it.
                    cleanSlot(episode, 55, 0, 3);
                }
            }
            if (episode.sourceType < day) {
                episode = null;
                continue;
            }
            episode = previous;
        }
    }

    /**
     * Like mergeAdjacentSlots, but slots are compared with matchesIgnoring(previous, true, true,
     * true). current is never merged, sessionMarker is not checked, placeId is not carried over,
     * and the reason is 54.
     */
    public static void mergeSimilarSlots(int day) {
        Episode episode = current;
        while (episode != null) {
            Episode previous = episode.previous;
            if (episode.sourceType == day && previous != null && episode != current && episode.matchesIgnoring(previous, true, true, true)) {
                if (episode.phoneType && !episode.previous.phoneType) {
                    episode.phoneType = false;
                    episode.dirty = false;
                }
                if (!episode.phoneType) {
                    Episode slot = episode.previous;
                    if (slot.phoneType) {
                        slot.phoneType = false;
                        slot.dirty = false;
                    }
                }
                if (episode.computerType && !episode.previous.computerType) {
                    episode.computerType = false;
                    episode.dirty = false;
                }
                if (!episode.computerType) {
                    Episode slot = episode.previous;
                    if (slot.computerType) {
                        slot.computerType = false;
                        slot.dirty = false;
                    }
                }
                if (!episode.phoneType && !episode.computerType) {
                    episode.contactRef = 0;
                }
                Episode slot = episode.previous;
                if (!slot.phoneType && !slot.computerType) {
                    slot.contactRef = 0;
                }
                if (episode.split) {
                    Episode prior = episode.previous;
                    if (!prior.split) {
                        prior.split = true;
                        prior.locked = false;
                        prior.dirty = false;
                    }
                }
                if (!episode.split && episode.previous.split) {
                    episode.split = true;
                    episode.locked = false;
                    episode.dirty = false;
                }
                cleanSlot(episode, 54, 0, 3);
            }
            if (episode.sourceType < day) {
                episode = null;
                continue;
            }
            episode = previous;
        }
    }

    /**
     * Loads the day if needed and cleans each of its slots at depth 2 in chain order. When any
     * clean code is nonzero, the day's flag in TimeslotCache is set to false.
     */
    public static void cleanDay(int day, boolean force) {
        ensureDaysLoaded(day);
        Episode episode = first;
        boolean changed = false;
        while (episode != null) {
            // next is saved first, since a clean may remove the slot.
            Episode next = episode.next;
            if (day == episode.sourceType && !episode.merged && cleanTimeslot(episode, force, 2) != 0) {
                changed = true;
            }
            if (episode != next) {
                episode = next;
                continue;
            }
            // A slot linked to itself would loop forever
            ErrorLogger errorLogger = AppComponents.errorLogger;
            episode.toDebugString();
            if (errorLogger == null) {
                throw null;
            }
            episode = null;
        }
        if (changed) {
            TimeslotCache.setTimeslotFlag(day, false);
        }
    }

    /**
     * Checks the slots started at or after lastCleanTime, newest first, skipping current. A slot
     * is merged into its predecessor with reason 53 when their active flags differ but
     * matchesIgnoring(previous, false, false, true) holds. The same flag reconciliation as in
     * mergeAdjacentSlots comes before each merge, and lastCleanTime then moves to current's start.
     */
    public static void cleanAfterLast() {
        Episode episode = current;
        while (episode != null) {
            Episode previous = episode.previous;
            if (episode.startTime >= lastCleanTime) {
                if (episode != current) {
                    int reason;
                    if (previous != null && previous.active != episode.active && episode.matchesIgnoring(previous, false, false, true)) {
                        reason = 53;
                    } else {
                        reason = 0;
                    }
                    if (reason > 0) {
                        if (episode.phoneType && !episode.previous.phoneType) {
                            episode.phoneType = false;
                            episode.dirty = false;
                        }
                        if (!episode.phoneType) {
                            Episode slot = episode.previous;
                            if (slot.phoneType) {
                                slot.phoneType = false;
                                slot.dirty = false;
                            }
                        }
                        if (episode.computerType && !episode.previous.computerType) {
                            episode.computerType = false;
                            episode.dirty = false;
                        }
                        if (!episode.computerType) {
                            Episode slot = episode.previous;
                            if (slot.computerType) {
                                slot.computerType = false;
                                slot.dirty = false;
                            }
                        }
                        if (!episode.phoneType && !episode.computerType) {
                            episode.contactRef = 0;
                        }
                        Episode slot = episode.previous;
                        if (!slot.phoneType && !slot.computerType) {
                            slot.contactRef = 0;
                        }
                        if (episode.split) {
                            Episode prior = episode.previous;
                            if (!prior.split) {
                                prior.split = true;
                                prior.locked = false;
                                prior.dirty = false;
                            }
                        }
                        if (!episode.split && episode.previous.split) {
                            episode.split = true;
                            episode.locked = false;
                            episode.dirty = false;
                        }
                        cleanSlot(episode, reason, 0, 3);
                    }
                }
                episode = previous;
                continue;
            }
            episode = null;
        }
        lastCleanTime = current.startTime;
    }

    /**
     * Cleans with force at depth 3 every slot that ends at or after time. The slots are collected
     * first, walking back from current, so removals during cleaning do not cut the walk short.
     */
    public static void refreshSlotsFrom(long time) {
        ArrayList<Episode> slots = new ArrayList<>(8);
        for (Episode episode = current; episode != null && episode.getEndTime(ReportBuilder.cleanResult) >= time; episode = episode.previous) {
            slots.add(episode);
        }
        for (Episode episode : slots) {
            cleanTimeslot(episode, true, 3);
        }
    }

    // mode: 0 merges into the previous slot, 1 into the next one, 2 shares the slot between both
    private static void cleanSlot(Episode episode, int reason, int mode, int depth) {
        // Removes episode by merging it into the neighbour chosen by mode, records reason in
        // placeType, then re-cleans the slots around it with depth - 1. A negative depth ends the
        // recursion.
        if (depth < 0) {
            return;
        }
        if (episode != null && !episode.merged) {
            // A slot alone in the chain cannot merge; only its pending reason is cleared.
            if (episode.next == null && episode.previous == null) {
                episode.placeType = 0;
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
                return;
            }
            // Reason 4 never merges a slot that has a predecessor; it only schedules an end-side
            // clean from the predecessor's start.
            if (reason == 4 && episode.previous != null) {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
                addCleanEnd(episode.previous.startTime);
                return;
            }
            HistoryLog.logChange(ReportBuilder.describeCleanCode(reason), episode);
            Episode previous = episode.previous;
            Episode next = episode.next;
            // Sharing needs both neighbours, on the slot's own day; otherwise mode falls back to
            // the side that exists or shares the day.
            if (mode == 2 && previous == null) {
                mode = 1;
            }
            if (mode == 2 && episode.next == null) {
                mode = 0;
            }
            if (mode == 2) {
                Episode before = episode.previous;
                if (before != null && episode.sourceType != before.sourceType) {
                    mode = 1;
                }
            }
            if (mode == 2) {
                Episode after = episode.next;
                if (after != null && episode.sourceType != after.sourceType) {
                    mode = 0;
                }
            }
            // These reasons never share the slot; they merge it into the predecessor.
            if (mode == 2 && (reason == 91 || reason == 92 || reason == 13 || reason == 51 || reason == 52 || reason == 53 || reason == 54 || reason == 71
                    || reason == 61 || reason == 23)) {
                mode = 0;
            }
            // Some reasons force a side regardless of the above: 24 the next slot, 25 the previous
            // one, and 21 sharing. 64 and 65 also mark a locked neighbour on their side as split.
            if (reason == 24) {
                mode = 1;
            } else if (reason == 25) {
                mode = 0;
            } else if (reason == 21) {
                mode = 2;
            } else if (reason == 64) {
                Episode before = episode.previous;
                if (before != null && before.locked) {
                    before.split = true;
                }
                mode = 0;
            } else if (reason == 65) {
                Episode after = episode.next;
                if (after != null && after.locked) {
                    after.split = true;
                }
                mode = 1;
            }
            // A missing neighbour on the chosen side flips the choice, and so does a neighbour
            // carrying a sessionMarker.
            if (mode == 1 && episode.next == null) {
                mode = 0;
            }
            if (mode == 0 && episode.previous == null) {
                mode = 1;
            }
            if (mode == 1) {
                Episode after = episode.next;
                if (after != null && after.sessionMarker != null) {
                    mode = 0;
                }
            }
            if (mode == 0) {
                Episode before = episode.previous;
                if (before != null && before.sessionMarker != null) {
                    mode = 1;
                }
            }
            if (mode == 1) {
                Episode after = episode.next;
                if (after != null && episode.sourceType != after.sourceType) {
                    // Different day: take over the next slot's state instead of merging
                    ErrorLogger errorLogger = AppComponents.errorLogger;
                    episode.next.toDebugString();
                    if (errorLogger == null) {
                        throw null;
                    }
                    // The slot stays linked. It copies the neighbour's fields, clears its pending
                    // reason and is saved, so each day keeps its own slot at the boundary.
                    Episode source = episode.next;
                    episode.numberId = source.numberId;
                    episode.eventTime = source.eventTime;
                    episode.activityId = source.activityId;
                    episode.moveType = source.moveType;
                    episode.split = source.split;
                    episode.phoneType = source.phoneType;
                    episode.computerType = source.computerType;
                    episode.active = source.active;
                    episode.locked = source.locked;
                    episode.setOffReason(source.offReason);
                    Episode latestSource = episode.next;
                    episode.contactRef = latestSource.contactRef;
                    episode.relatedRef = latestSource.relatedRef;
                    episode.placeId = latestSource.placeId;
                    episode.placeType = 0;
                    episode.dirty = false;
                    TimeslotCache.saveTimeslotObject(episode, false);
                    TimelineManager.updateSlot(episode);
                    return;
                }
            }
            if (mode == 0) {
                Episode before = episode.previous;
                if (before != null && episode.sourceType != before.sourceType) {
                    // Different day: take over the previous slot's state instead of merging
                    ErrorLogger errorLogger = AppComponents.errorLogger;
                    episode.previous.toDebugString();
                    if (errorLogger == null) {
                        throw null;
                    }
                    // Same take-over as above, from the previous slot.
                    Episode source = episode.previous;
                    episode.numberId = source.numberId;
                    episode.eventTime = source.eventTime;
                    episode.activityId = source.activityId;
                    episode.moveType = source.moveType;
                    episode.split = source.split;
                    episode.phoneType = source.phoneType;
                    episode.computerType = source.computerType;
                    episode.active = source.active;
                    episode.locked = source.locked;
                    episode.setOffReason(source.offReason);
                    Episode latestSource = episode.previous;
                    episode.contactRef = latestSource.contactRef;
                    episode.relatedRef = latestSource.relatedRef;
                    episode.placeId = latestSource.placeId;
                    episode.placeType = 0;
                    episode.dirty = false;
                    TimeslotCache.saveTimeslotObject(episode, false);
                    TimelineManager.updateSlot(episode);
                    return;
                }
            }
            // With no neighbour left on the chosen side, the slot stays and its pending reason is
            // dropped.
            if (mode == 1 && episode.next == null) {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
                episode.placeType = 0;
                return;
            }
            if (mode == 0 && episode.previous == null) {
                if (AppComponents.errorLogger == null) {
                    throw null;
                }
                episode.placeType = 0;
                return;
            }
            // merged marks the slot as handled, so later cleans skip it; placeType keeps the
            // reason.
            episode.merged = true;
            episode.placeType = reason;
            TimelineManager.removeSlot(episode);
            long start = episode.startTime;
            // For a slot of move type 3, when exactly one place detail is found for its idleTime
            // and exactly one location detail for that detail, the room links, that location
            // detail and its place links are deleted.
            if (episode.moveType == 3) {
                ArrayList<TimeRange> detailsForPlace = DataMaintenance.getDetailsForPlace(episode.idleTime);
                if (detailsForPlace.size() == 1) {
                    ArrayList<TimeRange> detailsForLocation = DataMaintenance.getDetailsForLocation(detailsForPlace.get(0).id);
                    if (detailsForLocation.size() == 1) {
                        DataMaintenance.deleteRoomLinks(detailsForPlace.get(0).id);
                        DataMaintenance.removeDetail(detailsForLocation.get(0));
                        DataMaintenance.deletePlaceLinks(detailsForLocation.get(0).id);
                    }
                }
            }
            // pendingTime passes to the absorbing neighbour. When the slot is shared, each side
            // gets half, rounded down, so an odd count loses one: 7 gives 3 and 3.
            if (mode == 2 && episode.pendingTime > 0) {
                Episode before = episode.previous;
                before.pendingTime += episode.pendingTime / 2;
                before.dirty = false;
                Episode after = episode.next;
                after.pendingTime += episode.pendingTime / 2;
                after.dirty = false;
            } else if (mode == 0 && episode.pendingTime > 0) {
                Episode before = episode.previous;
                before.pendingTime += episode.pendingTime;
                before.dirty = false;
            } else if (mode == 1) {
                long pendingTime = episode.pendingTime;
                if (pendingTime > 0) {
                    Episode after = episode.next;
                    after.pendingTime += pendingTime;
                    after.dirty = false;
                }
            }
            long dayBoundary;
            if (mode == 0 && episode.sourceType != episode.previous.sourceType) {
                dayBoundary = episode.startTime;
            } else {
                dayBoundary = 0;
            }
            if (mode == 1) {
                int day = episode.sourceType;
                Episode after = episode.next;
                if (day != after.sourceType) {
                    dayBoundary = after.startTime;
                }
            }
            // Unlinks the slot; first or current move when it was the head or the tail.
            Episode before = episode.previous;
            if (before != null) {
                before.next = episode.next;
            } else if (episode == first) {
                first = episode.next;
            }
            Episode after = episode.next;
            if (after != null) {
                after.previous = episode.previous;
            } else if (episode == current) {
                current = episode.previous;
            }
            TimelineManager.detachSlot(episode);
            // Mode 0: the predecessor's elapsed time is recomputed, so it now runs on to the
            // following slot's start and covers the removed span.
            if (mode == 0) {
                if (dayBoundary != 0) {
                    Episode split = splitSlot(episode.previous, dayBoundary, episode.sourceType, false, false);
                    if (split != null) {
                        if (split.next == null && episode == current) {
                            current = split;
                        }
                        TimeslotCache.saveTimeslotObject(split, true);
                    }
                }
                episode.previous.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(episode.previous, true);
            }
            // Mode 1: the successor takes over the slot's start and durationSeconds, growing
            // backward over the removed span.
            if (mode == 1) {
                Episode following = episode.next;
                following.startTime = episode.startTime;
                following.durationSeconds = episode.durationSeconds;
                if (dayBoundary != 0) {
                    Episode split = insertSplitSlot(following, dayBoundary, episode.sourceType, false, false);
                    if (split != null) {
                        if (split.previous == null && episode == first) {
                            first = split;
                        }
                        TimeslotCache.saveTimeslotObject(split, true);
                    }
                }
                episode.next.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(episode.next, true);
            }
            // Mode 2: the successor's start moves to the midpoint. Example: a slot from 10:00 with
            // its successor from 10:20 gives a successor starting at 10:10, and the predecessor
            // runs to 10:10.
            if (mode == 2) {
                Episode following = episode.next;
                long followingStart = following.startTime;
                following.startTime = followingStart - (followingStart - start) / 2;
                following.durationSeconds = TimeFormatter.computeSeconds(following.startTime, following.zoneOffset);
                episode.previous.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(episode.previous, true);
                episode.next.updateElapsed(ReportBuilder.cleanResult);
                TimeslotCache.saveTimeslotObject(episode.next, true);
            }
            // A positive idleTime is passed to TimeslotCache.countTimeslotsForDay.
            long id = episode.idleTime;
            if (id > 0) {
                TimeslotCache.countTimeslotsForDay(id);
            }
            Episode newPrevious = episode.previous;
            if (newPrevious != null) {
                refreshSlot(newPrevious);
            }
            Episode newNext = episode.next;
            if (newNext != null) {
                refreshSlot(newNext);
            }
            // Re-cleans the old neighbours, the slots now linked on each side if they differ, and
            // the slots one step further out, each with depth - 1.
            if (previous != null) {
                int nextDepth = depth - 1;
                cleanTimeslot(previous, true, nextDepth);
                Episode linkedPrevious = episode.previous;
                if (previous != linkedPrevious) {
                    cleanTimeslot(linkedPrevious, true, nextDepth);
                }
                cleanTimeslot(previous.previous, true, nextDepth);
            }
            if (next != null) {
                int nextDepth = depth - 1;
                cleanTimeslot(next, true, nextDepth);
                Episode linkedNext = episode.next;
                if (next != linkedNext) {
                    cleanTimeslot(linkedNext, true, nextDepth);
                }
                cleanTimeslot(next.next, true, nextDepth);
            }
        }
    }

    /**
     * Cleans at once every slot ending at or after time, together with any end-side clean already
     * pending.
     */
    public static void cleanFrom(long time) {
        addCleanStart(time);
        checkPendingCleans();
    }

    /**
     * Removes tail slots while the tail's day is later than day. Mode 3 matches none of
     * cleanSlot's merge branches, so each slot is only unlinked and current steps back, without a
     * neighbour growing into its time. Depth 0 skips re-cleaning.
     */
    public static void removeSlotsAfterDay(int day) {
        while (true) {
            Episode episode = current;
            if (episode == null || episode.sourceType <= day) {
                return;
            }
            cleanSlot(episode, 82, 3, 0);
        }
    }

    /**
     * Sets activityId on slots of the last 14 days, counted from now and from current's start,
     * that PlaceGuesser treats as the same place as placeRef and as correctable. Each decision is
     * written to the place model log. Cleans then follow the same pattern as in applyRoomChange.
     */
    public static void correctPlaceActivity(long activityId, long placeRef) {
        long limit = System.currentTimeMillis() - 1209600000;
        Episode latest = current;
        long startLimit = latest != null ? Math.max(limit, latest.startTime - 1209600000) : limit;
        ArrayList<Episode> slots = new ArrayList<>(4);
        if (startLimit == 0) {
            startNewTimeslot(System.currentTimeMillis());
            slots.add(current);
        } else {
            Episode episode;
            for (episode = current; episode != null && episode.startTime >= startLimit; episode = episode.previous) {
                if (PlaceGuesser.isSamePlace(episode, placeRef)) {
                    if (episode.activityId != activityId && PlaceGuesser.isCorrectable(episode)) {
                        slots.add(episode);
                        LogRegistry.placeModelLog.log(PlaceGuesser.describeSlot(episode) + " should be corrected");
                    } else {
                        LogRegistry.placeModelLog.log(PlaceGuesser.describeSlot(episode)
                                + " cannot be corrected, timeslot properties");
                    }
                } else {
                    LogRegistry.placeModelLog.log(PlaceGuesser.describeSlot(episode)
                            + " cannot be corrected, not same place or a saved room");
                }
            }
            LogRegistry.placeModelLog.log(slots.size() + " timeslots should be corrected");
            // The crossing slot is split at the limit, and its tail is listed without the
            // same-place test; every listed slot is checked for correctability again in the loop
            // below before it changes.
            if (episode != null) {
                long start = episode.startTime;
                if (episode.updateElapsed(ReportBuilder.cleanResult) + start > startLimit || episode == current) {
                    Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                    if (split != null) {
                        slots.add(split);
                    }
                }
            }
        }
        LogRegistry.placeModelLog.log(slots.size() + " timeslots will be corrected");
        Episode earliest = current;
        Iterator<Episode> it = slots.iterator();
        Episode latestRecent = earliest;
        while (it.hasNext()) {
            Episode slot = it.next();
            if (PlaceGuesser.isCorrectable(slot)) {
                LogRegistry.placeModelLog.log(PlaceGuesser.describeSlot(slot) + " corrected to " + ActivityCache.getName(activityId));
                slot.setOffReason(0);
                slot.activityId = activityId;
                slot.dirty = false;
                TimelineManager.updateSlot(slot);
                if (slot.startTime < earliest.startTime) {
                    earliest = slot;
                }
                if (!slot.isOld()) {
                    latestRecent = slot;
                }
                markPendingClean(slot);
            }
        }
        if (earliest != null) {
            Episode before = earliest.previous;
            refreshSlotsFrom((before != null ? before : earliest).startTime);
            Episode beforeRecent = latestRecent.previous;
            addCleanEnd((beforeRecent != null ? beforeRecent : latestRecent).startTime);
        }
        if (current.activityId != activityId && AppComponents.errorLogger == null) {
            throw null;
        }
    }

    /**
     * Sets activityId on every slot since the clamped limit whose activity differs, splitting the
     * slot that crosses the limit, and cleans from the earliest change as applyRoomChange does.
     * Each changed slot loses its secondary activity, phone, computer, move and contact state, and
     * its split flag is set to split.
     */
    public static void applyActivity(long place, long room, long activityId, boolean split, long since) {
        long startLimit = getStartLimit(since);
        ArrayList<Episode> slots = new ArrayList<>(4);
        if (startLimit == 0) {
            startNewTimeslot(System.currentTimeMillis());
            slots.add(current);
        } else {
            Episode episode;
            for (episode = current; episode != null && episode.startTime >= startLimit; episode = episode.previous) {
                if (episode.activityId != activityId) {
                    slots.add(episode);
                }
            }
            if (episode != null) {
                long start = episode.startTime;
                if (episode.updateElapsed(ReportBuilder.cleanResult) + start > startLimit || episode == current) {
                    Episode newSlot = splitSlot(episode, startLimit, episode.sourceType, false, false);
                    if (newSlot != null) {
                        slots.add(newSlot);
                    }
                }
            }
        }
        Episode earliest = current;
        Iterator<Episode> it = slots.iterator();
        Episode latestRecent = earliest;
        while (it.hasNext()) {
            Episode slot = it.next();
            slot.setOffReason(0);
            slot.activityId = activityId;
            slot.secondaryActivityId = 0;
            slot.split = split;
            slot.dirty = false;
            slot.phoneType = false;
            slot.computerType = false;
            slot.moveType = 0;
            slot.contactRef = 0;
            // place and room are written together when either is nonzero. Example: place 5 with
            // room 0 sets numberId to 5 and clears eventTime.
            if (place != 0 || room != 0) {
                slot.numberId = place;
                slot.eventTime = room;
            }
            TimelineManager.updateSlot(slot);
            if (slot.startTime < earliest.startTime) {
                earliest = slot;
            }
            if (!slot.isOld()) {
                latestRecent = slot;
            }
            markPendingClean(slot);
        }
        if (earliest != null) {
            Episode before = earliest.previous;
            refreshSlotsFrom((before != null ? before : earliest).startTime);
            Episode beforeRecent = latestRecent.previous;
            addCleanEnd((beforeRecent != null ? beforeRecent : latestRecent).startTime);
        }
    }

    /**
     * Replaces oldActivity with newActivity in every loaded slot and re-cleans each changed slot
     * with its predecessor at depth 2; the slots are not saved here.
     */
    public static void replaceActivity(long oldActivity, long newActivity) {
        Episode episode = first;
        while (episode != null) {
            Episode next = episode.next;
            if (episode.activityId == oldActivity) {
                episode.activityId = newActivity;
                TimelineManager.updateSlot(episode);
                if (episode.previous != null) {
                    cleanTimeslot(episode.previous, false, 2);
                }
                cleanTimeslot(episode, false, 2);
            }
            episode = next;
        }
    }

    /**
     * Same replacement, limited to slots whose placeId is placeId; oldActivity 0 matches every
     * activity there. Each change is saved, and TimeslotCache's small caches are cleared once if
     * anything changed.
     */
    public static void replacePlaceActivity(long placeId, long oldActivity, long newActivity) {
        Episode episode = first;
        boolean changed = false;
        while (episode != null) {
            Episode next = episode.next;
            if (episode.placeId == placeId && (episode.activityId == oldActivity || oldActivity == 0)) {
                changed = true;
                episode.activityId = newActivity;
                TimeslotCache.saveTimeslotObject(episode, false);
                TimelineManager.updateSlot(episode);
                if (episode.previous != null) {
                    cleanTimeslot(episode.previous, false, 2);
                }
                cleanTimeslot(episode, false, 2);
            }
            episode = next;
        }
        if (changed) {
            TimeslotCache.clearSmallCaches();
        }
    }

    /**
     * Applies moveType to slots since the clamped limit that lack it, splitting the slot that
     * crosses the limit. Each slot is passed through Timeslots.updateTimeslot, and cleans follow
     * the same pattern as in applyRoomChange.
     */
    public static void setStatusSlots(int moveType, long since) {
        long startLimit = getStartLimit(since);
        ArrayList<Episode> slots = new ArrayList<>(4);
        if (startLimit == 0) {
            startNewTimeslot(System.currentTimeMillis());
            slots.add(current);
        } else {
            Episode episode;
            for (episode = current; episode != null && episode.startTime >= startLimit; episode = episode.previous) {
                if (episode.moveType != moveType) {
                    slots.add(episode);
                }
            }
            if (episode != null) {
                long start = episode.startTime;
                if (episode.updateElapsed(ReportBuilder.cleanResult) + start > startLimit || episode == current) {
                    Episode split = splitSlot(episode, startLimit, episode.sourceType, false, false);
                    if (split != null) {
                        slots.add(split);
                    }
                }
            }
        }
        Episode earliest = current;
        Iterator<Episode> it = slots.iterator();
        Episode latestRecent = earliest;
        while (it.hasNext()) {
            Episode slot = it.next();
            slot.setOffReason(0);
            slot.moveType = moveType;
            Timeslots.updateTimeslot(slot);
            slot.dirty = false;
            TimelineManager.updateSlot(slot);
            if (slot.startTime < earliest.startTime) {
                earliest = slot;
            }
            if (!slot.isOld()) {
                latestRecent = slot;
            }
            markPendingClean(slot);
        }
        if (earliest != null) {
            Episode before = earliest.previous;
            refreshSlotsFrom((before != null ? before : earliest).startTime);
            Episode beforeRecent = latestRecent.previous;
            addCleanEnd((beforeRecent != null ? beforeRecent : latestRecent).startTime);
        }
        if (current.moveType != moveType && AppComponents.errorLogger == null) {
            throw null;
        }
    }
}
