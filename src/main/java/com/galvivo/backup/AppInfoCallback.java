/*
 * Handles the result of the latest-app-info request started by
 * DeviceInfoHelper.fetchAndroidVersionInfo, which runs it on the bolts UI thread executor. A
 * failed task is logged and rethrown. A successful one is turned into a version label, stored with
 * the store link through UpdateChecker, and the update dialog opens when an update is needed and
 * the main activity is registered.
 */
package com.galvivo.backup;

import bolts.Continuation;
import bolts.Task;
import com.galvivo.ActivityRegistry;
import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.ui.MainActivity;
import com.galvivo.core.UpdateChecker;

final class AppInfoCallback implements Continuation {
    @Override
    public Object then(Task task) throws Exception {
        String errorMessage;

        if(task.isFaulted()) {
            errorMessage = String.format("Failed getting info with error %s", task.getError());
            LogRegistry.networkLog.log(errorMessage);
            String m = DeviceInfoHelper.logTag;
            // Throwing here makes the task returned by continueWith fail as well.
            throw new RuntimeException(errorMessage);
        } else {
            String m = DeviceInfoHelper.logTag;
            new StringBuilder("Info ").append(task.getResult()).toString();
            int latestVersion = ((AndroidAppApiInfo) task.getResult()).latest;
            String revisionNumberPart;

            // pad the revision part to three digits
            for(revisionNumberPart = Integer.toString(latestVersion % 1000); revisionNumberPart.length() < 3; revisionNumberPart = "0" + revisionNumberPart) {
            }

            // Builds the label from the whole version number; 12034 gives major 12 and revision
            // "034", so "Android 12.034".
            errorMessage = String.format("Android %s.%s", new Object[]{Integer.toString(latestVersion / 1000), revisionNumberPart});
            UpdateChecker.record(latestVersion, errorMessage, AppConstants.storeUrl);
            if(UpdateChecker.isUpdateNeeded()) {
                MainActivity mainActivity = ActivityRegistry.mainActivity;
                if(mainActivity != null) {
                    mainActivity.showUpdateDialog();
                }
            }

            return null;
        }
    }
}
