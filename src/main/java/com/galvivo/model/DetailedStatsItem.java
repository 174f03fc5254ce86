/*
 * Mutable record of one timed usage entry: its type, id, start and end epoch times, activity and
 * device ids, and free-form details, with two text renderings.
 */
package com.galvivo.model;

import com.galvivo.activity.ActivityCache;
import com.galvivo.core.TimeFormatter;
import com.galvivo.util.StringUtil;

public class DetailedStatsItem
{
    public int type;

    public long id;
    public long startTime, endTime;
    public long activityId;
    public long deviceId;

    public String details;

    public DetailedStatsItem()
    {

    }

    /**
     * Readable form: times and duration go through TimeFormatter, the activity is shown by its
     * ActivityCache name, and usage is endTime - startTime.
     */
    public String describe()
    {
        return StringUtil.newBuilder("DetailedStatsItem {").append("id=").append(id).append(", type=").append(type).append(", startTime=")
                .append(TimeFormatter.formatTime(startTime)).append(", endTime=").append(TimeFormatter.formatTime(endTime)).append(", activityId=")
                .append(ActivityCache.getName(activityId)).append(", usage=").append(TimeFormatter.formatDuration(endTime - startTime, true)).append('}').toString();
    }

    @Override
    public String toString()
    {
        // Raw form with numeric times and ids, plus details.
        return StringUtil.newBuilder("DetailedStatsItem {").append("id=").append(id).append(", type=").append(type).append(", startTime=").append(startTime).append(", endTime=")
                .append(endTime).append(", activityId=").append(activityId).append(", deviceId=").append(deviceId).append(", details='").append(details).append('\'').append('}').toString();
    }

    public DetailedStatsItem(long id)
    {
        this.id = id;
    }
}
