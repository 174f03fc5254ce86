/*
 * Identifies a push registration by provider and id, with the provider preset so that callers,
 * including the single-argument constructor, only need to supply the registration id.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class PushNotificationId implements Serializable {
  @JsonField(name = "provider")
  public String provider = "fcm"; //Firebase Cloud Messaging

  @JsonField(name = "id")
  public String regId;

  public PushNotificationId() {}

  public PushNotificationId(String regId) {
    this.regId = regId;
  }

  @Override
  public String toString() {
    return "PushId " + provider + " " + regId;
  }

}
