/*
 * Models a subscription's type, expiry and new flag with boxed fields, so each can be absent.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.galvivo.core.TimeFormatter;

import java.io.Serializable;

@JsonObject
public class SubscriptionST implements Serializable {
    @JsonField(name = "type")
    public String type;

    @JsonField(name = "expiry")
    public Long expiry;

    @JsonField(name = "is_new")
    public Boolean isNewSub;

    /**
     * Treats a null flag as false. toString prints the raw Boolean, so it can show null where
     * toPrettyString shows false.
     */
    public boolean isNew() {
        return isNewSub != null && isNewSub;
    }

    @Override
    public String toString() {
        return String.format("Subscription(\"%s\", %s, %s)", type, expiry, isNewSub);
    }

    /**
     * Passes expiry, which may be null, to TimeFormatter.format.
     */
    public String toPrettyString() {
        return String.format("Subscription(\"%s\", %s, %s)",
                type, TimeFormatter.format(expiry), isNew());
    }
}
