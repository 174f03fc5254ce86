/*
 * Reads and writes the single nsync number of an Nsync object as JSON with Jackson's streaming
 * API. parse checks for an opening object, loops over the members and passes each to parseField,
 * which only acts on the nsync key; serialize writes that key back when it is set.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Nsync$$JsonObjectMapper extends JsonMapper<Nsync> {
  @Override
  public Nsync parse(JsonParser jsonParser) throws IOException {
    Nsync instance = new Nsync();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Unknown keys fall through parseField untouched, and any object or array value under them is
    // skipped by skipChildren below.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Nsync instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("nsync".equals(fieldName)) {
      // Example: {"nsync": null} gives a null field and {"nsync": 5} gives 5L.
      instance.nsync = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(jsonParser.getValueAsLong());
    }
  }

  @Override
  public void serialize(Nsync object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Long lvalue = object.nsync;
    if (lvalue != null) {
      long value = lvalue;
      jsonGenerator.writeFieldName("nsync");
      jsonGenerator.writeNumber(value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
