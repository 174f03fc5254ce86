/*
 * Collects static helpers for an Android activity-tracking app. It builds a diagnostic report zip,
 * decides whether short tracked episodes should be cleaned or merged, and keeps
 * semicolon-separated id lists in preferences; it also tests weekday bitmasks, sizes list layouts
 * from place radius and room count, and builds preset duration tables. The report path starts in
 * createReportZip, which gathers a screenshot, a database copy, text status files from the write*
 * methods, and copies of the log and nn folders, all under the report directory, then passes them
 * to writeReportZip. Static fields carry state between calls: takeScreenshot sets screenshotPath
 * and createReportZip reads it, so a screenshot must be taken first to be included.
 * computeCleanCode returns numeric codes, and describeCleanCode turns them into names.
 */
package com.galvivo.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.MoveTracker;
import com.galvivo.config.StabilityTracker;
import com.galvivo.config.TrackingFlags;
import com.galvivo.core.TimeFormatter;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.service.MotionMonitor;
import com.galvivo.service.SensorController;
import com.galvivo.service.GalviVoService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All calculations and filters used for cleaning, duration, display, current state...
 *
 */
public final class ReportBuilder
{
	/**
	 * Set by takeScreenshot before the capture is attempted and read by createReportZip, which
	 * attaches the file only if it exists; null means no screenshot was requested.
	 */
	public static String screenshotPath;

	/**
	 * Offset passed to TimeFormatter.formatDateTime when writeLoginInfo prints the last sync
	 * times.
	 */
	public static long	zoneOffset;

	/**
	 * Returns the report folder under the temp directory and creates it with mkdir if it is
	 * missing; mkdir creates only the last level, so the temp directory itself must already exist.
	 */
	public static String getReportDir() {
		String dirPath = AppStorage.getTempDir() + '/' + "report";
		File folder = new File(dirPath);
		if(!folder.isDirectory()) folder.mkdir();
		return dirPath;
	}

	/**
	 * Create zip archive of screenshot, db, status files, log files and nn files
	 * Returns the zip path (null on failure) and a message listing what could not be added
	 */
	public static Pair2<String, String> createReportZip(Activity activity) {
		// Every status file, the database copy and the copied log and nn folders are written under
		// this directory before being zipped.
		String sdCard = getReportDir();

		// Create list of files that should be processed separately
		ArrayList<String> attachments = new ArrayList<String>(4);
		// Paths gathered here go under nn/ in the zip and logcatLogs paths go under logs/, while
		// attachments sit at the zip root.
		ArrayList<String> nnLogs = new ArrayList<String>(16);
		ArrayList<String> logcatLogs = new ArrayList<String>(32);
		// Gets one line per failed step and is returned beside the zip path, so the caller learns
		// what is missing even when the zip was built.
		String debugMessage = "";

		//take screenshot
		try
		{
			// If screenshot not available, signal that
			if(screenshotPath == null) {
				// A plain assignment is enough because this is the first step that touches the
				// message.
				debugMessage = "Screenshot not saved" + "\n";
			} else {
				File screenshot = new File(screenshotPath);
				if(screenshot.isFile()) {
					attachments.add(screenshotPath);
				} else {
					debugMessage = "Screenshot file not found" + "\n";
				}
			}
		}
		catch(Error ex)
		{
			debugMessage = "Screenshot not found " + ex.getMessage() + "\n";
		}

		// copy database to archive
		try {
			String dbFilename = sdCard + '/' + "galvivo.sqlite";
			copyDatabase(dbFilename);

			// Added only after copyDatabase returns without throwing, so a read or write error
			// leaves the database out of the zip.
			attachments.add(dbFilename);
		} catch (IOException ex) {
			debugMessage = debugMessage + "Database not found " + ex.getMessage() + "\n";
		}

		// add status info and log files
		try
		{
			//geoloc info
			String geolocPath = sdCard + '/' + "geolocStatus.txt";
			// All status files share one try block, so a failing writer skips every later file and
			// both folder copies; only files already written remain in attachments.
			writeGeolocStatus(geolocPath);

			attachments.add(geolocPath);

			// app and user info
			String loginPath = sdCard + '/' + "login.txt";
			writeLoginInfo(loginPath);

			attachments.add(loginPath);

			//permissions
			String permissionPath = sdCard + '/' + "permissions.txt";
			writePermissions(permissionPath, activity);

			attachments.add(permissionPath);

			//battery info
			String batteryPath = sdCard + '/' + "battery.txt";
			writeBatteryInfo(batteryPath);

			attachments.add(batteryPath);

			//sensors info
			String sensorPath = sdCard + '/' + "sensors.txt";
			writeSensorStatus(sensorPath);

			attachments.add(sensorPath);

			//wifi scan info
			String wifiscanPath = sdCard + '/' + "wifiscan.txt";
			writeWifiScan(wifiscanPath);

			attachments.add(wifiscanPath);

			//log details
			String logcatPath = sdCard + '/' + "logcat.txt";
			writeLogcat(logcatPath);

			attachments.add(logcatPath);

			//log files - added as entire folders
			logcatLogs.addAll(collectLogFiles(sdCard));

			//nn files - added as entire folders
			nnLogs.addAll(collectNnFiles(sdCard));
		} catch (IOException ex) {
			// Reached when any status writer or folder copy throws; the partial lists gathered so
			// far are still zipped below.
			debugMessage = debugMessage + "Logs not added " + ex.getMessage() + "\n";
		}

		String zipPath;
		// create zip
		try {
			// The millisecond timestamp keeps each zip name distinct, and the zip is placed in the
			// temp directory next to the report folder, not inside it.
			zipPath = AppStorage.getTempDir() + '/' +"GalviVo" + System.currentTimeMillis() + ".zip";
			writeReportZip(attachments, nnLogs, logcatLogs, zipPath);
            AppStorage.scanMediaFile(zipPath);
		} catch (IOException ex) {
			// A null path tells the caller that no archive exists; debugMessage says why.
			zipPath = null;
			debugMessage = debugMessage + "Could not create zip " + ex.getMessage() + "\n";
		}

		// return result
		return new Pair2<String, String>(zipPath, debugMessage);
	}

	/**
	 * Compute list of enabled day values
	 */
	public static List<Integer> bitmaskToValues(int dayBitmask)
	{
		// Tests the seven weekday bits from low to high and lists the ones that are set, so the
		// result starts with Sunday (0x01). Example: 0x05 gives [0x01, 0x04]; bits above 0x40 are
		// ignored.
		List<Integer> nums = new ArrayList<Integer>();

		if ((dayBitmask & 0x01) == 0x01)
		{
			nums.add(0x01);
		}
		if ((dayBitmask & 0x02) == 0x02)
		{
			nums.add(0x02);
		}
		if ((dayBitmask & 0x04) == 0x04)
		{
			nums.add(0x04);
		}
		if ((dayBitmask & 0x08) == 0x08)
		{
			nums.add(0x08);
		}
		if ((dayBitmask & 0x10) == 0x10)
		{
			nums.add(0x10);
		}
		if ((dayBitmask & 0x20) == 0x20)
		{
			nums.add(0x20);
		}
		if ((dayBitmask & 0x40) == 0x40)
		{
			nums.add(0x40);
		}
		return nums;
	}

	/**
	 * Parses the preference string under key 338 as semicolon-separated ids. Example: "12;7;"
	 * gives [12, 7]; an empty string gives an empty list; a non-numeric item throws
	 * NumberFormatException.
	 */
	public static ArrayList<Long> loadIdsKey338() {
		ArrayList<Long> ids = new ArrayList<Long>();
		String[] items = Preferences.getString(338).split(";");
		for(String item : items)
		{
			// Skips the single empty item that splitting an empty string yields, and any empty gap
			// left by two adjacent semicolons.
			if(!item.equals(""))
			{
				ids.add(Long.parseLong(item));
			}
		}
		return ids;
	}

	/**
	 * Same parsing as loadIdsKey338, applied to preference key 325.
	 */
	public static ArrayList<Long> loadIdsKey325() {
		ArrayList<Long> ids = new ArrayList<Long>();
		String[] items = Preferences.getString(325).split(";");
		for(String item : items)
		{
			if(!item.equals(""))
			{
				ids.add(Long.parseLong(item));
			}
		}
		return ids;
	}

	/**
	 * Same parsing as loadIdsKey338, applied to preference key 342.
	 */
	public static ArrayList<Long> loadIdsKey342() {
		ArrayList<Long> ids = new ArrayList<Long>();
		String[] items = Preferences.getString(342).split(";");
		for(String item : items)
		{
			if(!item.equals(""))
			{
				ids.add(Long.parseLong(item));
			}
		}
		return ids;
	}

