/*
 * Routes push data maps by their "type" value. "activity" feeds ComputerTracker when logged in, or
 * turns off the current computer-type activity when not. "devicelogin" logs the new device and
 * fires a Bootstrap int change. "activity_android" parses three timestamps and records the
 * activity. After routing, an open MyDevicesActivity refreshes its list.
 */
package com.galvivo.service;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ActivityLogger;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.Category;
import com.galvivo.event.ComponentOffEvent;
import com.galvivo.state.Bootstrap;
import com.galvivo.ui.MyDevicesActivity;

import java.util.Map;

public class PushMessageRouter {
	private final static String tag = "c";
    private final static ErrorLogger logger = new ErrorLogger(tag);

    public static void routeMessage(Map<String, String> data) {
        String msg = "routing data " + data;
        // A null map or a missing type returns before the device list refresh.
        if (data == null) {
            return;
        }
        String typeString = data.get("type");
        if (typeString == null) {
    		return;
        }

        // Errors and NumberFormatExceptions from parseLong are caught, so the list refresh
        // still runs.
        try {
    	if (typeString.equals("activity")) {
            String appName = data.get("name");
            String timeStampString = data.get("timestamp");
    		String deviceId = data.get("device_id");
    		String deviceName = data.get("device_name");
    	    String tabTitle = data.get("url");
    	    String categoryId = data.get("category");

            if (AppConstants.isLoggedIn()) {
                int weight = Category.getCategoryWeight(categoryId);
                // A missing or non-numeric timestamp makes parseLong throw NumberFormatException,
                // which skips ComputerTracker and the log line.
                ComputerTracker.onComputerMessage(appName, Long.parseLong(timeStampString), tabTitle, weight, deviceId, deviceName);
                LogRegistry.devicesLog.log("Received : " + appName + " " + tabTitle + " from " + deviceId + " " + deviceName);
            } else {
                if (ActivityDispatcher.current != null && ActivityDispatcher.current.computerType) {
                    ActivityDispatcher.processEvent(new ComponentOffEvent("Not logged int, current computer"), true);
                }
                LogRegistry.devicesLog.log("Received not logged: " + appName + " " + tabTitle + " from " + deviceId + " " + deviceName);
            }
    	}
    	else if (typeString.equals("devicelogin")) {
            if (AppConstants.isLoggedIn()) {
                String deviceId = data.get("device_id");
                String deviceName = data.get("name");
                LogRegistry.devicesLog.log("new device " + deviceId + ", " + deviceName);
                // Runs only when logged in, and the log line is written before the change is
                // fired.
                Bootstrap.getInstance().fireIntChange("1517495996799", -1, 1);
            }
    	}
    	else if ("activity_android".equals(typeString)) {
            String appName = data.get("name");
    		String appPackage = data.get("package");
    		// All three timestamps are parsed before anything is logged or recorded, so one bad
    		// value drops the whole message.
    		Long time = Long.parseLong(data.get("timestamp_start"));
    		Long time2 = Long.parseLong(data.get("timestamp_end"));
    		Long time3 = Long.parseLong(data.get("timestamp_current"));
    		String deviceId = data.get("device_id");
    		String deviceName = data.get("device_name");

    		LogRegistry.devicesLog.log("Received : " + appName + " " + appPackage + " from " + deviceId + " " + deviceName);
    		ActivityLogger.recordActivity(appPackage, appName, time, time2, time3, deviceId, deviceName);
    	}
        }
        catch (Error | NumberFormatException e) {
            e.printStackTrace();
        }
    	
    	MyDevicesActivity activity = ActivityRegistry.myDevicesActivity;
    	if (activity != null) {
    		activity.refreshList();
    	}
    }
}
