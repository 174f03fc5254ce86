/*
 * Holds a single text value named "content", which the generated mapper reads from and writes to
 * JSON.
 */
package com.galvivo.api.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DataFromBackup {

    @JsonField(name = "content")
    public String content;


    public DataFromBackup() {
    }

    @Override
    public String toString() {
        // An unset content prints as "DataFromBackup[ null ]".
        StringBuilder sb = new StringBuilder("DataFromBackup[ ");
        sb.append(content);
        sb.append( " ]");
        return sb.toString();
    }


}
