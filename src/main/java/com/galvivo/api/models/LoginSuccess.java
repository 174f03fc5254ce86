package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A login answer: the credentials ("userid", "token", "nsync") and the backed-up "data".
 */
@JsonObject
public class LoginSuccess {
    @JsonField(name = "data")
    public DataFromBackup data;

    @JsonField(name = "userid")
    public String id;

    @JsonField(name = "token")
    public String stoken;

    @JsonField(name = "nsync")
    public Long syncCount;

    @Override
    public String toString() {
        return "[LoginSuccess id " + id + " nsync " + syncCount + " data " + data + "]";
    }
}
