/*
 * Describes the SquiDB model for the activities table: nineteen column definitions with their SQL
 * constraints, their order, model-side zero defaults for the fifteen NOT NULL DEFAULT 0 columns,
 * and id setters that return the row for chaining. Everything is static and built once during
 * class initialization, so every ActivityRow shares the same column list, table and defaults.
 */
package com.galvivo.data.squidb.models;

import android.os.Parcelable;

import com.yahoo.squidb.android.AndroidTableModel;
import com.yahoo.squidb.android.ContentValuesStorage;
import com.yahoo.squidb.android.ModelCreator;

import d.i.a.a.m_2;
import d.i.a.a.n_2;
import d.i.a.a.o;
import d.i.a.b.C;
import d.i.a.b.D;
import d.i.a.b.w;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRow extends AndroidTableModel {
    private static final List<w<?>> columnList = new ArrayList<>(19);
    /**
     * A live unmodifiable view, so TABLE, built on the next line while the list is still empty,
     * sees all nineteen columns once the static block has filled it.
     */
    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);
    public static final C TABLE = new C(ActivityRow.class, columns, "activities", null, null);
    public static final D tableAlias = new D(ActivityRow.class, TABLE.l());
    public static final w.c_2 ID = new w.c_2(tableAlias, "_id", "PRIMARY KEY AUTOINCREMENT");
    /**
     * NAME, IMAGE_STRING and ALIAS_STRING are NOT NULL without a default and get none in the
     * static block, so a row must set them to meet the constraint.
     */
    public static final w.f_2 NAME = new w.f_2(tableAlias, "_name", "NOT NULL");
    public static final w.f_2 IMAGE_STRING = new w.f_2(tableAlias, "_image", "NOT NULL");
    public static final w.b_2 IMAGE_TYPE = new w.b_2(tableAlias, "_image_type", "NOT NULL DEFAULT 0");
    public static final w.c_2 CATEGORY = new w.c_2(tableAlias, "_category_id", "NOT NULL DEFAULT 0");
    public static final w.f_2 ALIAS_STRING = new w.f_2(tableAlias, "_activity_aliases", "NOT NULL");
    public static final w.c_2 CLASSIFICATION = new w.c_2(tableAlias, "_classification", "NOT NULL DEFAULT 0");
    public static final w.b_2 DEFAULT_ID = new w.b_2(tableAlias, "_default_id", "NOT NULL DEFAULT 0");
    public static final w.c_2 UPDATE_TIMESTAMP = new w.c_2(tableAlias, "_update_timestamp", "NOT NULL DEFAULT 0");
    public static final w.b_2 TYPE = new w.b_2(tableAlias, "_type", "NOT NULL DEFAULT 0");
    public static final w.b_2 CATEGORY_GUESSED = new w.b_2(tableAlias, "_guessed_category", "NOT NULL DEFAULT 0");
    public static final w.b_2 MOVE_TYPE = new w.b_2(tableAlias, "_move_type", "NOT NULL DEFAULT 0");
    /**
     * Field names differ from stored names: IGNORED is _archived, PINNED is _private, USER_DEFINED
     * is _custom_categories and SENT is _sync_sent; the database sees only the string.
     */
    public static final w.b_2 IGNORED = new w.b_2(tableAlias, "_archived", "NOT NULL DEFAULT 0");
    public static final w.b_2 PINNED = new w.b_2(tableAlias, "_private", "NOT NULL DEFAULT 0");
    public static final w.b_2 USER_DEFINED = new w.b_2(tableAlias, "_custom_categories", "NOT NULL DEFAULT 0");
    public static final w.b_2 DELETED = new w.b_2(tableAlias, "_deleted", "NOT NULL DEFAULT 0");
    public static final w.b_2 SYNCHRONIZED = new w.b_2(tableAlias, "_synchronized", "NOT NULL DEFAULT 0");
    public static final w.b_2 SENT = new w.b_2(tableAlias, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final w.c_2 SYNC_TIMESTAMP = new w.c_2(tableAlias, "_sync_timestamp", "NOT NULL DEFAULT 0");
    private static final o defaultValues = new ContentValuesStorage();
    // Read-only view of the column defaults.
    private static final o valuesStorage = new n_2(defaultValues);
    public static final Parcelable.Creator<ActivityRow> CREATOR = new ModelCreator<>(ActivityRow.class);

    static {
        // A field left out of these adds is absent from columns and so from TABLE, even though it
        // is declared.
        columnList.add(ID);
        columnList.add(NAME);
        columnList.add(IMAGE_STRING);
        columnList.add(IMAGE_TYPE);
        columnList.add(CATEGORY);
        columnList.add(ALIAS_STRING);
        columnList.add(CLASSIFICATION);
        columnList.add(DEFAULT_ID);
        columnList.add(UPDATE_TIMESTAMP);
        columnList.add(TYPE);
        columnList.add(CATEGORY_GUESSED);
        columnList.add(MOVE_TYPE);
        columnList.add(IGNORED);
        columnList.add(PINNED);
        columnList.add(USER_DEFINED);
        columnList.add(DELETED);
        columnList.add(SYNCHRONIZED);
        columnList.add(SENT);
        columnList.add(SYNC_TIMESTAMP);
        // w.b_2 columns receive 0 through g and w.c_2 columns 0L through i, matching the DEFAULT 0
        // in each constraint string.
        defaultValues.g(IMAGE_TYPE.l(), 0);
        defaultValues.i(CATEGORY.l(), 0L);
        defaultValues.i(CLASSIFICATION.l(), 0L);
        defaultValues.g(DEFAULT_ID.l(), 0);
        defaultValues.i(UPDATE_TIMESTAMP.l(), 0L);
        defaultValues.g(TYPE.l(), 0);
        defaultValues.g(CATEGORY_GUESSED.l(), 0);
        defaultValues.g(MOVE_TYPE.l(), 0);
        defaultValues.g(IGNORED.l(), 0);
        defaultValues.g(PINNED.l(), 0);
        defaultValues.g(USER_DEFINED.l(), 0);
        defaultValues.g(DELETED.l(), 0);
        defaultValues.g(SYNCHRONIZED.l(), 0);
        defaultValues.g(SENT.l(), 0);
        defaultValues.i(SYNC_TIMESTAMP.l(), 0L);
        // Called with ID only after the list is complete.
        TABLE.r(ID);
    }

    /**
     * Identical to setId; both pass id to super.u and return this row.
     */
    public ActivityRow withId(long id) {
        super.u(id);
        return this;
    }

    @Override
    public o e() {
        // Every ActivityRow returns the same read-only defaults object.
        return valuesStorage;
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
    public ActivityRow a_5() {
        return (ActivityRow) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to a_5, which declares no checked exception, so the declared
        // CloneNotSupportedException never comes from here.
        return a_5();
    }

    public long getId() {
        return super.s();
    }

    public ActivityRow setId(long id) {
        super.u(id);
        return this;
    }
}
