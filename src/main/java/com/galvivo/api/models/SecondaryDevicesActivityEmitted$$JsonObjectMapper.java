/*
 * Reads and writes SecondaryDevicesActivityEmitted as a JSON object with three string keys and
 * three numeric timestamp keys. parse steps through the object's keys and lets parseField fill
 * matching fields, skipping anything else. serialize writes the string keys only when they are
 * non-null but always writes all three timestamps.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDevicesActivityEmitted$$JsonObjectMapper extends JsonMapper<SecondaryDevicesActivityEmitted> {

  @Override
  public SecondaryDevicesActivityEmitted parse(JsonParser jsonParser) throws IOException {
    SecondaryDevicesActivityEmitted object = new SecondaryDevicesActivityEmitted();
    // Advances a fresh parser onto its first token. A caller that is already positioned on the
    // object start is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object input returns null rather than an empty model.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Read the key, move to its value, fill the field, then skip any nested structure so the loop
    // stays aligned on keys.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(SecondaryDevicesActivityEmitted object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("device_name".equals(fieldName)) {
      object.deviceName = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      object.name = jsonParser.getValueAsString(null);
    } else if ("package".equals(fieldName)) {
      object.packageString = jsonParser.getValueAsString(null);
    } else if ("timestamp_current".equals(fieldName)) {
      // Timestamps are primitive longs. getValueAsLong gives 0 for a JSON null or a value it
      // cannot convert, and an absent key leaves the field at 0, so missing and zero cannot be
      // told apart. A numeric string such as "42" becomes 42.
      object.timestampCurrent = jsonParser.getValueAsLong();
    } else if ("timestamp_end".equals(fieldName)) {
      object.timestampEnd = jsonParser.getValueAsLong();
    } else if ("timestamp_start".equals(fieldName)) {
      object.timestampStart = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(SecondaryDevicesActivityEmitted object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.deviceName != null) {
      jsonGenerator.writeFieldName("device_name");
      jsonGenerator.writeString(object.deviceName);
    }
    if (object.name != null) {
      jsonGenerator.writeFieldName("name");
      jsonGenerator.writeString(object.name);
    }
    if (object.packageString != null) {
      jsonGenerator.writeFieldName("package");
      jsonGenerator.writeString(object.packageString);
    }
    // The timestamps have no null check. A model built with the no-arg constructor writes 0 for
    // each, and parsing that output gives 0 back.
    jsonGenerator.writeFieldName("timestamp_current");
    jsonGenerator.writeNumber(object.timestampCurrent);
    jsonGenerator.writeFieldName("timestamp_end");
    jsonGenerator.writeNumber(object.timestampEnd);
    jsonGenerator.writeFieldName("timestamp_start");
    jsonGenerator.writeNumber(object.timestampStart);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
