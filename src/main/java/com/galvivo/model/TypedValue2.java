package com.galvivo.model;

import java.util.Objects;
import com.galvivo.core.AppComponents;

public class TypedValue2 {
    public int id;
    public int group;
    public int valueType;
    public boolean boolValue;
    public int intValue;
    public long longValue;
    public String stringValue;

    /**
     * Leaves group and valueType at 0, which matches none of the four value types.
     */
    public TypedValue2(int id) { this.id = id; }

    // value types: 1 boolean, 2 int, 3 long, 4 string
    public TypedValue2(int id, int group,  int valuetype, Boolean boolvalue, Integer intvalue,
                       Long longvalue, String stringvalue) {
        this.id = id;
        this.group = group;
        this.valueType = valuetype;

        // Only the field matching valuetype is set. A null value leaves that field at its default
        // and only checks AppComponents.errorLogger, which throws if unset. Any other valuetype sets
        // no value.
        if (valuetype == 1 && boolvalue != null) {
            this.boolValue = boolvalue;
        } else if (valuetype == 1) {
            Objects.requireNonNull(AppComponents.errorLogger);

        } else if (valuetype == 2 && intvalue != null) {
            this.intValue = intvalue;
        } else if (valuetype == 2) {
            Objects.requireNonNull(AppComponents.errorLogger);

        } else if (valuetype == 3 && longvalue != null) {
            this.longValue = longvalue;
        } else if (valuetype == 3) {
            Objects.requireNonNull(AppComponents.errorLogger);

        } else if (valuetype == 4 && stringvalue != null) {
            this.stringValue = stringvalue;
        } else if (valuetype == 4) {
            Objects.requireNonNull(AppComponents.errorLogger);
        }
    }
}
