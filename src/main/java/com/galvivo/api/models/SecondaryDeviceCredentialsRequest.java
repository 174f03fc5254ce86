/*
 * Carries an email, a code and device details for a secondary-device credentials request. The
 * four-argument constructor wraps the device type and name into a SecondaryDeviceInfo, while the
 * empty one leaves every field null for the mapper to fill.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SecondaryDeviceCredentialsRequest {

  @JsonField(name = "email")
  public String email;

  @JsonField(name = "code")
  public String code;

  @JsonField(name = "device")
  public SecondaryDeviceInfo deviceInfo;


  public SecondaryDeviceCredentialsRequest() {
  }

  public SecondaryDeviceCredentialsRequest(String email, String code, String deviceType, String deviceName) {
    this.email = email;
    this.code = code;
    this.deviceInfo = new SecondaryDeviceInfo(deviceType, deviceName);
  }

  @Override
  public String toString() {
    return String.format("SecondaryDeviceCredentialsRequest(email: %s, code: %s, deviceInfo: %s)", email, code, deviceInfo);
  }
}