	/**
	 * Check if the current size is large enough
	 */
	public static boolean isLargeScreen(final Context context)
	{
		//screen sizes
		return((context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * Compute if day is enabled
	 */
	public static boolean isDayEnabled(int dayBitmask)
	{
        // Stays 0 only if no case of the switch matches; bitmaskToValues never lists 0, so the
        // method would then return false.
        int dayNum = 0;
		// Calendar.getInstance uses the default time zone and locale, so the weekday follows the
		// device settings.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		//get day number according to day settings
		switch (cal.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.MONDAY:
			dayNum = 0x02;
			break;
		case Calendar.TUESDAY:
			dayNum = 0x04;
			break;
		case Calendar.WEDNESDAY:
			dayNum = 0x08;
			break;
		case Calendar.THURSDAY:
			dayNum = 0x10;
			break;
		case Calendar.FRIDAY:
			dayNum = 0x20;
			break;
		case Calendar.SATURDAY:
			dayNum = 0x40;
			break;
		case Calendar.SUNDAY:
			dayNum = 0x01;
			break;

		}

		// Example: on a Wednesday dayNum is 0x08, so a mask of 0x2A (Monday, Wednesday, Friday)
		// returns true and a mask of 0x41 (Sunday, Saturday) returns false.
		List<Integer> nums = bitmaskToValues(dayBitmask);
		return nums.contains(dayNum);
	}

	/**
	 * Removes the id from the key 342 list and rewrites the whole string with a semicolon after
	 * each id; returns false and writes nothing when the id is absent. Example: [12, 7] without 12
	 * is stored as "7;", and removing the last id stores an empty string.
	 */
	public static boolean removeSavedIdA(long id) {
		ArrayList<Long> ids = loadIdsKey342();
		boolean present = ids.contains(id);
		if(!present) return false;
		else {
			// The long is boxed to Long here, so ArrayList.remove(Object) runs and deletes the
			// first equal value, not an index.
			ids.remove(id);
			String value = "";
			for(Long idValue : ids)
			{
				value += idValue + ";";
			}
			Preferences.setString(342, value);
		}
		return true;
	}

	/**
	 * Same steps as removeSavedIdA, applied to the key 338 list.
	 */
	public static boolean removeSavedIdB(long id)
	{
		ArrayList<Long> ids = loadIdsKey338();
		boolean present = ids.contains(id);
		if(!present) return false;
		else 
		{
			ids.remove(id);
			String value = "";
			for(Long idValue : ids)
			{
				value += idValue + ";";
			}
			Preferences.setString(338, value);
		}
		return true;
	}

	/**
	 * Same steps as removeSavedIdA, applied to the key 325 list.
	 */
	public static boolean removeSavedIdC(long id)
	{
		ArrayList<Long> ids = loadIdsKey325();
		boolean present = ids.contains(id);
		if(!present) return false;
		else 
		{
			ids.remove(id);
			String value = "";
			for(Long idValue : ids)
			{
				value += idValue + ";";
			}
			Preferences.setString(325, value);
		}
		return true;
	}



	/**
	 * Compute if episode is allowed according to pref and surrounding episode activity
	 */
	public static boolean isStartAllowed(Episode episode)
	{
		// Pref 83 holds a category id; 0 turns the filter off.
		long cleanActivity = Preferences.getLong(83);
		// When the filter is off, every episode is allowed and the neighbour lookups below are
		// skipped.
		if (cleanActivity == 0) return true;

		//check surrounding episode activities
		if (episode.previous != null && episode.next != null && episode.activityId != 0)
		{
			// Compares group ids from ActivityCache, not raw activity ids, so two activities in
			// one group count as the same. Example: with pref 83 set to 5, group ids 5, 2, 5 for
			// previous, this and next give false; if this is 5, or either neighbour is not 5, the
			// result is true.
			long previousActivityType = ActivityCache.getGroupId(episode.previous.activityId);
			long activityType = ActivityCache.getGroupId(episode.activityId);
			long nextActivityType = ActivityCache.getGroupId(episode.next.activityId);

			// not allowed when surrounded by the selected activity while being another one
			return !(activityType != cleanActivity && previousActivityType == cleanActivity && nextActivityType == cleanActivity);
		}
		//if no previous or next episode
		else
		{
			// An episode missing either neighbour, or having no activity, is allowed once the
			// filter is on.
			return true;
		}
	}

	/**
	 * Turns two scores and a limit t into a count of 0 or more. A stableScore of 1 or less gives
	 * 0. A bestScore above t gives stableScore / 4, capped at 6, raised to at least 2, but never
	 * above stableScore - 2. A bestScore above t / 2 gives 1 when stableScore is at least 3.
	 * Anything else gives 0.
	 */
	public static int computeRetryCount(int stableScore, int bestScore, int t)
	{
		if (stableScore <= 1) return 0;

		if (bestScore > t)
		{
			// Example: stableScore 20 gives min(18, max(2, 5)) = 5, and 40 reaches the cap of 6.
			// stableScore 3 gives min(1, 2) = 1 and stableScore 2 gives 0, because the outer min
			// with stableScore - 2 overrides the floor of 2.
			return Math.min(stableScore - 2, Math.max(2, Math.min(stableScore / 4, 6)));
		}

		// t / 2 is integer division, so with t = 5 the bound is 2 and a bestScore of 3 already
		// qualifies.
		if (bestScore > t / 2 && stableScore >= 3)
		{
			return 1;
		}

		return 0;
	}

	/**
	 * Copy given state and store its value in preferences
	 */
	public static void refreshStoredState(CalendarDate stableState)
	{
		// sessionStore must be set before this call; the packed int goes into cleanResult and is
		// saved under key 247, so both hold the same value.
		sessionStore.copyFrom(stableState);
		cleanResult = sessionStore.toInt();
		Preferences.setInt(247, cleanResult);
	}

	/**
	 * Shared Android handles held in static fields; of these, this class itself uses appContext,
	 * for the Play services lookup in writeBatteryInfo.
	 */
	public static Context appContext;
	public static Handler handler;
	public static ActivityManager activityManager;
	public static PowerManager powerManager;
	public static WifiManager wifiManager;
	public static KeyguardManager keyguardManager;
	public static PackageManager packageManager;
	public static LayoutInflater layoutInflater;
	public static InputMethodManager inputMethodManager;
	public static Resources resources;
	public static DisplayMetrics displayMetrics;
	public static SharedPreferences prefs;
	public static DateFormat dateFormat;
    /**
     * Receives the state copied in refreshStoredState; its toInt value is mirrored in cleanResult.
     */
    public static CalendarDate sessionStore;

	/**
	 * Last value that refreshStoredState wrote under preference key 247.
	 */
	public static int cleanResult;

	/**
	 * Take screenshot
	 */
	public static void takeScreenshot(Activity context)
	{

		// getReportDir has already tried to create the folder; the check below matters only if
		// that mkdir failed, and mkdirs also creates missing parents.
		String sdCard = getReportDir();
		File folder = new File(sdCard);
		// The path is set before the capture, so it stays set even when writing fails;
		// createReportZip checks isFile before attaching it.
		screenshotPath = getReportDir() + '/' +"screenshot.jpg";

		// If directory does not exist, create it
		if(!folder.isDirectory())
		{
			folder.mkdirs();
		}

		AppStorage.scanMediaFile(sdCard);
		try
		{
			View in = context.getWindow().getDecorView().getRootView();
			//get cache
			in.setDrawingCacheEnabled(true);
			// Requires the drawing cache to be enabled just before; a NullPointerException from
			// this capture is caught below and leaves no screenshot file.
			Bitmap bitmap = Bitmap.createBitmap(in.getDrawingCache());
			//release cache to free memory
			in.setDrawingCacheEnabled(false);

			//Write file
			File outFile = new File(screenshotPath);

			// Saves a JPEG at quality 100 to screenshot.jpg, replacing any earlier screenshot at
			// that path.
			FileOutputStream outStream = new FileOutputStream(outFile);
			//compress as jpeg
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		} catch(NullPointerException ex) {
		}
	}

	/**
	 * Appends the id and a trailing semicolon to the raw key 342 string unless the same decimal
	 * text is already an item, and returns whether it was added. Example: "12;7;" plus 5 becomes
	 * "12;7;5;", while adding 7 again returns false and writes nothing.
	 */
	public static boolean addSavedIdA(long id)
	{
		String value = Preferences.getString(342);
		String[] existingIds = value.split(";");
		boolean present = false;
		for(String existing : existingIds)
		{
			// Compares the exact text of each item, which matches the form written here and by the
			// removeSavedId methods.
			if(existing.equals(String.valueOf(id))) 
			{
				present = true;
				break;
			}

		}
		if(present) return false;
		else 
		{
			value += id + ";";
			Preferences.setString(342, value);
			return true;
		}
	}

	/**
	 * Same steps as addSavedIdA, applied to the key 338 string.
	 */
	public static boolean addSavedIdB(long id)
	{
		String value = Preferences.getString(338);
		String[] existingIds = value.split(";");
		boolean present = false;
		for(String existing : existingIds)
		{
			if(existing.equals(String.valueOf(id))) 
			{
				present = true;
				break;
			}

		}
		if(present) return false;
		else 
		{
			value += id + ";";
			Preferences.setString(338, value);
			return true;
		}
	}

	/**
	 * Same steps as addSavedIdA, applied to the key 325 string.
	 */
	public static boolean addSavedIdC(long id)
	{
		String value = Preferences.getString(325);
		String[] existingIds = value.split(";");
		boolean present = false;
		for(String existing : existingIds)
		{
			if(existing.equals(String.valueOf(id))) 
			{
				present = true;
				break;
			}

		}
		if(present) return false;
		else 
		{
			value += id + ";";
			Preferences.setString(325, value);
			return true;
		}
	}

	/**
	 * Find most frequent main activity in last 14 days, home excluded
	 */
	public static void updateMostVisitedPlace() {

		// Fourteen days in milliseconds, 1,209,600,000, which still fits in int arithmetic before
		// it is widened to long.
		long slotDuration = 14 * 24 * 60 * 60 * 1000;
		//search value to set
		long bestLocation = 0; 
		//home is not recommended above an activity
		long home = ActivityCache.getTypeId(96);

		//main activities that may be considered important
		List<Long> activityTypes = new ArrayList<Long>();
		activityTypes.add(ActivityCache.getTypeId(6));
		activityTypes.add(ActivityCache.getTypeId(9));
		activityTypes.add(ActivityCache.getTypeId(93));
		activityTypes.add(ActivityCache.getTypeId(87));
		activityTypes.add(ActivityCache.getTypeId(103));
		activityTypes.add(ActivityCache.getTypeId(50));

		//total duration over main activities
		long totalDuration = 0;

		// Home time is kept apart, so it counts only in the third rule, where it enlarges the
		// denominator.
		long homeDuration = 0;
		//highest duration
		long currentSum = 0l;

		//duration of each activity in period
		Map<Long, Long> activitiesDurations = TimeslotCache.getDurationsByActivity(3L, System.currentTimeMillis() - slotDuration);
		// Only the six listed main types add to totalDuration and can win; other categories are
		// ignored. Because the comparison is a strict >, the first entry met in map order wins a
		// tie.
		for(Map.Entry<Long, Long> entry : activitiesDurations.entrySet()) {
			long category = entry.getKey();
			long duration = entry.getValue();
			//home durations are kept apart and not used as best activity
			if(category == home) {
				homeDuration = duration;
				continue;
			}
			//list of main activities
			else if(activityTypes.contains(category)) {
				totalDuration += duration;

				//update most visited type
				if(duration > currentSum) {
					currentSum = duration;
					bestLocation = category;
				}
			}
		}

		// Example: main types of 3h and 30min with no home give 3 / 3.5 = 0.86, and 3h is at least
		// 60min, so the second rule matches. With 4h and 1.5h the ratio is 0.73, so only the third
		// rule can match: 4 / 5.5 is at least 0.7, but adding 1h of home gives 4 / 6.5 = 0.62 and
		// nothing matches.
		boolean match = false;
		if(bestLocation != 0) {
			// bestLocation is non-zero only after a duration above zero was summed, so
			// totalDuration is positive and the division is defined.
			float ratio = (float) currentSum / totalDuration;
			// - only activity, at least 10min
			if((ratio == 1.0F && currentSum >= 10 * 60 * 1000) || 
					// - at least 60min representing 80% of main activities
					(ratio >= 0.8F && currentSum >= 60 * 60 * 1000) || 
					// - at least 3 hours representing 70% of main activities including home
					((float) currentSum / (totalDuration + homeDuration) >= 0.7F && currentSum >= 3 * 60 * 60 * 1000)) {
				match = true;
			}
		}

		if(!match) bestLocation = 0;

		// Key 259 gets 0 whenever no type passes a rule, including when no main activity was
		// logged in the period.
		Preferences.setLong(259, bestLocation);
	}

	/**
	 * Decide how an episode should be cleaned, returns one of the codes described in describeCleanCode
	 */
	public static int computeCleanCode(Episode episode, int mode, boolean waitForShorter, boolean keepEdited)
	{
		// When noCleaning is set, every episode gets code 0 and nothing is changed. Further down,
		// each test returns on its first match, so the order of the checks decides which code
		// wins.
		if (Preferences.noCleaning) return 0;

		//duration under which the episode may be cleaned
		long threshold = Preferences.cleanTimeMs;
		// Picks the duration under which the episode may be cleaned; only the first matching case
		// applies. With cleanTimeMs = 60000: split 5000, idle 120000, activity or place confirmed
		// 48000, no place and no activity 84000, one of them missing 72000, walking with both
		// neighbours at its place 84000, other walking 72000, otherwise 60000.
		if (episode.split)
		{
			threshold = 5000L;
		}
		else if (episode.isIdle())
		{
			threshold = (int) (Preferences.cleanTimeMs * 2L);
		}
		else if (episode.activityConfirmed || episode.placeConfirmed)
		{
			threshold = (int) (Preferences.cleanTimeMs * 0.8);
		}
		else if (episode.numberId == 0L && episode.activityId == 0L)
		{
			threshold = (int) (Preferences.cleanTimeMs * 1.4);
		}
		else if (episode.numberId == 0L || episode.activityId == 0L)
		{
			threshold = (int) (Preferences.cleanTimeMs * 1.2);
		}
		else if (episode.moveType == 1 && ActivityCache.isWalking(episode.activityId))
		{
			if (episode.previous != null && episode.next != null && episode.previous.numberId == episode.numberId
					&& episode.next.numberId == episode.numberId)
			{
				threshold = (int) (Preferences.cleanTimeMs * 1.4);
			}
			else
			{
				threshold = (int) (Preferences.cleanTimeMs * 1.2);
			}
		}

		// Without a previous episode only a forward merge is possible, so the result here is 24 or
		// 0.
		Episode previous = episode.previous;
		if (previous == null)
		{
			// An unsplit episode with a session marker and under one second is merged into the
			// next one, whatever the next holds.
			if (episode.next != null && episode.elapsedTime < 1000L && episode.sessionMarker != null && !episode.split) return 24;
			Episode next = episode.next;
			// Otherwise the marked episode must be under the threshold, and the next one must be
			// closed and carry a place or an activity.
			if (next != null && episode.elapsedTime < threshold && episode.sessionMarker != null && !episode.split
					&& (next.numberId != 0L || next.activityId != 0L) && episode.next.closed) return 24;
			return 0;
		}

		// With keepEdited set, a locked episode, or a session marker on this episode or on either
		// neighbour, blocks cleaning.
		if (keepEdited)
		{
			if (episode.locked) return 0;
			if (episode.sessionMarker != null) return 0;
			if (previous.sessionMarker != null) return 0;
			if (episode.next != null && episode.next.sessionMarker != null) return 0;
		}
		// An episode is left alone when it, or the episode before it, has already absorbed more
		// than nine merges.
		if (episode.mergeCount > 9) return 0;
		if (episode.previous.mergeCount > 9) return 0;

		// Merging into a neighbour is only considered when both share type and subType. trackMode
		// 3 forces entry, but then only duplicates are merged and everything else returns 0 below.
		if ((episode.previous.sourceType == episode.sourceType && episode.previous.moveSubtype == episode.moveSubtype) || Preferences.trackMode == 3)
		{
			//same content as previous episode: merge flags into previous one
			if (episode.matches(episode.previous) && episode.previous.sessionMarker == null)
			{
				// When merging into the previous episode, a confirmation held only by the shorter
				// previous episode is dropped, so the longer unconfirmed run decides. Example:
				// previous 2min with activity confirmed, this 5min unconfirmed, so previous loses
				// the confirmation.
				boolean activityConfirmed = episode.previous.activityConfirmed;
				if (!episode.activityConfirmed && activityConfirmed && episode.elapsedTime > episode.previous.elapsedTime)
				{
					episode.describe();
					episode.previous.activityConfirmed = false;
					episode.previous.dirty = false;
					activityConfirmed = false;
				}
				boolean placeConfirmed = episode.previous.placeConfirmed;
				if (!episode.placeConfirmed && placeConfirmed && episode.elapsedTime > episode.previous.elapsedTime)
				{
					episode.describe();
					episode.previous.placeConfirmed = false;
					episode.previous.dirty = false;
					placeConfirmed = false;
				}
				// confirmedAt is cleared only when neither confirmation survives on the previous
				// episode.
				if (!activityConfirmed && !placeConfirmed)
				{
					episode.previous.confirmedAt = 0L;
				}
				// The split flag passes to whichever of the two lacks it; the episode that gains
				// it is unlocked and its dirty flag is reset.
				if (episode.split && !episode.previous.split)
				{
					episode.previous.split = true;
					episode.previous.locked = false;
					episode.previous.dirty = false;
				}
				if (!episode.split && episode.previous.split)
				{
					episode.split = true;
					episode.locked = false;
					episode.dirty = false;
				}
				// The phone, computer and move types of the later episode overwrite those of the
				// previous one; an explicit category is only filled in when the previous one has
				// none.
				episode.previous.phoneType = episode.phoneType; episode.previous.computerType = episode.computerType;
				episode.previous.moveType = episode.moveType;
				if (episode.explicitCategoryId != 0L && episode.previous.explicitCategoryId == 0L)
				{
					episode.previous.explicitCategoryId = episode.explicitCategoryId;
				}
				// Code 91: the flags now live on the previous episode.
				return 91;
			}
			if (Preferences.trackMode == 3) return 0;

			Episode next = episode.next;
			if (next != null && !episode.split)
			{
				// The next episode's elapsed time is refreshed first, so the tests below read its
				// current value.
				next.updateElapsed(mode);
				boolean nextClosed = episode.next.closed;
				// True when the next episode began more than 20 seconds ago; the branch for split
				// episodes uses 60 seconds instead.
				boolean nextStartedLongAgo = episode.next.startTime < System.currentTimeMillis() - 20000L;
				// Code 23 covers zero or negative elapsed time and is checked before any rule that
				// modifies the episode.
				if (episode.elapsedTime <= 0L) return 23;

				//short moving stop at a place between two moves: remove place
				if (episode.next != null && episode.numberId != 0L && episode.previous.numberId != 0L && episode.next.numberId == 0L
						&& episode.moveType > 0 && episode.next.moveType > 0 && episode.elapsedTime < 360000L && nextStartedLongAgo)
				{
					// Codes 1 and 3 keep the episode but clear its place and eventTime and
					// unconfirm the place, then refresh and save it. Code 1 applies to a moving
					// stop under 6 minutes (360000 ms) at a place, after an episode with a place
					// and before a moving episode without one.
					episode.numberId = 0L;
					episode.eventTime = 0L;
					episode.placeConfirmed = false;
					ActivityDispatcher.refreshSlot(episode);
					ActivityDispatcher.save(episode);
					episode.dirty = false;
					return 1;
				}
				//short moving episode leaving previous place towards another place: remove place
				if (episode.next != null && episode.numberId != 0L && episode.next.numberId != 0L
						&& episode.previous.numberId == episode.numberId && episode.next.numberId != episode.numberId
						&& episode.moveType > 0 && episode.elapsedTime < 180000L && nextStartedLongAgo)
				{
					// Code 3: a moving episode under 3 minutes (180000 ms) that keeps the previous
					// place while the next episode has a different place.
					episode.numberId = 0L;
					episode.eventTime = 0L;
					episode.placeConfirmed = false;
					ActivityDispatcher.refreshSlot(episode);
					ActivityDispatcher.save(episode);
					episode.dirty = false;
					return 3;
				}

				Episode candidate = episode.previous;
				long previousPlaceId = candidate.numberId;
				// Code 12 needs a moving episode of at most 30 seconds between two still episodes
				// with the same non-zero numberId and eventTime, with no session marker on the
				// previous one and the next one closed.
				if (previousPlaceId == episode.next.numberId && previousPlaceId != 0L && candidate.eventTime == episode.next.eventTime
						&& episode.moveType > 0 && candidate.moveType == 0 && episode.next.moveType == 0
						&& episode.elapsedTime <= 30000L && candidate.sessionMarker == null && nextClosed)
				{
					// Only when the next episode is locked and this one has an eventTime does the
					// code look back for an activity to copy to the next episode; it returns 12
					// whether or not one is found.
					if (episode.next.locked && episode.eventTime != 0L)
					{
						//look back up to 10min for a set activity in the same place and room
						long limit = episode.startTime - 600000L;
						Episode found = null;
						// Walks back through previous links. The loop stops at the start of the
						// chain, at the first episode ending 10 minutes (600000 ms) or more before
						// this start, or at a match, because setting candidate to null ends it.
						while (candidate != null)
						{
							candidate.updateElapsed(mode);
							if (candidate.startTime + candidate.elapsedTime - 1L <= limit) break;
							if ((candidate.split || candidate.locked) && candidate.activityId != 0L
									&& candidate.numberId == episode.next.numberId && candidate.eventTime == episode.next.eventTime)
							{
								found = candidate;
								candidate = null;
								continue;
							}
							candidate = candidate.previous;
						}
						// Copies the activity, split, locked and explicit category of the found
						// episode to the next episode, then saves it.
						if (found != null)
						{
							ActivityCache.getLabel(found.activityId);
							Episode target = episode.next;
							target.activityId = found.activityId;
							target.split = found.split;
							target.locked = found.locked;
							target.explicitCategoryId = found.explicitCategoryId;
							target.dirty = false;
							ActivityDispatcher.save(target);
							return 12;
						}
						return 12;
					}
					return 12;
				}
				// Code 31: a still episode without a place, of at most 5 minutes, between two
				// moving episodes.
				if (episode.previous.moveType > 0 && episode.next.moveType > 0 && episode.moveType == 0
						&& episode.numberId == 0L && episode.elapsedTime <= 300000L) return 31;
				// Code 32: an episode without a place, of at most 1 minute, between two episodes
				// that share a place and eventTime.
				if (episode.previous.numberId == episode.next.numberId && episode.previous.eventTime == episode.next.eventTime
						&& episode.previous.numberId != 0L && episode.numberId == 0L && episode.elapsedTime <= 60000L) return 32;
				// Code 33: an episode of at most 1 minute at the same place as both neighbours,
				// with no eventTime while both neighbours have one.
				if (episode.previous.numberId == episode.next.numberId && episode.numberId == episode.next.numberId
						&& episode.previous.eventTime != 0L && episode.next.eventTime != 0L && episode.eventTime == 0L
						&& episode.elapsedTime <= 60000L) return 33;
				// Both code 41 tests catch a short moving episode at a place that neither
				// neighbour shares: up to 2 minutes between other places, or up to 4 minutes
				// between two episodes without a place.
				if (episode.previous.numberId != episode.numberId && episode.next.numberId != episode.numberId && episode.numberId != 0L
						&& episode.moveType > 0 && episode.elapsedTime <= 120000L && nextClosed) return 41;
				if (episode.previous.numberId == 0L && episode.next.numberId == 0L && episode.numberId != 0L
						&& episode.moveType > 0 && episode.elapsedTime <= 240000L && nextClosed) return 41;
				// Code 13: a moving episode with a place, under 6 minutes, after a moving episode
				// without a place and before an episode with a place.
				if (episode.next != null && episode.numberId != 0L && episode.next.numberId != 0L && episode.previous.numberId == 0L
						&& episode.moveType > 0 && episode.previous.moveType > 0 && episode.elapsedTime < 360000L
						&& nextStartedLongAgo) return 13;

				// General rule: under the threshold, next episode closed, and isStartAllowed
				// passes; otherwise the branch ends with 0.
				if (episode.elapsedTime < threshold && nextClosed && isStartAllowed(episode))
				{
					// With waitForShorter, when this episode is longer than the next or the next
					// has no activity, cleaning is put off with code 4 while the next episode may
					// still grow.
					if (waitForShorter && (episode.elapsedTime > episode.next.elapsedTime || episode.next.activityId == 0L))
					{
						long now = System.currentTimeMillis();
						episode.next.updateElapsed(mode);
						// Example: a threshold of 48000 gives a window of max(48000, 60000) + 1000
						// = 61000 ms, so a next episode that ended 30 seconds ago yields 4 unless
						// it is split.
						if (now - (episode.next.startTime + episode.next.elapsedTime - 1L) < Math.max(threshold, 60000L) + 1000L
								&& !episode.next.split) return 4;
					}
					//prefer merging into the neighbour sharing the same place
					if (episode.numberId != 0L && episode.previous.numberId == episode.numberId && episode.previous.eventTime == episode.eventTime) return 25;
					if (episode.numberId != 0L && episode.next.numberId == episode.numberId && episode.next.eventTime == episode.eventTime) return 24;
					if (episode.numberId != 0L && episode.previous.numberId == episode.numberId) return 25;
					if (episode.numberId != 0L && episode.next.numberId == episode.numberId) return 24;
					// Code 21 is returned when neither neighbour shares this episode's place, or
					// when it has no place.
					return 21;
				}
			}
			else if (episode.next != null)
			{
				// Handles split episodes, which are cleaned only when under 10 seconds and shorter
				// than the next episode, and the next began more than a minute ago.
				boolean nextStartedLongAgo = episode.next.startTime < System.currentTimeMillis() - 60000L;
				if (episode.elapsedTime < 10000L && nextStartedLongAgo && episode.next.elapsedTime > episode.elapsedTime && isStartAllowed(episode))
				{
					if (episode.numberId != 0L && episode.previous.numberId == episode.numberId && episode.previous.eventTime == episode.eventTime) return 25;
					if (episode.numberId != 0L && episode.next.numberId == episode.numberId && episode.next.eventTime == episode.eventTime) return 24;
					if (episode.numberId != 0L && episode.previous.numberId == episode.numberId) return 25;
					if (episode.numberId != 0L && episode.next.numberId == episode.numberId) return 24;
					// Unlike the unsplit rule, an episode without a place can pick a side by
					// matching moveType, checking the previous episode first.
					if (episode.numberId == 0L && episode.previous.moveType == episode.moveType) return 25;
					if (episode.numberId == 0L && episode.next.moveType == episode.moveType) return 24;
					return 21;
				}
			}
			// An episode that matched no rule in this branch is kept.
			return 0;
		}

		// Reached when the neighbours differ in sourceType or moveSubtype; only a forward merge
		// (24) remains, for an episode under one second, or under the threshold before a closed
		// next episode.
		if (episode.next != null && episode.elapsedTime < 1000L) return 24;
		if (episode.next != null && episode.elapsedTime < threshold && episode.next.closed) return 24;
		return 0;
	}

	/**
	 * Parses each entry of the color array resource with Color.parseColor, which throws
	 * IllegalArgumentException for a string it cannot read; an empty array gives null.
	 */
	public static int[] getDefaultColors(Context context)
	{
		String[] values = context.getResources().getStringArray(R.array.default_color_choice_values);
		int[] colors;
		if (values != null && values.length > 0)
		{
			colors = new int[values.length];
			for (int i = 0; i < values.length; i++)
			{
				colors[i] = Color.parseColor(values[i]);
			}
		}
		else
		{
			colors = null;
		}
		return colors;
	}

	/**
	 * Returns a size in units of twice preference 352. Example: radius 60 gives a bonus of 4 and 3
	 * rooms give a weight of 3, so (4 + 3) * 2 + 7 = 21, capped at 16; with preference 352 at 5
	 * that is 160. A weight and bonus of 0 give 7 units.
	 */
	public static int computeMaxItems(long typeId) {
		int unit = 2 * Preferences.getInt(352);
		int weight = getPlaceWeight(typeId);
		int result = (getLevelBonus(typeId) + weight) * 2 + 7;
		result = Math.min(16, result);
		result *= unit;
		return result;
	}

	/**
	 * Adds the room weight and radius bonus to a base of 6, clamps the sum to 6..16 and scales it
	 * by twice preference 352. Example: 3 rooms and radius 60 give 6 + 3 + 4 = 13, so with
	 * preference 352 at 5 the result is 130, or 65 without options.
	 */
	public static int computeItemHeight(long typeId, boolean includeOptions)
	{
		if(includeOptions)
		{
			int unit = 2 * Preferences.getInt(352);
			int maxItems = 6 + getPlaceWeight(typeId);
			int result = maxItems + getLevelBonus(typeId);
			result = Math.max(6, result);
			result = Math.min(16, result);
			result *= unit;
			return result;
		}
		else
		{
			int unit = 2 * Preferences.getInt(352);
			int maxItems = 6 + getPlaceWeight(typeId);
			int result = maxItems + getLevelBonus(typeId);
			result = Math.max(6, result);
			result = Math.min(16, result);
			//half result without options
			result *= unit;
			// The scaled value is even because the unit is twice an int, so halving loses nothing.
			return result / 2;
		}
	}

	/**
	 * Each 25 of place radius adds 2 to the bonus, from 0 to 10: up to 25 gives 0, up to 50 gives
	 * 2, and above 125 gives 10. A place that is not cached gives 0.
	 */
	public static int getLevelBonus(long typeId) {
		Place place = PlaceCache.getById(typeId);

		if(place != null) {
			if(place.radius <= 25) return 0;
			else if(place.radius <= 50) return 2;
			else if(place.radius <= 75) return 4;
			else if(place.radius <= 100) return 6;
			else if(place.radius <= 125) return 8;
			else return 10;
		}
		else return 0;
	}

	//room count option or default
	public static int getPlaceWeight(long key) {
		// A zero key gives 0 without a cache lookup; a non-zero key with no cached place counts as
		// one room.
		if(key == 0) return 0;
		Place place = PlaceCache.getById(key);

		int findCount = 1;
		if(place != null) {
			findCount = place.rooms;
		}
		return findCount;
	}

	/**
	 * Maps a clean code to its label, or "?" for any code not listed. Of these codes,
	 * computeCleanCode returns only 0, 1, 3, 4, 12, 13, 21, 23, 24, 25, 31, 32, 33, 41 and 91.
	 */
	public static String describeCleanCode(int code)
	{
		String error;
		if (code == 0)
		{
			error = "NOCLEAN";
		}
		else if (code == 1)
		{
			error = "NOCLEAN_CORRECT_LEAVE_PLACE";
		}
		else if (code == 2)
		{
			error = "NOCLEAN_CORRECT_RETURN_PLACE";
		}
		else if (code == 3)
		{
			error = "NOCLEAN_BETWEEN_PLACES";
		}
		else if (code == 4)
		{
			error = "NOCLEAN_WAIT_SHORTER";
		}
		else if (code == 11)
		{
			error = "CLEAN_FAST_VERY_SHORT_MOVE_CORRECT";
		}
		else if (code == 12)
		{
			error = "CLEAN_SHORT_MOVE_SAME_LOCATION_CORRECT";
		}
		else if (code == 13)
		{
			error = "CLEAN_RETURN_PLACE";
		}
		else if (code == 21)
		{
			error = "CLEAN_SHORT_TIMESLOT_PREFCLEAN";
		}
		else if (code == 24)
		{
			error = "CLEAN_SHORT_TIMESLOT_PREFCLEAN_NEXT";
		}
		else if (code == 25)
		{
			error = "CLEAN_SHORT_TIMESLOT_PREFCLEAN_PREVIOUS";
		}
		else if (code == 22)
		{
			error = "CLEAN_SHORT_SLEEP";
		}
		else if (code == 23)
		{
			error = "CLEAN_NEGATIVE_DURATION";
		}
		else if (code == 31)
		{
			error = "CLEAN_SHORT_STOP_UNKNOWN_LOCATION";
		}
		else if (code == 32)
		{
			error = "CLEAN_SHORT_UNKNOWN_PLACE";
		}
		else if (code == 33)
		{
			error = "CLEAN_SHORT_UNKNOWN_ROOM";
		}
		else if (code == 42)
		{
			error = "CLEAN_SHORT_KNOWN_LOCATION";
		}
		else if (code == 41)
		{
			error = "CLEAN_SHORT_KNOWN_LOCATION_MOVING";
		}
		else if (code == 91)
		{
			error = "CLEAN_DUPLICATE";
		}
		else if (code == 92)
		{
			error = "CLEAN_DUPLICATE_EXCEPT_LIGHT";
		}
		else if (code == 51)
		{
			error = "CLEAN_PHONE_STATUS";
		}
		else if (code == 52)
		{
			error = "CLEAN_COMPUTER_STATUS";
		}
		else if (code == 53)
		{
			error = "CLEAN_LIGHT_STATUS";
		}
		else if (code == 54)
		{
			error = "CLEAN_ALL_STATUS";
		}
		else if (code == 55)
		{
			error = "CLEAN_ALL_DATA";
		}
		else if (code == 61)
		{
			error = "CLEAN_USER_DATE";
		}
		else if (code == 62)
		{
			error = "CLEAN_USER_DELETE";
		}
		else if (code == 66)
		{
			error = "CLEAN_AUTO_DELETE";
		}
		else if (code == 63)
		{
			error = "CLEAN_EMPTY_INSERT";
		}
		else if (code == 71)
		{
			error = "CLEAN_AFTER_CURRENT_EDIT";
		}
		else if (code == 93)
		{
			error = "CLEAN_DUPLICATE_PHONE";
		}
		else if (code == 64)
		{
			error = "CLEAN_USER_DELETE_EXTEND_PREVIOUS";
		}
		else if (code == 65)
		{
			error = "CLEAN_USER_DELETE_EXTEND_NEXT";
		}
		else if (code == 81)
		{
			error = "CLEAN_INIT_HISTORY";
		}
		else if (code == 82)
		{
			error = "CLEAN_FUTURE";
		}
		else
		{
			error = "?";
		}
		return error;
	}

	/**
	 * Returns the ns folder under the save directory, not the temp one, creating it and any
	 * missing parents; collectNnFiles copies from here.
	 */
	public static String getNsDir() {

		String sdCard = AppStorage.getSaveDir() + '/' +"ns";
		File folder = new File(sdCard);
		if(!folder.isDirectory()) folder.mkdirs();
		return sdCard;
	}

	/**
	 * Copies in 1 KB chunks until read reports end of stream, then closes both streams and passes
	 * the copy to AppStorage.scanMediaFile.
	 */
	public static void copyFile(File in, File out) throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				new FileInputStream(in));
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(out));

		byte[] writer = new byte[1024];
		int currentPointer = 0;

		while ((currentPointer = bufferedInputStream.read(writer)) > 0)
		{
			bufferedOutputStream.write(writer, 0, currentPointer);
		}
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
		bufferedInputStream.close();
		AppStorage.scanMediaFile(out.getAbsolutePath());
	}

