/*
 * Writes a Poll as a JSON object with keys answer and email, and builds one back from such an
 * object. parse loops over the members, calling parseField for each and then skipping any nested
 * value it left unread. serialize writes answer before email and drops null ones.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Poll$$JsonObjectMapper extends JsonMapper<Poll> {
  @Override
  public Poll parse(JsonParser jsonParser) throws IOException {
    Poll instance = new Poll();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for any value that is not an object; skipChildren consumes an array so the
    // parser ends past it.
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
  public void parseField(Poll instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("answer".equals(fieldName)) {
      instance.answer = jsonParser.getValueAsString(null);
    } else if ("email".equals(fieldName)) {
      // The JSON key email lands in the Java field userEmail.
      instance.userEmail = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Poll object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.answer;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("answer");
      jsonGenerator.writeString(lvalue);
    }
    String lvalue2 = object.userEmail;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("email");
      jsonGenerator.writeString(lvalue2);
    }
    // The closing brace is written only when this call opened the object.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
