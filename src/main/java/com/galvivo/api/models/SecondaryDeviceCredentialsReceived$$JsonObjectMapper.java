/*
 * Converts SecondaryDeviceCredentialsReceived to and from JSON with the keys device_id, name,
 * token, device_type and user_id. parse checks that the input is an object, then iterates its
 * members, stepping from each key to its value before parseField matches the key and stores the
 * string. serialize writes the same five keys for whichever fields are non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceCredentialsReceived$$JsonObjectMapper extends JsonMapper<SecondaryDeviceCredentialsReceived> {
  @Override
  public SecondaryDeviceCredentialsReceived parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceCredentialsReceived instance = new SecondaryDeviceCredentialsReceived();
    // Needed when parsing starts from a fresh parser whose first token has not been read.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array left under any key so the next nextToken call returns the
      // following key or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SecondaryDeviceCredentialsReceived instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("device_id".equals(fieldName)) {
      // Each value is read with getValueAsString(null), so a JSON number such as 42 becomes "42",
      // and a JSON null, object or array gives null.
      instance.deviceId = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString(null);
    } else if ("device_type".equals(fieldName)) {
      // device_type is stored in the field type and user_id in userId.
      instance.type = jsonParser.getValueAsString(null);
    } else if ("user_id".equals(fieldName)) {
      instance.userId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SecondaryDeviceCredentialsReceived object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.deviceId;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("device_id");
      jsonGenerator.writeString(lvalue);
    }
    String lvalue2 = object.name;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("name");
      jsonGenerator.writeString(lvalue2);
    }
    String lvalue3 = object.token;
    if (lvalue3 != null) {
      jsonGenerator.writeFieldName("token");
      jsonGenerator.writeString(lvalue3);
    }
    String lvalue4 = object.type;
    if (lvalue4 != null) {
      jsonGenerator.writeFieldName("device_type");
      jsonGenerator.writeString(lvalue4);
    }
    String lvalue5 = object.userId;
    if (lvalue5 != null) {
      jsonGenerator.writeFieldName("user_id");
      jsonGenerator.writeString(lvalue5);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
