/*
 * Reads and writes a PushNotificationId as a JSON object with keys provider and id. parse starts
 * from a fresh instance, so provider begins at its default, and parseField overwrites it only when
 * the key is present; serialize emits provider and then id, omitting nulls.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PushNotificationId$$JsonObjectMapper extends JsonMapper<PushNotificationId> {
  @Override
  public PushNotificationId parse(JsonParser jsonParser) throws IOException {
    PushNotificationId instance = new PushNotificationId();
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
  public void parseField(PushNotificationId instance, String fieldName, JsonParser jsonParser)
    throws IOException {
    if ("provider".equals(fieldName)) {
      // A provider key holding JSON null sets the field to null, replacing the default, whereas a
      // missing key keeps it.
      instance.provider = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // The JSON key id maps to the field regId.
      instance.regId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PushNotificationId object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
    throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.provider;
    // Because the default is non-null, provider is written for every instance unless it was
    // explicitly cleared.
    if (lvalue != null) {
      jsonGenerator.writeFieldName("provider");
      jsonGenerator.writeString(lvalue);
    }
    String lvalue2 = object.regId;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("id");
      jsonGenerator.writeString(lvalue2);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
