/*
 * Carries a text content together with an nsync number, and is filled and written by its generated
 * JSON mapper.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DataFullFromBackup {

    @JsonField(name = "content")
    public String content;

    /**
     * Boxed so that an absent or null "nsync" stays null and is left out when written.
     */
    @JsonField( name = "nsync")
    public Long nsync;

    public DataFullFromBackup() {
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DataFullFromBackup[ ");
        sb.append(nsync);
        sb.append(",\n");
        sb.append(content);
        sb.append( " ]");
        return sb.toString();
    }


}
