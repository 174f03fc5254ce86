/*
 * Holds an optional integer version and a descriptive string; it has only the implicit
 * constructor, which the mapper calls before filling the fields.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PingReply {
  @JsonField(name="mappVersion")
  public Integer appVersion;

  @JsonField(name = "mappString")
  public String appString;

  @Override
  public String toString() {
    return "[PingReply with appVersion " + appVersion + " and desc " + appString + "]";
  }
}
