/*
 * Declares an abstract base for activity-recognition clients that also handles Play services
 * connection callbacks, and two static lookups for DetectedActivity type constants. Subclasses
 * take each recognition result in onActivityRecognized and are switched on or off through
 * setActive. The helpers turn a type into a lowercase text name or a compact integer code.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

@SuppressLint("LongLogTag")
public abstract class ActivityRecognitionHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public abstract void onActivityRecognized(ActivityRecognitionResult result);
    public abstract void setActive(boolean active);

    public static String activityName(int type) {
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.RUNNING:
                return "running";
            case DetectedActivity.UNKNOWN:
                return "unknown";
            default:
                // Types not listed get their number followed by a question mark, so 42 becomes
                // "42?".
                return "" + type + "?";
        }
    }


    /**
     * Codes run still 0, walking 1, bicycle 2, vehicle 3, running 4, and on foot -2. Every other
     * type, including unknown and tilting, yields -1.
     */
    public static int activityCode(int type) {
        //  STILL=3 UNKNOWN=4  TILTING=5  WALKING=7 RUNNING=8
        int result = -1;
        if (type == DetectedActivity.STILL) result = 0;
        else if (type == DetectedActivity.WALKING) result = 1;
        else if (type == DetectedActivity.IN_VEHICLE) result = 3;
        else if (type == DetectedActivity.ON_BICYCLE) result = 2;
        else if (type == DetectedActivity.RUNNING) result = 4;
        else if (type == DetectedActivity.ON_FOOT) result = -2;
        return result;
    }

}
