/*
 * Pairs a user email with a correction text; it is Serializable and is converted to and from JSON
 * by its generated mapper.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class LocCor implements Serializable{

    @JsonField(name = "email")
    public String userEmail;

    @JsonField(name ="correction")
    public String correction;

    public LocCor() { }


    @Override
    public String toString() {

        // Null fields print as "null", for example "LocCor null abc" when only correction is set.
        final StringBuilder sb = new StringBuilder("LocCor ");
        sb.append(userEmail).append(" ");
        sb.append(correction);
        return sb.toString();

    }

    /**
     * Takes userEmail first, then correction.
     */
    public LocCor(String userEmail, String correction) {
        this.userEmail = userEmail;
        this.correction = correction;
    }
}
