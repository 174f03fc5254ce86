/*
 * Static facade that coordinates changes to stored places, rooms, activities and timeslots across
 * several stores and in-memory caches. Four store references are injected through the setters and
 * must be set before any method that delegates to them, since the fields start null. Delete and
 * merge methods push one id change through ActivityDispatcher, TimeslotCache, ActivityCache,
 * CalendarCache, ScanCache, StayTracker, PlaceCache and DataStore in a fixed order. resetSyncFlags
 * marks every listed table as unsynchronised, and applySyncLine routes one incoming table-prefixed
 * line to the component that owns that table.
 */
package com.galvivo.activity;

import com.galvivo.ErrorLogger;
import com.galvivo.data.dao.TimeslotTrajectoryStore;
import com.galvivo.data.dao.TrajectoryStore;
import com.galvivo.data.dao.WaypointStore;
import com.galvivo.data.dao.WifiScanTempStore;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.StayTracker;
import com.galvivo.cluster.Scan;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.DaySummary;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.LocationFix;
import com.galvivo.model.NameRecord;
import com.galvivo.model.TimeRange;

import com.galvivo.core.AppComponents;
import d.i.a.a.l_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMaintenance {
	private static TimeslotTrajectoryStore store;
	private static WifiScanTempStore statsStore;
	private static TrajectoryStore placeStore;
	private static WaypointStore roomStore;

	/**
	 * Writes the id returned by the store's insert back into the range, so the caller's object
	 * carries its new row id.
	 */
	public static void fillDetails(TimeRange range) {
		range.id = store.insert(range);
	}

	/**
	 * Same pattern as fillDetails: the id returned by insert is stored in rowId.
	 */
	public static void fillItem(DaySummary pair) {
		pair.rowId = placeStore.insert(pair);
	}

	public static void updateRoomList(ArrayList<LocationFix> rooms, long parentId) {
		roomStore.insertWaypoints(rooms, parentId);
	}

	/**
	 * Id 0 is ignored. References held by the dispatcher, timeslots and calendar are pointed at 0
	 * before the activity entry itself is deleted, so nothing keeps referring to the removed id.
	 */
	public static void deleteForLocation(long numberId) {
		if (numberId != 0) {
			ActivityDispatcher.replaceActivity(numberId, 0);
			TimeslotCache.updateActivity(numberId, 0);
			ActivityCache.deleteActivity(numberId);
			CalendarCache.reassignCategory(numberId, 0);
		}
	}

	/**
	 * Id 0 is ignored. Every component that links to the place is pointed at 0 or has its scans
	 * removed. Only then are the place and its rooms deleted. Long.MAX_VALUE is passed as the last
	 * argument to the timeslot and stay updates.
	 */
	public static void deleteForPlace(long placeId) {
		if (placeId != 0) {
			ActivityDispatcher.updatePlace(placeId, 0, 0);
			TimeslotCache.updateRoomLink(placeId, 0, Long.MAX_VALUE);
			ScanCache.removeAllScansForLocation(placeId);
			StayTracker.renameActivity(placeId, 0, 0, Long.MAX_VALUE);
			PlaceCache.delete(placeId);
			DataStore.removePlaceRooms(placeId);
		}
	}

	public static void updateRoomActivity(long placeId, String newName) {
		ActivityCache.renameActivity(placeId, newName);
	}

	/**
	 * Sets the three sync columns to 0 in each table listed here, so every row is treated as not
	 * yet sent.
	 */
	public static void resetSyncFlags() {
		l_2 db = DatabaseUpgrader.getInstance();
		db.m("UPDATE activities SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE calendar_events SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE categories SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE devices SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE geolocation_positions SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE goals SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE phone_stats SET _sync_sent=0, _synchronized=0, _synctimestamp=0");
		db.m("UPDATE places SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE preferences SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE rooms SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE timeslots SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
		db.m("UPDATE location_wifi_records SET _sync_sent=0, _synchronized=0, _sync_timestamp=0");
	}

	/**
	 * Every line is logged to the backup log before dispatch. Each prefix includes its trailing
	 * comma, so a table name cannot match a longer name that merely starts with it. Only the first
	 * matching branch runs.
	 */
	public static void applySyncLine(String str) {
		LogRegistry.backupLog.log(str);
		if (str.startsWith("geolocation_positions,"))
			DataStore.importLocationRecord(str);
		else if (str.startsWith("timeslots,"))
			TimeslotCache.applyTimeslotLine(str);
		else if (str.startsWith("location_wifi_records,"))
			ScanCache.removeScansByKey(str);
		else if (str.startsWith("preferences,"))
			Preferences.applyRemotePreference(str);
		else if (str.startsWith("activities,"))
			ActivityCache.deleteByKey(str);
		else if (str.startsWith("calendar_events,"))
			CalendarCache.removeCalendarByKey(str);
		else if (str.startsWith("places,"))
			PlaceCache.removeByPrefixedKey(str);
		else if (str.startsWith("rooms,"))
			DataStore.importRoomRecord(str);
		else if (str.startsWith("goals,"))
			DataStore.importPlaceRecord(str);
		else if (str.startsWith("categories,"))
			DataStore.importCategoryRecord(str);
		else if (str.startsWith("devices,"))
			DataStore.importDevice(str);
		else if (str.startsWith("phone_stats,"))
			DetailedStats.removeApp(str);
		else
			// unknown table prefix: nothing to apply
			AppComponents.errorLogger.getClass();
	}

	/**
	 * The setters fill the static fields used by every delegating method below; calling one of
	 * those methods first would dereference null.
	 */
	public static void setStore(TimeslotTrajectoryStore resultHandlingActivity) {
		store = resultHandlingActivity;
	}

	public static void setPlaceStore(TrajectoryStore placeBackend) {
		placeStore = placeBackend;
	}

	public static void setRoomStore(WaypointStore p) {
		roomStore = p;
	}

	public static void setStatsStore(WifiScanTempStore statBackend) {
		statsStore = statBackend;
	}

	public static void removeItem(DaySummary pair) {
		placeStore.update(pair);
	}

	public static void mergeActivity(long fromId, long toId, boolean checkColor, Boolean usable) {
		ErrorLogger logger = AppComponents.errorLogger;
		String fromName = ActivityCache.getKey(fromId);
		String toName = DataStore.getCategoryName(toId);
		(logger).getClass();
		// Reassigns the activity's group and flags first, then clears the dispatcher's slots for
		// fromId.
		ActivityCache.setGroupAndFlags(fromId, toId, checkColor, usable);
		ActivityDispatcher.clearActivitySlots(fromId);
	}

	/**
	 * 7 * 24 * 3600 * 1000 = 604,800,000 ms fits in an int before being subtracted from the long,
	 * so with l = 1,000,000,000 scans from 0 to 395,200,000 are removed.
	 */
	public static void deleteOlderThanWeek(long l) {
		statsStore.removeScanPeriod(0, l - 7 * 24 * 3600 * 1000);
	}

	/**
	 * Clears each cache and table in turn; none of these calls takes an id, so the whole stored
	 * dataset is emptied.
	 */
	public static void clearAllData() {
		ActivityCache.flush();
		CalendarCache.clearAll();
		DataStore.clearCategories();
		DataStore.clearDevices();
		DataStore.clearLocations();
		DataStore.clearPlaces();
		DetailedStats.deleteAll();
		PlaceCache.clearDatabase();
		Preferences.clear();
		DataStore.clearRooms();
		TimeslotCache.resetStore();
		ScanCache.clearUnsentActivities();
		DataStore.clearStats();
	}

	public static void clearStore() {
		store.clear();
	}

	public static void clearPlaceStore() {
		placeStore.clear();
	}

	public static void clearRoomStore() {
		roomStore.clearAll();
	}

	public static int getStoreCount() {
		return store.count();
	}

	public static int getPlaceStoreCount() {
		return placeStore.count();
	}

	public static int getRoomStoreCount() {
		return roomStore.countRecords();
	}

	public static int getRoomCountForPlace(long l) {
		return roomStore.countRecordsOfTrajectoryPoint(l);
	}

	public static void removeDetail(TimeRange p) {
		store.delete(p);
	}

	public static void saveItem(DaySummary p) {
		placeStore.delete(p);
	}

	public static void deleteRoomLinks(long parentId) {
		roomStore.deleteByTrajectory(parentId);
	}

	public static void deletePlaceLinks(long p) {
		placeStore.deleteById(p);
	}

	/**
	 * Skips zero ids and self-merges. References in the dispatcher, timeslots and calendar move
	 * from fromId to toId before fromId is deleted, so no row is left pointing at a missing
	 * activity.
	 */
	public static void mergePlaces(long fromId, long toId) {
		if (fromId != 0 && toId != 0 && fromId != toId) {
			ErrorLogger logger = AppComponents.errorLogger;
			String fromName = ActivityCache.getKey(fromId);
			String toName = ActivityCache.getKey(toId);
			logger.getClass();
			ActivityDispatcher.replaceActivity(fromId, toId);
			TimeslotCache.updateActivity(fromId, toId);
			CalendarCache.reassignCategory(fromId, toId);
			ActivityCache.deleteActivity(fromId);
		}
	}

	public static void mergeRooms(long fromPlaceId, long toPlaceId, Integer oldSource) {
		if (fromPlaceId != 0 && toPlaceId != 0 && fromPlaceId != toPlaceId) {
			// throw null raises a NullPointerException when no error logger is set, before any
			// data is changed.
			if (AppComponents.errorLogger == null)
				throw null;
			// Moves every place-level reference from fromPlaceId to toPlaceId, then deletes the
			// old place and reparents its rooms.
			ActivityDispatcher.updatePlace(fromPlaceId, toPlaceId, 0);
			TimeslotCache.updateRoomLink(fromPlaceId, toPlaceId, Long.MAX_VALUE);
			ScanCache.moveScans(fromPlaceId, toPlaceId, 0);
			StayTracker.renameActivity(fromPlaceId, toPlaceId, 0, Long.MAX_VALUE);
			PlaceCache.merge(fromPlaceId, toPlaceId, null);
			PlaceCache.delete(fromPlaceId);
			DataStore.moveRoomsToPlace(fromPlaceId, toPlaceId);
			// rooms of the target place that share a name are merged together
			HashMap<String, Long> uniqueRoomsL = new HashMap<>(16);
			HashMap<Long, Long> duplicateRoomsL = new HashMap<>();
			long tmp;
			// Among rooms whose timestamp field equals toPlaceId, the first one seen for each name
			// is kept in uniqueRoomsL. Each later room with the same name is mapped to that kept
			// id. For example, rooms 5 and 9 both named Kitchen, seen in that order, give {9 ->
			// 5}.
			for (NameRecord room : DataStore.getRooms().values()) {
				if (room.timestamp == toPlaceId) {
					if (uniqueRoomsL.containsKey(room.name)) {
						tmp = uniqueRoomsL.get(room.name);
						duplicateRoomsL.put(room.id, tmp);
						continue;
					}
					uniqueRoomsL.put(room.name, room.id);
				}
			}
			Set<Map.Entry<Long, Long>> entries = duplicateRoomsL.entrySet();
			for (Map.Entry<Long, Long> newEntry : entries)
				mergeActivityLinks(toPlaceId, newEntry.getValue(), newEntry.getKey());
			if (!uniqueRoomsL.isEmpty())
				DataStore.loadRooms();
			// Refreshes the target place's level and reloads place and room caches after all room
			// merges.
			PlaceCache.updateLevel(toPlaceId);
			PlaceCache.reload();
			DataStore.loadRooms();
		}
	}

	/**
	 * Skips zero ids and self-merges. Dispatcher, timeslot and scan references move from
	 * fromRoomId to toRoomId before the room is removed and the place level recomputed.
	 */
	public static void mergeActivityLinks(long fromPlaceId, long fromRoomId, long toRoomId) {
		if (fromRoomId != 0 && toRoomId != 0 && fromRoomId != toRoomId) {
			ActivityDispatcher.updateRoom(fromRoomId, toRoomId);
			TimeslotCache.updateDevice(fromRoomId, toRoomId);
			ScanCache.moveScansOut(fromPlaceId, fromRoomId, toRoomId);
			DataStore.removeRoom(fromRoomId);
			PlaceCache.updateLevel(fromPlaceId);
		}
	}

	/**
	 * The query methods from here on return the store's result directly.
	 */
	public static ArrayList<DaySummary> getItems() {
		return placeStore.getAllPaths();
	}

	public static ArrayList<GeoPoint> getNearbyRooms(long placeId, double latUp, double lonLeft, double latDown, double lonRight) {
		return roomStore.getWaypointsInBounds(placeId, latUp, lonLeft, latDown, lonRight);
	}

	public static ArrayList<DaySummary> getItemsByCount(int count) {
		return placeStore.getPathsByMoveType(count);
	}

	public static ArrayList<DaySummary> getItemsInRange(int startIdx, int endIdx) {
		return placeStore.getPathsByDateRange(startIdx, endIdx);
	}

	public static ArrayList<Scan> getStatsPairs(long start, long stop) {
		return statsStore.getScansBetween(start, stop);
	}

	public static ArrayList<DaySummary> getItemsForPlace(long placeId) {
		return placeStore.getPathById(placeId);
	}

	public static ArrayList<TimeRange> getDetailsForLocation(long placeId) {
		return store.getPathsByTrajectoryId(placeId);
	}

	public static ArrayList<TimeRange> getDetailsForPlace(long timestamp) {
		return store.getPathsByTimeslotId(timestamp);
	}

	public static ArrayList<GeoPoint> getRoomsForPlace(long id) {
		return roomStore.getWaypointsOfTrajectory(id);
	}
}
