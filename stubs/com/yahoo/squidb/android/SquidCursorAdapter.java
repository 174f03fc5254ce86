// Stand-in for the SquiDB library's list adapter over a model cursor: getItem reads the row at
// a position into the adapter's model.
package com.yahoo.squidb.android;

import android.widget.BaseAdapter;

import d.i.a.a.a_2;
import d.i.a.a.j_2;
import d.i.a.a.m_2;

public abstract class SquidCursorAdapter<T extends a_2> extends BaseAdapter {
    private final T model;
    private j_2<? extends T> cursor;

    public SquidCursorAdapter(T model) {
        this.model = model;
    }

    /** Shows the rows of a new cursor (null shows none); the caller closes the previous one. */
    public void swapCursor(j_2<? extends T> newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public T getItem(int position) {
        cursor.moveToPosition(position);
        model.p(cursor);
        return model;
    }

    @Override
    public long getItemId(int position) {
        return model instanceof m_2 ? ((m_2) getItem(position)).s() : position;
    }
}
