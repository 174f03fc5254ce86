/*
 * Reads and writes VerificationCode as a JSON object whose keys code, email and ttl are the field
 * names themselves. parse loops over the object's keys and has parseField store each known one.
 * serialize writes code and email only when they are non-null but always writes ttl.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VerificationCode$$JsonObjectMapper extends JsonMapper<VerificationCode> {

  @Override
  public VerificationCode parse(JsonParser jsonParser) throws IOException {
    VerificationCode object = new VerificationCode();
    // Gives a fresh parser its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any input other than an object returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Read a key, step to its value, store it, then skip nested content so unknown structured
    // values do not break the loop.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(VerificationCode object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      object.code = jsonParser.getValueAsString(null);
    } else if ("email".equals(fieldName)) {
      object.email = jsonParser.getValueAsString(null);
    } else if ("ttl".equals(fieldName)) {
      // ttl is a primitive long, so a JSON null, a missing key or an unconvertible value all end
      // as 0.
      object.ttl = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(VerificationCode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.code != null) {
      jsonGenerator.writeFieldName("code");
      jsonGenerator.writeString(object.code);
    }
    if (object.email != null) {
      jsonGenerator.writeFieldName("email");
      jsonGenerator.writeString(object.email);
    }
    // Written unconditionally, so an unset ttl appears as 0 in the output.
    jsonGenerator.writeFieldName("ttl");
    jsonGenerator.writeNumber(object.ttl);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
