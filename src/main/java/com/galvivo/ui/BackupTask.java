/*
 * Runs a Drive backup on a background thread, guarded by the static BackupActivity.busy flag.
 * Afterwards, on the UI thread, it clears the flag, dismisses and drops the activity's progress
 * dialog, and reloads the backup list.
 */
package com.galvivo.ui;

import android.os.AsyncTask;

import com.galvivo.backup.DriveBackupHelper;

class BackupTask extends AsyncTask<Void, String, Void> {
    
    final BackupActivity activity;
    
    BackupTask(BackupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... unused) {
        // When busy is already set, no backup runs, but onPostExecute still clears the flag and
        // reloads the list.
        if (!BackupActivity.busy) {
            BackupActivity.busy = true;
            DriveBackupHelper.backupToDrive(true);
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        BackupActivity.busy = false;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.loadBackups();
    }
    
    @Override
    protected void onProgressUpdate(String... args) {
        super.onProgressUpdate(args);
    }
}
