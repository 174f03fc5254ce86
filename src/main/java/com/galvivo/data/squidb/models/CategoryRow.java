/*
 * Describes the SquiDB model for the categories table: eight columns, model-side zero defaults for
 * the six NOT NULL DEFAULT 0 columns, and chaining id setters, all built once in static
 * initialization and shared by every CategoryRow.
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

public class CategoryRow extends AndroidTableModel {
    private static final List<w<?>> columnList = new ArrayList<>(8);
    /**
     * Live unmodifiable view, so table, built next while the list is empty, sees all eight columns
     * after the static block.
     */
    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);
    public static final C table = new C(CategoryRow.class, columns, "categories", null, null);
    public static final D tableAlias = new D(CategoryRow.class, table.l());
    /**
     * The key is named _category_id, the same column name ActivityRow.CATEGORY uses.
     */
    public static final w.c_2 categoryIdColumn = new w.c_2(tableAlias, "_category_id", "PRIMARY KEY AUTOINCREMENT");
    /**
     * _category_name is NOT NULL with no default anywhere here, so every row must set it.
     */
    public static final w.f_2 categoryNameColumn = new w.f_2(tableAlias, "_category_name", "NOT NULL");
    public static final w.b_2 colorColumn = new w.b_2(tableAlias, "_category_color", "NOT NULL DEFAULT 0");
    public static final w.b_2 defaultIdColumn = new w.b_2(tableAlias, "_default_id", "NOT NULL DEFAULT 0");
    public static final w.b_2 deletedColumn = new w.b_2(tableAlias, "_deleted", "NOT NULL DEFAULT 0");
    public static final w.b_2 synchronizedColumn = new w.b_2(tableAlias, "_synchronized", "NOT NULL DEFAULT 0");
    public static final w.b_2 syncSentColumn = new w.b_2(tableAlias, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final w.c_2 syncTimestampColumn = new w.c_2(tableAlias, "_sync_timestamp", "NOT NULL DEFAULT 0");
    private static final o defaultValues = new ContentValuesStorage();
    // Read-only view of the column defaults.
    private static final o valuesStorage = new n_2(defaultValues);
    public static final Parcelable.Creator<CategoryRow> CREATOR = new ModelCreator<>(CategoryRow.class);

    static {
        // A field left out of these adds is absent from columns and table.
        columnList.add(categoryIdColumn);
        columnList.add(categoryNameColumn);
        columnList.add(colorColumn);
        columnList.add(defaultIdColumn);
        columnList.add(deletedColumn);
        columnList.add(synchronizedColumn);
        columnList.add(syncSentColumn);
        columnList.add(syncTimestampColumn);
        // w.b_2 columns receive 0 through g and the w.c_2 sync timestamp 0L through i.
        defaultValues.g(colorColumn.l(), 0);
        defaultValues.g(defaultIdColumn.l(), 0);
        defaultValues.g(deletedColumn.l(), 0);
        defaultValues.g(synchronizedColumn.l(), 0);
        defaultValues.g(syncSentColumn.l(), 0);
        defaultValues.i(syncTimestampColumn.l(), 0L);
        // Called with categoryIdColumn only after the list is complete.
        table.r(categoryIdColumn);
    }

    /**
     * Identical to setId; both pass id to super.u and return this row.
     */
    public CategoryRow withId(long id) {
        super.u(id);
        return this;
    }

    @Override
    public o e() {
        return valuesStorage;
    }

    @Override
    public w.c_2 t() {
        return categoryIdColumn;
    }

    @Override
    public m_2 u(long id) {
        super.u(id);
        return this;
    }

    @Override
    public CategoryRow a_5() {
        return (CategoryRow) super.a_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to a_5, which declares no checked exception, so CloneNotSupportedException
        // never comes from here.
        return a_5();
    }

    public long getId() {
        return super.s();
    }

    public CategoryRow setId(long id) {
        super.u(id);
        return this;
    }
}
