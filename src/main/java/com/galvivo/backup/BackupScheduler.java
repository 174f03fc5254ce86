/*
 * Runs a usage-event query only when tracking mode is set, the tutorial is over and the app is
 * running, and passes the usage-access check on to callers. scheduleBackup first calls
 * UsageTracker.checkUsageAccess(false) on every call, whatever the conditions. After the query it
 * updates the shared isBusy flag.
 */
package com.galvivo.backup;

import com.galvivo.AppState;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;

public class BackupScheduler {
	
	public static boolean isBusy;
	public static long lastRunMillis = 0;
	public static String lastName;
	// ---------------------------------------------------------------------------------------------------------------------	
	public static void scheduleBackup(boolean userRequest, Runnable callback) {
		UsageTracker.checkUsageAccess(false);
		if (Preferences.trackMode != 0) {
			if (TutorialStatus.isOver()) {
				if (AppState.isRunning()) {
					UsageTracker.queryUsageEvents(userRequest, callback);
					// isBusy ends up true when usage access is still missing after the query; when
					// any gate fails it keeps its previous value.
					isBusy = !UsageTracker.hasUsageAccess;
				}
			}
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------	
	public static boolean checkBackupAllowed() {
		return UsageTracker.checkUsageAccess(true);
	}
	// ---------------------------------------------------------------------------------------------------------------------	
}
