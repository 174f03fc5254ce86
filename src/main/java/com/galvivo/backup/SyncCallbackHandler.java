/*
 * Single shared SyncListener whose onComplete starts DriveBackupHelper.backupToDrive(false) on an
 * AsyncTask thread. The syncing flag skips a new backup while one started here hasn't reached
 * onPostExecute, which clears it on the main thread. onError only reads the message of a
 * non-recoverable auth exception, and onStatus does nothing.
 */
package com.galvivo.backup;

import android.os.AsyncTask;

public class SyncCallbackHandler implements SyncListener {
  private boolean syncing;

  private SyncCallbackHandler() {}

  /**
   * Created eagerly at class load; the private constructor keeps it the only instance.
   */
  private static SyncCallbackHandler instance = new SyncCallbackHandler();
  public static SyncCallbackHandler getInstance() {
    return instance;
  }

  @Override
  public void onError(Exception ex) {
    if (ex != null) {
      if (!(ex instanceof com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException)
              && ex instanceof com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException) {
        if (ex.getMessage() != null) ex.getMessage();
      }
    }
  }

  @Override
  public void onComplete() {
    new AsyncTask<Void, String, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        if (!syncing) {
          syncing = true;
          DriveBackupHelper.backupToDrive(false);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        syncing = false;
      }

      @Override
      protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
      }
    }.execute();
  }

  @Override
  public void onStatus(int state) {

  }
}
