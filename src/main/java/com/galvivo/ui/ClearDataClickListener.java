/*
 * Handles the confirm button of a clear-data dialog. It finishes the fragment's activity and puts
 * the main activity back on its current page. After 200 ms it asks the server to reset the user's
 * data. Only if that request succeeds does it delete calibration model files, log out, export the
 * database, delete the "ns" save folder and reset the database. A failed request shows a login
 * error instead.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import bolts.Continuation;
import bolts.Task;

import com.galvivo.ActivityRegistry;
import com.galvivo.api.ApiManager;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.AppStorage;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.calib.NeuralNetworkManager;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import com.galvivo.core.AppComponents;

import java.io.File;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    
    final MyActivitiesFragment fragment;
    
    ClearDataClickListener(MyActivitiesFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // close the current activity
        fragment.getActivity().finish();
        // reset the main activity to its current page
        MainActivity mainActivity = ActivityRegistry.mainActivity;
        // No main activity may be registered; then the page reset is skipped.
        if (mainActivity != null) {
            mainActivity.goToCurrentPage();
        }
    
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                
                // The continuation runs on Task.UI_THREAD_EXECUTOR, so both the local cleanup and
                // the error display run on the UI thread.
                ApiManager.getInstance().resetServerData().continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> resp) throws Exception {
                        if (!resp.isFaulted()) {
                            // delete calibration models
                            NeuralNetworkManager nnm = new NeuralNetworkManager();
                            // The current time is passed as the cutoff, together with the
                            // manager's own list of paths.
                            nnm.deleteStaleFiles(System.currentTimeMillis(), nnm.paths);
                            
                            LoginActivity.logout();
                
                            // first export the DB, then delete the local files, then start over
                            DatabaseDebugHelper.exportDatabase(null, "galvivo.sqlite", null);
                            // Runs after the export above, so the exported copy is taken before
                            // the folder and database are cleared.
                            DatabaseDebugHelper.deleteRecursively(new File(AppStorage.getSaveDir() + "/ns"));
    
                            // Uses ReportBuilder.appContext rather than the fragment, whose
                            // activity was finished at the start of onClick.
                            DatabaseDebugHelper.resetDatabase(ReportBuilder.appContext);
                        } else {
                            DatabaseDebugHelper.showLoginError(resp);
                        }
                        
                        // The Void continuation has no value, so it returns null on both paths.
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, null);
            }
        }, 200L);
    }
}
