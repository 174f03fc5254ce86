/*
 * Maps CredentialsApp to and from JSON, pairing the wire keys "userid", "token" and "nsync" with
 * the fields id, stoken and syncCount. parse moves the parser to the object start, reads each key,
 * advances to its value and lets parseField store it; keys it does not know are ignored. serialize
 * emits only the non-null fields, in a fixed order.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CredentialsApp$$JsonObjectMapper extends JsonMapper<CredentialsApp> {
  @Override
  public CredentialsApp parse(JsonParser jp) throws IOException {
    CredentialsApp instance = new CredentialsApp();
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
      // After parseField has read a value, skipChildren moves past the rest of any nested object
      // or array, so the next nextToken lands on a key or the closing brace. For scalar values it
      // does nothing.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CredentialsApp instance, String fieldName, JsonParser jp) throws IOException {
    if ("userid".equals(fieldName)) {
      instance.id = jp.getValueAsString(null);
    }
    else if ("token".equals(fieldName)) {
      instance.stoken = jp.getValueAsString(null);
    }
    else if ("nsync".equals(fieldName)) {
      instance.syncCount = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getValueAsLong();
    }
  }

  @Override
  public void serialize(CredentialsApp object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.id != null) {
      jgen.writeFieldName("userid");
      jgen.writeString(object.id);
    }
    if (object.stoken != null) {
      jgen.writeFieldName("token");
      jgen.writeString(object.stoken);
    }
    if (object.syncCount != null) {
      jgen.writeFieldName("nsync");
      jgen.writeNumber(object.syncCount);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
