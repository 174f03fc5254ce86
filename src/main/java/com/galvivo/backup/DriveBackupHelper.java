/*
 * Combines three jobs: Android runtime permission checks and requests, a Foursquare venue search,
 * and Google Drive storage of zipped database backups. Each permission state method combines the
 * platform check with a stored "already requested" flag to produce one of the PERMISSION_
 * constants, and the request methods set those flags. Drive work needs a set order:
 * initDriveService builds driveService and registers the listener, startDriveSetup runs the access
 * check, and driveReady must be true before queryDriveFiles, deleteDriveFile, backupToDrive or
 * restoreBackup make any Drive call. Until then those calls are skipped, so lists come back empty,
 * deletes return false and restoreBackup reports status 4. listBackups and backupToDrive both find
 * the backup folder through queryDriveFiles and then list the zip files inside it.
 */
package com.galvivo.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.app.ReportBuilder;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Place;
import com.galvivo.ui.LoginActivity;
import com.galvivo.util.StringUtil;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import com.google.api.client.http.HttpTransport;
import com.google.api.services.drive.Drive;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DriveBackupHelper {
	
	/**
	 * Set only by initDriveService. restoreBackup reports every outcome except a successful
	 * import through it, so that init must have succeeded first.
	 */
	static SyncListener mCallback;
	
	/**
	 * Drive client built by initDriveService; it stays null until that succeeds, and each method
	 * here that talks to Drive checks it first.
	 */
	static Drive driveService = null;
	
	/**
	 * Results of the *PermissionState methods. UNGRANTED means not granted and no request flag
	 * stored, DENIED means requested and the system would still show a rationale (or no activity
	 * was given), and BLOCKED means requested but no rationale is offered, which Android reports
	 * once the user has chosen not to be asked again.
	 */
	public static final int PERMISSION_UNGRANTED = 0;
	public static final int PERMISSION_GRANTED = 1;
	public static final int PERMISSION_DENIED = 2;
	public static final int PERMISSION_BLOCKED = 3;
	
	/**
	 * Cleared by startDriveSetup; queryDriveFiles, deleteDriveFile, backupToDrive and
	 * restoreBackup skip their Drive calls while it is false.
	 */
	static boolean driveReady = false;
	
	// ---------------------------------------------------------------------------------------------------------------------	
	public static void showPermissionDialog(Activity activity) {
		// Returns silently when the activity is null, finishing or has no window; the single
		// positive button forwards to openAppSettings.
		if (activity != null  &&  !activity.isFinishing() && activity.getWindow() != null)
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle("Permissions required");
			alertDialog.setMessage("You have disabled permissions, but Smarter Time needs them to run automatically.\n\nPlease activate them and come back to the app with the back button.");
			alertDialog.setPositiveButton("Ok !", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openAppSettings(activity);
				}
			});
			alertDialog.show();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static void openAppSettings(Activity activity) {
		if (activity == null) {
			return;
		}
		
		// Targets the system app-details screen for this package, with data "package:" plus the
		// package name. NEW_TASK, EXCLUDE_FROM_RECENTS and NO_HISTORY keep that screen out of
		// recents and the back stack, so the back button the toast mentions returns to the app.
		Intent callintent = new Intent();
		callintent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		callintent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri smarteruri = Uri.parse("package:" + activity.getPackageName());
		callintent.setData(smarteruri);
		callintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		callintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		callintent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(callintent);
		Toast toast = Toast.makeText(activity, "Scroll to permissions, click and activate them, come back with the bottom back arrow", Toast.LENGTH_LONG);
		toast.show();
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static int storagePermissionState(Activity activity) {
		int state;
		
		// Before Android 6.0 (API 23), permissions are granted at install time, so GRANTED is
		// returned without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			state = PERMISSION_GRANTED;
		}
		else
		{
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				state = PERMISSION_GRANTED;
			}
			else
			{
				// Flag 129 is set only by requestAccountsPermissions. Until that runs, a missing
				// grant reads as UNGRANTED.
				boolean requeste = Preferences.getBoolean(129);
				state = PERMISSION_UNGRANTED;
				if (requeste)
				{
					// After a request, the rationale check separates DENIED from BLOCKED. Without
					// an activity that check can't run, so DENIED is assumed; for example, flag
					// set and activity null gives DENIED.
					if (activity != null)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							state = PERMISSION_DENIED;
						}
						else
						{
							state = PERMISSION_BLOCKED;
						}
					}
					else
					{
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static int accountsPermissionState(Activity activity) {
		int state;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			state = PERMISSION_GRANTED;
		}
		else
		{
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
			{
				state = PERMISSION_GRANTED;
			}
			else
			{
				state = PERMISSION_UNGRANTED;
				// Flag 125 is also set by requestContactsPermissions. A contacts request alone
				// therefore makes an ungranted GET_ACCOUNTS report DENIED or BLOCKED instead of
				// UNGRANTED.
				boolean requested = Preferences.getBoolean(125);
				if (requested)
				{
					if (activity != null)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS))
						{
							state = PERMISSION_DENIED;
						}
						else
						{
							state = PERMISSION_BLOCKED;
						}
					}
					else
					{
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static void requestContactsPermissions(Activity activity) {
		// Marks flags 125 and 126 before asking, so the contacts, accounts and phone-state checks
		// treat these as already requested. The result arrives in the activity's
		// onRequestPermissionsResult with request code 307.
		Preferences.setBoolean(125, true);
		Preferences.setBoolean(126, true);
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, 307);
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static void requestAccountsPermissions(Activity activity) {
		// Sets flag 125 as well as 129, so the contacts check also treats READ_CONTACTS as
		// requested. storagePermissionState checks only the write permission of the three asked
		// here; results come back with request code 308.
		Preferences.setBoolean(125, true);
		Preferences.setBoolean(129, true);
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 308);
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static void requestLocationPermission(Activity activity) {
		// Flag 127 lets locationPermissionState tell a never-asked state from a refused one;
		// results come back with request code 301.
		Preferences.setBoolean(127, true);
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 301);
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static void requestCalendarPermission(Activity activity) {
		// Flag 128 is the one calendarPermissionState reads; results come back with request code
		// 302.
		Preferences.setBoolean(128, true);
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}, 302);
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static void requestOverlayPermission(Activity activity) {
		// The flag is stored even below Android 6.0, where no settings screen is opened;
		// overlayPermissionState does not read it.
		Preferences.setBoolean(327, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			Intent callintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			activity.startActivity(callintent);
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static int locationPermissionState(Activity activity) {
		int state;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			state = PERMISSION_GRANTED;
		}
		else
		{
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				state = PERMISSION_GRANTED;
			}
			else
			{
				state = PERMISSION_UNGRANTED;
				// Only requestLocationPermission sets flag 127, so other requests never move this
				// check out of UNGRANTED.
				boolean requested = Preferences.getBoolean(127);
				if (requested)
				{
					if (activity != null)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
						{
							state = PERMISSION_DENIED;
						}
						else
						{
							state = PERMISSION_BLOCKED;
						}
					}
					else
					{
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static int calendarPermissionState(Activity activity) {
		int state;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			state = PERMISSION_GRANTED;
		}
		else
		{
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
			{
				state = PERMISSION_GRANTED;
			}
			else
			{
				state = PERMISSION_UNGRANTED;
				// Only requestCalendarPermission sets flag 128.
				boolean requested = Preferences.getBoolean(128);
				if (requested)
				{
					if (activity != null)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALENDAR))
						{
							state = PERMISSION_DENIED;
						}
						else
						{
							state = PERMISSION_BLOCKED;
						}
					}
					else
					{
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static int contactsPermissionState(Activity activity) {
		int state;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			state = PERMISSION_GRANTED;
		}
		else {
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				state = PERMISSION_GRANTED;
			}
			else {
				state = PERMISSION_UNGRANTED;
				// Reads flag 125, which the contacts and accounts requests both set.
				boolean requested = Preferences.getBoolean(125);
				if (requested) {
					if (activity != null) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
							state = PERMISSION_DENIED;
						}
						else {
							state = PERMISSION_BLOCKED;
						}
					}
					else {
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static int phoneStatePermissionState(Activity activity) {
		int state;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			state = PERMISSION_GRANTED;
		}
		else {
			if (ContextCompat.checkSelfPermission(ReportBuilder.appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				state = PERMISSION_GRANTED;
			}
			else {
				state = PERMISSION_UNGRANTED;
				// Flag 126 is set only by requestContactsPermissions, so an accounts request
				// leaves this check at UNGRANTED.
				boolean requested = Preferences.getBoolean(126);
				if (requested) {
					if (activity != null) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
							state = PERMISSION_DENIED;
						}
						else {
							state = PERMISSION_BLOCKED;
						}
					}
					else {
						state = PERMISSION_DENIED;
					}
				}
			}
		}
		return state;
	}
	public static int overlayPermissionState(Activity activity) {
	    int state;
		
		// Overlay access is a special app setting checked with Settings.canDrawOverlays, not a
		// runtime permission, so only GRANTED or UNGRANTED can come back.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			state = PERMISSION_GRANTED;
        }
        else {
		    
	        if (Settings.canDrawOverlays(ReportBuilder.appContext)) {
		        state = PERMISSION_GRANTED;
	        }
	        else {
			    state = PERMISSION_UNGRANTED;
		    }
        }
		return state;
	}
	// ---------------------------------------------------------------------------------------------------------------------
	public static String permissionStateName(int state) {
		// Turns the four constants into labels; any other value, e.g. 7, yields "?".
		if (state == PERMISSION_UNGRANTED) {
			return "UNGRANTED";
		}
		if (state == PERMISSION_GRANTED) {
			return "GRANTED";
		}
		if (state == PERMISSION_DENIED) {
			return "DENIED";
		}
		if (state == PERMISSION_BLOCKED) {
			return "BLOCKED";
		}
		return "?";
	}
	// ---------------------------------------------------------------------------------------------------------------------
	
	
	public static boolean initDriveService(Object callback) {
		// Returns false when callback is null, when no account name is stored under key 381, or
		// when building the client throws. A callback that is not a SyncListener fails the cast
		// with a ClassCastException, which is caught, so false is returned.
		if (callback != null)
		{
			try
			{
				String accountName = Preferences.getString(381);
				if (accountName != null  &&  !accountName.isEmpty()) {
					Context appcontext = ReportBuilder.appContext;
					
					// The listener is stored before the client is built, so a later failure in
					// this block still leaves it registered.
					mCallback = (SyncListener) callback;
					
					HttpTransport httpTransport;
					boolean useOkHttp = true;
					if (useOkHttp)
					{
						httpTransport = new com.google.api.client.http.javanet.NetHttpTransport();
					}
					else
					{
						httpTransport = new com.google.api.client.http.apache.ApacheHttpTransport();
					}
					
					com.google.api.client.json.gson.GsonFactory jsonFactory = new com.google.api.client.json.gson.GsonFactory();
					
					// The per-file Drive scope limits access to files this app created or opened,
					// so the queries below see only those.
					Collection<String> scopes = Collections.singletonList("https://www.googleapis.com/auth/drive.file");
					com.google.api.client.util.Preconditions.checkArgument(scopes != null && scopes.iterator().hasNext());
					// Same string form as GoogleAccountCredential.usingOAuth2: the "oauth2:"
					// prefix followed by the space-joined scopes, here just one.
					String scopeString = "oauth2: " + com.google.api.client.util.Joiner.on(' ').join(scopes);
					com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential = new com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential(appcontext, scopeString);
					credential.setSelectedAccountName(accountName);
					
					// Building the client sends no request; account or token problems only show up
					// when a Drive call is executed.
					driveService = new Drive.Builder(httpTransport, jsonFactory, credential)
							              .setApplicationName("Smarter Time")
							              .build();
					
					return true;
				}
			}
			catch (Exception e)
			{
				Log.getStackTraceString(e);
			}
		}
		return false;
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static void startDriveSetup() {
		// Does nothing until initDriveService has set driveService and an account is stored.
		// driveReady is cleared before ApiAccessCheckTask starts, so Drive operations are skipped
		// until it is set again.
		String accountName = Preferences.getString(381);
		if (accountName != null  &&  !accountName.isEmpty()  &&  driveService != null) {
			driveReady = false;
			new ApiAccessCheckTask().execute();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	private static String readStream(InputStream is) {
		// Decodes as UTF-8 and joins lines with their terminators removed, so "a\nb" becomes "ab".
		// That is harmless for JSON, where raw newlines can only be whitespace between tokens.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8").newDecoder()));
		StringBuilder sb = null;
		// An IOException while reading, which includes malformed UTF-8 from this decoder, returns
		// the text read so far; null comes back only if available() throws.
		try
		{
			sb = new StringBuilder(is.available());
			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (sb != null)
		{
			return sb.toString();
		}
		return null;
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static void fetchVenuesAsync(Context context, double lat, double lon, float accuracy) {
		// Runs FoursquarePlacesRunnable on a new named thread so the request stays off the
		// caller's thread; nothing comes back to the caller here.
		new Thread(new FoursquarePlacesRunnable(lat, lon, accuracy, context), "Get foursquare venues").start();
	}
	
	public static ArrayList<Place> searchFoursquareVenues(double lat, double lon, int limit) {
		// Start time is taken only when profiling is on, matching the logElapsed call at the end.
		long start = Preferences.profilePerformance ? System.nanoTime() : 0;
		AppComponents.analytics.logEvent("APP_REQUESTS", "FOURSQUARE_REQUEST");
		// Doubles are concatenated with Double.toString, which ignores locale, so lat 48.85 and
		// lon 2.35 give "48.85,2.35" with dots.
		String coordinatesString = lat + "," + lon;
		
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.foursquare.com/v2/venues/search?ll=");
		sb.append(coordinatesString);
		sb.append("&client_id=");
		sb.append("YOUR_FOURSQUARE_CLIENT_ID");
		sb.append("&client_secret=");
		sb.append("YOUR_FOURSQUARE_CLIENT_SECRET");
		sb.append("&v=");
		sb.append("20140209");
		sb.append("&limit=");
		sb.append(limit);
		
		String urlString = sb.toString();
		// Stays null when connecting or reading fails before data arrives. Callers must handle
		// null as well as an empty or partial list.
		ArrayList<Place> venuesResult=null;
		
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try
		{
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			
			inputStream = urlConnection.getInputStream();
			String resultData = readStream(inputStream);
			if (resultData != null) {
				// limit only sizes the list's initial capacity; the response may hold fewer
				// venues.
				venuesResult = new ArrayList<>(limit);
				
				JSONTokener  tokener = new JSONTokener(resultData);
				Object resultObject = tokener.nextValue();
				// A top-level value that is not an object throws ClassCastException, caught below,
				// leaving an empty list.
				JSONObject result = (JSONObject)resultObject;
				JSONObject responseObject = result.getJSONObject("response");
				JSONArray venuesArray = responseObject.getJSONArray("venues");
				int len = venuesArray.length();
				
				for (int i=0; i<len; i++)
				{
					JSONObject venue = (JSONObject) venuesArray.get(i);
					String name = venue.getString("name");
					// Empty names are skipped. A missing name, id or location key throws
					// JSONException, which ends the whole loop and keeps the venues added earlier.
					if (name.isEmpty() )
					{
						continue;
					}
					
					Place place = new Place(name);
					place.name = name;
					place.foursquareId = venue.getString("id");
					
					JSONObject locationObject = venue.getJSONObject("location");
					place.latitude = locationObject.getDouble("lat");
					place.longitude = locationObject.getDouble("lng");

					JSONArray categoriesArray = venue.getJSONArray("categories");
					// The first non-empty category id is the default; a later one replaces it only
					// when it has "primary": true. For example, [A, B(primary)] gives B and
					// [A(primary), B] gives A; if two later entries are primary, the last one
					// wins.
					String primaryCategoryKey = null;
					int categoriesLen = categoriesArray.length();
					for (int j=0; j<categoriesLen; j++)
					{
						JSONObject categoryObject = (JSONObject) categoriesArray.get(j);
						String categoryKey = categoryObject.getString("id");
						if (categoryKey.isEmpty())
						{
							continue;
						}
						
						if (primaryCategoryKey == null)
						{
							primaryCategoryKey = categoryKey;
						}
						else
						{
							if (categoryObject.has("primary"))
							{
								boolean isPrimary = categoryObject.getBoolean("primary");
								if (isPrimary)
								{
									primaryCategoryKey = categoryKey;
								}
							}
						}
					}
					// Null when the venue has no category with a non-empty id.
					place.foursquareCategory = primaryCategoryKey;

					venuesResult.add(place);
				}
			}
		}
		catch (Exception e) {
			// A parse error keeps the venues read so far
			e.printStackTrace();
		}
		finally {
			// Runs on both the success and the failure paths, so the stream and connection are
			// released either way.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (urlConnection != null)
			{
				urlConnection.disconnect();
			}
		}
		if (Preferences.profilePerformance)
		{
			StringUtil.logElapsed(start, "FoursquareClient.downloadFoursquareMap");
		}
		return venuesResult;
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	
	//- DRIVE --------------------------------------------------------------------------------------------------------------
	// Deletes a Drive file by id. Returns true if the request returned a result.
	public static boolean deleteDriveFile(String fileId) {
		boolean result = false;
		
		// Returns false without a request when Drive isn't ready or fileId is null; exceptions
		// from the call are swallowed and also give false.
		if (driveService != null && driveReady) {
			if (fileId != null) {
				try {
					Object fileDelete = driveService.files().delete(fileId).execute();
					if (fileDelete != null)
					{
						result = true;
					}
				}
				catch (Exception e) {
					Log.getStackTraceString(e);
				}
			}
		}
		
		return result;
	}
	
	//- DRIVE BACKUP --------------------------------------------------------------------------------------------------------------
	// Lists the zip backups inside the Galvivo folder.
	public static ArrayList<TimestampedEntry> listBackups() {
		// Get root Smarter Time folder
		ArrayList<TimestampedEntry> files = queryDriveFiles(null, "Galvivo", "application/vnd.google-apps.FOLDER");
		// When several folders share the name, only the first is searched. Its name field is
		// passed on as the folder id, matching the id that queryDriveFiles gives as the first
		// TimestampedEntry argument. With no folder, the empty folder list itself is returned.
		if (files.size() > 0) {
			files = queryDriveFiles(files.get(0).name, null, "application/zip");
			Collections.sort(files, new TimedEntryOrderComparator());
		}
		return files;
	}
	//-------------------------------------------------------------------------------------------------------------
	
	// Uploads a zipped database backup; unless forced, skips it when a backup is less than 24 hours old.
	public static String backupToDrive(boolean forceUpload) {
		// Returns null on success, on a skipped upload and on a failed upload; a message string
		// comes back only when the local zip can't be written.
		String fileId = null;
		
		// GET SMARTER TIME FOLDER ID
		String backupFolder = null;
		// Look up the Galvivo folder
		ArrayList<TimestampedEntry> files = queryDriveFiles(null, "Galvivo", "application/vnd.google-apps.FOLDER");
		// If no folder is found and creating one fails, or Drive isn't ready, backupFolder stays
		// null. The age check then lists owned zips in every folder, and the upload goes to root.
		if (files.size() > 0)
		{
			backupFolder = files.get(0).name;
		}
		else
		{
			// Create the Galvivo folder in root
			if (driveService != null && driveReady)
			{
				try
				{
					com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
					metadata.setParents(Collections.singletonList("root"));
					metadata.setName("Galvivo");
					metadata.setMimeType("application/vnd.google-apps.FOLDER");
					
					com.google.api.services.drive.model.File newFile = null;
					// Errors from the create call are caught here, leaving newFile null, so
					// backupFolder stays null without reaching the outer catch.
					try {
						newFile = driveService.files().create(metadata).execute();
					}
					catch (Exception e)
					{
						Log.getStackTraceString(e);
					}
					if (newFile != null && newFile.getId() != null)
					{
						backupFolder = newFile.getId();
					}
				}
				catch (Exception e)
				{
					backupFolder = null;
					Log.getStackTraceString(e);
				}
			}
		}
		
		// Only backup every 24hs, unless forced.
		if (!forceUpload) {
			// Keeps the newest modifiedTime among the zips; with no zips it stays 0, so now minus
			// 0 exceeds a day and the upload proceeds.
			long lastModifiedAnyZip = 0;
			files = queryDriveFiles( backupFolder, null, "application/zip");
			for (TimestampedEntry file : files) {
				if (file.timestamp >= lastModifiedAnyZip)
				{
					lastModifiedAnyZip = file.timestamp;
				}
			}
			// For example, a zip modified 10 hours ago gives 36,000,000 ms, below 86,400,000, so
			// that time is stored under key 379 and no upload happens.
			if (System.currentTimeMillis() - lastModifiedAnyZip < 24*60*60*1000)
			{
				Preferences.setLong(379, lastModifiedAnyZip);
				return null;
			}
		}
		
		// CREATE ZIP BACKUP
		String zipFilename = "Backup_" + ReportBuilder.cleanResult + "_" + TimeFormatter.format(new Date()) + ".zip";
		// The Drive name keeps any spaces from the formatted time, while the local temp path turns
		// them into underscores; the same-name lookup below uses the Drive name.
		String outputFile;
		try {
			// Only the database file is packed; the entry and excluded-directory lists go to
			// writeReportZip empty.
			ArrayList<String> backupFiles = new ArrayList<>(1);
			DatabaseUpgrader upgrader = DatabaseUpgrader.getInstance();
			File dbPath = new File(upgrader.getDatabasePath());
			backupFiles.add(dbPath.getAbsolutePath());
			
			outputFile = AppStorage.getTempDir() + "/" + zipFilename.replace(" ", "_");
			ArrayList<String> entries = new ArrayList<>();
			ArrayList<String> excludedDirs = new ArrayList<>();
			ReportBuilder.writeReportZip(backupFiles, entries, excludedDirs, outputFile);
		}
		catch (IOException e)
		{
			return "Could not create zip , " + e.getMessage();
		}
		
		// PERFORM BACKUP
		java.io.File zipFile = new File(outputFile);
		
		// Delete existing file if any
		files = queryDriveFiles( backupFolder, zipFilename, "application/zip");
		// A file with the same name is deleted before the upload so that a repeat with the same
		// formatted time doesn't leave two copies.
		if (files.size() > 0) {
			deleteDriveFile(files.get(0).name);
		}
		//NETWORK: Upload
		if (driveService != null && driveReady) {
			try {
				com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
				// Falls back to root when the folder couldn't be found or created.
				List<String> parents = Collections.singletonList(backupFolder != null ? backupFolder : "root");
				metadata.setParents(parents);
				metadata.setName(zipFilename);
				metadata.setMimeType("application/zip");
				
	 			com.google.api.client.http.FileContent fileContent = new com.google.api.client.http.FileContent("application/zip", zipFile);
				Drive.Files.Create create = driveService.files().create(metadata, fileContent);
				// Asks Drive to return only the id, the one field read from the response.
				create.setFields("id");
				com.google.api.services.drive.model.File file = create.execute();
				if (file != null)
				{
					fileId = file.getId();
				}
			}
			catch (Exception e) {
				Log.getStackTraceString(e);
			}
		}
		if (fileId != null)
		{
			// Backup successful, save new date.
			Preferences.setLong(379, System.currentTimeMillis());
		}
		// The local zip is deleted whether or not the upload succeeded.
		zipFile.delete();
		
		// ------- DELETE OLD BACKUPS, KEEP ONLY 5! --------------------
		ArrayList<TimestampedEntry> backups = queryDriveFiles( backupFolder, null, "application/zip");
		int maxBackupsToKeep = 5;
		// Pruning runs after every upload attempt, even a failed one. With 7 zips, the first 5 in
		// TimedEntryComparator order stay, and the 6th and 7th are deleted by their name field,
		// which holds the Drive id.
		if (backups.size() > maxBackupsToKeep) {
			// Found more than 5 backups, must delete some
			Collections.sort(backups, new TimedEntryComparator());
			// Keep the first five after sorting, delete the rest
			int count = 0;
			for (TimestampedEntry backup : backups) {
				count++;
				if (count > maxBackupsToKeep) {
					String fileName = backup.address;
					String fileId2 = backup.name;
					deleteDriveFile(fileId2);
				}
			}
		}
		//-------------------------------------------------
		return null;
	}
	//-------------------------------------------------------------------------------------------------------------
	// Downloads a backup zip, extracts it to the temp folder and imports the database it contains.
	// Reports failures to the sync listener.
	public static void restoreBackup(String fileId, Activity activity) {
		// Stays null unless at least one entry is extracted; in that case the method ends in
		// status 2.
		java.io.File restoredFile = null;
		ByteArrayOutputStream downloaded;
		
		// The whole backup is downloaded into memory. Drive not ready, a null id or any download
		// error all leave downloaded null and end in status 4.
		if (driveService != null && driveReady && fileId != null) {
			try {
				downloaded = new ByteArrayOutputStream();
				driveService.files().get(fileId).executeMediaAndDownloadTo(downloaded);
			}
			catch (Exception e) {
				Log.getStackTraceString(e);
				downloaded = null;
			}
		}
		else {
			downloaded = null;
		}
		
		if (downloaded != null) {
			try {
				// The bytes are written to temp.zip in the temp folder so ZipInputStream can read
				// them from a file; an existing temp.zip is overwritten.
				String tempZip = AppStorage.getTempDir() + "/temp.zip";
				BufferedOutputStream zipOut = new BufferedOutputStream(new FileOutputStream(tempZip));
				InputStream zipBytes = new ByteArrayInputStream(downloaded.toByteArray());
				byte[] buffer = new byte[1024];
				int read;
				while ((read = zipBytes.read(buffer)) > 0) {
					zipOut.write(buffer, 0, read);
				}
				zipOut.flush();
				zipOut.close();
				zipBytes.close();
				downloaded.close();
				
				FileInputStream fileIn = new FileInputStream(tempZip);
				ZipInputStream zipIn = new ZipInputStream(fileIn);
				for (ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
					String name = entry.getName();
					// getCanonicalPath resolves "..", so an entry such as "../x" lands outside the
					// temp folder and is skipped. The separator added to the folder path stops a
					// sibling such as "tmp2" from passing as inside "tmp".
					java.io.File entryFile = new File(AppStorage.getTempDir() + File.separator + name);
					// Skip entries that would be written outside the temp folder
					if (!entryFile.getCanonicalPath().startsWith(new File(AppStorage.getTempDir()).getCanonicalPath() + File.separator)) {
						continue;
					}
					// Only the last entry kept is considered for import. It must be named exactly
					// Galvivo.db.
					restoredFile = entryFile;
					// Creates parent folders for nested entries such as "a/b.db" before the file
					// is opened.
					new File(restoredFile.getParent()).mkdirs();
					FileOutputStream entryOut = new FileOutputStream(restoredFile);
					while ((read = zipIn.read(buffer)) > 0) {
						entryOut.write(buffer, 0, read);
					}
					entryOut.close();
					zipIn.closeEntry();
				}
				zipIn.closeEntry();
				zipIn.close();
				fileIn.close();
				
				// Status 1 means importDatabase returned false. Status 2 means the last extracted
				// entry had another name or nothing was extracted. Status 3 means an IOException
				// while writing or reading the zip.
				if (restoredFile != null && restoredFile.getName().equals("Galvivo.db")) {
					if (DatabaseDebugHelper.importDatabase(activity, restoredFile.getAbsolutePath())) {
						// After a successful import, deleteStaleFiles is called with 0L and the
						// manager's paths, LoginActivity is told of the restore, and the app
						// restarts; mCallback gets no status in this case.
						NeuralNetworkManager manager = new NeuralNetworkManager();
						manager.deleteStaleFiles(0L, manager.paths);
						LoginActivity.onDatabaseRestored();
						DatabaseDebugHelper.restartApp(activity, true);
						return;
					}
					mCallback.onStatus(1);
					return;
				}
				mCallback.onStatus(2);
			}
			catch (IOException e) {
				e.printStackTrace();
				mCallback.onStatus(3);
			}
		}
		else {
			mCallback.onStatus(4);
		}
	}
	//-------------------------------------------------------------------------------------------------------------
	// Lists the user's non-trashed Drive files matching the parent folder, name and mime type
 	public static ArrayList<TimestampedEntry> queryDriveFiles(String parentFolder, String fileNameContains, String mimeTypeFilter) {
		// Returns an empty list without a request when Drive isn't ready; an exception part-way
		// through paging returns the files collected so far.
		ArrayList<TimestampedEntry> foundFiles = new ArrayList<>();
		
		if (driveService != null && driveReady)
		{
			try {
				//NETWORK: List matching files
				String query  = "'me' in owners and ";
				if (parentFolder != null)
				{
					// Backslashes are escaped before quotes so the backslash added for a quote is
					// not doubled again; for example, it's becomes it\'s.
					query = "'me' in owners and '" + parentFolder.replace("\\", "\\\\").replace("'", "\\'") + "' in parents and ";
				}
				if (fileNameContains!=null)
				{
					query += "name = '" + fileNameContains.replace("\\", "\\\\").replace("'", "\\'") + "' and ";
				}
				query += "mimeType = '" + mimeTypeFilter + "' and ";
				// Each clause ends with " and ", and cutting 5 characters removes the last one.
				// For example, parent abc with the zip type gives 'me' in owners and 'abc' in
				// parents and mimeType = 'application/zip'.
				query = query.substring(0, query.length()-5);
				Drive.Files.List listRequest = driveService.files().list();
				listRequest.setQ(query);
				// nextPageToken must be among the requested fields, or the paging loop below would
				// stop after the first page.
				Drive.Files.List files = listRequest.setFields("files(id,mimeType,trashed,name,modifiedTime),nextPageToken");
				// Read the result pages into the array
				String page = null;
				do
				{
					com.google.api.services.drive.model.FileList response = files.execute();
					if (response != null)
					{
						for (com.google.api.services.drive.model.File file : response.getFiles())
						{
							// Trashed files are dropped here, since the query itself doesn't
							// exclude them.
							if (Boolean.TRUE.equals(file.getTrashed()))
							{
								continue;
							}
							
							TimestampedEntry entry = new TimestampedEntry(file.getId(), file.getName(), file.getMimeType(), file.getModifiedTime());
							foundFiles.add(entry);
						}
						// An absent or empty token ends the loop; setting it on the same request
						// makes the next execute fetch the following page.
						page = response.getNextPageToken();
						files.setPageToken(page);
					}
				}
				while (page != null && page.length() > 0);
			}
			catch (Exception e) {
				Log.getStackTraceString(e);
			}
		}
		
		return foundFiles;
	}
}
