/*
 * Reads and writes the one-key JSON form of DataFromBackup, {"content": ...}. parse returns null
 * when the input does not start with an object; otherwise it copies "content" through parseField
 * and ignores all other keys. serialize omits the key when content is null, so a null field
 * round-trips as an absent key.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DataFromBackup$$JsonObjectMapper extends JsonMapper<DataFromBackup> {
  @Override
  public DataFromBackup parse(JsonParser jp) throws IOException {
    DataFromBackup instance = new DataFromBackup();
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
  public void parseField(DataFromBackup instance, String fieldName, JsonParser jp) throws IOException {
    if ("content".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null, and also for an object or array value,
      // rather than failing.
      instance.content = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(DataFromBackup object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.content != null) {
      jgen.writeFieldName("content");
      jgen.writeString(object.content);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
