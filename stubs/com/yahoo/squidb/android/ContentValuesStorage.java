// Stand-in for the SquiDB library's Android values storage, over ContentValues.
package com.yahoo.squidb.android;

import android.content.ContentValues;

import java.util.Set;

public class ContentValuesStorage extends d.i.a.a.o {
    private final ContentValues values = new ContentValues();

    @Override
    protected void put(String key, Object value) {
        if (value == null) values.putNull(key);
        else if (value instanceof Integer) values.put(key, (Integer) value);
        else if (value instanceof Long) values.put(key, (Long) value);
        else if (value instanceof Double) values.put(key, (Double) value);
        else if (value instanceof Float) values.put(key, (Float) value);
        else if (value instanceof Short) values.put(key, (Short) value);
        else if (value instanceof Byte) values.put(key, (Byte) value);
        else if (value instanceof Boolean) values.put(key, (Boolean) value);
        else if (value instanceof byte[]) values.put(key, (byte[]) value);
        else values.put(key, value.toString());
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public boolean has(String key) {
        return values.containsKey(key);
    }

    @Override
    public Set<String> keys() {
        return values.keySet();
    }
}
