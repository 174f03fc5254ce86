/*
 * Static access layer over a DBTimeslots backend, set through setBackend, plus in-memory caches of
 * ranked activity ids. When ActivityDispatcher.hasLaterSlots is true, rankings are computed by
 * walking the Episode list from ActivityDispatcher.first. Each walk sums elapsedTime per
 * activityId, sorts the totals and keeps the first 15 or 20 ids. Otherwise the rankings come from
 * backend queries. Results are cached under string keys until clearSmallCaches or clearAllCaches
 * runs, and saving timeslots or flags can trigger those clears. getHistoryTimeslots serves days
 * either from the in-memory list or from a database query.
 */
package com.galvivo.activity;

import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.data.dao.DBTimeslots;
import com.galvivo.util.StringUtil;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;

import d.i.a.a.c_2;
import d.i.a.b.E;
import d.i.a.b.v;
import d.i.a.b.x;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimeslotCache {
	/**
	 * Keyed "placeId/calendarId/secActivityId" and filled by getTripleRanking.
	 */
	private static final HashMap<String, ArrayList<Long>> tripleKeyCache = new HashMap<>(16);
	/**
	 * Keyed "placeId/calendarId" and filled by getPairRanking.
	 */
	private static final HashMap<String, ArrayList<Long>> pairKeyCache = new HashMap<>(16);
	/**
	 * Keyed "placeId/calendarId/roundedHour/secActivityId" and filled by getNearbyRanking.
	 */
	private static final HashMap<String, ArrayList<Long>> nearbyCache = new HashMap<>(32);
	private static final HashMap<String, Integer> flagCache = new HashMap<>(32);
	/**
	 * Null means not yet computed; otherwise holds at most 20 activity ids.
	 */
	private static ArrayList<Long> topPlaceIds;
	private static DBTimeslots backend;

	/**
	 * These methods pass their arguments straight to the backend, which must already be set
	 * through setBackend.
	 */
	public static boolean saveTimeslot(long placeId, long roomId, long actId, boolean moving, long timestamp) {
		return backend.isLocationActivityMatch(placeId, roomId, actId, moving, timestamp);
	}

	public static int countTimeslots(long n) {
		return backend.removeDataBeforeTimestamp(n);
	}

	public static int countTimeslotsForDay(long n) {
		return backend.removeTimeslot(n);
	}

	/**
	 * 10 is the length of "timeslots," including the comma, so the line must start with that
	 * prefix, as applySyncLine checks before calling.
	 */
	public static void applyTimeslotLine(String line) {
		// strip the "timeslots," prefix
		backend.insertOrReplace(line.substring(10));
	}

	/**
	 * Caches are cleared only when the backend reports that saveHistory returned true.
	 */
	public static void setTimeslotFlag(int index, boolean value) {
		if (backend.saveHistory(index, value))
			clearSmallCaches();
	}

	/**
	 * A null source is ignored. Caches are cleared only when removeOld is true, even though the
	 * timeslot is always saved.
	 */
	public static void saveTimeslotObject(Episode source, boolean removeOld) {
		if (source != null) {
			backend.saveTimeslot(source);
			if (removeOld)
				clearSmallCaches();
		}
	}

	public static void setBackend(DBTimeslots b) {
		backend = b;
	}

	public static void exportTimeslotsCsv(String path, String separator) throws IOException {
		ArrayList<String> lines = backend.getExportCsvString(separator);
		BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(path), Charset.forName("UTF-8").newEncoder()));
		// Preference 235 selects the 13-column header with secondary activity and category;
		// otherwise the header has 11 columns. The header is written without a trailing separator.
		if (Preferences.getBoolean(235))
			out.append("Day").append(separator)
					.append("Timestamp UTC ms").append(separator)
					.append("Time").append(separator)
					.append("Place").append(separator)
					.append("Room").append(separator)
					.append("Activity").append(separator)
					.append("Activity Category").append(separator)
					.append("Secondary activity").append(separator)
					.append("Secondary activity Category").append(separator)
					.append("Duration ms").append(separator)
					.append("Steps").append(separator)
					.append("Move").append(separator)
					.append("Device");
		else
			out.append("Day").append(separator)
					.append("Timestamp UTC ms").append(separator)
					.append("Time").append(separator)
					.append("Place").append(separator)
					.append("Room").append(separator)
					.append("Activity").append(separator)
					.append("Activity Category").append(separator)
					.append("Duration ms").append(separator)
					.append("Steps").append(separator)
					.append("Move").append(separator)
					.append("Device");
		out.newLine();
		// Each backend line is written as returned, followed by the platform line separator.
		for (String lineStr : lines) {
			out.append(lineStr);
			out.newLine();
		}
		out.close();
	}

	public static void removeTimeslot(long n) {
		backend.cleanSentDeleted(n);
	}

	public static void resetStore() {
		backend.cleanUnsentDeleted();
	}

	/**
	 * With hasLaterSlots, rankings come from the in-memory list and all caches are dropped.
	 * Otherwise only flagCache is cleared and the backend-derived rankings stay cached.
	 */
	public static void clearSmallCaches() {
		if (ActivityDispatcher.hasLaterSlots)
			clearAllCaches();
		flagCache.clear();
	}

	public static void clearAllCaches() {
		// Resetting to null makes the next getTopPlaceIds call recompute the list.
		topPlaceIds = null;
		pairKeyCache.clear();
		tripleKeyCache.clear();
		nearbyCache.clear();
		flagCache.clear();
	}

	public static void deleteByDay(long dayEnd) {
		backend.confirmSynchro(dayEnd);
	}

	public static void updateActivity(long placeId, long newActId) {
		backend.correctActivityId(placeId, newActId);
	}

	public static void updateCategory(long fromId, long toId) {
		backend.correctDeviceId(fromId, toId);
	}

	public static void updateRoomLink(long placeId, long fromId, long toId) {
		backend.correctPlaceId(placeId, fromId, toId);
	}

	public static void updateDevice(long fromId, long toId) {
		backend.correctRoomId(fromId, toId);
	}

	public static int countGoalTimeslots(boolean removeAfter) {
		return backend.countRecords(removeAfter);
	}

	public static int countByReason(int reasonKey) {
		return backend.countTimeslotsOfDay(reasonKey);
	}

	public static boolean isPlaceActive(long id, long historyIndex, long calendarId) {
		return backend.hasOtherActivities(id, historyIndex, calendarId);
	}

	public static void deleteByPlaceRoom(long gap, long id) {
		backend.fillEmptyActivities(gap, id);
	}

	public static HashMap<Long, Long> getDurationsByActivity(long placeId, long roomId) {
		return backend.getActivitiesDurationForMoveType(placeId, roomId);
	}

	/**
	 * A null place gives an empty list, and a null room queries with room id 0.
	 */
	public static ArrayList<Long> getActivityIds(Place place, NameRecord room) {
		if (place != null) {
			if (room != null)
				return backend.getActivitiesFromLocation(place.id, room.id);
			return backend.getActivitiesFromLocation(place.id, 0);
		} else
			return new ArrayList<>(0);
	}

	public static ArrayList<Long> getAllActivityIds() {
		return backend.getActivitiesUsedBySecondary();
	}

	public static ArrayList<Episode> getHistoryTimeslots(int startDay, int endDay, boolean reverse,
														 boolean forceDatabase) {
		// Only days from ActivityDispatcher.dayIndex onward are held in memory. An earlier startDay,
		// or forceDatabase, reads the timeslots table instead, filtered on dateInt against
		// startDay and endDay and on the deleted column.
		if (startDay < ActivityDispatcher.dayIndex || forceDatabase) {
			// throw null raises a NullPointerException when setBackend has not been called.
			if (backend == null)
				throw null;
			// The start time is taken only when profiling is on and is passed to logElapsed after
			// the cursor is closed.
			long entryCursorTs, cursorTs = Preferences.profilePerformance ? System.nanoTime() : 0;
			x cursorModel = x.w()
					.l(TimeslotsRow.TABLE)
					.y(d.i.a.b.j_2.d(
							TimeslotsRow.DATE_INT.n(startDay),
							TimeslotsRow.DATE_INT.p(endDay),
							TimeslotsRow.DELETED.k(0)));
			E orderedModel;
			// The ordering applied to TIMESTAMP depends on reverse.
			if (reverse)
				orderedModel = cursorModel.u(v.d(TimeslotsRow.TIMESTAMP));
			else
				orderedModel = cursorModel.u(v.e(TimeslotsRow.TIMESTAMP));
			String queryString = orderedModel.toString();
			c_2 rawCursor = DatabaseUpgrader.getInstance().J(queryString, null);
			// The list is presized to the cursor's row count.
			ArrayList<Episode> allTimeslots = new ArrayList<>(rawCursor.getCount());
			Episode item;
			boolean first = true;
			int timestampIdx = 0, _dateintIdx = 0, _idIdx = 0, _placeIDIdx = 0, _roomIDIdx = 0, _isMovingIdx = 0,
					userInputIdx = 0, _isPhoneIdx = 0, _isComputerIdx = 0, _isLightOffIdx = 0, _isDefaultIdx = 0,
					appOffReasonIdx = 0, _activityIDIdx = 0, _durationIdx = 0, _nbStepsIdx = 0, _deviceIDIdx = 0,
					_offsetIdx = 0, _checkedIdx = 0, _minutesIdx = 0, _resourceIDIdx = 0, _calendarEventIdIdx = 0,
					_secondaryActivityIDIdx = 0, _categoryIDIdx = 0;
			while (rawCursor.moveToNext()) {
				// Column indices are looked up once, on the first row, and reused for every later
				// row.
				if (first) {
					timestampIdx = rawCursor.getColumnIndex("_timestamp");
					_dateintIdx = rawCursor.getColumnIndex("_date_int");
					_idIdx = rawCursor.getColumnIndex("_id");
					_placeIDIdx = rawCursor.getColumnIndex("_place_id");
					_roomIDIdx = rawCursor.getColumnIndex("_room_id");
					_isMovingIdx = rawCursor.getColumnIndex("_is_moving");
					userInputIdx = rawCursor.getColumnIndex("_is_user_input");
					_isPhoneIdx = rawCursor.getColumnIndex("_is_phone");
					_isComputerIdx = rawCursor.getColumnIndex("_is_computer");
					_isLightOffIdx = rawCursor.getColumnIndex("_is_light_off");
					_isDefaultIdx = rawCursor.getColumnIndex("_is_default");
					appOffReasonIdx = rawCursor.getColumnIndex("_app_off_reason");
					_activityIDIdx = rawCursor.getColumnIndex("_activity_id");
					_durationIdx = rawCursor.getColumnIndex("_duration");
					_nbStepsIdx = rawCursor.getColumnIndex("_nb_steps");
					_deviceIDIdx = rawCursor.getColumnIndex("_device_id");
					_offsetIdx = rawCursor.getColumnIndex("_offset");
					_checkedIdx = rawCursor.getColumnIndex("_checked");
					_minutesIdx = rawCursor.getColumnIndex("_minutes");
					_resourceIDIdx = rawCursor.getColumnIndex("_resource_id");
					_calendarEventIdIdx = rawCursor.getColumnIndex("_calendar_event_id");
					_secondaryActivityIDIdx = rawCursor.getColumnIndex("_secondary_activity_id");
					_categoryIDIdx = rawCursor.getColumnIndex("_category_id");
					first = false;
				}
				// Each row becomes an Episode built from its timestamp and date int, with columns
				// copied into Episode fields as named, e.g. _place_id into numberId and _room_id
				// into eventTime.
				entryCursorTs = rawCursor.getLong(timestampIdx);
				item = new Episode(entryCursorTs, rawCursor.getInt(_dateintIdx));
				item.idleTime = rawCursor.getLong(_idIdx);
				item.numberId = rawCursor.getLong(_placeIDIdx);
				item.eventTime = rawCursor.getLong(_roomIDIdx);
				item.moveType = rawCursor.getInt(_isMovingIdx);
				item.split = rawCursor.getInt(userInputIdx) > 0;
				item.phoneType = rawCursor.getInt(_isPhoneIdx) > 0;
				item.computerType = rawCursor.getInt(_isComputerIdx) > 0;
				item.active = rawCursor.getInt(_isLightOffIdx) > 0;
				item.locked = rawCursor.getInt(_isDefaultIdx) > 0;
				item.setOffReason(rawCursor.getInt(appOffReasonIdx));
				item.activityId = rawCursor.getLong(_activityIDIdx);
				item.elapsedTime = rawCursor.getLong(_durationIdx);
				item.pendingTime = rawCursor.getLong(_nbStepsIdx);
				item.contactRef = rawCursor.getLong(_deviceIDIdx);
				item.zoneOffset = rawCursor.getInt(_offsetIdx);
				item.extended = rawCursor.getInt(_checkedIdx) > 0;
				item.durationSeconds = rawCursor.getInt(_minutesIdx);
				item.relatedRef = rawCursor.getLong(_resourceIDIdx);
				item.placeId = rawCursor.getLong(_calendarEventIdIdx);
				item.secondaryActivityId = rawCursor.getLong(_secondaryActivityIDIdx);
				item.explicitCategoryId = rawCursor.getLong(_categoryIDIdx);
				item.dirty = true;
				allTimeslots.add(item);
			}
			rawCursor.close();
			if (Preferences.profilePerformance)
				StringUtil.logElapsed(cursorTs, "DBTimeslots.getHistoryTimeslots");
			return allTimeslots;
		} else {
			ArrayList<Episode> allOfThem = new ArrayList<>();
			Episode item = null;
			// Days are compared through sourceType. The reverse walk follows next from first and
			// stops at the first item past endDay. With startDay 10 and endDay 12, day 9 items are
			// skipped, days 10 to 12 are kept and the first day 13 item ends the loop. That break
			// assumes days never decrease along next.
			if (reverse) {
				item = ActivityDispatcher.first;
				while (item != null) {
					if (item.sourceType >= startDay && item.sourceType <= endDay)
						allOfThem.add(item);
					if (item.sourceType > endDay)
						break;
					item = item.next;
				}
			} else {
				// Walks previous from current and stops at the first item before startDay, which
				// assumes days never increase along previous.
				item = ActivityDispatcher.current;
				while (item != null) {
					if (item.sourceType >= startDay && item.sourceType <= endDay)
						allOfThem.add(item);
					if (item.sourceType < startDay)
						break;
					item = item.previous;
				}
			}
			return allOfThem;
		}
	}

	public static ArrayList<Long> getTopPlaceIds() {
		// Computed once and cached. For example, activity 3 with slots of 600000 and 300000 ms
		// totals 900000 ms. Ids are taken in the key order of the map returned by sortLongsDesc
		// until 20 are collected.
		if (topPlaceIds == null) {
			if (ActivityDispatcher.hasLaterSlots) {
				HashMap<Long, Long> endTimeByPlaceId = new HashMap<>();
				Episode item = ActivityDispatcher.first;
				Long nbs;
				while (item != null) {
					nbs = endTimeByPlaceId.get(item.activityId);
					if (nbs == null)
						endTimeByPlaceId.put(item.activityId, item.elapsedTime);
					else
						endTimeByPlaceId.put(item.activityId, nbs + item.elapsedTime);
					item = item.next;
				}
				HashMap<Long, Long> mostFrequentPlacesL = GeneralUtils.sortLongsDesc(endTimeByPlaceId);
				Set<Long> placeIds = mostFrequentPlacesL.keySet();
				topPlaceIds = new ArrayList<>();
				for (Long key : placeIds) {
					if (topPlaceIds.size() < 20)
						topPlaceIds.add(key);
					else
						break;
				}
			} else
				topPlaceIds = backend.getMostFrequentActivity(20);
		}
		return topPlaceIds;
	}

	public static ArrayList<Long> getPairRanking(long placeId, long calendarId) {
		// The returned list is the cached instance itself, so a caller that changes it also
		// changes later results for the same key.
		String keyStr = placeId + "/" + calendarId;
		ArrayList<Long> tmp = pairKeyCache.get(keyStr);
		if (tmp == null) {
			if (ActivityDispatcher.hasLaterSlots)
				tmp = ActivityDispatcher.getTopActivities(placeId, 15, calendarId);
			else
				tmp = backend.getMostFrequentActivityFromPlace(placeId, 15, calendarId);
			pairKeyCache.put(keyStr, tmp);
		}
		return tmp;
	}

	public static ArrayList<Long> getTripleRanking(long placeId, long calendarId, long secActivityId) {
		String keyStr = placeId + "/" + calendarId + "/" + secActivityId;
		ArrayList<Long> tmp = tripleKeyCache.get(keyStr);
		if (tmp == null) {
			if (ActivityDispatcher.hasLaterSlots) {
				HashMap<Long, Long> endTimeByPlaceId = new HashMap<>();
				Episode item = ActivityDispatcher.first;
				Long nbs;
				while (item != null) {
					// Only slots at this place and room (numberId and eventTime) count, and slots
					// whose idleTime equals secActivityId are excluded.
					if (item.numberId == placeId && item.eventTime == calendarId && item.idleTime != secActivityId) {
						nbs = endTimeByPlaceId.get(item.activityId);
						if (nbs == null)
							endTimeByPlaceId.put(item.activityId, item.elapsedTime);
						else
							endTimeByPlaceId.put(item.activityId, nbs + item.elapsedTime);
					}
					item = item.next;
				}
				HashMap<Long, Long> mostFrequentPlacesL = GeneralUtils.sortLongsDesc(endTimeByPlaceId);
				Set<Long> placeIds = mostFrequentPlacesL.keySet();
				tmp = new ArrayList<>();
				for (Long key : placeIds) {
					if (tmp.size() < 15)
						tmp.add(key);
					else
						break;
				}
			} else
				tmp = backend.getMostFrequentActivityFromRoom(placeId, calendarId, 15, secActivityId);
			tripleKeyCache.put(keyStr, tmp);
		}
		return tmp;
	}

	public static ArrayList<Long> getNearbyRanking(long placeId, long calendarId, long startTime, long endTime,
												   long secActivityId) {
		// The cache key uses the minute of day rounded to hours. For example, 510 minutes gives
		// 8.5 and rounds to 9. Calls that round to the same hour share one entry, built from the
		// exact minutes of the first call.
		int minutes = TimeFormatter.getMinutesOfDay(startTime, endTime);
		float floatHour = minutes / 60f;
		int nbHours = Math.round(floatHour);
		String keyStr = placeId + "/" + calendarId + "/" + nbHours + "/" + secActivityId;
		ArrayList<Long> tmp = nearbyCache.get(keyStr);
		if (tmp == null) {
			if (ActivityDispatcher.hasLaterSlots) {
				// one-hour window around the minute of day, possibly wrapping past midnight
				int minutes2begin = minutes - 60;
				int minutes2end = minutes + 60;
				boolean overMidnight = false;
				// Subtracting 60 minutes can go negative, and then the window wraps. For example,
				// minutes 30 gives begin 1410 and end 90, and an item matches if it is above 1410
				// or below 90. Only one side can wrap, because begin below 0 means end stays below
				// 120.
				if (minutes2begin < 0) {
					minutes2begin += 24 * 60;
					overMidnight = true;
				} else if (minutes2end > 24 * 60) {
					minutes2end -= 24 * 60;
					overMidnight = true;
				}
				HashMap<Long, Long> endTimeByPlaceId = new HashMap<>();
				Episode item = ActivityDispatcher.first;
				Long nbs;
				while (item != null) {
					if (item.numberId == placeId && item.eventTime == calendarId && item.idleTime != secActivityId) {
						// durationSeconds holds the _minutes column, and it is compared with the
						// window with exclusive bounds at both ends.
						if ((overMidnight && (item.durationSeconds > minutes2begin || item.durationSeconds < minutes2end))
								|| (!overMidnight && item.durationSeconds > minutes2begin && item.durationSeconds < minutes2end)) {
							nbs = endTimeByPlaceId.get(item.activityId);
							if (nbs == null)
								endTimeByPlaceId.put(item.activityId, item.elapsedTime);
							else
								endTimeByPlaceId.put(item.activityId, nbs + item.elapsedTime);
						}
					}
					item = item.next;
				}
				HashMap<Long, Long> mostFrequentPlacesL = GeneralUtils.sortLongsDesc(endTimeByPlaceId);
				Set<Long> placeIds = mostFrequentPlacesL.keySet();
				tmp = new ArrayList<>();
				for (Long key : placeIds) {
					if (tmp.size() < 15)
						tmp.add(key);
					else
						break;
				}
			} else
				tmp = backend.getMostFrequentActivityFromRoomMinutes(placeId, calendarId, minutes, 15, secActivityId);
			nearbyCache.put(keyStr, tmp);
		}
		return tmp;
	}

	/**
	 * Sums activity durations at the place per group id from ActivityCache, skipping group 0. It
	 * returns the group with the strictly largest total. For example, activities 4 (group 2, 100)
	 * and 5 (group 2, 50) beat activity 6 (group 7, 120), because group 2 totals 150. It returns 0
	 * when no group has a positive total.
	 */
	public static long getDominantActivity(long placeId) {
		HashMap<Long, Long> activityDurations = backend.getActivityDurationsAtPlace(placeId);
		HashMap<Long, Long> categoryDurations = new HashMap<>(8);
		Set<Map.Entry<Long, Long>> entries = activityDurations.entrySet();
		long categoryId;
		long duration;
		for (Map.Entry<Long, Long> entry : entries) {
			categoryId = ActivityCache.getGroupId(entry.getKey());
			if (categoryId != 0) {
				duration = entry.getValue();
				if (categoryDurations.containsKey(categoryId))
					categoryDurations.put(categoryId, categoryDurations.get(categoryId) + duration);
				else
					categoryDurations.put(categoryId, duration);
			}
		}
		long bestCategory = 0;
		long bestCat = 0;
		for (Map.Entry<Long, Long> entry : categoryDurations.entrySet()) {
			categoryId = entry.getKey();
			duration = entry.getValue();
			if (duration > bestCat) {
				bestCat = duration;
				bestCategory = categoryId;
			}
		}
		return bestCategory;
	}

	public static List<TimeslotsRow> loadRows(long timestamp, int limit) {
		// Reads through DBTimeslots.getInstance() rather than the injected backend field.
		return DBTimeslots.getInstance().getSyncJson(timestamp, limit);
	}

	public static Episode getTimeslot(long n) {
		return backend.getTimeslot(n);
	}

	public static ArrayList<Long> getRecentIds() {
		return backend.getAllActivities();
	}

	public static List<Long> getIdsForQuery(String rawSelection) {
		return backend.isCalendarHaveTimeslots(rawSelection);
	}
}
