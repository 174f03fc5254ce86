// Stand-in for the SquiDB library's Parcelable creator of table models.
package com.yahoo.squidb.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class ModelCreator<T extends AndroidTableModel> implements Parcelable.Creator<T> {
    private final Class<T> modelClass;

    public ModelCreator(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public T createFromParcel(Parcel source) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            model.readFromParcel(source);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(modelClass, size);
    }
}
