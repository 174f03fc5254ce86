/*
 * Carries one activity record for a secondary device, mapped to snake_case JSON keys: a name, a
 * package string, start, end and current timestamps as longs, and the device's name.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SecondaryDevicesActivityEmitted {

    @JsonField(name = "name")                 public String name;

    @JsonField(name = "package")              public String packageString;

    @JsonField(name = "timestamp_start")      public long timestampStart;

    @JsonField(name = "timestamp_end")        public long timestampEnd;

    @JsonField(name = "timestamp_current")    public long timestampCurrent;

    @JsonField(name = "device_name")          public String deviceName;


    /**
     * Used by the mapper, which creates an empty instance and fills fields one key at a time. The
     * timestamps stay 0 until they are set.
     */
    public SecondaryDevicesActivityEmitted() {}

    /**
     * Copies each argument as given. No check ties timestampStart, timestampEnd and
     * timestampCurrent to any order.
     */
    public SecondaryDevicesActivityEmitted(String name, String packageString, long timestampStart, long timestampEnd, long timestampCurrent, String deviceName) {
        this.name = name;
        this.packageString = packageString;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
        this.timestampCurrent = timestampCurrent;
        this.deviceName = deviceName;
    }

    /**
     * %s on a long prints its decimal value, so a start of 1500 shows as "start: 1500".
     */
    @Override
    public String toString() {
        return String.format("SecondaryDevicesActivityEmitted(name: %s, package: %s, start: %s, end: %s, current: %s, deviceName: %s)",
                name, packageString, timestampStart, timestampEnd, timestampCurrent, deviceName);
    }
}
