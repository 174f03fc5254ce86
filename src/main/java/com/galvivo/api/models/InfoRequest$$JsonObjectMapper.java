/*
 * Maps InfoRequest to and from JSON, where providerIdName travels under the key "idprovidername"
 * and email under "email". parse yields null for any input that does not start with an object, and
 * otherwise stores the two known keys via parseField, skipping everything else. serialize writes
 * only non-null fields. It adds the braces only when writeStartAndEnd is true, so a caller can
 * embed the fields in an object it has already opened.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InfoRequest$$JsonObjectMapper extends JsonMapper<InfoRequest> {
  @Override
  public InfoRequest parse(JsonParser jp) throws IOException {
    InfoRequest instance = new InfoRequest();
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
  public void parseField(InfoRequest instance, String fieldName, JsonParser jp) throws IOException {
    if ("email".equals(fieldName)) {
      instance.email = jp.getValueAsString(null);
    }
    else if ("idprovidername".equals(fieldName)) {
      instance.providerIdName = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(InfoRequest object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.email != null) {
      jgen.writeFieldName("email");
      jgen.writeString(object.email);
    }
    if (object.providerIdName != null) {
      jgen.writeFieldName("idprovidername");
      jgen.writeString(object.providerIdName);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
