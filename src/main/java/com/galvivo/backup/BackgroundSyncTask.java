/*
 * Runs DriveBackupHelper.initDriveService with the given callbacks and then startDriveSetup, in
 * that order, on an AsyncTask thread; the other hooks only defer to AsyncTask.
 */
package com.galvivo.backup;

import android.os.AsyncTask;

class BackgroundSyncTask extends AsyncTask<Void, String, Void> {

  final SyncCallbackHandler callbacks;

  BackgroundSyncTask(SyncCallbackHandler callbacks) {
    super();
    this.callbacks = callbacks;
  }

  @Override
  protected Void doInBackground(Void... voids) {
    DriveBackupHelper.initDriveService(callbacks);
    DriveBackupHelper.startDriveSetup();
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
  }

  @Override
  protected void onProgressUpdate(String... values) {
    super.onProgressUpdate(values);
  }
}
