// Stand-in for the SquiDB library's model base: column values read from the database, values
// set since, and the model's defaults (e()). c = get, q = set, p = read a cursor row,
// a_5 = copy.
package d.i.a.a;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import d.i.a.b.C;
import d.i.a.b.w;

public abstract class a_2 {
    /** Values as last read from or written to the database. */
    protected HashMap<String, Object> values = new HashMap<>();
    /** Values set since then. */
    protected HashMap<String, Object> setValues = new HashMap<>();

    /** Default values, used for columns with no value. */
    public o e() {
        return null;
    }

    public <T> T c(w<T> property) {
        String key = property.l();
        Object value;
        if (setValues.containsKey(key)) value = setValues.get(key);
        else if (values.containsKey(key)) value = values.get(key);
        else {
            o defaults = e();
            value = defaults != null ? defaults.get(key) : null;
        }
        return property.cast(value);
    }

    /** Sets a column value (converted to the column's Java type). */
    public void q(w<?> property, Object value) {
        setValues.put(property.l(), property.cast(value));
    }

    /** Replaces this model's values with the cursor's current row. */
    public void p(Cursor cursor) {
        values.clear();
        setValues.clear();
        C table = C.forModel(getClass());
        for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
            String name = cursor.getColumnName(i);
            w<?> column = table.column(name);
            Object value;
            if (column != null) {
                value = column.read(cursor, i);
            } else {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER: value = cursor.getLong(i); break;
                    case Cursor.FIELD_TYPE_FLOAT: value = cursor.getDouble(i); break;
                    case Cursor.FIELD_TYPE_BLOB: value = cursor.getBlob(i); break;
                    case Cursor.FIELD_TYPE_NULL: value = null; break;
                    default: value = cursor.getString(i);
                }
            }
            values.put(name, value);
        }
    }

    /** A copy of this model with copies of its values. */
    public a_2 a_5() {
        try {
            a_2 copy = getClass().getDeclaredConstructor().newInstance();
            copy.values = new HashMap<>(values);
            copy.setValues = new HashMap<>(setValues);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Defaults, then stored values, then set values: what an insert writes. */
    Map<String, Object> mergedValues() {
        HashMap<String, Object> merged = new HashMap<>();
        o defaults = e();
        if (defaults != null) {
            for (String key : defaults.keys()) merged.put(key, defaults.get(key));
        }
        merged.putAll(values);
        merged.putAll(setValues);
        return merged;
    }

    /** After a write: the set values now stand in the database. */
    void markSaved() {
        values.putAll(setValues);
        setValues.clear();
    }
}
