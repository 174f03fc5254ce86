// Stand-in for the SquiDB library's Android open helper: a SQLiteOpenHelper that hands its
// callbacks to the database's delegate.
package com.yahoo.squidb.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import d.i.a.a.d_2;
import d.i.a.a.e_2;
import d.i.a.a.l_2;

public class AndroidOpenHelper extends SQLiteOpenHelper implements e_2 {
    private final Context context;
    private final String name;
    private final l_2.d_2 delegate;
    private d_2 wrapper;

    public AndroidOpenHelper(Context context, String name, l_2.d_2 delegate, int version) {
        super(context, name, null, version);
        this.context = context;
        this.name = name;
        this.delegate = delegate;
    }

    private d_2 wrap(SQLiteDatabase db) {
        if (wrapper == null || wrapper.getDatabase() != db) wrapper = new d_2(db);
        return wrapper;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        delegate.onConfigure(wrap(db));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(wrap(db));
    }

    @Override
    public d_2 openDatabase() {
        return wrap(getWritableDatabase());
    }

    @Override
    public String getDatabasePath() {
        return context.getDatabasePath(name).getAbsolutePath();
    }
}
