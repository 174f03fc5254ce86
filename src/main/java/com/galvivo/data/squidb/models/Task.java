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
 * Model for the "tasks" table: a named task, its type, the rule that made it, when it was saved
 * and when it was completed (0 while open). TaskTagStore writes it; its tags live in Tag.
 */
public class Task extends AndroidTableModel {

    private static final List<w<?>> columnList = new ArrayList<w<?>>(6);

    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);

    public static final C TABLE = new C(Task.class, columns, "tasks", null, null);

    public static final D schema = new D(Task.class, TABLE.l());

    public static final w.c_2 ID = new w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");

    public static final w.f_2 TITLE = new w.f_2(schema, "_title", "NOT NULL DEFAULT ''");

    public static final w.b_2 TYPE = new w.b_2(schema, "_type", "NOT NULL DEFAULT 0");

    public static final w.c_2 RULE_ID = new w.c_2(schema, "_rule_id", "NOT NULL DEFAULT 0");

    public static final w.c_2 TIMESTAMP = new w.c_2(schema, "_timestamp", "NOT NULL DEFAULT 0");

    public static final w.c_2 COMPLETION_DATE = new w.c_2(schema, "_completion_date", "NOT NULL DEFAULT 0");

    /**
     * Every column, in table order, for selecting whole rows.
     */
    public static final w<?>[] PROPERTIES = new w<?>[]{ID, TITLE, TYPE, RULE_ID, TIMESTAMP, COMPLETION_DATE};

    private static final o storage = new ContentValuesStorage();

    private static final o storageView = new n_2(storage);

    public static final Parcelable.Creator<Task> CREATOR = new ModelCreator<Task>(Task.class);

    static {
        Collections.addAll(columnList, PROPERTIES);
        storage.l(TITLE.l(), "");
        storage.g(TYPE.l(), 0);
        storage.i(RULE_ID.l(), 0L);
        storage.i(TIMESTAMP.l(), 0L);
        storage.i(COMPLETION_DATE.l(), 0L);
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
        return (Task) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Task) super.a_5();
    }
}
