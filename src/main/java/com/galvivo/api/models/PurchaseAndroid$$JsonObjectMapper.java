/*
 * Translates a PurchaseAndroid to and from JSON, mapping dataSignature, inviteid and
 * purchaseData64 to inapp_data_signature, inviteid and inapp_purchase_data. parse requires the
 * value to be an object and delegates each member to parseField; serialize writes the three
 * strings in that order, skipping nulls.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PurchaseAndroid$$JsonObjectMapper extends JsonMapper<PurchaseAndroid> {
  @Override
  public PurchaseAndroid parse(JsonParser jsonParser) throws IOException {
    PurchaseAndroid instance = new PurchaseAndroid();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, steps onto its value, stores it if the key is known, then skips any
    // object or array value so the loop resumes at the next key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PurchaseAndroid instance, String fieldName, JsonParser jsonParser)
    throws IOException {
    if ("inapp_data_signature".equals(fieldName)) {
      instance.dataSignature = jsonParser.getValueAsString(null);
    } else if ("inviteid".equals(fieldName)) {
      instance.inviteid = jsonParser.getValueAsString(null);
    } else if ("inapp_purchase_data".equals(fieldName)) {
      // Stored as received; the text is not decoded here, only in PurchaseAndroid.toString.
      instance.purchaseData64 = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PurchaseAndroid object, JsonGenerator jsonGenerator,
    boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String lvalue = object.dataSignature;
    if (lvalue != null) {
      // Key names must match the ones parseField checks so that writing and re-parsing restores
      // the same fields.
      jsonGenerator.writeFieldName("inapp_data_signature");
      jsonGenerator.writeString(lvalue);
    }
    String lvalue2 = object.inviteid;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("inviteid");
      jsonGenerator.writeString(lvalue2);
    }
    String lvalue3 = object.purchaseData64;
    if (lvalue3 != null) {
      jsonGenerator.writeFieldName("inapp_purchase_data");
      jsonGenerator.writeString(lvalue3);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
