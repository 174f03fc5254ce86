package com.galvivo.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.galvivo.app.ReportBuilder;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * SensorController.pendingAction: asks Play services for transitions into still and each move type,
 * which arrive at GoogleActivityTransitionIntentService. A refused request stops activity
 * recognition (SensorController.stopSensors).
 */
public class ActivityTransitionTask extends PeriodicTask {
    @Override
    public void runTask() {
        List<ActivityTransition> transitions = new ArrayList<>();
        for (int type : new int[]{DetectedActivity.STILL, DetectedActivity.WALKING, DetectedActivity.ON_BICYCLE, DetectedActivity.IN_VEHICLE, DetectedActivity.RUNNING}) {
            transitions.add(new ActivityTransition.Builder().setActivityType(type)
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER).build());
        }
        PendingIntent intent = PendingIntent.getService(ReportBuilder.appContext, 1,
                new Intent(ReportBuilder.appContext, GoogleActivityTransitionIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        ActivityRecognition.getClient(ReportBuilder.appContext)
                .requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), intent)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SensorController.stopSensors();
                    }
                });
    }
}
