/*
 * Maps an OfferSubTime to and from a JSON object with the keys email, nbdays and idprovider. parse
 * requires an object, walks its members and lets parseField store the known ones; serialize writes
 * them in the order email, nbdays, idprovider.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OfferSubTime$$JsonObjectMapper extends JsonMapper<OfferSubTime> {
  @Override
  public OfferSubTime parse(JsonParser jsonParser) throws IOException {
    OfferSubTime instance = new OfferSubTime();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, including JSON null, returns null instead of an empty instance.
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
  public void parseField(OfferSubTime instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    } else if ("nbdays".equals(fieldName)) {
      // The field is a primitive int, so a JSON null or a non-numeric value becomes 0 through
      // getValueAsInt, and a missing key leaves the default 0.
      instance.numberDaysOffered = jsonParser.getValueAsInt();
    } else if ("idprovider".equals(fieldName)) {
      instance.providerIdName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OfferSubTime object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.email;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("email");
      jsonGenerator.writeString(lvalue);
    }
    // Unlike the string fields, nbdays has no null check and is always written, so an instance
    // built with the no-argument constructor serialises as "nbdays":0.
    int lvalue2 = object.numberDaysOffered;
    jsonGenerator.writeFieldName("nbdays");
    jsonGenerator.writeNumber(lvalue2);
    String lvalue3 = object.providerIdName;
    if (lvalue3 != null) {
      jsonGenerator.writeFieldName("idprovider");
      jsonGenerator.writeString(lvalue3);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
