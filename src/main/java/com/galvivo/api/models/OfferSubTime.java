/*
 * Carries an email, a provider identifier and a day count; it is filled either by the JSON mapper
 * through its public fields and no-argument constructor or directly through the three-argument
 * constructor.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OfferSubTime {

  @JsonField(name = "email")
  public String email;

  @JsonField(name="idprovider")
  public String providerIdName;

  @JsonField(name = "nbdays")
  public int numberDaysOffered;

  public OfferSubTime() {}

  @Override
  public String toString() {
    return String.format("OfferTime( %s, %s, %s)", email, providerIdName, numberDaysOffered);
  }

  public OfferSubTime(String email, String providerIdName, int numberDaysOffered) {
    this.email = email;
    this.providerIdName = providerIdName;
    this.numberDaysOffered = numberDaysOffered;
  }
}
