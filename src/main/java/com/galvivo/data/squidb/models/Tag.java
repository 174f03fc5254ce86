package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;

import d.i.a.a.a_2;
import d.i.a.a.m_2;
import d.i.a.a.n_2;
import d.i.a.a.o;
import d.i.a.b.C;
import d.i.a.b.D;
import d.i.a.b.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model for the "tags" table: one tag name attached to the Task whose row id is TASK_ID.
 */
public class Tag extends AndroidTableModel {

    private static final List<w<?>> columnList = new ArrayList<w<?>>(3);

    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

    public static final C TABLE = new C(Tag.class, columns, "tags", null, null);

    public static final D schema = new D(Tag.class, TABLE.l());

    public static final w.c_2 ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.f_2 NAME = new w.f_2(schema, "_name", "NOT NULL");

    public static final w.c_2 TASK_ID = new w.c_2(schema, "_task_id", "NOT NULL DEFAULT 0");

    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<Tag> CREATOR = new ModelCreator<Tag>(Tag.class);

    static {
        columnList.add(ID);
        columnList.add(NAME);
        columnList.add(TASK_ID);
        storage.i(TASK_ID.l(), 0L);
        TABLE.r(ID);
    }

    @Override
    public o e() {
        return storageView;
    }

    @Override
    public w.c_2 t() {
        return ID;
    }

    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    @Override
    public a_2 a_5() {
        return (Tag) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Tag) super.a_5();
    }
}
