/*
 * Checks on a background thread whether the Drive service held in DriveBackupHelper can be
 * reached, by fetching the title field of the root file. Success or a 404 response sets
 * DriveBackupHelper.driveReady. onPostExecute then reports to DriveBackupHelper.mCallback on the
 * main thread: onComplete when driveReady is set, otherwise onError with the captured auth
 * exception, or with null for any other failure.
 */
package com.galvivo.backup;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class ApiAccessCheckTask extends AsyncTask<Void, Void, Exception> {
  @Override
  protected Exception doInBackground(Void... voids) {
    Exception exception = null;
    try {
      // Test if we have access to drive
      DriveBackupHelper.driveService.files().get("root").setFields("title").execute();
      DriveBackupHelper.driveReady = true;
    } catch (com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException d) {
      exception = d;
    } catch (com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException e) {
      exception = e;
    } catch (IOException io) {
      if (io instanceof com.google.api.client.googleapis.json.GoogleJsonResponseException) {
        com.google.api.client.googleapis.json.GoogleJsonResponseException googleJson = (com.google.api.client.googleapis.json.GoogleJsonResponseException) io;
        // A 404 response also sets driveReady, so the check passes; any other status leaves it
        // unset and returns null.
        if (404 == googleJson.getStatusCode()) DriveBackupHelper.driveReady = true;
      }
    } catch (Exception e) {
      Log.getStackTraceString(e);
    }
    return exception;
  }

  @Override
  protected void onPostExecute(Exception e) {
    super.onPostExecute(e);
    if (DriveBackupHelper.driveReady) {
      DriveBackupHelper.mCallback.onComplete();
    } else {
      DriveBackupHelper.mCallback.onError(e);
    }
  }
}
