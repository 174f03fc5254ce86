/*
 * Holds the identifiers returned for a secondary device and turns three of them into a Credentials
 * object.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.model.Credentials;

@JsonObject
public class SecondaryDeviceCredentialsReceived {

  @JsonField(name = "device_type")
  public String type;

  @JsonField(name = "token")
  public String token;

  @JsonField(name = "user_id")
  public String userId;

  @JsonField(name = "device_id")
  public String deviceId;

  @JsonField(name = "name")
  public String name;

  public Credentials extractCreds() {
    // Passes deviceId, token and name in that order; type and userId are not carried over.
    return new Credentials(deviceId, token, name);
  }

  @Override
  public String toString() {
    // Shows at most eight characters of the token: "abcdefghij" prints as "abcdefgh..." and "abc"
    // as "abc...".
    return String.format("SecondaryDeviceCredentials(type: %s, deviceid: %s, userid: %s, token: %s, name %s)",
      type, deviceId, userId, token == null ? null : token.substring(0, Math.min(8, token.length())) + "...", name);
  }
}
