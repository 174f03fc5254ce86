/*
 * Holds a verification code, its email and a ttl long; the JSON keys are the field names.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.core.TimeFormatter;

import java.io.Serializable;

@JsonObject
public class VerificationCode implements Serializable {
    @JsonField
    public String code;

    @JsonField
    public String email;

    @JsonField
    public long ttl;

    /**
     * Formats ttl through TimeFormatter, so the exp part shows that formatter's text for the raw
     * number.
     */
    @Override
    public String toString() {
        return String.format("Code(value: %s, email: %s, exp: %s)",
            code, email, TimeFormatter.format(ttl));
    }
}
