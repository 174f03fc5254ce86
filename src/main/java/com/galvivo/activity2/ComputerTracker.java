/*
 * Turns computer app and window messages into activity events and usage periods. onComputerMessage
 * resolves the app name or title to an activity id, sends an AppComponentEvent to
 * ActivityDispatcher when the current episode differs, and grows a pending period that goes to
 * DetailedStats when the activity or device changes. Preferences key 101 holds the time of the
 * last non-empty message, so closeStalePeriod can end the period after five silent minutes.
 * storeComputerState and isComputerStillActive keep a one-hour, same-place hold that defers events
 * until resetComputerState replays the latest one.
 */
package com.galvivo.activity2;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.AppConstants;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.UserSettings;
import com.galvivo.core.TimeFormatter;
import com.galvivo.event.AppComponentEvent;
import com.galvivo.event.ComponentOffEvent;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.core.AppComponents;

public class ComputerTracker {
	
    /**
     * Set by isComputerStillActive; while it is true, onComputerMessage keeps the new event in
     * currentComputerActivity without dispatching it.
     */
    private static boolean periodActive;
    private static AppComponentEvent currentComputerActivity; // Current computer event, which actually happened (can be ignored by ComputerTracker if periodActive is true)	
	/**
	 * Pending usage period: the activity id (0 means none), the first and last message times, and
	 * the device id stored as the place.
	 */
	private static long pendingActivityId;
	private static long pendingStart;
	private static long pendingEnd;
	private static long pendingPlaceId;
	/**
	 * Reused for chrome messages that arrive without a title when AppConstants.reuseChromeTitle()
	 * is on.
	 */
	private static String lastChromeTitle;
    public static final ErrorLogger LOG = new ErrorLogger(ComputerTracker.class.getSimpleName());
    private static long lastCheckTime = 0;
    public static int chromeRepeatCount = 0;
	
	/**
	 * Stamps the time (key 197) and the place (key 198), but only during a computer episode at a
	 * non-zero place.
	 */
	public static void storeComputerState() {
        if (ActivityDispatcher.current.computerType && PlaceTracker.placeId != 0) {
            Preferences.setLong(197, System.currentTimeMillis());
		    Preferences.setLong(198, PlaceTracker.placeId);
		}        
	}
	
	public static boolean isComputerStillActive() {
	    // The hold stays active while the place matches and at most one hour (3600000 ms) has
	    // passed. A stamp 59 minutes old at the same place keeps it; a different place ends it at
	    // once.
	    periodActive = Preferences.getLong(198) == PlaceTracker.placeId && System.currentTimeMillis() - Preferences.getLong(197) <= 3600000L;
	    return periodActive;
	}
	
	public static void closeStalePeriod() {	    
        // After five minutes (300000 ms) with no non-empty message, the period is closed and the
        // held event is dropped, so resetComputerState will not replay it.
        if (ActivityDispatcher.current != null && ActivityDispatcher.current.computerType && System.currentTimeMillis() - Preferences.getLong(101) >= 300000L) {
            LogRegistry.devicesLog.log("Closing computer period, nothing received for " + TimeFormatter.formatDuration(System.currentTimeMillis() - Preferences.getLong(101), false));
            ActivityDispatcher.processEvent(new ComponentOffEvent("No recent computer received"), true);
            currentComputerActivity=null;
        }
        
        // Save last Computer stats
        if (System.currentTimeMillis() - Preferences.getLong(101) >= 300000L && pendingActivityId != 0) {
            DetailedStats.saveComputerPeriod(pendingActivityId, pendingStart, pendingEnd, pendingPlaceId);
            pendingActivityId = 0;
            AssistantManager.getInstance().refreshEventItems();
        }
	}
	
	public static void checkComputerActivity() {
	    // Runs only while key 115 is behind ReportBuilder.cleanResult, and at most once every five
	    // minutes. Finding a computer slot stores cleanResult in key 115, so the event is logged
	    // once per value.
	    if (Preferences.getLong(115) < ReportBuilder.cleanResult) {
            Long now = System.currentTimeMillis();
            // Check at most once every 5 minutes
            if (now - lastCheckTime >= 300000L)  {                                 
                lastCheckTime = now;

                Episode slot = ActivityDispatcher.getSlotOfDay(ReportBuilder.cleanResult);
                if (slot == null) return;

                Boolean hasActivity = false;
                do {
                    if (slot.computerType) hasActivity = true;
                    slot = slot.next;
                } while (slot != null && !hasActivity);
                if (hasActivity) {
                    AppComponents.analytics.logEvent("APP_USE", "HasComputerActivity");
                    Preferences.setLong(115, ReportBuilder.cleanResult);
                }

            }
        }
    }
	
	public static String getLastComputerMessage() {
        return Preferences.getString(232);
    }
    
    public static Long getLastActivityId() {
        return Preferences.getLong(201);
    }
    
    public static Long getLastReceivedTime() {
        return Preferences.getLong(101);
    } 
    
    public static AppComponentEvent getCurrentComputerActivity() {
        return currentComputerActivity;
    }
	
