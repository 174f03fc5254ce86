/*
 * Converts AndroidAppApiInfo to and from a JSON object through LoganSquare's JsonMapper contract.
 * parse steps through each key of the object and passes its value to parseField, which only
 * recognises "latest". serialize writes that key back only when the field is non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AndroidAppApiInfo$$JsonObjectMapper extends JsonMapper<AndroidAppApiInfo> {
  @Override
  public AndroidAppApiInfo parse(JsonParser jp) throws IOException {
    AndroidAppApiInfo instance = new AndroidAppApiInfo();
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
  public void parseField(AndroidAppApiInfo instance, String fieldName, JsonParser jp) throws IOException {
    if ("latest".equals(fieldName)) {
      // A JSON null leaves latest null instead of 0. Any other token goes through getValueAsInt,
      // which in Jackson yields 0 when the value cannot be read as an int, such as "abc" or an
      // object.
      instance.latest = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getValueAsInt();
    }
  }

  @Override
  public void serialize(AndroidAppApiInfo object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.latest != null) {
      jgen.writeFieldName("latest");
      jgen.writeNumber(object.latest);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
