// Stand-in for the SquiDB library's Android table model: a table model that is Parcelable (its
// values travel in the parcel; ModelCreator rebuilds it).
package com.yahoo.squidb.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidTableModel extends d.i.a.a.m_2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        write(dest, values);
        write(dest, setValues);
    }

    void readFromParcel(Parcel source) {
        values = read(source);
        setValues = read(source);
    }

    private static void write(Parcel dest, Map<String, Object> map) {
        dest.writeInt(map.size());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            Object v = entry.getValue();
            if (v == null) {
                dest.writeInt(0);
            } else if (v instanceof Long) {
                dest.writeInt(1);
                dest.writeLong((Long) v);
            } else if (v instanceof Integer) {
                dest.writeInt(2);
                dest.writeInt((Integer) v);
            } else if (v instanceof Double) {
                dest.writeInt(3);
                dest.writeDouble((Double) v);
            } else if (v instanceof byte[]) {
                dest.writeInt(5);
                dest.writeByteArray((byte[]) v);
            } else {
                dest.writeInt(4);
                dest.writeString(v.toString());
            }
        }
    }

    private static HashMap<String, Object> read(Parcel source) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = source.readInt(); i > 0; i--) {
            String key = source.readString();
            switch (source.readInt()) {
                case 1: map.put(key, source.readLong()); break;
                case 2: map.put(key, source.readInt()); break;
                case 3: map.put(key, source.readDouble()); break;
                case 4: map.put(key, source.readString()); break;
                case 5: map.put(key, source.createByteArray()); break;
                default: map.put(key, null);
            }
        }
        return map;
    }
}
