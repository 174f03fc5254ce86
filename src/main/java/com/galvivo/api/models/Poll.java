/*
 * Pairs a user email with an answer string; it is Serializable so instances can also go through
 * Java object serialisation, and the no-argument constructor is the one the JSON mapper calls.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class Poll implements Serializable {

  @JsonField(name = "email")
  public String userEmail;

  @JsonField(name = "answer")
  public String answer;

  public Poll() {
  }

  public Poll(String userEmail, String answer) {
    this.userEmail = userEmail;
    this.answer = answer;
  }

  @Override
  public String toString() {
    return "Poll " + userEmail + " " + answer;
  }

}
