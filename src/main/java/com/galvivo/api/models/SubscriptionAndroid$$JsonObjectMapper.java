/*
 * Maps SubscriptionAndroid to and from a JSON object with five string keys that match the field
 * names. parse checks that the input opens an object, then loops over its keys and calls
 * parseField for each. serialize mirrors that, writing a key only when its field is non-null, so
 * after a round trip a null field and an absent key look the same.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscriptionAndroid$$JsonObjectMapper extends JsonMapper<SubscriptionAndroid> {

  @Override
  public SubscriptionAndroid parse(JsonParser jsonParser) throws IOException {
    SubscriptionAndroid object = new SubscriptionAndroid();
    // Moves a fresh parser onto its first token before checking it.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null, not an empty model, when the input is not an object, so callers must expect
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // For each key: take its name, step to the value, let parseField copy it, then skip any nested
    // object or array so the next token is a key or the closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(SubscriptionAndroid object, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are matched exactly and case-sensitively, so a key such as packageName or Token is
    // ignored.
    if ("inviteid".equals(fieldName)) {
      object.inviteid = jsonParser.getValueAsString(null);
    } else if ("orderid".equals(fieldName)) {
      object.orderid = jsonParser.getValueAsString(null);
    } else if ("packagename".equals(fieldName)) {
      object.packagename = jsonParser.getValueAsString(null);
    } else if ("productid".equals(fieldName)) {
      object.productid = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      object.token = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SubscriptionAndroid object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, the fields are appended to an object the caller opened and
    // will close.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Output key order follows these blocks, which run alphabetically rather than in field
    // declaration order.
    if (object.inviteid != null) {
      jsonGenerator.writeFieldName("inviteid");
      jsonGenerator.writeString(object.inviteid);
    }
    if (object.orderid != null) {
      jsonGenerator.writeFieldName("orderid");
      jsonGenerator.writeString(object.orderid);
    }
    if (object.packagename != null) {
      jsonGenerator.writeFieldName("packagename");
      jsonGenerator.writeString(object.packagename);
    }
    if (object.productid != null) {
      jsonGenerator.writeFieldName("productid");
      jsonGenerator.writeString(object.productid);
    }
    if (object.token != null) {
      jsonGenerator.writeFieldName("token");
      jsonGenerator.writeString(object.token);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
