/*
 * Persistent job that needs a network and registers a push token with the server through
 * ApiManager. A token equal to the last one sent successfully in this process is skipped.
 * Otherwise, success records the token as sent in shared preferences, and a failed reply or a
 * thrown error stores it as not sent. Thrown failures are rethrown, so the job queue retries them
 * with exponential backoff.
 */
package com.galvivo.api;

import android.content.SharedPreferences;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.app.ReportBuilder;

public class PushTokenRegistrationJob extends Job {

    /**
     * Static, so it lives only as long as the process and is shared by every instance; while it is
     * null, a run always calls the server.
     */
    private static String lastSentRegId;

    private PushNotificationId pushNotificationId;

    public PushTokenRegistrationJob(String regId) {
        // Persistent, so the queue stores the job and it survives app restarts until it runs or is
        // cancelled.
        super(new Params(1).requireNetwork().setPersistent(true));
        pushNotificationId = new PushNotificationId(regId);
    }

    /**
     * Stores the token under gcmToken with sentTokenToServer false, so the token is kept locally
     * while marked as not delivered.
     */
    private void saveTokenLocally(String regId) {
        SharedPreferences prefs = ReportBuilder.prefs;
        prefs.edit()
                .putString("gcmToken", regId )
                .apply();
        prefs.edit()
                .putBoolean("sentTokenToServer", false )
                .apply();
    }
    private void markTokenSentToServer(String regId) {
        SharedPreferences prefs = ReportBuilder.prefs;
        prefs.edit()
                .putString("gcmToken", regId )
                .apply();
        prefs.edit()
                .putBoolean("sentTokenToServer", true )
                .apply();
    }

    @Override
    public void onAdded() {
        new StringBuilder( "Job added with fcmid " ).append( pushNotificationId ).toString();
    }

    @Override
    protected void onCancel( int cancelReason, Throwable throwable) {
        getId();
    }

    @Override
    public void onRun() throws Throwable {
        // Avoid sending the same regId many times in a row
        if ( null==lastSentRegId || !lastSentRegId.equals( pushNotificationId.regId ) ) {
            new StringBuilder( "Job running with id " ).append( getId() )
                    .append( " and fcmid " ).append( pushNotificationId ).toString();

            try {
                // try pushing the token to the server; if that fails, keep it locally as not sent
                if (ApiManager.getInstance().savePushNotificationId(pushNotificationId).isSuccessful()) {
                    markTokenSentToServer(pushNotificationId.regId);
                    // Updated only on success, so a rejected or failed token is sent again by the
                    // next job that carries it.
                    lastSentRegId = pushNotificationId.regId;
                } else saveTokenLocally(pushNotificationId.regId);

                getId();
            }
            catch( Error|Exception ex ) {
                String s = "failed with error/exception " + ex;
                saveTokenLocally(pushNotificationId.regId);
                // Rethrowing hands the failure to the queue, which decides on a rerun through
                // shouldReRunOnThrowable.
                throw ex;
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable( Throwable ex, int runCount, int maxRunCount) {
        // Backoff starts at 1 second and grows exponentially, within the limit of 7 from
        // getRetryLimit.
        return RetryConstraint.createExponentialBackoff( runCount, 1_000 );
    }

    @Override
    protected int getRetryLimit() {
        return 7;
    }

}
