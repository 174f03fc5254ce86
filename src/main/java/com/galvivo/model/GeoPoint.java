/*
 * Holds a timestamped latitude and longitude pair. The constructor sets only the time, so both
 * coordinates stay 0.0 until assigned.
 */
package com.galvivo.model;

import com.galvivo.core.TimeFormatter;
import java.util.Date;

public class GeoPoint {
    public double latitude;
    public double longitude;
    public long timestamp;

    public GeoPoint(int kind, long time) {
        this.timestamp = time;
    }

    @Override
    public String toString() {
        // When both coordinates are exactly 0.0 only the formatted time is printed; otherwise " :
        // lat, lon" follows it.
        return this.latitude == 0.0D && this.longitude == 0.0D ? TimeFormatter.formatDateTime(new Date(this.timestamp)) : TimeFormatter.formatDateTime(new Date(this.timestamp))+" : "+this.latitude+", "+this.longitude;
    }
}
