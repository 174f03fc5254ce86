/*
 * Converts LoginSuccess objects to and from JSON using Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper contract. parse walks one JSON object token by token and hands
 * each member to parseField, which matches the key and stores the value. serialize writes the
 * non-null fields back under the same keys. The nested data member is handed to the DataFromBackup
 * mapper held in a static field.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LoginSuccess$$JsonObjectMapper extends JsonMapper<LoginSuccess> {
  /**
   * Looked up once when this class is initialised and reused for every nested data member, in both
   * directions.
   */
  private static final JsonMapper<DataFromBackup> DATA_FROM_BACKUP_MAPPER = LoganSquare.mapperFor(DataFromBackup.class);

  @Override
  public LoginSuccess parse(JsonParser jsonParser) throws IOException {
    LoginSuccess instance = new LoginSuccess();
    // A fresh parser has no current token yet, so it is advanced once; when called for a nested
    // value, the parser already sits on that value and is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as null or an array, yields null; skipChildren consumes
    // an array's contents so the caller's position stays consistent.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value so parseField reads the value, not the name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left the parser on an unread object or array, for example under an unknown
      // key, this skips to its end so the next iteration lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginSuccess instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.data = DATA_FROM_BACKUP_MAPPER.parse(jsonParser);
    } else if ("userid".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      instance.stoken = jsonParser.getValueAsString(null);
    } else if ("nsync".equals(fieldName)) {
      // A JSON null becomes a null Long rather than 0; other values go through getValueAsLong, so
      // a numeric string such as "12" becomes 12.
      instance.syncCount = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(jsonParser.getValueAsLong());
    }
  }

  @Override
  public void serialize(LoginSuccess object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null members are omitted instead of written as JSON null, so parsing the output leaves them
    // null again.
    if (object.data != null) {
      jsonGenerator.writeFieldName("data");
      DATA_FROM_BACKUP_MAPPER.serialize(object.data, jsonGenerator, true);
    }
    String lvalue = object.id;
    if (lvalue != null) {
      jsonGenerator.writeFieldName("userid");
      jsonGenerator.writeString(lvalue);
    }
    String lvalue2 = object.stoken;
    if (lvalue2 != null) {
      jsonGenerator.writeFieldName("token");
      jsonGenerator.writeString(lvalue2);
    }
    Long lvalue3 = object.syncCount;
    if (lvalue3 != null) {
      long value = lvalue3;
      jsonGenerator.writeFieldName("nsync");
      jsonGenerator.writeNumber(value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
