/*
 * Holds an invite id and the invitor's first name, converted to and from JSON by its generated
 * mapper.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Invite {

    @JsonField(name = "firstname")
    public String invitor;

    @JsonField(name = "inviteid")
    public String inviteid;

    public Invite() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Invite{");
        sb.append("invitor='").append(invitor).append('\'');
        sb.append(", inviteid='").append(inviteid).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The argument order is invitor first, then inviteid, the reverse of the key order written by
     * serialize.
     */
    public Invite(String invitor, String inviteid) {
        this.invitor = invitor;
        this.inviteid = inviteid;
    }
}
