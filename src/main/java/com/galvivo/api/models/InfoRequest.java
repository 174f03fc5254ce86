/*
 * Pairs an email with a provider id name, both converted to and from JSON by the generated mapper;
 * a null field is omitted when written.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class InfoRequest {

    @JsonField(name = "email")
    public String email;
    @JsonField(name = "idprovidername")
    public String providerIdName;

    public InfoRequest() {
    }

    public InfoRequest(String email, String providerIdName) {
        this.email = email;
        this.providerIdName = providerIdName;
    }

    @Override
    public String toString() {
        return String.format("InfoRequest( %s, %s)", email,providerIdName);
    }

}
