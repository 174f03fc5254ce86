// Stand-in for the SquiDB library's Parcelable creator of table models (same as ModelCreator).
package com.yahoo.squidb.android;

public class c_2<T extends AndroidTableModel> extends ModelCreator<T> {
    public c_2(Class<T> modelClass) {
        super(modelClass);
    }
}
