/*
 * Holds one summary row: distance, elapsed time, movement type, duration and the id of the
 * labelling activity. The row is either filled field by field after the day-only constructor or
 * copied from an Episode. toString looks up the activity name and the move type name for display.
 */
package com.galvivo.model;

import com.galvivo.activity.ActivityCache;
import com.galvivo.core.TimeFormatter;

public class DaySummary {
    public long rowId;
    public int day;
    public long distanceMeters;
    public long startTimeMillis;
    public long dayStart;
    public long elapsedMillis;
    public long labelActivityId;
    public int moveType;
    public int durationMinutes;

    public DaySummary(int day) {
        this.day = day;
    }

    /**
     * day comes from the episode's sourceType, and durationMinutes truncates whole seconds, so 150
     * seconds gives 2. rowId, startTimeMillis and dayStart stay 0.
     */
    public DaySummary(Episode tz, long lastDistance) {
        this.distanceMeters = lastDistance;
        this.elapsedMillis = tz.elapsedTime;
        this.day = tz.sourceType;
        this.moveType = tz.moveType;
        this.durationMinutes = tz.durationSeconds / 60;
        this.labelActivityId = tz.activityId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Resolves the label through ActivityCache, so the text follows the cached activity name
        // rather than a stored copy.
        builder.append("Label: ").append(ActivityCache.getName(this.labelActivityId));
        builder.append("\n");
        builder.append("Move Type: ").append(Episode.moveTypeName(this.moveType));
        builder.append("\n");
        builder.append("Duration: ").append(TimeFormatter.computeSeconds(this.elapsedMillis, 0L)).append(" minutes ").append("\n");
        builder.append("Distance: ").append(this.distanceMeters).append(" meters ").append("\n");
        builder.append("Day: ").append(this.day);
        return builder.toString();
    }
}
