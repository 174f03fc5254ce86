/*
 * Converts SubscriptionST to and from JSON. expiry and is_new are boxed, so a JSON null survives
 * as a Java null instead of becoming 0 or false. parse walks the object's keys through parseField,
 * and serialize writes only non-null fields.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubscriptionST$$JsonObjectMapper extends JsonMapper<SubscriptionST> {

  @Override
  public SubscriptionST parse(JsonParser jsonParser) throws IOException {
    SubscriptionST object = new SubscriptionST();
    // Advances a fresh parser so that the object check below sees a real token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null after any array is skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each key's value is handed to parseField, and then any nested structure is skipped to keep
    // the loop on key tokens.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(SubscriptionST object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("expiry".equals(fieldName)) {
      // A JSON null gives null. Any other token goes through getValueAsLong, so a numeric string
      // like "1700" becomes 1700, while text that cannot convert becomes 0, not null.
      object.expiry = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null);
    } else if ("is_new".equals(fieldName)) {
      // is_new uses the same null handling. For other tokens, getValueAsBoolean(false) returns
      // false when it cannot read a boolean from the value.
      object.isNewSub = (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean(false)) : null);
    } else if ("type".equals(fieldName)) {
      object.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(SubscriptionST object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.expiry != null) {
      jsonGenerator.writeFieldName("expiry");
      // The null check above keeps this unboxing cast from throwing.
      jsonGenerator.writeNumber((long) object.expiry);
    }
    if (object.isNewSub != null) {
      jsonGenerator.writeFieldName("is_new");
      jsonGenerator.writeBoolean(object.isNewSub);
    }
    if (object.type != null) {
      jsonGenerator.writeFieldName("type");
      jsonGenerator.writeString(object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
