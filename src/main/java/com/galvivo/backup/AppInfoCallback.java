package com.galvivo.backup;

import com.galvivo.ActivityRegistry;
import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.ui.MainActivity;
import com.galvivo.core.UpdateChecker;

/**
 * Handles the version-info reply. A failed task is logged and then rethrown as a RuntimeException.
 */
final class AppInfoCallback implements c.d_2 {
    @Override
    public Object a(c.f_2 task) throws Exception {
        String errorMessage;

        if(task.l()) {
            errorMessage = String.format("Failed getting info with error %s", task.i());
            LogRegistry.networkLog.log(errorMessage);
            String m = DeviceInfoHelper.logTag;
            throw new RuntimeException(errorMessage);
        } else {
            String m = DeviceInfoHelper.logTag;
            new StringBuilder("Info ").append(task.j()).toString();
            // The version is encoded as major * 1000 + revision, with the revision padded to three
            // digits: 2045 gives "Android 2.045" and 3007 gives "Android 3.007".
            int latestVersion = ((AndroidAppApiInfo) task.j()).latest;
            String revisionNumberPart;

            // pad the revision part to three digits
            for(revisionNumberPart = Integer.toString(latestVersion % 1000); revisionNumberPart.length() < 3; revisionNumberPart = "0" + revisionNumberPart) {
            }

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
