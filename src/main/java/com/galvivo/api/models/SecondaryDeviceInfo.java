/*
 * Holds the identity of a secondary device as four public string fields, read and written under
 * the JSON keys name, id, os and type.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SecondaryDeviceInfo {
    @JsonField(name = "name")   public String deviceName;
    @JsonField(name = "id")     public String id;
    @JsonField(name = "os")     public String os;
    @JsonField(name = "type")   public String type;

    public SecondaryDeviceInfo() {}

    /**
     * Fixes type to phone and os to android. An empty id leaves id null, so serialize omits the id
     * key, and a null id also stays null.
     */
    public SecondaryDeviceInfo(String deviceName, String id) {
        this.type = "phone";
        this.deviceName = deviceName;
        this.os = "android";
        if (!"".equals(id)) {
            this.id = id;
        }
    }

    @Override
    public String toString() {
        return String.format("SecondaryDeviceInfo(type: %s, name: %s, os: %s)", this.type, this.deviceName, this.os);
    }

}
