/*
 * Converts DeviceUser to and from a JSON object with the keys "id", "name", "os", "timestamp",
 * "type" and "userid". parse fills a fresh DeviceUser key by key through parseField. Keys absent
 * from the input keep the defaults set by DeviceUser's field initialisers, and unknown keys are
 * skipped. serialize writes the string fields only when non-null but always writes timestamp.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceUser$$JsonObjectMapper extends JsonMapper<DeviceUser> {
  @Override
  public DeviceUser parse(JsonParser jp) throws IOException {
    DeviceUser instance = new DeviceUser();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DeviceUser instance, String fieldName, JsonParser jp) throws IOException {
    if ("id".equals(fieldName)) {
      // A JSON null here replaces the "" default with null, which serialize then omits.
      instance.id = jp.getValueAsString(null);
    }
    else if ("name".equals(fieldName)) {
      instance.name = jp.getValueAsString(null);
    }
    else if ("os".equals(fieldName)) {
      instance.os = jp.getValueAsString(null);
    }
    else if ("timestamp".equals(fieldName)) {
      // timestamp is a primitive long, so there is no null case: a JSON null or a value Jackson
      // cannot read as a number becomes 0.
      instance.timestamp = jp.getValueAsLong();
    }
    else if ("type".equals(fieldName)) {
      instance.type = jp.getValueAsString(null);
    }
    else if ("userid".equals(fieldName)) {
      instance.userid = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(DeviceUser object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.id != null) {
      jgen.writeFieldName("id");
      jgen.writeString(object.id);
    }
    if (object.name != null) {
      jgen.writeFieldName("name");
      jgen.writeString(object.name);
    }
    if (object.os != null) {
      jgen.writeFieldName("os");
      jgen.writeString(object.os);
    }
    // Written unconditionally because a primitive long cannot be null; an unset timestamp appears
    // as 0.
    jgen.writeFieldName("timestamp");
    jgen.writeNumber(object.timestamp);
    if (object.type != null) {
      jgen.writeFieldName("type");
      jgen.writeString(object.type);
    }
    if (object.userid != null) {
      jgen.writeFieldName("userid");
      jgen.writeString(object.userid);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
