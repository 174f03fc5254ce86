/*
 * Caches scan data in memory in front of a WifiLocationStore. It keeps one DeviceTracker per owner
 * id, loaded on first use, and a reverse index from scan key to the owner ids whose scans contain
 * that key. Every write goes to the store first. The cached tracker is then either changed in
 * place or dropped so that the next read reloads it. setStore must run before anything reaches the
 * store, because the field starts null, and all of this state is static and shared by every
 * caller.
 */
package com.galvivo.activity;

import com.galvivo.data.squidb.models.WifiLocationsRow;
import com.galvivo.logging.PlaceLog;
import com.galvivo.logging.RoomHistoryLog;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.DeviceTracker;
import com.galvivo.cluster.Scan;
import com.galvivo.cluster.ScanCluster;
import com.galvivo.data.dao.WifiLocationStore;
import com.galvivo.core.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ScanCache {
	private static WifiLocationStore store;
	/**
	 * Maps owner id to tracker and is filled lazily by getScanGroup and getScanBucket; removing an
	 * entry makes the next read reload that owner from the store.
	 */
	private static HashMap<Long, DeviceTracker> scanGroups = new HashMap<>(16);
	/**
	 * Maps scan key to the owner ids whose scans hold it. Each list is fetched on first lookup and
	 * afterwards edited in place by refreshLocationIndex, which only touches keys already present.
	 */
	public static final HashMap<Long, ArrayList<Long>> locationScanIds = new HashMap<>(32);

	public static void clearSentActivities(long activityId) {
		store.deleteSentRecords(activityId);
	}
	public static void clearUnsentActivities() {
		store.deleteUnsentRecords();
	}

	/**
	 * The tracker is dropped first so that refreshLocationIndex, which goes through getScanGroup,
	 * reloads it from the store and rebuilds the key index from that fresh copy.
	 */
	public static void invalidateLocation(long locationId) {
		scanGroups.remove(locationId);
		refreshLocationIndex(locationId);
	}

	public static void deleteLocationScans(long ownerId) {
		store.confirmSynchro(ownerId);
	}

	/**
	 * Rows move between two owners in the store, so both cached trackers are stale afterwards and
	 * both are invalidated.
	 */
	public static void moveScans(long fromOwnerId, long toOwnerId, long groupId) {
		store.correctPlaceId(fromOwnerId, toOwnerId, groupId);
		invalidateLocation(fromOwnerId);
		invalidateLocation(toOwnerId);
	}

	public static void moveScansOut(long ownerId, long groupId, long toGroupId) {
		store.correctRoomId(groupId, toGroupId);
		invalidateLocation(ownerId);
	}

	/**
	 * A range update can touch any owner, so when at least one row changed, both caches are
	 * emptied wholesale and rebuilt lazily; when no row changed, they are kept.
	 */
	public static int deleteScansInRange(long start, long end, long ownerId) {
		int rowsUpdated = store.updateScanPeriod(start, end, ownerId);
		if (rowsUpdated > 0) {
			locationScanIds.clear();
			scanGroups.clear();
		}
		return rowsUpdated;
	}

	public static int countScans(long ownerId, long groupId) {
		DeviceTracker tracker = getScanGroup(ownerId);
		return tracker.sizeFor(groupId);
	}

	/**
	 * A missing key is fetched once and cached even when its list is empty; the caller receives
	 * the cached list itself, which refreshLocationIndex may later edit.
	 */
	public static ArrayList<Long> getScanIdsForLocation(long key) {
		if (locationScanIds.containsKey(key)) return locationScanIds.get(key);
		ArrayList<Long> ids = store.getPlaceIdsForWifi(key);
		locationScanIds.put(key, ids);
		return ids;
	}

	/**
	 * Returns the first matching cluster's own scans list, not a copy, so the caller's edits
	 * change the cache; if no cluster matches, a new empty list is returned.
	 */
	public static ArrayList<Scan> getScansForPeriod(long ownerId, long groupId) {
		DeviceTracker tracker = getScanGroup(ownerId);
		ArrayList<Scan> result = null;
		for (ScanCluster group : tracker.clusters) {
			if (group.groupId == groupId) {
				result = group.scans;
				break;
			}
		}
		if (result == null) result = new ArrayList<>();
		return result;
	}

	/**
	 * Uses WifiLocationStore.getInstance() rather than the store field, so it does not depend on
	 * setStore having run.
	 */
	public static List<WifiLocationsRow> getWifiLocationRows(long accountId, int limit){
		WifiLocationStore scan = WifiLocationStore.getInstance();
		return scan.getSyncJson(accountId, limit);
	}

	public static ArrayList<Scan> getAllScans(final long ownerId) {
		DeviceTracker tracker = getScanGroup(ownerId);
		ArrayList<Scan> result = new ArrayList<>();
		for (ScanCluster group: tracker.clusters)
			result.addAll(group.scans);
		return result;
	}

	public static DeviceTracker getScanGroup(long ownerId) {
		DeviceTracker tracker = scanGroups.get(ownerId);
		if (tracker != null) return tracker;
		tracker = store.getScanList(ownerId);
		scanGroups.put(ownerId, tracker);
		return tracker;
	}

	public static ScanCluster getScanBucket(long ownerId, long groupId) {
		DeviceTracker tracker = scanGroups.get(ownerId);
		if (tracker == null) {
			tracker = store.getScanList(ownerId);
			scanGroups.put(ownerId, tracker);
		}

		for (ScanCluster g: tracker.clusters) {
			if (g.groupId != groupId) continue;
			return g;
		}
		return null;
	}

	public static void saveScan(
			final Scan in,
			final int type,
			long ownerId,
			final long groupId
	) {
		// A groupId of 0 marks a scan with no room: logging, the touch and the count all go to the
		// place side, and any other value goes to the room side.
		if (groupId != 0) {
			RoomHistoryLog.log(
					"Saved scan " + in.time + " for " + DataStore.getRoomName(groupId) + ": " +
							Scan.typeName(type) + ", " + in.count + " records"
			);
		} else {
			PlaceLog.log(
					"Saved scan " + in.time + " for " + PlaceCache.nameOf(ownerId) + ": " +
							Scan.typeName(type) + ", " + in.count + " records"
			);
		}

		// Owner, group and type are set on the caller's Scan before insertScan, so both the stored
		// row and the cached clone carry them.
		in.ownerId = ownerId;
		in.groupId = groupId;
		in.type = type;

		store.insertScan(in);

		final DeviceTracker scans = getScanGroup(ownerId);
		// A clone goes into the tracker so that later changes to in stay out of the cache;
		// refreshing afterwards gives ownerId to the existing keys this scan contains.
		scans.add(in.clone(), false);
		refreshLocationIndex(ownerId);

		if (groupId != 0) {
			DataStore.touchRoom(groupId);
			RoomHistoryLog.log("Now " + scans.sizeFor(groupId) + " scans for " + DataStore.getRoomName(groupId));
		} else {
			PlaceCache.touchTimestamp(ownerId);
			PlaceLog.log("Now " + scans.totalSize() + " scans for " + PlaceCache.nameOf(ownerId));
		}
	}

	/**
	 * Makes every cached key list agree with this owner's scans, reading only the first count
	 * entries of each keys array. Example: owner 5's scans hold keys 10 and 20, and the map has 10
	 * → [3] and 30 → [5, 7]. The result is 10 → [3, 5] and 30 → [7]; key 20 gets no entry because
	 * it had none.
	 */
	public static void refreshLocationIndex(long ownerId) {
		final HashSet<Long> foundSet = new HashSet<>();
		final DeviceTracker scans = getScanGroup(ownerId);

		for (ScanCluster g: scans.clusters)
			for (Scan s : g.scans) {
				for (int i = 0; i < s.count; i++) {
					if (!foundSet.contains(s.keys[i])) {
						foundSet.add(s.keys[i]);
					}
				}
			}

		for (Long key : locationScanIds.keySet()) {
			ArrayList<Long> ids = locationScanIds.get(key);
			boolean storedIn = ids.contains(ownerId);
			boolean foundSetIn = foundSet.contains(key);

			if (storedIn && !foundSetIn) {
				PlaceCache.nameOf(ownerId);
				ids.remove(ownerId);
			} else if (!storedIn && foundSetIn) {
				PlaceCache.nameOf(ownerId);
				ids.add(ownerId);
			}
		}
	}

	public static void removeAllScansForLocation(long ownerId) {
		if (store.removePlace(ownerId)) {
			invalidateLocation(ownerId);
			PlaceLog.log("Removed all scans for " + PlaceCache.nameOf(ownerId));
		}
	}

	public static void removeAllScansForPlace(long ownerId, long groupId) {
		if (store.removeRoom(groupId)) {
			invalidateLocation(ownerId);
			PlaceLog.log("Removed all scans for " + DataStore.getRoomName(groupId));
		}
	}

	/**
	 * scanId is handled as epoch milliseconds: the log lines format it as a date, and
	 * removeScanById matches it against scan.time.
	 */
	public static boolean removeScan(long ownerId, long groupId, long scanId, boolean refresh, String reason) {
		boolean removed = store.removeScan(ownerId, groupId, scanId);
		if (removed) {
			if (groupId != 0) RoomHistoryLog.log(
					"Removed scan " + scanId + " for " + DataStore.getRoomName(groupId) + ": " +
							TimeFormatter.formatDate(new Date(scanId)) + " " + TimeFormatter.formatTime(new Date(scanId)) +
							" (" + reason + ")");
			else PlaceLog.log(
					"Removed scan " + scanId + " for " + PlaceCache.nameOf(ownerId) + ": " +
							TimeFormatter.formatDate(new Date(scanId)) + " " + TimeFormatter.formatTime(new Date(scanId)) +
							" (" + reason + ")");
		} else {
			if (groupId != 0) RoomHistoryLog.log(
					"Could not remove scan " + scanId + " for " + DataStore.getRoomName(groupId) +
							": " + TimeFormatter.formatDate(new Date(scanId)) + " " +
							TimeFormatter.formatTime(new Date(scanId)) + " (" + reason + ")");
			else PlaceLog.log(
					"Could not remove scan " + scanId + " for " + PlaceCache.nameOf(ownerId) +
							": " + TimeFormatter.formatDate(new Date(scanId)) + " " +
							TimeFormatter.formatTime(new Date(scanId)) + " (" + reason + ")");
		}

		// The cached copy drops the scan whether or not the store reported a removal. refresh lets
		// a caller that removes several scans rebuild the key index just once.
		DeviceTracker scans = getScanGroup(ownerId);
		scans.removeScans(groupId, scanId);

		if (refresh) refreshLocationIndex(ownerId);

		if (groupId != 0) {
			RoomHistoryLog.log("Now " + scans.sizeFor(groupId) + " scans for " + DataStore.getRoomName(groupId));
		} else {
			PlaceLog.log("Now " + scans.totalSize() + " scans for " + PlaceCache.nameOf(ownerId));
		}

		return removed;
	}

	/**
	 * The caller passes no group, so the first cached scan whose time equals scanId supplies it;
	 * when no scan matches, the method returns false without calling the store.
	 */
	public static boolean removeScanById(long ownerId, long scanId, boolean refresh, String reason) {
		PlaceLog.log(
				"Removed scan " + scanId + " for " + PlaceCache.nameOf(ownerId) + ": " +
						TimeFormatter.formatDate(new Date(scanId)) + " " + TimeFormatter.formatTime(new Date(scanId)) +
						" (" + reason + ")");

		DeviceTracker scans = getScanGroup(ownerId);

		for (ScanCluster group : scans.clusters) {
			for (Scan scan : group.scans) {
				if (scan.time != scanId) continue;
				boolean result = store.removeScan(ownerId, scan.groupId, scanId);
				scans.removeScans(scan.groupId, scanId);
				if (refresh) refreshLocationIndex(ownerId);
				// Returning right after removeScans stops the loops from continuing over
				// collections that call may have changed.
				return result;
			}
		}

		return false;
	}

	public static int removeScansInPeriod(long since, long upTo) {
		int totalRemoved = store.removeScanPeriod(since, upTo);
		if (totalRemoved > 0) {
			locationScanIds.clear();
			scanGroups.clear();
			PlaceLog.log(
					"Removed " + totalRemoved + " scans for period " +
							TimeFormatter.formatDateTime(since, ReportBuilder.zoneOffset, false) + " - " +
							TimeFormatter.formatTime(new Date(since)));
		}
		return totalRemoved;
	}

	public static void removeScansWithoutRoom(long ownerId) {
		int count = store.removeScansWithoutRooms(ownerId);
		if (count > 0) {
			invalidateLocation(ownerId);
			PlaceLog.log("Removed " + count + " scans without room for " + PlaceCache.nameOf(ownerId));
		}
	}

	public static void removeScansByKey(String key) {
		// The first 22 characters of key are dropped before the rest reaches the store; a shorter
		// key makes substring throw StringIndexOutOfBoundsException.
		store.restoreRecord(key.substring(22));
	}

	public static void setStore(WifiLocationStore s) {
		store = s;
	}

	public static void trimScans(long beginId, long ownerId, long groupId, int limit) {
		// Only the store changes here; a cached tracker for ownerId keeps its scans until
		// something invalidates it.
		store.updateScan(beginId, ownerId, groupId, limit);
	}
}
