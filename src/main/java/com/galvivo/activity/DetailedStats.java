/*
 * Stores usage periods in a database reached through the static dao and serves them by day and
 * type: savePhonePeriod writes type 0, saveInstant writes type 1 and saveComputerPeriod writes
 * type 2. Reads go through getPeriods, which keeps one list per day in three static maps and, for
 * type 0, preloads the 31 days ending at ReportBuilder.sessionStore. Each write inserts or updates
 * the database row, then patches any day list already loaded so the caches match the stored rows.
 * setDao must run before any method that uses dao.
 */
package com.galvivo.activity;

import com.galvivo.ErrorLogger;
import com.galvivo.InstallationId;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.data.dao.DetailedStatsDb;
import com.galvivo.data.squidb.models.DetailedStatsRow;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DetailedStatsItem;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DetailedStats {

	private static final String tag = "h";
	private static final ErrorLogger logger = new ErrorLogger(tag);

	/**
	 * Latest type 0 period per activity id, used by savePhonePeriod to extend a period instead of
	 * inserting a new row. It is seeded once, from the ReportBuilder.cleanResult day, when it is
	 * first found empty.
	 */
	private static final Map<Long, DetailedStatsItem> periodsByActivity = new HashMap<>(32);
	/**
	 * Each map stays null until the first getPeriods or save for its type. Keys are
	 * CalendarDate.toInt() day values, and each value list is the live list handed to callers.
	 */
	private static Map<Integer, List<DetailedStatsItem>> periodsOfType0 = null;
	private static Map<Integer, List<DetailedStatsItem>> periodsOfType1 = null;
	private static Map<Integer, List<DetailedStatsItem>> periodsOfType2 = null;
	/**
	 * -1 means not yet computed. getFirstUsage fills it and reuses it afterwards.
	 */
	private static long firstDayTime = -1;

	/**
	 * In-progress period that is never written to the database. Only getPendingPeriods exposes it.
	 */
	private static DetailedStatsItem pendingPeriod;
	private static DetailedStatsDb dao;

	// ------------------------------ DETAILED STATISTICS ------------------------------------------
	public static void deleteBefore(long timestamp) {
		dao.cleanSentDeleted(timestamp);
	}

	public static void deleteAll() {
		dao.cleanUnsentDeleted();
	}

	public static void deleteFrom(long serverTimestamp) {
		dao.confirmSynchro(serverTimestamp);
	}

	public static int countOnDay(int day) {
		return dao.countByType(day);
	}

	/**
	 * Bounds are the day's start and the start of the next day, so the range covers exactly one
	 * calendar day for the given type.
	 */
	public static int sumDuration(int day, int type) {
		CalendarDate date = new CalendarDate(day);
		return dao.countInRange(date.toDate().getTime(), date.startOfNextDay().getTime(), type);
	}

	public static List<Long> getActivityIds() {
		return dao.getActivityIds();
	}

	public static long getFirstUsage() {
		// If getOrCreateDeviceId itself returns -1, the value is fetched again on every call.
		if (firstDayTime == -1) {
			firstDayTime = DataStore.getOrCreateDeviceId(
					InstallationId.getInstallationId(),
					((DeviceInfoHelper) AppComponents.scheduler).getInstallId(),
					0);
		}
		return firstDayTime;
	}

	public static List<DetailedStatsItem> getPendingPeriods() {
		List<DetailedStatsItem> result;
		if (pendingPeriod != null) {
			// Copies the cached day list before appending, so the pending item never enters
			// periodsOfType0. Without a pending period, the cached list itself is returned, and
			// changes to it alter the cache.
			List<DetailedStatsItem> allPeriods = getPeriods(ReportBuilder.cleanResult, 0);
			result = new ArrayList<>(allPeriods);
			result.add(pendingPeriod);
		} else {
			result = getPeriods(ReportBuilder.cleanResult, 0);
		}
		return result;
	}

	public static List<DetailedStatsRow> getDetailedStats(long syncFrom, int rowLimit) {
		return DetailedStatsDb.getInstance().getSyncJson(syncFrom, rowLimit);
	}

	public static List<DetailedStatsItem> getPeriods(int result, int type) {
		if (type == 0) {
			if (periodsOfType0 == null) {
				// Preload the last 31 days and bucket the periods by day
				periodsOfType0 = new HashMap<>();
				// Preload window: the query starts at sessionStore minus 30 days and ends at the
				// start of the day after sessionStore, giving 31 daily buckets created below.
				CalendarDate day = ReportBuilder.sessionStore.minusDays(30);
				List<DetailedStatsItem> all = queryPeriods(day.toDate().getTime(), ReportBuilder.sessionStore.startOfNextDay().getTime(), type);
				for (int i = 0; i < 31; i++) {
					periodsOfType0.put(day.toInt(), new ArrayList<DetailedStatsItem>());
					day = day.nextDay();
				}
				day = ReportBuilder.sessionStore.minusDays(30);
				long sNextDay = day.startOfNextDay().getTime();
				List<DetailedStatsItem> periods = periodsOfType0.get(day.toInt());
				// Bucketing only moves forward through the days, so it relies on queryPeriods
				// returning items in ascending time order. A period that ends exactly at the
				// bucket boundary stays in the current day.
				for (DetailedStatsItem item : all) {
					if (item.endTime <= sNextDay) {
						periods.add(item);
					} else {
						// Advances until the day's end reaches the item's start, so a period
						// crossing midnight lands on the day it started. Example: an item at 10:00
						// on the third day, checked from the first day, advances twice.
						while (day.startOfNextDay().getTime() < item.startTime) {
							day = day.nextDay();
						}
						sNextDay = day.startOfNextDay().getTime();
						periods = periodsOfType0.get(day.toInt());
						// Items starting after the last preloaded day find no bucket and are
						// dropped from the cache.
						if (periods != null) {
							periods.add(item);
						}
					}
				}
			}
			// Days outside the preload window are queried one at a time and then cached
			// permanently.
			if (periodsOfType0.containsKey(result)) {
				return periodsOfType0.get(result);
			}
			CalendarDate day = new CalendarDate(result);
			List<DetailedStatsItem> periods = queryPeriods(day.toDate().getTime(), day.startOfNextDay().getTime(), type);
			periodsOfType0.put(result, periods);
			return periods;
		} else if (type == 1) {
			if (periodsOfType1 == null) {
				periodsOfType1 = new HashMap<>();
			}
			if (periodsOfType1.containsKey(result)) {
				return periodsOfType1.get(result);
			}
			CalendarDate day = new CalendarDate(result);
			List<DetailedStatsItem> periods = queryPeriods(day.toDate().getTime(), day.startOfNextDay().getTime(), type);
			periodsOfType1.put(result, periods);
			return periods;

		} else if (type == 2) {
			if (periodsOfType2 == null) {
				periodsOfType2 = new HashMap<>();
			}
			if (periodsOfType2.containsKey(result)) {
				return periodsOfType2.get(result);
			}
			CalendarDate day = new CalendarDate(result);
			List<DetailedStatsItem> periods = queryPeriods(day.toDate().getTime(), day.startOfNextDay().getTime(), type);
			periodsOfType2.put(result, periods);
			return periods;

		} else {
			// Any type other than 0, 1 or 2 is rejected here.
			throw new RuntimeException("Incorrect type " + type);
		}
	}

	public static List<DetailedStatsItem> queryPeriods(long start, long end, int type) {
		return dao.getDetailedStatsByTimestamp(start, end, type);
	}

	public static long savePeriod(DetailedStatsItem item) {
		// The id returned by the insert is stored on the item before it is cached, so later
		// updates can match it by id.
		long id = item.id = dao.insert(item);
		item.describe();
		int day = new CalendarDate(item.startTime).toInt();
		// Appends only when that day's list is already loaded. Otherwise the next getPeriods reads
		// the new row from the database, so it is not lost. The day is taken from startTime.
		if (item.type == 0 && periodsOfType0 != null && periodsOfType0.containsKey(day)) {
			periodsOfType0.get(day).add(item);
		} else if (item.type == 1 && periodsOfType1 != null && periodsOfType1.containsKey(day)) {
			periodsOfType1.get(day).add(item);
		} else if (item.type == 2 && periodsOfType2 != null && periodsOfType2.containsKey(day)) {
			periodsOfType2.get(day).add(item);
		}
		return id;
	}

	public static void removeApp(String packageName) {
		// Passes the name without its first 12 characters. A shorter name throws
		// StringIndexOutOfBoundsException.
		dao.replace(packageName.substring(12));
	}

	public static boolean saveComputerPeriod(
			long activity,
			long startTime,
			long endTime,
			long deviceId) {
		// Rejects reversed or negative ranges and returns false without writing anything.
		if (startTime > endTime) {
			String.format(Locale.ENGLISH, "DetailedStats for activity %s has start > end. %d > %d ", ActivityCache.getSortKey(activity), startTime, endTime);
			return false;
		}
		if (startTime < 0) {
			LogRegistry.debugLog.log(String.format("DetailedStats for activity %s has start %s < 0", ActivityCache.getSortKey(activity), startTime));
			return false;
		}
		long t = 0;
		// Elapsed time is logged only when Preferences is available and profiling is on.
		boolean profileTimes = Preferences.available && Preferences.profilePerformance;
		if (profileTimes) t = System.nanoTime();
		DetailedStatsItem item = new DetailedStatsItem();
		// Type 2 periods are always inserted as new rows, with no merging.
		item.type = 2;
		item.startTime = startTime;
		item.endTime = endTime;
		item.activityId = activity;
		item.deviceId = deviceId;

		savePeriod(item);
		if (profileTimes) StringUtil.logElapsed(t, "DetailedStats.saveComputerApplicationPeriod");
		return true;
	}

	public static boolean savePhonePeriod(
			long activity,
			long startTime,
			long endTime,
			long deviceId) {
		if (startTime > endTime) {
			String msg = String.format(Locale.ENGLISH, "DetailedStats for activity %s has start > end. %d > %d ", ActivityCache.getSortKey(activity), startTime, endTime);
			LogRegistry.phoneAppsLog.log(msg);
			return false;
		}
		if (startTime < 0) {
			String msg = String.format("DetailedStats for activity %s has start %s < 0", ActivityCache.getSortKey(activity), startTime);
			LogRegistry.debugLog.log(msg);
			LogRegistry.phoneAppsLog.log(msg);
			return false;
		}

		long t = 0;
		boolean profileTimes = Preferences.available && Preferences.profilePerformance;
		if (profileTimes) t = System.nanoTime();
		DetailedStatsItem item = new DetailedStatsItem();
		item.type = 0;
		item.startTime = startTime;
		item.endTime = endTime;
		item.activityId = activity;
		item.deviceId = deviceId;
		// When several periods share an activity, later list entries overwrite earlier ones, so
		// the map keeps the last one.
		if (periodsByActivity.isEmpty()) {
			for (DetailedStatsItem period : getPeriods(ReportBuilder.cleanResult, 0)) {
				periodsByActivity.put(period.activityId, period);
			}
		}

		DetailedStatsItem related = periodsByActivity.containsKey(activity) ? periodsByActivity.get(activity) : null;
		boolean detectedAdjusted = false;

		// Extend the last period of this activity when it starts together with it or continues within 5 seconds
		if (related != null) {
			// Merge rule, example: related ends at 1,000,000 ms. A new start at 1,003,000 gives a
			// gap of 3000 < 5000, so related is stretched to the new end. A start at 1,006,000
			// gives 6000, so a new row is inserted.
			if (related.startTime == item.startTime || Math.abs(startTime - related.endTime) < 5000) {
				related.endTime = endTime;
				detectedAdjusted = true;
				item = related;
			}
		}

		if (detectedAdjusted) {
			dao.update(item);
			item.describe();
			int day = new CalendarDate(item.startTime).toInt();
			List<DetailedStatsItem> itemList = null;
			if (item.type == 0 && periodsOfType0 != null && periodsOfType0.containsKey(day)) {
				itemList = periodsOfType0.get(day);
			} else if (item.type == 1 && periodsOfType1 != null && periodsOfType1.containsKey(day)) {
				itemList = periodsOfType1.get(day);
			} else if (item.type == 2 && periodsOfType2 != null && periodsOfType2.containsKey(day)) {
				itemList = periodsOfType2.get(day);
			}

			DetailedStatsItem cached = null;
			if (itemList != null) {
				for (DetailedStatsItem candidate : itemList) {
					if (candidate.id == item.id) {
						cached = candidate;
						break;
					}
				}
			}
			// Copies the updated fields onto the cached entry with the same id, so the day list
			// reflects the change even when it holds a different object than related.
			if (cached != null) {
				cached.type = item.type;
				cached.startTime = item.startTime;
				cached.endTime = item.endTime;
				cached.activityId = item.activityId;
				cached.deviceId = item.deviceId;
				cached.details = item.details;
			}

		} else {
			savePeriod(item);
		}
		// Records this period, merged or new, as the activity's latest for the next call.
		periodsByActivity.put(activity, item);
		if (profileTimes) StringUtil.logElapsed(t, "DetailedStats.savePhoneApplicationPeriod");
		return true;
	}

	public static void saveInstant(long instant) {
		DetailedStatsItem stats = new DetailedStatsItem();
		stats.type = 1;
		// Zero-length period at the given instant, with no activity id set and deviceId taken from
		// getFirstUsage.
		stats.startTime = stats.endTime = instant;
		stats.deviceId = getFirstUsage();
		savePeriod(stats);
	}

	public static void startPendingPeriod(long activity, long startTime, long deviceId) {
		// Activity 0 clears the pending period. The end time is fixed at the moment of this call
		// and is not advanced here.
		if (activity != 0) {
			DetailedStatsItem item = new DetailedStatsItem();
			pendingPeriod = item;
			item.type = 0;
			item.startTime = startTime;
			item.endTime = System.currentTimeMillis();
			pendingPeriod.activityId = activity;
			pendingPeriod.deviceId = deviceId;
		} else pendingPeriod = null;
	}

	public static void setDao(DetailedStatsDb dao) {
		DetailedStats.dao = dao;
	}

	public static void exportCsv(String fn, String delim, int result) throws IOException {
		// The dao returns finished lines already joined with delim. This method only adds the
		// six-column header.
		ArrayList<String> rows = dao.getExportCsvLines(delim, result);

		// FileOutputStream without append truncates any existing file. Text is encoded as UTF-8,
		// and newLine uses the platform line separator.
		BufferedWriter sb = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn), Charset.forName("UTF-8").newEncoder()));
		sb.append("Device").append(delim).append("App package").append(delim).append("App name").append(delim).append("Start time").append(delim)
			.append("Start time ms").append(delim).append("Duration ms");
		sb.newLine();
		for (String row : rows) {
			sb.append(row);
			sb.newLine();
		}
		sb.close();
	}

}
