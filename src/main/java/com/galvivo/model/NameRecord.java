/*
 * Stores a timestamped name with its accent-stripped form from GeneralUtils.stripAccents, plus an
 * optional row id, type and duration. Both constructors derive normalizedName from the name, but
 * later writes to the public name field do not update it.
 */
package com.galvivo.model;

import com.galvivo.core.GeneralUtils;

public class NameRecord {
    public long id;
    public long timestamp;
    public String name;
    public String normalizedName;
    public int type;
    public long duration;

    /**
     * id, type and duration stay 0 in this form.
     */
    public NameRecord(long timestamp, String name) {
        this.timestamp = timestamp;
        this.name = name;
        this.normalizedName = GeneralUtils.stripAccents(name);
    }

    public NameRecord(long rowId, long timestamp, String name, int type, long duration) {
        this.id = rowId;
        this.timestamp = timestamp;
        this.name = name;
        this.normalizedName = GeneralUtils.stripAccents(name);
        this.type = type;
        this.duration = duration;
    }
}
