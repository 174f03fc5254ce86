/*
 * Converts SecondaryDeviceInfo to and from JSON using Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper. parse walks one JSON object token by token and hands each key to
 * parseField, which copies the four known string keys into the model. serialize writes the same
 * keys back and leaves out any null field, so reading an object and writing it again keeps its
 * non-null string keys.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceInfo$$JsonObjectMapper extends JsonMapper<SecondaryDeviceInfo> {

  @Override
  public SecondaryDeviceInfo parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceInfo object = new SecondaryDeviceInfo();
    // A fresh parser has no current token yet, so it is advanced once. A parser that a caller has
    // already placed on the object start is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as null, an array or a scalar, yields null. skipChildren
    // consumes a whole array, so the stream ends up past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a key: read its name, step onto its value, then call skipChildren so
    // that a nested object or array under any key is consumed and the next nextToken lands on the
    // following key. A key seen twice keeps its last value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(SecondaryDeviceInfo object, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys fall through and are ignored. getValueAsString(null) gives null for a JSON null
    // or a nested value.
    if ("name".equals(fieldName)) {
      object.deviceName = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      object.id = jsonParser.getValueAsString(null);
    } else if ("os".equals(fieldName)) {
      object.os = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      object.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SecondaryDeviceInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.deviceName != null) {
      jsonGenerator.writeFieldName("name");
      jsonGenerator.writeString(object.deviceName);
    }
    if (object.id != null) {
      jsonGenerator.writeFieldName("id");
      jsonGenerator.writeString(object.id);
    }
    if (object.os != null) {
      jsonGenerator.writeFieldName("os");
      jsonGenerator.writeString(object.os);
    }
    if (object.type != null) {
      jsonGenerator.writeFieldName("type");
      jsonGenerator.writeString(object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
