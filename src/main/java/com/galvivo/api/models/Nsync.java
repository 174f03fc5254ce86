/*
 * Holds one optional sync counter, boxed so that a missing or null nsync value stays
 * distinguishable from zero.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Nsync {

    @JsonField(name = "nsync")
    public Long nsync;

    public Nsync() {
    }

    public Nsync(Long nsync) {
        this.nsync = nsync;
    }

    @Override
    public String toString() {
        return "Nsync " + nsync;
    }
}
