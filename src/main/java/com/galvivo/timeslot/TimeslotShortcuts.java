/*
 * Picks the activity IDs to offer as shortcuts for an episode and keeps state about the last slot
 * chosen from them. getShortcuts first reserves places for pinned IDs, a promoted previous slot, a
 * computer entry and a manual ID. It then fills the remaining places from ranking sources in
 * priority order, skipping IDs that lack an icon, are unavailable or are already used. remember()
 * stores the slot, its index, the current group and the time; getShortcuts and isRecentSlot read
 * that state, and reset() sets it back to -1.
 */
package com.galvivo.timeslot;

import com.galvivo.activity.ActivityCache;
import com.galvivo.location.schedule.RuleFactory;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ActivityResult;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.activity2.Timeslots;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.ui.ActivityIconLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

public class TimeslotShortcuts {
	/**
	 * Static state shared by every caller; -1 means nothing is remembered.
	 */
	private static long lastSlotId = -1;
	private static int lastSlotIndex = -1;
	private static long lastGroupId = -1;
	private static long lastSetTime = -1;

	public static boolean enabled;

	/** Generate shortcuts for a slot 
	 * @param ep - Slot for which we need shortcuts
	 * @param numShortcuts - maximum number of shortcuts to generate
	 * @return List of activity IDs to be used as shortcuts */
	public static ArrayList<Long> getShortcuts(Episode ep, int numShortcuts) {
		// The start time is taken only when profiling is on, and it is passed to logElapsed at the
		// end.
		long time = Preferences.profilePerformance ? System.nanoTime() : 0;

		ArrayList<Long> shortcuts = new ArrayList<Long>(numShortcuts);
		// The ranking lookups below read numberId, eventTime and zoneOffset from this
		// activity-free copy, not from ep.
		Episode clean = ep.cloneWithoutActivity();
		// Get time slot for new one, without having inserted it yet
		ActivityResult baseline = Timeslots.computeTimeslotForced(clean, true, true, true);
		// This is the activity the timeslot logic would assign to the episode; when eligible, it
		// becomes the first ranked shortcut.
		long slotActivityId = baseline.activity;

		// Construct list of (up to 7) custom/global top shortcuts + auto shortcuts
		//
		ArrayList<Long> usedIds = new ArrayList<Long>(numShortcuts);

		// Seven pinned IDs are read from preferences; 0 means that position is empty.
		long topAId = Preferences.getLong(284);
		long topBId = Preferences.getLong(285);
		long topCId = Preferences.getLong(286);
		long topDId = Preferences.getLong(287);
		long topEId = Preferences.getLong(288);
		long topFId = Preferences.getLong(289);
		long topGId = Preferences.getLong(290);

		int nTopIds = 0;
		// A pinned ID counts only if numShortcuts reaches its position; for example, the seventh
		// needs numShortcuts of at least 7. nTopIds counts places already promised, including
		// those inserted at the end.
		if (topAId != 0 && numShortcuts >= 1) {
			usedIds.add(topAId);
			nTopIds++;
		}
		if (topBId != 0 && numShortcuts >= 2) {
			usedIds.add(topBId);
			nTopIds++;
		}
		if (topCId != 0 && numShortcuts >= 3) {
			usedIds.add(topCId);
			nTopIds++;
		}
		if (topDId != 0 && numShortcuts >= 4) {
			usedIds.add(topDId);
			nTopIds++;
		}
		if (topEId != 0 && numShortcuts >= 5) {
			usedIds.add(topEId);
			nTopIds++;
		}
		if (topFId != 0 && numShortcuts >= 6) {
			usedIds.add(topFId);
			nTopIds++;
		}
		if (topGId != 0 && numShortcuts >= 7) {
			usedIds.add(topGId);
			nTopIds++;
		}

		// If ended slot was promoted to shortcut, add it to used ids
		//
		long promotedShortcutId = lastSlotId > 0 && !usedIds.contains(lastSlotId) &&
		AppComponents.activityIconLoader.hasIcon(lastSlotId) &&
		((ActivityDispatcher.current != null && (lastGroupId <= 0 || ActivityDispatcher.current.numberId == lastGroupId)) || System.currentTimeMillis() - lastSetTime <= 30 * 60 * 1000) ? lastSlotId : 0;
		// The previous slot is promoted when it is positive, not pinned and has an icon, and
		// either a current episode exists whose numberId matches the stored group (or no group was
		// stored), or remember() ran within the last 30 minutes (1,800,000 ms).
		if (promotedShortcutId > 0) {
			usedIds.add(promotedShortcutId);
			nTopIds++;
		}
		// The episode's own activity is marked as used so no stage offers it, but it takes no
		// place, so nTopIds is not increased.
		usedIds.add(ep.activityId);
		boolean addedComputerShortcut = false;
		// An active computer reserves a place now and is appended as -1 later; it also stops the
		// manual ID from being added.
		if (ComputerTracker.isComputerStillActive()) {
			addedComputerShortcut = true;
			nTopIds++;
		}

		// The manual ID from preference 51 qualifies only if it is unused, has an icon and is
		// available; it is appended after the ranked entries.
		long manualId = Preferences.getLong(51);

		long manualAdded = manualId != 0 && !addedComputerShortcut &&
		!usedIds.contains(manualId) &&
		AppComponents.activityIconLoader.hasIcon(manualId) && ActivityCache.isAvailable(manualId) ? manualId : 0;

		if (manualAdded != 0) {
			usedIds.add(manualId);
			nTopIds++;
		}

		// Add base slot type
		//
		if (slotActivityId != 0 && !usedIds.contains(slotActivityId) && AppComponents.activityIconLoader.hasIcon(slotActivityId)
				&& ActivityCache.isAvailable(slotActivityId)) {
			// When eligible, the slot's own activity goes first in the ranked part of the list.
			nTopIds++;
			usedIds.add(slotActivityId);
			shortcuts.add(slotActivityId);
		}

		// Leave room for at most 3 other recents
		int numRecent1 = Math.min(numShortcuts - nTopIds, 3);
		// The nearby ranking may add up to 3 entries, and each later stage gets its leftover plus
		// 2, capped by the free places. Example: with numShortcuts 8 and 2 reserved, nearby may
		// add 3. If it adds 1, the triple stage may add min(5, 4) = 4. If that stage adds 4, the
		// pair stage may add min(1, 2) = 1.
		int nRecentAdded = 0;
		// The nearby and triple rankings need a non-zero eventTime; the pair ranking and later
		// stages do not.
		if (numRecent1 > 0 && ep.eventTime != 0) {
			List<Long> nearbyRanking = TimeslotCache.getNearbyRanking(clean.numberId, clean.eventTime, System.currentTimeMillis(), clean.zoneOffset, 0);
			for (long id : nearbyRanking) {
				if (nRecentAdded < numRecent1 && ActivityCache.isAvailable(id) && AppComponents.activityIconLoader.hasIcon(id) && !usedIds.contains(id)) {
					nTopIds++;
					nRecentAdded++;
					usedIds.add(id);
					shortcuts.add(id);
				}
			}
		}

		// Add shortcuts ranked by the most recent triple
		int numRecent2 = Math.min(numShortcuts - nTopIds, numRecent1 - nRecentAdded + 2);
		// nRecentAdded is reset only when this stage runs; otherwise the nearby count carries into
		// the pair stage's limit.
		if (numRecent2 > 0 && ep.eventTime != 0) {
			nRecentAdded = 0;
			List<Long> tripleShortcuts = TimeslotCache.getTripleRanking(clean.numberId, clean.eventTime, 0);
			for (long id : tripleShortcuts) {
				if (nRecentAdded < numRecent2 && ActivityCache.isAvailable(id) && AppComponents.activityIconLoader.hasIcon(id) && !usedIds.contains(id)) {
					nTopIds++;
					nRecentAdded++;
					usedIds.add(id);
					shortcuts.add(id);
				}
			}
		}

		// Then look up by pair
		int numRecent3 = Math.min(numShortcuts - nTopIds, numRecent2 - nRecentAdded + 2);
		if (numRecent3 > 0) {
			int nAdded = 0;
			List<Long> pairRanking = TimeslotCache.getPairRanking(clean.numberId, 0);
			for (long id : pairRanking) {
				if (nAdded < numRecent3 && ActivityCache.isAvailable(id) && AppComponents.activityIconLoader.hasIcon(id) && !usedIds.contains(id)) {
					nTopIds++;
					nAdded++;
					usedIds.add(id);
					shortcuts.add(id);
				}
			}
		}

		// Fill up with the most used activities
		int numRecent4 = numShortcuts - nTopIds;
		// Remaining places are filled from rule 2001's IDs for the episode's durationSeconds, then
		// from the top places.
		if (numRecent4 > 0) {
			int nAdded = 0;
			List<Long> mostUsedShortcuts = RuleFactory.getRule(2001).getIds(ep.durationSeconds);
			for (long id : mostUsedShortcuts) {
				if (nAdded < numRecent4 && ActivityCache.isAvailable(id) && AppComponents.activityIconLoader.hasIcon(id) && !usedIds.contains(id)) {
					nTopIds++;
					nAdded++;
					usedIds.add(id);
					shortcuts.add(id);
				}
			}
		}

		// Fill up with top places
		int numRecent5 = numShortcuts - nTopIds;
		if (numRecent5 > 0) {
			int nAdded = 0;
			List<Long> topPlaces = TimeslotCache.getTopPlaceIds();
			for (long id : topPlaces) {
				if (nAdded < numRecent5 && ActivityCache.isAvailable(id) && AppComponents.activityIconLoader.hasIcon(id) && !usedIds.contains(id)) {
					nTopIds++;
					nAdded++;
					usedIds.add(id);
					shortcuts.add(id);
				}
			}
		}

		// Add currently auto-tracked activities too, if not already added
		int numRecent6 = numShortcuts - nTopIds;
		// Auto-tracked visible activities fill whatever is left; this last stage does not update
		// nTopIds.
		if (numRecent6 > 0) {
			int nAdded = 0;
			ArrayList<Activity2> visibleActivities = ActivityCache.getVisibleActivities();
			for (Activity2 activity : visibleActivities) {
				if (nAdded < numRecent6 && activity.isAutoTracked() && AppComponents.activityIconLoader.hasIcon(activity.id) && !usedIds.contains(activity.id)) {
					nAdded++;
					usedIds.add(activity.id);
					shortcuts.add(activity.id);
				}
			}
		}

		// Reserved entries are appended after the ranked ones, in the order manual, then computer.
		if (manualAdded != 0)
			shortcuts.add(manualId);
		if (addedComputerShortcut)
			shortcuts.add((long)-1); // Computer shortcut = -1
		// The promoted slot returns to the index stored by remember(), but only if that index is
		// within numShortcuts and the current size, because List.add(index) throws when the index
		// exceeds the size.
		if (promotedShortcutId != 0 && lastSlotIndex <= numShortcuts && lastSlotIndex <= shortcuts.size()) {
			shortcuts.add(lastSlotIndex, promotedShortcutId);
		}
		// Add custom/global top shortcuts
		//
		if (topAId != 0 && numShortcuts >= 1)
			shortcuts.add(0, topAId);
		// Pinned IDs are inserted at fixed positions, A through G in order, and each needs the
		// list to be long enough for List.add(index). Example: if A is empty and nothing else was
		// added, B at index 1 is skipped, and so is every later pinned ID, since the size stays 0.
		if (topBId != 0 && numShortcuts >= 2 && shortcuts.size() >= 1)
			shortcuts.add(1, topBId);
		if (topCId != 0 && numShortcuts >= 3 && shortcuts.size() >= 2)
			shortcuts.add(2, topCId);
		if (topDId != 0 && numShortcuts >= 4 && shortcuts.size() >= 3)
			shortcuts.add(3, topDId);
		if (topEId != 0 && numShortcuts >= 5 && shortcuts.size() >= 4)
			shortcuts.add(4, topEId);
		if (topFId != 0 && numShortcuts >= 6 && shortcuts.size() >= 5)
			shortcuts.add(5, topFId);
		if (topGId != 0 && numShortcuts >= 7 && shortcuts.size() >= 6)
			shortcuts.add(6, topGId);

		if (Preferences.profilePerformance) {
			StringUtil.logElapsed(time, "TimeslotShortcuts.getShortcuts");
		}
		return shortcuts;
	}

	/**
	 * Returns true only for the remembered slot, and only within 6 hours (21,600,000 ms) of
	 * remember().
	 */
	public static boolean isRecentSlot(long id) {
		return id == lastSlotId && System.currentTimeMillis() - lastSetTime <= 6 * 60 * 60 * 1000L;
	}

	public static void reset() {
		lastSlotId = -1;
		lastSlotIndex = -1;
		lastGroupId = -1;
		lastSetTime = -1;
	}

	/**
	 * Stores the slot, its index and the time; the group is -1 when there is no current episode.
	 */
	public static void remember(long slotPreviousId, int slotShortcutIndex) {
		lastSlotId = slotPreviousId;
		lastSlotIndex = slotShortcutIndex;
		if (ActivityDispatcher.current != null)
			lastGroupId = ActivityDispatcher.current.numberId;
		else
			lastGroupId = -1L;
		lastSetTime = System.currentTimeMillis();
	}
}
