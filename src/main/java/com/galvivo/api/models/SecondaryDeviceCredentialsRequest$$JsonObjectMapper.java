/*
 * Maps a SecondaryDeviceCredentialsRequest to a JSON object with code, device and email, and back.
 * The nested device object is handled by the SecondaryDeviceInfo mapper held in a static field,
 * while the two strings are read and written directly. parse drives the member loop and parseField
 * picks the target field by key.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SecondaryDeviceCredentialsRequest$$JsonObjectMapper extends JsonMapper<SecondaryDeviceCredentialsRequest> {
  /**
   * Resolved once at class initialisation and shared by parse and serialize.
   */
  private static final JsonMapper<SecondaryDeviceInfo> SECONDARY_DEVICE_INFO_MAPPER = LoganSquare.mapperFor(SecondaryDeviceInfo.class);

  @Override
  public SecondaryDeviceCredentialsRequest parse(JsonParser jsonParser) throws IOException {
    SecondaryDeviceCredentialsRequest instance = new SecondaryDeviceCredentialsRequest();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SecondaryDeviceCredentialsRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      instance.code = jsonParser.getValueAsString(null);
    } else if ("device".equals(fieldName)) {
      // The nested mapper receives the parser positioned on the first token of the device value.
      instance.deviceInfo = SECONDARY_DEVICE_INFO_MAPPER.parse(jsonParser);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SecondaryDeviceCredentialsRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.code;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("code");
      jsonGenerator.writeString(lvalue);
    }
    // A null deviceInfo omits the device key rather than writing an empty object.
    if (object.deviceInfo != null) {
      jsonGenerator.writeFieldName("device");
      // Passing true makes the nested mapper write its own braces, so the device fields appear as
      // an inner object under the device key.
      SECONDARY_DEVICE_INFO_MAPPER.serialize(object.deviceInfo, jsonGenerator, true);
    }
    String lvalue2 = object.email;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("email");
      jsonGenerator.writeString(lvalue2);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
