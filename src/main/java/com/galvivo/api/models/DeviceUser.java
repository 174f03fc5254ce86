/*
 * Describes a device entry with its id, owning user, type, name, timestamp and os; it can be read
 * and written as JSON and is Serializable. The string fields start as "" and timestamp as 0, so a
 * default-constructed or partly parsed instance has no null fields unless JSON nulls are read. The
 * sample factories build fixed instances only while Preferences.debugMode is set.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TimeFormatter;

import java.io.Serializable;

@JsonObject
public class DeviceUser implements Serializable {

    @JsonField(name = "id")
    public String id = "";

    @JsonField
    public String userid = "";
    @JsonField
    public String type = "";
    @JsonField
    public String name = "";
    @JsonField
    public long timestamp = 0L;
    @JsonField
    public String os = "";



    /**
     * Outside debug mode each sample factory throws a RuntimeException instead of returning a
     * value. The computer sample uses timestamp 0; the other two use the current time.
     */
    static public DeviceUser sampleComputer() {
        if(Preferences.debugMode) {
            return new DeviceUser("234", "myuser", "computer", "", 0, "MacOS 10.13.2");
        } else {
            throw new RuntimeException("wtf device user");
        }
    }
    static public DeviceUser samplePhone() {
        if(Preferences.debugMode){
            return new DeviceUser("123", "myuser", "phone", "", System.currentTimeMillis(), "android");

        } else {
            throw new RuntimeException("wtf device user");

        }
    }
    static public DeviceUser sampleUnknown() {
        if(Preferences.debugMode) {
            return new DeviceUser("345", "myuser", "unknown", "", System.currentTimeMillis(), "");
        } else {
            throw new RuntimeException("wtf device user");

        }
    }


    public DeviceUser() {
    }

    @Override
    public String toString() {
        return String.format("Device(id: %s, user: %s, type: %s, name: %s, ts: %s, os: %s)"
                , id, userid, type, name, TimeFormatter.format(timestamp), os);
    }

    /**
     * Used by the sample factories; argument order is id, userid, type, name, timestamp, os.
     */
    private DeviceUser(String id, String userid, String type, String name, long timestamp, String os) {
        this.id = id;
        this.userid = userid;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
        this.os = os;
    }
}
