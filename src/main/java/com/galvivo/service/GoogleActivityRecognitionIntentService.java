/*
 * Receives activity recognition results from Google Play services on the IntentService worker
 * thread. While trackMode is non-zero, the result is extracted and handed through
 * ReportBuilder.handler to SensorController.listener, or the sensors are stopped if no listener
 * exists. With trackMode 0, the sensors are stopped directly.
 */
package com.galvivo.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.MinuteBatch;

public class GoogleActivityRecognitionIntentService extends IntentService {

    public GoogleActivityRecognitionIntentService() {
        // Name of the worker thread.
        super("GoogleActivityRecognitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent) && Preferences.trackMode != 0) {
            final ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            // The final result is captured by the runnable, so the listener call and runIfDue run
            // on the handler's thread rather than the worker thread.
            ReportBuilder.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (SensorController.listener != null) {
                        SensorController.listener.onActivityRecognized(result);
                    } else {
                        SensorController.stopSensors();
                    }
                    MinuteBatch.runIfDue();
                }
            });
        } else if (Preferences.trackMode == 0) {
            SensorController.stopSensors();
        }
    }

}
