package com.galvivo.model;

/**
 * One device of the user, as stored in the devices table: row id, external device id, the label
 * shown to the user and the device type.
 */
public class Device {
    public long id;
    public String deviceId;
    public String label;
    public int type;

    public Device(long id, String deviceId, String label, int type) {
        this.id = id;
        this.deviceId = deviceId;
        this.label = label;
        this.type = type;
    }
}
