/*
 * Converts PingReply to and from JSON, where the Java fields appString and appVersion travel under
 * the keys mappString and mappVersion. parse opens one object and routes each member through
 * parseField; serialize writes whichever of the two fields is non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PingReply$$JsonObjectMapper extends JsonMapper<PingReply> {
  @Override
  public PingReply parse(JsonParser jsonParser) throws IOException {
    PingReply instance = new PingReply();
    // Advances a parser that has not yet read anything; a parser handed over mid-stream is already
    // positioned on the value.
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
  public void parseField(PingReply instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("mappString".equals(fieldName)) {
      instance.appString = jsonParser.getValueAsString(null);
    } else if ("mappVersion".equals(fieldName)) {
      // Keeps JSON null as a null Integer; any other value is read with getValueAsInt, so "3" and
      // 3 both give 3.
      instance.appVersion = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(PingReply object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.appString;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("mappString");
      jsonGenerator.writeString(lvalue);
    }
    Integer lvalue2 = object.appVersion;
    // A null version is left out entirely rather than written as null.
    if (lvalue2 != null) {
      int value = lvalue2;
      jsonGenerator.writeFieldName("mappVersion");
      jsonGenerator.writeNumber(value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
