/*
 * Maps LocCor to and from JSON with the keys "correction" and "email", the latter filling the
 * userEmail field. parse returns null if the value is not an object. Otherwise each key's value is
 * passed to parseField, and any nested content left behind is skipped before the next key.
 * serialize writes the two keys only for non-null fields, correction first.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LocCor$$JsonObjectMapper extends JsonMapper<LocCor> {
  @Override
  public LocCor parse(JsonParser jp) throws IOException {
    LocCor instance = new LocCor();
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
  public void parseField(LocCor instance, String fieldName, JsonParser jp) throws IOException {
    if ("correction".equals(fieldName)) {
      // Non-string scalars such as numbers are kept as their text, while JSON null, objects and
      // arrays give null.
      instance.correction = jp.getValueAsString(null);
    }
    else if ("email".equals(fieldName)) {
      instance.userEmail = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LocCor object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.correction != null) {
      jgen.writeFieldName("correction");
      jgen.writeString(object.correction);
    }
    if (object.userEmail != null) {
      jgen.writeFieldName("email");
      jgen.writeString(object.userEmail);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
