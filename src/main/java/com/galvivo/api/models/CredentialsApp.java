package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Credentials the server hands out: JSON "userid", "token" and "nsync".
 */
@JsonObject
public class CredentialsApp {
    @JsonField(name = "userid")
    public String id;

    @JsonField(name = "token")
    public String stoken;

    @JsonField(name = "nsync")
    public Long syncCount;

    @Override
    public String toString() {
        return "[CredentialsApp id " + id + " nsync " + syncCount + "]";
    }
}
