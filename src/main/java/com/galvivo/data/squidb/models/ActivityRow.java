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

/**
 * Row model for the "activities" table. Every column except _id, _name, _image and
 * _activity_aliases defaults to 0.
 */
public class ActivityRow extends AndroidTableModel {
    /**
     * Capacity 19 matches the number of columns added below.
     */
    private static final List<w<?>> columnList = new ArrayList<>(19);
    /**
     * A view over columnList, so the columns added in the static block show through it.
     */
    public static final List<w<?>> columns = Collections.unmodifiableList(columnList);
    /**
     * Static fields initialize in textual order. The table needs columns, the alias needs the
     * table and each column needs the alias, so this order must hold.
     */
    public static final C table = new C(ActivityRow.class, columns, "activities", null, null);
    public static final D tableAlias = new D(ActivityRow.class, table.l());
    public static final w.c_2 idColumn = new w.c_2(tableAlias, "_id", "PRIMARY KEY AUTOINCREMENT");
    /**
     * NOT NULL with no default, so an insert must supply _name, _image and _activity_aliases.
     */
    public static final w.f_2 nameColumn = new w.f_2(tableAlias, "_name", "NOT NULL");
    public static final w.f_2 imageColumn = new w.f_2(tableAlias, "_image", "NOT NULL");
    public static final w.b_2 imageTypeColumn = new w.b_2(tableAlias, "_image_type", "NOT NULL DEFAULT 0");
    public static final w.c_2 categoryIdColumn = new w.c_2(tableAlias, "_category_id", "NOT NULL DEFAULT 0");
    public static final w.f_2 activityAliasesColumn = new w.f_2(tableAlias, "_activity_aliases", "NOT NULL");
    public static final w.c_2 classificationColumn = new w.c_2(tableAlias, "_classification", "NOT NULL DEFAULT 0");
    public static final w.b_2 defaultIdColumn = new w.b_2(tableAlias, "_default_id", "NOT NULL DEFAULT 0");
    public static final w.c_2 updateTimestampColumn = new w.c_2(tableAlias, "_update_timestamp", "NOT NULL DEFAULT 0");
    public static final w.b_2 typeColumn = new w.b_2(tableAlias, "_type", "NOT NULL DEFAULT 0");
    public static final w.b_2 guessedCategoryColumn = new w.b_2(tableAlias, "_guessed_category", "NOT NULL DEFAULT 0");
    public static final w.b_2 moveTypeColumn = new w.b_2(tableAlias, "_move_type", "NOT NULL DEFAULT 0");
    public static final w.b_2 archivedColumn = new w.b_2(tableAlias, "_archived", "NOT NULL DEFAULT 0");
    public static final w.b_2 privateColumn = new w.b_2(tableAlias, "_private", "NOT NULL DEFAULT 0");
    public static final w.b_2 customCategoriesColumn = new w.b_2(tableAlias, "_custom_categories", "NOT NULL DEFAULT 0");
    public static final w.b_2 deletedColumn = new w.b_2(tableAlias, "_deleted", "NOT NULL DEFAULT 0");
    public static final w.b_2 synchronizedColumn = new w.b_2(tableAlias, "_synchronized", "NOT NULL DEFAULT 0");
    public static final w.b_2 syncSentColumn = new w.b_2(tableAlias, "_sync_sent", "NOT NULL DEFAULT 0");
    public static final w.c_2 syncTimestampColumn = new w.c_2(tableAlias, "_sync_timestamp", "NOT NULL DEFAULT 0");
    private static final o defaultValues = new ContentValuesStorage();
    // Read-only view of the column defaults.
    private static final o valuesStorage = new n_2(defaultValues);
    /**
     * Android finds this field by the name CREATOR to rebuild rows from a Parcel.
     */
    public static final Parcelable.Creator<ActivityRow> CREATOR = new ModelCreator<>(ActivityRow.class);

    static {
        // Runs after every field initializer, so the table was built while the columns view was
        // still empty. The add order sets the order of columns.
        columnList.add(idColumn);
        columnList.add(nameColumn);
        columnList.add(imageColumn);
        columnList.add(imageTypeColumn);
        columnList.add(categoryIdColumn);
        columnList.add(activityAliasesColumn);
        columnList.add(classificationColumn);
        columnList.add(defaultIdColumn);
        columnList.add(updateTimestampColumn);
        columnList.add(typeColumn);
        columnList.add(guessedCategoryColumn);
        columnList.add(moveTypeColumn);
        columnList.add(archivedColumn);
        columnList.add(privateColumn);
        columnList.add(customCategoriesColumn);
        columnList.add(deletedColumn);
        columnList.add(synchronizedColumn);
        columnList.add(syncSentColumn);
        columnList.add(syncTimestampColumn);
        // Each DEFAULT 0 column gets a 0 here, 15 in all: g with 0 for w.b_2 columns, i with 0L
        // for w.c_2 columns.
        defaultValues.g(imageTypeColumn.l(), 0);
        defaultValues.i(categoryIdColumn.l(), 0L);
        defaultValues.i(classificationColumn.l(), 0L);
        defaultValues.g(defaultIdColumn.l(), 0);
        defaultValues.i(updateTimestampColumn.l(), 0L);
        defaultValues.g(typeColumn.l(), 0);
        defaultValues.g(guessedCategoryColumn.l(), 0);
        defaultValues.g(moveTypeColumn.l(), 0);
        defaultValues.g(archivedColumn.l(), 0);
        defaultValues.g(privateColumn.l(), 0);
        defaultValues.g(customCategoriesColumn.l(), 0);
        defaultValues.g(deletedColumn.l(), 0);
        defaultValues.g(synchronizedColumn.l(), 0);
        defaultValues.g(syncSentColumn.l(), 0);
        defaultValues.i(syncTimestampColumn.l(), 0L);
        table.r(idColumn);
    }

    /**
     * withId, setId and u all set the id through super.u and return this row.
     */
    public ActivityRow withId(long id) {
        super.u(id);
        return this;
    }

    /**
     * Every instance shares this one static defaults view.
     */
    @Override
    public o e() {
        return valuesStorage;
    }

    @Override
    public w.c_2 t() {
        return idColumn;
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