	/**
	 * Writes a zip with attachments at the root and the nn and log copies under nn/ and logs/,
	 * naming each entry by file name only. ZipOutputStream throws ZipException, an IOException, on
	 * a repeated entry name, so two attachments with the same name fail the whole zip. Returns the
	 * path it was given.
	 */
	public static String writeReportZip(ArrayList<String> attachments, ArrayList<String> nnLogs, ArrayList<String> logcatLogs, String zipPath) throws IOException {

		//Create output stream
		int bufferSize = 1024;
		// One 1 KB buffer is reused by all three copy loops.
		byte[] byteBuff = new byte[bufferSize];
		FileOutputStream dest = new FileOutputStream(zipPath);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

		//regular files
		for(String path : attachments) {
			File file = new File(path);

			//add file
			FileInputStream fi = new FileInputStream(file);

			ZipEntry filePath = new ZipEntry(file.getName());
			out.putNextEntry(filePath);
			BufferedInputStream input = new BufferedInputStream(fi);

			int count;

			while((count = input.read(byteBuff)) > 0)
			{
				out.write(byteBuff, 0, count);
			}
			out.closeEntry();
			input.close();
		}

		//nn files
		for(String path : nnLogs) {
			File file = new File(path);

			//add file
			FileInputStream fi = new FileInputStream(file);

			ZipEntry filePath = new ZipEntry("nn/" + file.getName());
			out.putNextEntry(filePath);
			BufferedInputStream input = new BufferedInputStream(fi);

			int count;

			while((count = input.read(byteBuff)) > 0)
			{
				out.write(byteBuff, 0, count);
			}
			out.closeEntry();
			input.close();
		}

		//logcat files
		for(String path : logcatLogs) {
			File file = new File(path);
			//add file
			FileInputStream fi = new FileInputStream(file);

			ZipEntry filePath = new ZipEntry("logs/" + file.getName());
			out.putNextEntry(filePath);
			BufferedInputStream input = new BufferedInputStream(fi);

			int count;

			while((count = input.read(byteBuff)) > 0)
			{
				out.write(byteBuff, 0, count);
			}
			out.closeEntry();
			input.close();
		}
		// Closing the ZipOutputStream writes the zip's central directory and closes the file; the
		// archive is not readable before that.
		out.close();
		AppStorage.scanMediaFile(zipPath);
		return zipPath;
	}

