/*
 * Reads device state (battery, location mode, Wi-Fi, home launcher, foreground app), turns phone
 * numbers into contact names, reverse-geocodes, and runs work on new threads or the main handler.
 * Most results go into static fields of DebugFlags and DebugLog, and all methods rely on
 * ReportBuilder's appContext and related handles being set first. initialize records startup state
 * and starts DeviceIdLoader to fill deviceId. resolveContactNames feeds each contact number to
 * resolveContactName, which combines lookupContactName and findContactByNumberSuffix.
 * runPeriodicTasks is the recurring upkeep step and can start a background sync.
 */
package com.galvivo.backup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import com.galvivo.ActivityRegistry;
import com.galvivo.InstallationId;
import com.galvivo.AppBootstrap;
import com.galvivo.AppState;
import com.galvivo.AppUtils;
import com.galvivo.adapters.ListHolderTimeslotFeedback;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.PlaceRepository;
import com.galvivo.config.Scheduler;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.service.GalviVoService;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.ui.LockScreenActivity;
import com.galvivo.ui.NotificationHelper;
import com.galvivo.ui.PhoneTimeActivity;
import com.galvivo.core.AppComponents;
import com.galvivo.core.GeneralUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;

/**
 * Static device-state helpers plus the Scheduler implementation. Callers cast AppComponents.scheduler
 * back to this class, so the injected scheduler must be a DeviceInfoHelper.
 */
public class DeviceInfoHelper implements Scheduler {

	/**
	 * Advertising ID set by DeviceIdLoader: null until that thread finishes, and an empty string
	 * if the lookup failed.
	 */
	static String deviceId;
	/**
	 * Firebase instance ID, fetched by getInstallId on first use and reused after that.
	 */
	private static String cachedInstallId;

	public static String logTag = "a";
	/**
	 * Column list for calendar instance queries. The trailing comments give each column's cursor
	 * index, so reordering entries shifts every index read elsewhere.
	 */
	public static final String[] EVENT_PROJECTION = new String[] {
			CalendarContract.Instances._ID,           // 0
			CalendarContract.Instances.EVENT_ID,      // 1
			CalendarContract.Instances.BEGIN,         // 2
			CalendarContract.Instances.END,           // 3
			CalendarContract.Instances.TITLE,          // 4
			CalendarContract.Instances.CALENDAR_ID,          // 5
			CalendarContract.Instances.CALENDAR_DISPLAY_NAME,          // 6
			CalendarContract.Instances.ALL_DAY,          // 7
			CalendarContract.Instances.STATUS,          // 8
			CalendarContract.Instances.AVAILABILITY,          // 9
			CalendarContract.Instances.SELF_ATTENDEE_STATUS,          // 10
	};

	/**
	 * Columns for event-detail queries, indexed as commented, with RRULE at index 5.
	 */
	public static String[] EVENT_DETAIL_PROJECTION = new String[]{
			CalendarContract.Events._ID,                           // 0
			CalendarContract.Events.TITLE,                          // 1
			CalendarContract.Events.EVENT_LOCATION,                          // 2
			CalendarContract.Events.DESCRIPTION,          // 3
			CalendarContract.Events.ALL_DAY,          // 4
			CalendarContract.Events.RRULE

	};

	/**
	 * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is used
	 * instead.
	 */
	public static String getAppLabel() {
		ApplicationInfo applicationInfo = ReportBuilder.appContext.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : ReportBuilder.appContext.getString(stringId);
	}

