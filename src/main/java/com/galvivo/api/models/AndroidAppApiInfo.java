package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The server's answer on the latest app version; latest stays null when "latest" is absent.
 */
@JsonObject
public class AndroidAppApiInfo {
    @JsonField(name = "latest")
    public Integer latest;

    @Override
    public String toString() {
        return "[AndroidAppApiInfo latest " + latest + "]";
    }
}