	//battery info
	public static void writeBatteryInfo(String batteryPath) throws IOException {
		// FileOutputStream creates or truncates the file on its own; each write* method follows
		// this same open pattern.
		File f = new File(batteryPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// battery info

		buffWriter.append("Battery level : ").append(Float.toString(DeviceInfoHelper.getBatteryLevel()));
		buffWriter.newLine();

		// app info
		buffWriter.append("App version : ").append(Integer.toString(AppConstants.versionCode));
		buffWriter.newLine();
		buffWriter.append("Phone brand : ").append(Build.BRAND);
		buffWriter.newLine();
		buffWriter.append("Phone manufacturer : ").append(Build.MANUFACTURER);
		buffWriter.newLine();
		buffWriter.append("Phone model : ").append(Build.MODEL);
		buffWriter.newLine();
		buffWriter.append("Android SDK int : ").append(Integer.toString(android.os.Build.VERSION.SDK_INT));

		buffWriter.newLine();
		buffWriter.append("TRACK_MODE : ").append(Integer.toString(Preferences.getInt(5)));
		buffWriter.newLine();
		buffWriter.append("TRANSMIT_DATA : ").append(Boolean.toString(Preferences.getBoolean(22)));
		buffWriter.newLine();
		buffWriter.append("USE_FOURSQUARE : ").append(Boolean.toString(Preferences.getBoolean(23)));
		buffWriter.newLine();
		buffWriter.append("GEOLOC_ENABLED : ").append(Boolean.toString(Preferences.getBoolean(26)));
		buffWriter.newLine();
		buffWriter.append("Geoloc status : ").append(LocationTracker.describeStatus());
		buffWriter.newLine();
		buffWriter.append("Android geoloc : ").append(DeviceInfoHelper.getLocationModeName());
		buffWriter.newLine();
		buffWriter.append("WIFI_ENABLED : ").append(Boolean.toString(Preferences.getBoolean(27)));
		buffWriter.newLine();
		buffWriter.append("FIRST_LAUNCH_TIMESTAMP : ").append(new Date(Preferences.getLong(31)).toString());
		buffWriter.newLine();
		buffWriter.append("GUESS_ACTIVITIES : ").append(Boolean.toString(Preferences.guessActivities));
		buffWriter.newLine();
		buffWriter.append("NUM_CLOSE_CRASH : ").append(Integer.toString(Preferences.getInt(39)));
		buffWriter.newLine();
		buffWriter.append("NB_RESTARTS_TODAY : ").append(Integer.toString(Preferences.getInt(53)));
		buffWriter.newLine();
		buffWriter.append("LAZY_ACCELEROMETER : ").append(Boolean.toString(Preferences.getBoolean(55)));
		buffWriter.newLine();
		buffWriter.append("Significant motion sensor available : ").append(Boolean.toString(SensorController.hasMotionSensor));

		buffWriter.newLine();
		buffWriter.append("Step sensor available : ").append(Boolean.toString(SensorController.active));
		buffWriter.newLine();
		buffWriter.append("ACTIVITY_RECOGNITION_ALWAYS_ON : ").append(Boolean.toString(Preferences.getBoolean(69)));
		buffWriter.newLine();
		buffWriter.append("ST_USER_ID : ").append(Preferences.getString(57));
		buffWriter.newLine();
		buffWriter.append("UNKNOWN_PLACES_TO_CHECK : ").append(Boolean.toString(Preferences.getBoolean(85)));
		buffWriter.newLine();
		buffWriter.append("Time since restart : ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - GalviVoService.startedAt, false));
		buffWriter.newLine();
		// Counts become per-minute rates as count * 60000 / milliseconds since the service
		// started, and the equality test avoids dividing by zero. Example: 1200 events over 10
		// minutes (600000 ms) print 120 /m.
		buffWriter.append("Accel total : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.accelTotalCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Accel recent : ").append(Long.toString(GalviVoService.accelRecentCount)).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Accel time : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.accelTimeCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Light total : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.lightTotalCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Light recent : ").append(Long.toString(GalviVoService.lightRecentCount)).append(" /m");
		buffWriter.newLine();
		// The same per-minute rate, measured from each detector's first run time instead of the
		// service start.
		buffWriter.append("Place calculations : ").append(Long.toString(PlaceDetector.runCount)).append(", ").append(Long.toString(System.currentTimeMillis() == PlaceDetector.firstRunTime ? 0 : PlaceDetector.runCount * 60000L / (System.currentTimeMillis() - PlaceDetector.firstRunTime))).append("/min");
		buffWriter.newLine();
		buffWriter.append("Room calculations : ").append(Long.toString(RoomTracker.reprocessCount)).append(", ").append(Long.toString(System.currentTimeMillis() == RoomTracker.firstScanTime ? 0 : RoomTracker.reprocessCount * 60000L / (System.currentTimeMillis() - RoomTracker.firstScanTime))).append("/min");
		buffWriter.newLine();

		// Holds the Google Play services versionCode, or "None" when that package is not installed
		// and getPackageInfo throws NameNotFoundException.
		String googleError = "None";
		try
		{
			googleError = appContext.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode + "";
		}
		catch(PackageManager.NameNotFoundException ex)
		{

		}
		buffWriter.append("Play services version: ").append(googleError);
		buffWriter.newLine();

		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(batteryPath);
	}

	/**
	 * Copy database file to the given path
	 */
	public static void copyDatabase(String dbPath) throws IOException {
		// Copies the live database file, located through the DatabaseUpgrader singleton, byte for
		// byte to dbPath.
		DatabaseUpgrader dbHelper = DatabaseUpgrader.getInstance();
		File f = new File(dbHelper.getDatabasePath());
		BufferedInputStream readDB = new BufferedInputStream(new FileInputStream(f));

		// If the temp directory is null or cannot be created, the method returns without writing
		// anything to dbPath.
		String internalTmp = AppStorage.getTempDir();
		// make sure temp directory exists, otherwise nothing is copied
		if (internalTmp == null)
		{
			return;
		}
		File file = new File(internalTmp);
		boolean fine = true;
		if (!file.isDirectory())
		{
			fine = file.mkdirs();
		}
		if (!fine)
		{
			return;
		}

		BufferedOutputStream saveDB = new BufferedOutputStream(new FileOutputStream(dbPath));

		// copy content
		byte[] data = new byte[1024];
		int currentPointer = 0;

		// The same 1 KB chunked copy as copyFile.
		while ((currentPointer = readDB.read(data)) > 0)
		{
			saveDB.write(data, 0, currentPointer);
		}
		saveDB.flush();
		saveDB.close();
		readDB.close();
		AppStorage.scanMediaFile(dbPath);
		readDB.close();
	}

	//Location settings, location listener, stable...
	public static void writeGeolocStatus(String geolocPath) throws IOException {
		// Writes one line per location and stability value, read from the static state of
		// LocationTracker and StabilityTracker at the moment of the call.
		File f = new File(geolocPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// Geoloc info

		buffWriter.append("Geoloc status : ").append(LocationTracker.describeStatus());
		buffWriter.newLine();
		buffWriter.append("Android geoloc : ").append(DeviceInfoHelper.getLocationModeName());
		buffWriter.newLine();
		buffWriter.append("Frozen : ").append(Boolean.toString(LocationTracker.frozen));
		buffWriter.newLine();
		buffWriter.append("Freezed geoloc ask : ").append(Integer.toString(LocationTracker.freezeAskCount));
		buffWriter.newLine();

		buffWriter.append("Unknown stable : ").append(Boolean.toString(StabilityTracker.stable));
		buffWriter.newLine();
		// Date.toString prints the stable-since time in the device's default time zone.
		buffWriter.append("Unknown stable start : ").append(new Date(StabilityTracker.getStableSince()).toString());
		buffWriter.newLine();
		buffWriter.append("New stable geoloc : ").append(Boolean.toString(StabilityTracker.stableNotified));
		buffWriter.newLine();
		buffWriter.append("Stable geoloc weight : ").append(Double.toString(StabilityTracker.weight));
		buffWriter.newLine();
		buffWriter.append("Stable geoloc accuracy : ").append(Double.toString(StabilityTracker.avgAccuracy));
		buffWriter.newLine();
		buffWriter.append("Stable geoloc target duration : ").append(Long.toString(StabilityTracker.waitMillis));
		buffWriter.newLine();

		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(geolocPath);
	}

	public static void writeLogcat(String path) throws IOException {

		File f = new File(path);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter logWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// The -d option makes logcat print what is buffered and then exit, so the readLine loop
		// below ends instead of waiting for new entries.
		Process process = Runtime.getRuntime().exec("logcat -d");
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

		String line = "";

		while((line = bufferedReader.readLine()) != null) {
			logWriter.append(line);
			logWriter.newLine();
		}

		logWriter.close();
		AppStorage.scanMediaFile(path);
	}

	//user account, login and sync info
	public static void writeLoginInfo(String loginPath) throws IOException {
		// Writes account, premium and sync details; the sync times are formatted by TimeFormatter
		// using zoneOffset and the amPm preference.
		File f = new File(loginPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// User info
		buffWriter.append("USER_MAIL : ").append(Preferences.getString(97));
		buffWriter.newLine();
		buffWriter.append("USER_ALL_MAILS : ").append(Preferences.getString(108));
		buffWriter.newLine();
		buffWriter.append("st user id : ").append(Preferences.getString(57));
		buffWriter.newLine();
		buffWriter.append("debug : ").append(Boolean.toString(Preferences.debugMode));
		buffWriter.newLine();
		buffWriter.append("logged in : ").append(Boolean.toString(AppConstants.isLoggedIn()));
		buffWriter.newLine();
		buffWriter.append("login type : ").append(AppConstants.getAuthProvider().name());
		buffWriter.newLine();
		buffWriter.append("premium : ").append(Boolean.toString(Preferences.getBoolean(107)));
		buffWriter.newLine();

		// Only the first four characters of preference 58 are written, and only when the value has
		// at least five.
		if(Preferences.getString(58).length() >= 5) {
			buffWriter.append("token starts with : ").append(Preferences.getString(58).substring(0, 4));
			buffWriter.newLine();
		}

		buffWriter.append("#sync").append(Long.toString(AppConstants.getNsync()));
		buffWriter.newLine();
		buffWriter.append("last full sync : ").append(TimeFormatter.formatDateTime(Preferences.getLong(88), zoneOffset, Preferences.amPm));
		buffWriter.newLine();
		buffWriter.append("last partial sync : ").append(TimeFormatter.formatDateTime(Preferences.getLong(64), zoneOffset, Preferences.amPm));
		buffWriter.newLine();

		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(loginPath);
	}

	//copy log files to the report folder
	public static ArrayList<String> collectLogFiles(String sdCard) throws IOException {
		// dumpLogs runs first, so its output is in the logs directory before that directory is
		// listed and copied.
		LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
		ArrayList<String> files = new ArrayList<String>(8);
		File folder = new File(sdCard + "/logs");
		// mkdir creates only report/logs, so it relies on getReportDir having created the parent.
		if(!folder.isDirectory()) folder.mkdir();

		File debugFolder = new File(AppStorage.getLogsDir());
		if(debugFolder.isDirectory())
		{
			// Each entry of the logs directory is copied by name into report/logs, replacing older
			// copies, and the absolute paths of the copies are returned for the logs/ folder of
			// the zip.
			String[] list = debugFolder.list();
			if(list != null)
			{
				for(String file : list)
				{
					File oldFile = new File(debugFolder, file);
					File newFile = new File(folder, file);

					copyFile(oldFile, newFile);
					files.add(newFile.getAbsolutePath());
				}
			}
		}
		AppStorage.scanMediaFile(sdCard);
		return files;
	}

	/**
	 * Mirrors collectLogFiles for the ns directory, copying its entries into report/nn for the nn/
	 * folder of the zip; nothing is dumped first.
	 */
	public static ArrayList<String> collectNnFiles(String sdCard) throws IOException {
		// add nn layers
		ArrayList<String> files = new ArrayList<String>(8);
		File folder = new File(sdCard + "/nn");
		if(!folder.isDirectory()) folder.mkdir();

		// getNsDir creates the source folder when it is missing, so an absent folder gives an
		// empty list, not an error.
		File nnFolder = new File(getNsDir());
		if(nnFolder.isDirectory())
		{
			String[] list = nnFolder.list();
			if(list != null)
			{
				for(String file : list)
				{
					File oldFile = new File(nnFolder, file);
					File newFile = new File(folder, file);

					copyFile(oldFile, newFile);
					files.add(newFile.getAbsolutePath());
				}
			}
		}
		AppStorage.scanMediaFile(sdCard);
		return files;
	}

	//permissions
	public static void writePermissions(String permissionPath, Activity context) throws IOException {
		// Writes each permission state as named by DriveBackupHelper, then the usage-access check
		// result and three tracking preferences.
		File f = new File(permissionPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// contacts rights
		buffWriter.append("READ_CONTACTS : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.contactsPermissionState(context)));
		buffWriter.newLine();
		buffWriter.append("GET_ACCOUNTS : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.accountsPermissionState(context)));
		buffWriter.newLine();
		buffWriter.append("READ_PHONE_STATE : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.phoneStatePermissionState(context)));
		buffWriter.newLine();
		buffWriter.append("ACCESS_FINE_LOCATION : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.locationPermissionState(context)));
		buffWriter.newLine();
		buffWriter.append("READ_CALENDAR : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.calendarPermissionState(context)));
		buffWriter.newLine();
		buffWriter.append("WRITE_EXTERNAL_STORAGE : ").append(DriveBackupHelper.permissionStateName(DriveBackupHelper.storagePermissionState(context)));
		buffWriter.newLine();

		// lolipop
		boolean lollipopPermission = UsageTracker.checkUsageAccess(true);
		buffWriter.append("Lollipop Phone rights : ").append(Boolean.toString(lollipopPermission));
		buffWriter.newLine();
		buffWriter.newLine();
		buffWriter.append("TRACK_COMPUTER_APPS : ").append(Boolean.toString(Preferences.getBoolean(205)));
		buffWriter.newLine();
		buffWriter.append("TRACK_COMPUTER_URL : ").append(Boolean.toString(Preferences.getBoolean(273)));
		buffWriter.newLine();
		buffWriter.append("TRACK_ROOMS : ").append(Boolean.toString(Preferences.getBoolean(19)));
		buffWriter.newLine();

		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(permissionPath);
	}

	//motion and sensor status
	public static void writeSensorStatus(String sensorPath) throws IOException {
		// Repeats the device header of writeBatteryInfo, then adds motion state: the time since
		// moving started or since being still, and the current MotionMonitor sample figures.
		File f = new File(sensorPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// app info
		buffWriter.append("App version : ").append(Integer.toString(AppConstants.versionCode));
		buffWriter.newLine();
		buffWriter.append("Phone brand : ").append(Build.BRAND);
		buffWriter.newLine();
		buffWriter.append("Phone manufacturer : ").append(Build.MANUFACTURER);
		buffWriter.newLine();
		buffWriter.append("Phone model : ").append(Build.MODEL);
		buffWriter.newLine();
		buffWriter.append("Android SDK int : ").append(Integer.toString(android.os.Build.VERSION.SDK_INT));

		buffWriter.newLine();
		buffWriter.append("TRACK_MODE : ").append(Integer.toString(Preferences.getInt(5)));
		buffWriter.newLine();
		buffWriter.append("NB_RESTARTS_TODAY : ").append(Integer.toString(Preferences.getInt(53)));
		buffWriter.newLine();
		buffWriter.append("LAZY_ACCELEROMETER : ").append(Boolean.toString(Preferences.getBoolean(55)));
		buffWriter.newLine();
		buffWriter.append("Significant motion sensor available : ").append(Boolean.toString(SensorController.hasMotionSensor));

		buffWriter.newLine();
		buffWriter.append("Time since restart : ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - GalviVoService.startedAt, false));
		buffWriter.newLine();
		buffWriter.append("Accel total : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.accelTotalCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Accel recent : ").append(Long.toString(GalviVoService.accelRecentCount)).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Accel time : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.accelTimeCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Light total : ").append(Long.toString(System.currentTimeMillis() == GalviVoService.startedAt ? 0 : GalviVoService.lightTotalCount * 60000L / (System.currentTimeMillis() - GalviVoService.startedAt))).append(" /m");
		buffWriter.newLine();
		buffWriter.append("Light recent : ").append(Long.toString(GalviVoService.lightRecentCount)).append(" /m");
		buffWriter.newLine();
		// Prints the negation of TrackingFlags.enabled, followed by its count.
		buffWriter.append("Light : ").append(Boolean.toString(!TrackingFlags.enabled)).append(" ").append(Long.toString(TrackingFlags.count));

		buffWriter.newLine();
		buffWriter.append("-");
		buffWriter.newLine();
		// Only one of the two durations is printed, chosen by MoveTracker.hasMoveType.
		if(MoveTracker.hasMoveType())
		{
			buffWriter.append("Moving since ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - MoveTracker.moveStartTime, false));
			buffWriter.newLine();
		}
		else
		{
			buffWriter.append("Still since ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - MoveTracker.stillSince, false));
			buffWriter.newLine();
		}
		if(SensorController.stopped) {
			// moving is tested before still, so the line says moving if both flags are set, and
			// "?" if neither is.
			String state = MotionMonitor.moving ? "moving" : MotionMonitor.still ? "still" : "?";
			buffWriter.append("Sensor : num " + MotionMonitor.sampleCount + ", avg " + MotionMonitor.averageDeviation + ", diff " + MotionMonitor.deviationSpread + " : " + state);
			buffWriter.newLine();
		} else {
			buffWriter.append("Sensor off");
			buffWriter.newLine();
		}
		buffWriter.append("-");
		buffWriter.newLine();


		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(sensorPath);
	}

	//list of scanned access points
	public static void writeWifiScan(String wifiscanPath) throws IOException {
		// Writes one "key : level" line for each of the first count entries of the current scan;
		// with no scan the file stays empty but is still attached.
		File f = new File(wifiscanPath);
		if (!f.exists())
			f.createNewFile();
		FileOutputStream stream = new FileOutputStream(f);

		BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8").newEncoder()));

		// wifi scan
		if(DebugLog.currentScan != null)
		{
			for(int i = 0; i < DebugLog.currentScan.count; i++)
			{
				buffWriter.append(Long.toString(DebugLog.currentScan.keys[i])).append(" : ").append(Integer.toString(DebugLog.currentScan.levels[i]));
				buffWriter.newLine();
			}
		}

		//Close writer
		buffWriter.close();
		AppStorage.scanMediaFile(wifiscanPath);
	}

	//categories with preset duration for their main activities
	public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> buildDefaultDurations() {
		// Builds a table from category id to a map of activity type id to duration in ms, and
		// LinkedHashMap keeps insertion order. A later put with an id already present replaces the
		// earlier value, so two lookups that resolve to the same id keep only the last.
		LinkedHashMap<Long, LinkedHashMap<Long, Long>> defaultDurations = new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);
		LinkedHashMap<Long, Long> sleepDefaultMap = new LinkedHashMap<Long, Long>();
		// 28800000 ms is 8 hours; below, 7200000 is 2 hours, 18000000 is 5 hours, 3600000 is 1
		// hour, 1800000 is 30 minutes and 900000 is 15 minutes.
		sleepDefaultMap.put(ActivityCache.getTypeId(80), 28800000l);
		defaultDurations.put(DataStore.findCategoryIdByType(7),  sleepDefaultMap);

		LinkedHashMap<Long, Long> homeDefaultMap = new LinkedHashMap<Long, Long>();
		homeDefaultMap.put(ActivityCache.getTypeId(49), 7200000l);
		homeDefaultMap.put(ActivityCache.getTypeId(12), 18000000l);
		homeDefaultMap.put(ActivityCache.getTypeId(100), 3600000l);
		defaultDurations.put(DataStore.findCategoryIdByType(6),  homeDefaultMap);

		LinkedHashMap<Long, Long> workDefaultMap = new LinkedHashMap<Long, Long>();
		workDefaultMap.put(ActivityCache.getTypeId(56), 3600000l);
		workDefaultMap.put(ActivityCache.getTypeId(95), 3600000l);
		defaultDurations.put(DataStore.findCategoryIdByType(1),  workDefaultMap);

		LinkedHashMap<Long, Long> friendsDefaultMap = new LinkedHashMap<Long, Long>();
		friendsDefaultMap.put(ActivityCache.getTypeId(103), 3600000l);
		friendsDefaultMap.put(ActivityCache.getTypeId(98), 3600000l);
		defaultDurations.put(DataStore.findCategoryIdByType(10),  friendsDefaultMap);

		LinkedHashMap<Long, Long> outdoorsDefaultMap = new LinkedHashMap<Long, Long>();
		outdoorsDefaultMap.put(ActivityCache.getTypeId(27), 3600000l);
		outdoorsDefaultMap.put(ActivityCache.getTypeId(64), 1800000l);
		outdoorsDefaultMap.put(ActivityCache.getTypeId(82), 1800000l);
		defaultDurations.put(DataStore.findCategoryIdByType(8),  outdoorsDefaultMap);

		LinkedHashMap<Long, Long> shoppingDefaultMap = new LinkedHashMap<Long, Long>();
		shoppingDefaultMap.put(ActivityCache.getTypeId(75), 3600000l);
		defaultDurations.put(DataStore.findCategoryIdByType(9),  shoppingDefaultMap);

		LinkedHashMap<Long, Long> travelDefaultMap = new LinkedHashMap<Long, Long>();
		travelDefaultMap.put(ActivityCache.getTypeId(32), 900000l);
		travelDefaultMap.put(ActivityCache.getTypeId(14), 900000l);
		defaultDurations.put(DataStore.findCategoryIdByType(2),  travelDefaultMap);


		LinkedHashMap<Long, Long> hotelDefaultMap = new LinkedHashMap<Long, Long>();
		hotelDefaultMap.put(ActivityCache.getTypeId(77), 900000l);
		hotelDefaultMap.put(ActivityCache.getTypeId(23), 900000l);
		defaultDurations.put(DataStore.findCategoryIdByType(3),  hotelDefaultMap);
		return defaultDurations;
	}

	//categories with alternate preset duration for their main activities
	public static LinkedHashMap<Long, LinkedHashMap<Long, Long>> buildAlternateDurations() {
		// Same layout as buildDefaultDurations, with longer values, more types per category and
		// two more categories (types 5 and 4).
		LinkedHashMap<Long, LinkedHashMap<Long, Long>> alternateDurations = new LinkedHashMap<Long, LinkedHashMap<Long, Long>>(32);
		LinkedHashMap<Long, Long> sleepAlternateMap = new LinkedHashMap<Long, Long>();
		// 201600000 ms is 56 hours; values further down go as low as 180000 ms, which is 3
		// minutes.
		sleepAlternateMap.put(ActivityCache.getTypeId(80), 201600000l);
		alternateDurations.put(DataStore.findCategoryIdByType(7),  sleepAlternateMap);

		LinkedHashMap<Long, Long> homeAlternateMap = new LinkedHashMap<Long, Long>();
		homeAlternateMap.put(ActivityCache.getTypeId(49), 28800000l);
		homeAlternateMap.put(ActivityCache.getTypeId(12), 36000000l);
		homeAlternateMap.put(ActivityCache.getTypeId(100), 57600000l);
		homeAlternateMap.put(ActivityCache.getTypeId(8), 14400000l);
		homeAlternateMap.put(ActivityCache.getTypeId(94), 7200000l);
		alternateDurations.put(DataStore.findCategoryIdByType(6),  homeAlternateMap);

		LinkedHashMap<Long, Long> workAlternateMap = new LinkedHashMap<Long, Long>();
		workAlternateMap.put(ActivityCache.getTypeId(56), 21600000l);
		workAlternateMap.put(ActivityCache.getTypeId(95), 28800000l);
		workAlternateMap.put(ActivityCache.getTypeId(51), 7200000l);
		workAlternateMap.put(ActivityCache.getTypeId(51), 7200000l);
		workAlternateMap.put(ActivityCache.getTypeId(13), 7200000l);
		workAlternateMap.put(ActivityCache.getTypeId(71), 14400000l);
		alternateDurations.put(DataStore.findCategoryIdByType(1),  workAlternateMap);

		LinkedHashMap<Long, Long> friendsAlternateMap = new LinkedHashMap<Long, Long>();
		friendsAlternateMap.put(ActivityCache.getTypeId(103), 21600000l);
		friendsAlternateMap.put(ActivityCache.getTypeId(98), 25200000l);
		friendsAlternateMap.put(ActivityCache.getTypeId(93), 3600000l);
		alternateDurations.put(DataStore.findCategoryIdByType(10),  friendsAlternateMap);

		LinkedHashMap<Long, Long> outdoorsAlternateMap = new LinkedHashMap<Long, Long>();
		outdoorsAlternateMap.put(ActivityCache.getTypeId(27), 14400000l);
		outdoorsAlternateMap.put(ActivityCache.getTypeId(24), 7200000l);
		outdoorsAlternateMap.put(ActivityCache.getTypeId(64), 180000l);
		outdoorsAlternateMap.put(ActivityCache.getTypeId(82), 180000l);
		alternateDurations.put(DataStore.findCategoryIdByType(8),  outdoorsAlternateMap);

		LinkedHashMap<Long, Long> shoppingAlternateMap = new LinkedHashMap<Long, Long>();
		shoppingAlternateMap.put(ActivityCache.getTypeId(75), 14400000l);
		shoppingAlternateMap.put(ActivityCache.getTypeId(34), 7200000l);
		alternateDurations.put(DataStore.findCategoryIdByType(9),  shoppingAlternateMap);

		LinkedHashMap<Long, Long> travelAlternateMap = new LinkedHashMap<Long, Long>();
		travelAlternateMap.put(ActivityCache.getTypeId(14), 7200000l);
		travelAlternateMap.put(ActivityCache.getTypeId(40), 3600000l);
		// 4500000 ms is 75 minutes and 2700000 ms is 45 minutes.
		travelAlternateMap.put(ActivityCache.getTypeId(32), 4500000l);
		travelAlternateMap.put(ActivityCache.getTypeId(19), 2700000l);
		alternateDurations.put(DataStore.findCategoryIdByType(2),  travelAlternateMap);

		LinkedHashMap<Long, Long> hotelAlternateMap = new LinkedHashMap<Long, Long>();
		hotelAlternateMap.put(ActivityCache.getTypeId(77), 3600000l);
		hotelAlternateMap.put(ActivityCache.getTypeId(23), 3600000l);
		hotelAlternateMap.put(ActivityCache.getTypeId(21), 1800000l);
		alternateDurations.put(DataStore.findCategoryIdByType(3),  hotelAlternateMap);

		LinkedHashMap<Long, Long> selfAlternateMap = new LinkedHashMap<Long, Long>();
		selfAlternateMap.put(ActivityCache.getTypeId(30), 18000000l);
		selfAlternateMap.put(ActivityCache.getTypeId(48), 3600000l);
		alternateDurations.put(DataStore.findCategoryIdByType(5),  selfAlternateMap);

		LinkedHashMap<Long, Long> transportAlternateMap = new LinkedHashMap<Long, Long>();
		transportAlternateMap.put(ActivityCache.getTypeId(66), 7200000l);
		transportAlternateMap.put(ActivityCache.getTypeId(76), 1800000l);
		alternateDurations.put(DataStore.findCategoryIdByType(4),  transportAlternateMap);
		return alternateDurations;
	}

}