	public static float getBatteryLevel() {
		// A null receiver reads the sticky ACTION_BATTERY_CHANGED intent once without registering
		// anything.
		Intent batteryStatus = ReportBuilder.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		if (batteryStatus == null) {
			// Couldn't get intent from system. Return default value of 50%.
			return 50f;
		}

		int level      = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,   -1);
		int scale      = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,   -1);
		if (level == -1 || scale == -1) {
			return 50f;
		}

		// Converts the level to a percentage: level 45 of scale 100 gives 45.0, and level 3 of
		// scale 4 gives 75.0. Missing extras fall back to 50 above.
		return ((float) level / (float) scale) * 100.0f;
	}

	/**
	 * Opens a vendor battery screen by explicit component, chosen by SDK level. Levels 24 and 25
	 * use one package with a launcher category and a new-task flag, level 23 uses another, and
	 * other levels do nothing. A missing component shows a toast.
	 */
	public static void openBatterySettings(Activity activity) {
		try {
			Intent intent = new Intent();

			if ( (android.os.Build.VERSION.SDK_INT == 24) || (android.os.Build.VERSION.SDK_INT == 25) ) {
				intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else if (android.os.Build.VERSION.SDK_INT == 23) {
				intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
				activity.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Smart manager not installed on this device", Toast.LENGTH_LONG).show();
		}

	}

	public static  boolean isPreOreo(){
		// True for API 25 and below, that is, before API 26.
		return (android.os.Build.VERSION.SDK_INT <= 25);
	}

	public static  boolean isSamsung(){
		return Build.MANUFACTURER.equals("samsung");
	}

	/**
	 * Turns the raw Settings.Secure mode cached by readLocationMode into its constant name (0 off,
	 * 1 sensors only, 2 battery saving, 3 high accuracy). Any other value gives "?".
	 */
	public static String  getLocationModeName() {
		if (DebugFlags.locationMode == 0)
			return "LOCATION_MODE_OFF";
		else if (DebugFlags.locationMode == 2)
			return "LOCATION_MODE_BATTERY_SAVING";
		else if (DebugFlags.locationMode == 1)
			return "LOCATION_MODE_SENSORS_ONLY";
		else if (DebugFlags.locationMode == 3)
			return "LOCATION_MODE_HIGH_ACCURACY";
		else
			return "?";
	}

	/**
	 * Stores a hash of the current access point's BSSID. The id is 0 when Wi-Fi is off, when the
	 * device is not associated (network id -1), when the BSSID is null, or when a
	 * SecurityException is thrown.
	 */
	public static void reportWifiBssid() {
		try {
			WifiManager wifi = (WifiManager) ReportBuilder.appContext.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null && wifi.isWifiEnabled()) {
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				if (wifiInfo != null && wifiInfo.getNetworkId() != -1 && wifiInfo.getBSSID() != null)
					DebugLog.setWifiId(DebugLog.hashBssid(wifiInfo.getBSSID()));
				else
					DebugLog.setWifiId(0L);
			} else {
				DebugLog.setWifiId(0L);
			}
		} catch (java.lang.SecurityException e) {
			DebugLog.setWifiId(0L);
		}
	}

	/**
	 * Sets DebugLog.wifiState to 1 when the permission is missing or when both Wi-Fi and always-on
	 * scanning are off. It sets 0 when preference 27 is false and 6 for an active hotspot.
	 * Otherwise it sets 2, unless the value is already 3, 4 or 5.
	 */
	public void updateWifiStatus() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(ReportBuilder.appContext, android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			if (Preferences.getBoolean(27)) {
				boolean isWifiApEnabled = false;
				try {
					// isWifiApEnabled is reached by reflection, so if the call fails the hotspot
					// is treated as off.
					Method method = ReportBuilder.wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
					method.setAccessible(true);
					isWifiApEnabled = (Boolean) method.invoke(ReportBuilder.wifiManager);
				} catch (Exception ignore) {
					// Access to API is blocked, ignoring
				}

				if (isWifiApEnabled) {
					// hotspot is on
					DebugLog.wifiState = 6;
				} else {
					if (!ReportBuilder.wifiManager.isWifiEnabled()) {
						boolean isAlwaysScanningAvailable = false;

						try {
							isAlwaysScanningAvailable = ReportBuilder.wifiManager.isScanAlwaysAvailable();
						} catch (NoSuchMethodError ignore) {
							// Sticking to default value, this API is not available
						}

						// Return, if scanning is not allowed when WiFi is disabled
						if (!isAlwaysScanningAvailable) {
							DebugLog.wifiState = 1;
							return;
						}

					}

					// States 3, 4 and 5 are left as they are, so this branch only moves other
					// values to 2.
					if (DebugLog.wifiState != 5 &&
							DebugLog.wifiState != 4 &&
							DebugLog.wifiState != 3) {
						DebugLog.wifiState = 2;
					}
				}
			} else {
				DebugLog.wifiState = 0;
			}
		} else {
			DebugLog.wifiState = 1;
		}


	}
	/**
	 * Walks the ActivityDispatcher episode list on a background thread and renames contact activities
	 * from their ';'-separated numbers. When several numbers resolve, the last one wins.
	 */
	public void resolveContactNames() {
		Scheduler scheduler = AppComponents.scheduler;
		// The walk runs on a new max-priority thread from runInBackground, so activity names are
		// changed off the main thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Episode episode = ActivityDispatcher.first;
				// Follows the next links from ActivityDispatcher.first. A null head skips the
				// whole loop.
				if (episode != null) do {
					if (ActivityCache.isContactType(episode.activityId)) {
						Activity2 activity = ActivityCache.getActivity(episode.activityId);
						if (activity != null) {
							String[] numbers = activity.imageString.split(";");
							if (numbers != null && numbers.length > 0) {
								for (int i = 0; i < numbers.length; i++) {
									Scheduler scheduler = AppComponents.scheduler;
									String contactNr = numbers[i];
									DeviceInfoHelper or = (DeviceInfoHelper) scheduler;
									// resolveContactName returns the input number when no contact
									// matches, so an unresolved number also replaces the name with
									// the raw number.
									String str = or.resolveContactName(contactNr);
									if (str != null && !str.isEmpty()) {
										activity.name = str;
										// The accent-stripped copy is updated together with name
										// so the two stay in step.
										activity.normalizeName = GeneralUtils.stripAccents(str);
									}
								}
							}
						}
					}
					episode = episode.next;
				} while (episode != null);
			}
		};
		((DeviceInfoHelper) scheduler).runInBackground(runnable);
	}

	public void fetchAndroidVersionInfo(final long sinceBuildNumber) {
		ApiManager.getInstance()
				.getLatestInfo()
				.continueWith(new AppInfoCallback(), bolts.Task.UI_THREAD_EXECUTOR, null);
		ListHolderTimeslotFeedback.feedbackDismissed = false;
	}

	public void fetchNearbyPlaces(PlaceRepository.OnPlacesListener listener, double latitude, double longitude) {
		Thread thread = new Thread(new NearbyPlacesFetcher(latitude, longitude, listener));
		thread.setName("Get Google Places");
		thread.start();
	}

	public void runInBackground(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}



	/**
	 * Picks one of three lookup paths by the number's prefix. It returns the found name, the
	 * unchanged input when nothing matches, and null only for null input.
	 */
	public String resolveContactName(String _phoneNumber) {
		String phoneNumber = _phoneNumber;
		String name = "";

		Boolean contactNameFound = false;
		if (phoneNumber != null) {

			if (phoneNumber.contains("+")) {
				name = this.lookupContactName(phoneNumber);
				// For a "+" number, the full number is tried first. A result that is empty or
				// contains "null" sends it on to the shortened retries.
				if (name == null || name.isEmpty() || name.contains("null")) {
					LogRegistry.callsLog.log("contactNameFound extentionInter = _phoneNumber.indexOf(+)" + name + " " + phoneNumber);
					int extentionInter = _phoneNumber.indexOf("+");
					String strCoutryNr = null;
					String strCoutryNrShort = null;
					try {
						// Drops the "+" plus two or three more characters as a country code:
						// "+31612345678" gives "612345678" and "12345678". A number too short for
						// a cut throws and leaves that variable null.
						strCoutryNr = _phoneNumber.substring(extentionInter + 3, _phoneNumber.length());
						strCoutryNrShort = _phoneNumber.substring(extentionInter + 4, _phoneNumber.length());
					} catch (StringIndexOutOfBoundsException ignored) {

					}
					if (strCoutryNr != null) {
						// The shortened "+" forms use lookupContactName, while the "00" path below
						// uses suffix matching.
						name = this.lookupContactName(strCoutryNr);
						if (name == null || name.isEmpty()) {
							if (strCoutryNrShort != null) {
								name = this.lookupContactName(strCoutryNrShort);
								if (name != null && !name.isEmpty()) {
									contactNameFound = true;
								}
							}
						} else {
							contactNameFound = true;
						}
					}

					if (name != null && !name.isEmpty()) {
						contactNameFound = true;
					}
				} else {
					contactNameFound = true;
				}
			} else if (phoneNumber.contains("00") && phoneNumber.indexOf("00") == 0) {
				LogRegistry.callsLog.log("contactNameFound extentionInter = _phoneNumber.indexOf(00) " + phoneNumber);
				int extentionInter = _phoneNumber.indexOf("00");
				String strCoutryNr = null;
				String strCoutryNrShort = null;
				try {
					// Drops "00" plus two or three more digits: "0031612345678" gives "612345678"
					// and "12345678". The full "00" number itself is never looked up.
					strCoutryNr = _phoneNumber.substring(extentionInter + 4, _phoneNumber.length());
					strCoutryNrShort = _phoneNumber.substring(extentionInter + 5, _phoneNumber.length());
				} catch (StringIndexOutOfBoundsException ignored) {

				}

				if (strCoutryNr != null) {
					// Suffix matching lets any stored number that ends with the shortened form
					// match, whatever prefix it was saved with.
					name = this.findContactByNumberSuffix(strCoutryNr);
					if (name == null || name.isEmpty()) {
						if (strCoutryNrShort != null) {
							name = this.findContactByNumberSuffix(strCoutryNrShort);
							if (name != null && !name.isEmpty()) {
								contactNameFound = true;
							}
						}
					} else {
						contactNameFound = true;
					}
				}

				if (name != null && !name.isEmpty()) {
					contactNameFound = true;
				}
			} else {
				LogRegistry.callsLog.log("Contact contactNameFound without + 00  " + phoneNumber);
				// Numbers with no "+" or leading "00" are tried only once, as given.
				name = this.lookupContactName(phoneNumber);
				if (name != null && !name.isEmpty()) {
					contactNameFound = true;
				}
			}
		}

		// Both branches log the same line; only the returned value differs.
		if (contactNameFound){
			LogRegistry.callsLog.log("contactNameFound " + name + " " + phoneNumber);
		return name;}
		else {
			LogRegistry.callsLog.log("contactNameFound " + name + " " + phoneNumber);
			return phoneNumber;
		}
	}

	/**
	 * Caches the raw mode for getLocationModeName, then returns this class's own code: off 1,
	 * battery saving 3, sensors only 5, high accuracy 4, anything else 2. A missing setting reads
	 * as off.
	 */
	public int readLocationMode() {
		ContentResolver contentResolver = ReportBuilder.appContext.getContentResolver();
		String locationProviders = Settings.Secure.LOCATION_MODE;
		int mode = Settings.Secure.getInt(contentResolver, locationProviders, Settings.Secure.LOCATION_MODE_OFF);
		DebugFlags.locationMode = mode;

		return (mode == Settings.Secure.LOCATION_MODE_OFF) ? 1 :
				(mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) ? 3 :
				(mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) ? 5 :
				(mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) ? 4 : 2;
	}

	/**
	 * Returns a display name whose stored number matches the suffix, or null when contacts
	 * permission is missing, the query yields nothing, or an IllegalArgumentException occurs.
	 */
	public String findContactByNumberSuffix(String phoneNumberSuffix) {
		Uri contactUri = null;
		String contactName = null;
		Cursor cursor = null;

		String[] projection = {

				ContactsContract.PhoneLookup.NUMBER,
				ContactsContract.PhoneLookup.DISPLAY_NAME,
		};
		String selection = ContactsContract.PhoneLookup.NUMBER+" like ?";

		// leading wildcard, so the stored number only has to end with the suffix
		String[] selectionArgs = {"%" + phoneNumberSuffix};

		if (DriveBackupHelper.contactsPermissionState(null) != DriveBackupHelper.PERMISSION_GRANTED){
			return contactName;
		}

		contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumberSuffix));

		try {
				// The query passes both the filter URI and the LIKE selection, and asks for rows
				// sorted by DISPLAY_NAME.
				cursor = ReportBuilder.appContext.getContentResolver().query(contactUri, projection,selection, selectionArgs,
						ContactsContract.PhoneLookup.DISPLAY_NAME);
				// An empty cursor is closed here because the finally below only guards the row
				// loop.
				if (cursor == null) {
					return contactName;
				}else if (cursor.getCount() == 0){
					cursor.close();
					return contactName;
				}
			try {
				cursor.moveToFirst();
				do {
					int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					int numberIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
					String numberInContacts = cursor.getString(numberIndex);

						// Matches in both directions: the suffix "12345678" matches a stored
						// "+31612345678", and a stored "5678" matches that suffix too. Later rows
						// overwrite earlier ones, so the last matching name in DISPLAY_NAME order
						// wins.
						if (phoneNumberSuffix.contains(numberInContacts) || numberInContacts.contains(phoneNumberSuffix)){
							contactName = cursor.getString(nameIndex);
					}


				} while (cursor.moveToNext());
			} finally {
				try {
					cursor.close();
					LogRegistry.callsLog.log("Contact finally  cursor close");
				} catch (IllegalArgumentException ignored) {
				}
			}
		} catch (IllegalArgumentException ignored) {
		}

		return contactName;
	}

	/**
	 * Relies on the PhoneLookup filter URI to match the number and takes the first row's display
	 * name. It returns null when there are no rows or when any exception is thrown, including a
	 * SecurityException for missing contacts permission.
	 */
	public String lookupContactName(String phoneNumber) {
		String contactName = null;
		Uri contactUri = null;
		ContentResolver resolver = null;
		Cursor cursor = null;

		try {
			contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

			resolver = ReportBuilder.appContext.getContentResolver();
			cursor = resolver.query(contactUri, null, null, null, null);
			// Als er een contact is
			if(cursor != null && cursor.getCount() > 0) {
				// On a fresh cursor, moveToNext moves to the first row.
				cursor.moveToNext();
				contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
		} catch(Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return contactName;
	}

	/**
	 * A null result is not cached, so the next call fetches the ID again.
	 */
	public String getInstallId() {
		if (cachedInstallId == null) {
			cachedInstallId = com.google.firebase.iid.FirebaseInstanceId.getInstance().getId();
		}

		return cachedInstallId;
	}

	/**
	 * Reports the package with the newest lastTimeUsed among daily usage stats from the past 4
	 * hours (14,400,000 ms). It returns null when DebugFlags.usageStatsAllowed is false, when no
	 * processes or stats come back, or when the usage classes are missing.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public String getForegroundPackageName() {
		if (DebugFlags.usageStatsAllowed) {
			try {
				ActivityManager activityManager = (ActivityManager) ReportBuilder.appContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

				// The running-process list only gates the lookup; its contents are not read.
				if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
					UsageStatsManager usageStatsManager = (UsageStatsManager) ReportBuilder.appContext.getSystemService("usagestats");
					long now = System.currentTimeMillis();
					List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 14400000L, now);
					if (usageStats != null) {
						TreeMap<Long, UsageStats> sortedMap = new TreeMap<>();

						for (UsageStats usageStat : usageStats) {
							// Keyed by lastTimeUsed, so of two packages with equal times only the
							// later one put survives; lastKey then gives the newest.
							sortedMap.put(usageStat.getLastTimeUsed(), usageStat);
						}

						if (!sortedMap.isEmpty()) {
							UsageStats recentStats = sortedMap.get(sortedMap.lastKey());
							String topPackageName = recentStats.getPackageName();
							return topPackageName;
						}
					}
				}
			} catch (NoClassDefFoundError ncdfe) {
				String message = "" + ncdfe;
			}
		}

		return null;
	}

	public String reverseGeocode(double latitude, double longitude) {

		// The exact point (0,0) is treated as no location.
		if (latitude == 0 && longitude == 0) return null;

		if (Geocoder.isPresent()) {
			try {
				Geocoder geocoder = new Geocoder(ReportBuilder.appContext);
				// getFromLocation is a blocking call. It returns an empty string for no address,
				// otherwise the first address line or, failing that, the locality, which may be
				// null.
				List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);

				if (address.isEmpty())
					return "";

				String addressLine = address.get(0).getAddressLine(0);

				if (addressLine != null)
					return addressLine;

				return address.get(0).getLocality();
			} catch (IOException | IllegalArgumentException exception) {
				exception.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Records startup state into DebugFlags and returns this, so the result can serve as the
	 * Scheduler.
	 */
	public Scheduler initialize() {
		DebugFlags.startupDone = true;
		DebugFlags.setSimCountryCode(AppUtils.getSimCountryCode());

		// getBatteryLevel() returns a percentage
		DebugFlags.lowBattery = getBatteryLevel() < 15.0f;

		// The sticky battery intent is read again for plug state. AC and USB count as plugged in;
		// wireless, 0 and the -1 fallback do not.
		Intent intent = ReportBuilder.appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		boolean pluggedIn = false;
		if (intent != null) {
			int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			pluggedIn = status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB;
		}

		DebugFlags.pluggedIn = pluggedIn;

		try {
			// Resolves the default home launcher. When nothing resolves, homePackage keeps its
			// previous value.
			Intent homescreenActivity = new Intent(Intent.ACTION_MAIN);
			homescreenActivity.addCategory(Intent.CATEGORY_HOME);

			PackageManager packageManager = ReportBuilder.appContext.getPackageManager();
			ResolveInfo resolveInfo = packageManager.resolveActivity(homescreenActivity, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null && resolveInfo.activityInfo != null)
				DebugFlags.homePackage = resolveInfo.activityInfo.packageName;
		} catch (RuntimeException ignore) {
		}

		// The loader starts only while deviceId is null, so an empty string from a failed lookup
		// stops later calls from retrying.
		if (deviceId == null) {
			try {
				Thread thread = new Thread(new DeviceIdLoader(this));
				thread.setName("Calculate id");
				thread.start();
			} catch (InternalError e) {
				e.printStackTrace();
			}
		}

		reportWifiBssid();
		return this;
	}

	public boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}



	/**
	 * The name this device's record gets: its model.
	 */
	public String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * The id of this device's record, which is created on first use.
	 */
	public long getDeviceId() {
		return DataStore.getOrCreateDeviceId(InstallationId.getInstallationId(), getDeviceName(), 0);
	}

	/**
	 * When the system reports low memory, the application's low-memory callbacks run.
	 */
	public void tryLowMemoryCallback() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ReportBuilder.activityManager.getMemoryInfo(memoryInfo);
		if (memoryInfo.lowMemory && ReportBuilder.appContext instanceof android.app.Application) {
			((android.app.Application) ReportBuilder.appContext).onLowMemory();
		}
	}

	/**
	 * A delay of 0 posts at once; any other value goes to postDelayed as milliseconds.
	 */
	public void postOnMainThread(Runnable runnable, long delay) {
		if (delay == 0L)
			ReportBuilder.handler.post(runnable);
		else
			ReportBuilder.handler.postDelayed(runnable, delay);

	}

	/**
	 * One round of upkeep: backup scheduling, stat counters, log dump, sync, and screen refreshes.
	 * Preference 39 is reset to 0 on each call once 10 minutes (600,000 ms) have passed since
	 * AppBootstrap.startTime.
	 */
	public void runPeriodicTasks(long interval) {
		BackupScheduler.scheduleBackup(true, null);
		GalviVoService.updateStatsCounters();
		NotificationHelper.noop();
		if ((System.currentTimeMillis() - AppBootstrap.startTime) >= 600000L) {
			Preferences.setInt(39, 0);
		}

		LogRegistry.dumpLogs(AppStorage.getLogsDir() + "/");
		ApiManager.getInstance().trySync(false);

		if (AppState.isActive()) {
			PhoneTimeActivity.notifyYesterdayUsage();
		}

		LockScreenActivity lockScreenActivity = ActivityRegistry.lockScreenActivity;
		if (lockScreenActivity != null) {
			lockScreenActivity.refreshAll();
		}

		SyncCallbackHandler callbackHandler = SyncCallbackHandler.getInstance();
		// Background sync needs preferences 377 and 378 both true, an active connection, Wi-Fi
		// when preference 380 is true, and 24 hours (86,400,000 ms) since the time in preference
		// 379. Each failed check returns from the whole method, so code added after this block
		// would be skipped too.
		if (Preferences.getBoolean(377) && Preferences.getBoolean(378)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) ReportBuilder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			boolean isOnline = networkInfo != null && networkInfo.isConnected();
			if (!isOnline) {
				return;
			}

			if (Preferences.getBoolean(380)) {
				connectivityManager = (ConnectivityManager) ReportBuilder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				networkInfo = connectivityManager.getActiveNetworkInfo();
				boolean isWiFiConnected = networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
				if (!isWiFiConnected) {
					return;
				}
			}

			// Preference 379 is treated as a millisecond timestamp, so a stored 0 makes the
			// difference large enough to sync.
			long timeDiff = System.currentTimeMillis() - Preferences.getLong(379);
			if (timeDiff >= 86400000L) {
				BackgroundSyncTask backgroundSyncTask = new BackgroundSyncTask(callbackHandler);
				backgroundSyncTask.execute();
			}

		}
	}
}
