/*
 * One location sample: coordinates with accuracy in meters, sample time, group, distance moved,
 * source, and flags for pending, synced and ignored state. save and savePending write through
 * DataStore, but only for fixes that pass isValid; clone gives an independent copy of every field.
 */
package com.galvivo.model;

import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TimeFormatter;
import java.util.Date;

public class LocationFix
{
    public long id;

    public int type;
    public long time;
    public long updateTime;

    public double latitude, longitude;
    public long groupId;
    public long distanceMoved;
    public int sourceType;

    public boolean valid;

    public long startTime;
    public double accuracy;

    public boolean pending;
    public boolean synced;
    public boolean ignored;

    public long lastSync;

    public String label;

    /**
     * time and updateTime both start as the current time.
     */
    public LocationFix(int type, long startTime)
    {
        this.type = type;
        updateTime = time = System.currentTimeMillis();
        this.startTime = startTime;
    }

    /**
     * Requires accuracy strictly between 0 and 120, both coordinates nonzero, and a minute of day
     * above 0 in ReportBuilder.zoneOffset, so fixes stamped in minute 0 of the day are rejected.
     */
    private boolean isValid()
    {
        int minute = TimeFormatter.minuteOfDay(time, ReportBuilder.zoneOffset);
        return accuracy < 120 && accuracy > 0 && latitude != 0 && longitude != 0 && minute > 0;
    }

    @Override
    public final LocationFix clone()
    {
        // The constructor's current-time stamps are overwritten with the copied values.
        LocationFix result = new LocationFix(type, startTime);
        result.id = id;
        result.type = type;
        result.time = time;
        result.updateTime = updateTime;
        result.latitude = latitude;
        result.longitude = longitude;
        result.groupId = groupId;
        result.distanceMoved = distanceMoved;
        result.sourceType = sourceType;

        result.valid = valid;

        result.startTime = startTime;
        result.accuracy = accuracy;

        result.pending = pending;
        result.synced = synced;
        result.ignored = ignored;

        result.lastSync = lastSync;

        result.label = label;

        return result;
    }

    public void save()
    {
        // Invalid fixes are dropped without any signal to the caller.
        if(!isValid()) return;

        DataStore.saveLocation(this);
    }

    /**
     * pending is cleared only after the update, so an invalid pending fix stays pending.
     */
    public void savePending()
    {
        if(pending && isValid())
        {
            DataStore.updateLocation(this);
            pending = false;
        }
    }

    @Override
    public String toString()
    {
        // Without coordinates only the time and label are shown. Otherwise the coordinates and
        // rounded accuracy follow, plus the distance moved when it is nonzero.
        if((latitude == 0 && longitude == 0))
        {
            return TimeFormatter.formatDateTime(new Date(time)) + " " + label;
        }

        if(distanceMoved == 0)
        {
            return TimeFormatter.formatDateTime(new Date(time)) + " " + label + " : " + latitude + ", " + longitude + " (+- " + Math.round(accuracy) + "m)";
        }
        else
        {
            return TimeFormatter.formatDateTime(new Date(time)) + " " + label + " : " + latitude + ", " + longitude + " (+- " + Math.round(accuracy) + "m)(moved " + distanceMoved + "m)";
        }
    }
}