	public static void onComputerMessage(String appName, long time, String title, int hardwareType, String deviceName, String deviceModel) {
	    Episode currentEpisode = ActivityDispatcher.current;
        // The model defaults to "Computer" when none is given.
        long deviceId = DataStore.getOrCreateDeviceId(deviceName, deviceModel != null && !deviceModel.isEmpty() ? deviceModel : "Computer", 1);

        isComputerStillActive();
        
        Boolean isChrome = appName != null && appName.equals("chrome");
        // A chrome message without a title reuses the previous chrome title; chromeRepeatCount
        // counts such messages when there was no title to reuse.
        if (AppConstants.reuseChromeTitle() && isChrome && title == null) {
            if (lastChromeTitle != null) {
                title = lastChromeTitle;
                chromeRepeatCount = 0;                
            } else {
                chromeRepeatCount ++;
            }
        } else {
            chromeRepeatCount = 0;
            if (isChrome) lastChromeTitle = title;
        }

        long activityId;

        // Set activity id to empty
        if (appName == null || appName.isEmpty()) {
            activityId = 0;
            if (appName != null) {
                String currentDevice = Preferences.getString(232);
                if (currentEpisode != null && currentEpisode.computerType && currentDevice.equals(deviceName) || (currentDevice.isEmpty() && (deviceName == null || deviceName.isEmpty()))) {
                    ActivityDispatcher.processEvent(new ComponentOffEvent("Empty message received"), true);
                }
            }

        // Create app/website activity
        } else {
            appName = appName.trim();
            Preferences.setLong(101, System.currentTimeMillis());
            Activity2 device;
            // Without a title, the id comes from the app name under option A. With a title, it
            // comes from the title under option B. Otherwise type id 12 is used.
            if (title == null) {
                if (UserSettings.isOptionA()) {
                    activityId = ActivityCache.getOrCreateComputer(appName);
                } else {
                    activityId = ActivityCache.getTypeId(12);
                }
                device = ActivityCache.getActivity(activityId);
                if (device != null && !device.ignored) {
                    // Computer activity present
                    if (deviceName != null) Preferences.setString(232, deviceName);
                    // A positive classification redirects to that activity. The resolved id goes
                    // to key 201, which getLastActivityId reads.
                    long resolvedId = device.classification <= 0 ? activityId : device.classification;
                    Preferences.setLong(201, resolvedId);

                    // The event is built only when the episode's activity differs from the
                    // resolved id or the episode is not a computer one. It is sent only outside
                    // the hold; during the hold it waits for resetComputerState.
                    if (currentEpisode != null && (currentEpisode.activityId != resolvedId || !currentEpisode.computerType)) {
                        String.format("Activity id comp %s", resolvedId);
                        currentComputerActivity = new AppComponentEvent(appName, resolvedId, deviceId, deviceName);
                        if (!periodActive) ActivityDispatcher.processEvent(currentComputerActivity, true);
                    }
                }
            } else {
                if (UserSettings.isOptionB()) {
                    activityId = ActivityCache.getOrCreateComputer(title);
                } else {
                    activityId = ActivityCache.getTypeId(12);
                }
                device = ActivityCache.getActivity(activityId);
                if (device != null && !device.ignored) {
                    // Computer activity present
                    if (deviceName != null) Preferences.setString(232, deviceName);
                    long resolvedId = device.classification <= 0 ? activityId : device.classification;
                    Preferences.setLong(201, resolvedId);

                    if (currentEpisode != null && (currentEpisode.activityId != resolvedId || !currentEpisode.computerType)) {
                        currentComputerActivity = new AppComponentEvent(appName, resolvedId, deviceId, deviceName);
                        if (!periodActive) ActivityDispatcher.processEvent(currentComputerActivity, true);
                    }
                }
            }
        }


        // Pending stats use the unresolved activityId. A change of activity or device saves the
        // old period, ending at this message's time, and starts a new one. For example, chrome at
        // 10:00 and 10:05 followed by an editor at 10:08 saves chrome from 10:00 to 10:08.
        if (pendingActivityId != 0 && (pendingActivityId != activityId || pendingPlaceId != deviceId)) {
            DetailedStats.saveComputerPeriod(pendingActivityId, pendingStart, time, pendingPlaceId);
            AssistantManager.getInstance().refreshEventItems();

            pendingActivityId = activityId;
            pendingPlaceId = deviceId;
            pendingStart = time;
            pendingEnd = time;
        } else if (pendingActivityId != 0) {
            // Min and max keep the period correct when message times arrive out of order.
            pendingStart = Math.min(pendingStart, time);
            pendingEnd = Math.max(pendingEnd, time);
        } else if (activityId != 0) {
            pendingActivityId = activityId;
            pendingStart = time;
            pendingEnd = time;
            pendingPlaceId = deviceId;
        }

	}
	
	/**
	 * Ends the hold and clears its stamp, then sends the held event so the dispatcher catches up.
	 */
	public static void resetComputerState() {
        periodActive = false;
        Preferences.setLong(197, 0);
	    if (currentComputerActivity != null) {
	        ActivityDispatcher.processEvent(currentComputerActivity, true);
	    }
	}

}
