/*
 * Maps InfoResponse to and from JSON, including a nested "subscription" object that is handed to
 * the SubscriptionST mapper. parse reads each key of the outer object into parseField. For
 * "subscription" the nested mapper consumes the whole inner object, so the later skipChildren has
 * nothing left to skip. serialize writes non-null fields in key order and delegates the nested
 * object, braces included.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InfoResponse$$JsonObjectMapper extends JsonMapper<InfoResponse> {
  /**
   * Looked up from LoganSquare once, when the class loads, and used by both parse and serialize
   * for the nested subscription value.
   */
  private static final JsonMapper<SubscriptionST> COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER = LoganSquare.mapperFor(SubscriptionST.class);

  @Override
  public InfoResponse parse(JsonParser jp) throws IOException {
    InfoResponse instance = new InfoResponse();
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
  public void parseField(InfoResponse instance, String fieldName, JsonParser jp) throws IOException {
    if ("email".equals(fieldName)) {
      instance.email = jp.getValueAsString(null);
    }
    else if ("firstlog".equals(fieldName)) {
      instance.firstLog = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getValueAsLong();
    }
    else if ("idprovidername".equals(fieldName)) {
      instance.providerIdName = jp.getValueAsString(null);
    }
    else if ("subscription".equals(fieldName)) {
      // If the "subscription" value is not an object, such as a JSON null, the nested parse skips
      // it and returns null, leaving subscriptionST null.
      instance.subscriptionST = COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER.parse(jp);
    }
  }

  @Override
  public void serialize(InfoResponse object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.email != null) {
      jgen.writeFieldName("email");
      jgen.writeString(object.email);
    }
    if (object.firstLog != null) {
      jgen.writeFieldName("firstlog");
      jgen.writeNumber(object.firstLog);
    }
    if (object.providerIdName != null) {
      jgen.writeFieldName("idprovidername");
      jgen.writeString(object.providerIdName);
    }
    if (object.subscriptionST != null) {
      jgen.writeFieldName("subscription");
      // Passing true makes the nested mapper write its own braces, since only the field name has
      // been written so far.
      COM_GALVIVO_API_MODELS_SUBSCRIPTIONST__JSONOBJECTMAPPER.serialize(object.subscriptionST, jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
