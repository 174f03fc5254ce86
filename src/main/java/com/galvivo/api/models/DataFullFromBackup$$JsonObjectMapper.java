/*
 * Maps DataFullFromBackup to and from JSON with the keys "content" and "nsync". parse positions
 * the parser on the opening brace, returning null if the value is not an object, then loops key by
 * key into parseField until the closing brace. serialize writes each field only when it is
 * non-null, and leaves the wrapping braces to the caller when writeStartAndEnd is false.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DataFullFromBackup$$JsonObjectMapper extends JsonMapper<DataFullFromBackup> {
  @Override
  public DataFullFromBackup parse(JsonParser jp) throws IOException {
    DataFullFromBackup instance = new DataFullFromBackup();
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
  public void parseField(DataFullFromBackup instance, String fieldName, JsonParser jp) throws IOException {
    if ("content".equals(fieldName)) {
      instance.content = jp.getValueAsString(null);
    }
    else if ("nsync".equals(fieldName)) {
      // The explicit VALUE_NULL check keeps nsync null for a JSON null; getValueAsLong alone would
      // turn it into 0.
      instance.nsync = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getValueAsLong();
    }
  }

  @Override
  public void serialize(DataFullFromBackup object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.content != null) {
      jgen.writeFieldName("content");
      jgen.writeString(object.content);
    }
    if (object.nsync != null) {
      jgen.writeFieldName("nsync");
      jgen.writeNumber(object.nsync);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
