/*
 * Maps Invite to and from JSON. inviteid keeps its own name on the wire, but the invitor field
 * travels under "firstname". parse advances to the object start and returns null for non-object
 * input. It then feeds each key to parseField until the closing brace, ignoring unknown keys.
 * serialize writes "inviteid" then "firstname", each only when non-null.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.JsonMapper;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Invite$$JsonObjectMapper extends JsonMapper<Invite> {
  @Override
  public Invite parse(JsonParser jp) throws IOException {
    Invite instance = new Invite();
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
  public void parseField(Invite instance, String fieldName, JsonParser jp) throws IOException {
    if ("inviteid".equals(fieldName)) {
      instance.inviteid = jp.getValueAsString(null);
    }
    else if ("firstname".equals(fieldName)) {
      // The wire key "firstname" fills invitor, so renaming either side breaks the round trip.
      instance.invitor = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Invite object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.inviteid != null) {
      jgen.writeFieldName("inviteid");
      jgen.writeString(object.inviteid);
    }
    if (object.invitor != null) {
      jgen.writeFieldName("firstname");
      jgen.writeString(object.invitor);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
