package com.galvivo.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.MoveTracker;
import com.galvivo.logging.SensorLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Asks Play services for activity updates, which arrive at GoogleActivityRecognitionIntentService,
 * and sets the move state from each result. A refused connection or request stops activity
 * recognition (SensorController.stopSensors); a granted request marks it running (preference 76).
 */
public class GoogleActivityRecognitionHelper extends ActivityRecognitionHelper {
    private final GoogleApiClient client = new GoogleApiClient.Builder(ReportBuilder.appContext)
            .addApi(ActivityRecognition.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    private final PendingIntent updatesIntent = PendingIntent.getService(ReportBuilder.appContext, 0,
            new Intent(ReportBuilder.appContext, GoogleActivityRecognitionIntentService.class),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

    @Override
    public void setActive(boolean active) {
        if (active) {
            client.connect();
        } else if (client.isConnected()) {
            ActivityRecognition.getClient(ReportBuilder.appContext).removeActivityUpdates(updatesIntent);
            client.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        ActivityRecognition.getClient(ReportBuilder.appContext).requestActivityUpdates(60000L, updatesIntent)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        SensorController.featureEnabled = true;
                        Preferences.setBoolean(76, true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SensorController.stopSensors();
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        SensorController.stopSensors();
    }

    /**
     * The most probable activity becomes the move state; tilting, unknown and on foot (negative
     * codes) are no move type and leave it as it is.
     */
    @Override
    public void onActivityRecognized(ActivityRecognitionResult result) {
        DetectedActivity activity = result.getMostProbableActivity();
        String details = "Recognized " + activityName(activity.getType()) + " " + activity.getConfidence() + "%";
        SensorLog.log("GAR", details);
        int code = activityCode(activity.getType());
        if (code >= 0) {
            MoveTracker.setMoveState(code, result.getTime(), false, details);
        }
    }
}
