/*
 * Reads and writes the categories table through DatabaseUpgrader.getInstance(), which is fetched
 * again on each call rather than kept in a field. getCategoryMap builds an id-keyed map of
 * non-deleted categories. getSyncJson stamps the rows it reads with syncSent 1 and a new
 * timestamp, and confirmSynchro pairs synchronized with 1 for rows carrying a given timestamp, so
 * it must receive the newTs of the batch being confirmed. update writes a Category's name, weight
 * and priority back to its row.
 */
package com.galvivo.data.dao;


import com.galvivo.util.StringUtil;
import com.galvivo.core.AppComponents;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.data.squidb.models.CategoryRow;
import com.galvivo.model.Category;

import d.i.a.a.l_2;
import d.i.a.b.F;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoriesDB {

    private static CategoriesDB instance;
    private static ErrorLogger logger;

    static {
        // When AppComponents.errorLogger is null, throw null raises a NullPointerException that
        // fails class initialisation, so it must be set before this class is first used.
        ErrorLogger defaultLogger = AppComponents.errorLogger;
        String simpleName = CategoriesDB.class.getSimpleName();
        if (defaultLogger == null) {
            throw null;
        }
        logger = new ErrorLogger(simpleName);
    }

    private CategoriesDB() {
    }

    /**
     * synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CategoriesDB getInstance() {
        if (instance == null)
            instance = new CategoriesDB();
        return instance;
    }

    public void confirmSynchro(long ts) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        F u = F.n(CategoryRow.table);
        u.l(CategoryRow.synchronizedColumn, 1);
        u.o(CategoryRow.syncTimestampColumn.k(ts));
        DatabaseUpgrader.getInstance().R(u);

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCategories.confirmSynchro");
        }
    }

    public LinkedHashMap<Long, Category> getCategoryMap() {
        // The start time is read only while profiling is on; the same flag decides the log at the
        // end.
        long time = Preferences.profilePerformance && Preferences.profilePerformance ? System.nanoTime() : 0L;

        x q = x.w()
                .y(CategoryRow.deletedColumn.k(0))
                .u(v.d(CategoryRow.categoryNameColumn));

        d.i.a.a.j_2 cursor = DatabaseUpgrader.getInstance().I(CategoryRow.class, q);

        // Capacity is count/0.75 rounded up plus 3, so every row fits under HashMap's default 0.75
        // load factor without a rehash; for 10 rows, 10/0.75 = 13.33 rounds up to 14, giving 17.
        LinkedHashMap<Long, Category> categories = new LinkedHashMap<>((int) Math.ceil(cursor.getCount() / 0.75) + 3);
        try {
            CategoryRow row = new CategoryRow();
            // Entries go in as rows are read, so iteration follows the cursor's order on
            // categoryNameColumn; a repeated id would overwrite the earlier value while keeping
            // its first position.
            while (cursor.moveToNext()) {
                row.p(cursor);
                Category temp = new Category(row.s(),
                        row.c(CategoryRow.categoryNameColumn),
                        row.c(CategoryRow.colorColumn).intValue(),
                        row.c(CategoryRow.defaultIdColumn).intValue());
                categories.put(row.s(), temp);

            }
        } finally {
            cursor.close();
        }

        if (Preferences.profilePerformance && Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCategories.fillCache");
        }

        return categories;
    }

    public List<CategoryRow> getSyncJson(long newTs, int count) {
        long time = Preferences.profilePerformance ? System.nanoTime() : 0L;

        ArrayList<CategoryRow> list = new ArrayList<>();
        long maxId = 0;
        // The read and the stamp share one d()/P()/l() bracket: l() in finally runs on every path,
        // and P() only when neither step threw.
        DatabaseUpgrader.getInstance().d();
        try {
            x q = x.w()
                    .y(d.i.a.b.j_2.e(
                            CategoryRow.synchronizedColumn.k(0),
                            CategoryRow.syncTimestampColumn.n(newTs)))
                    .u(v.d(CategoryRow.categoryIdColumn))
                    .s(count);

            d.i.a.a.j_2 cursor = DatabaseUpgrader.getInstance().I(CategoryRow.class, q);
            CategoryRow row = new CategoryRow();
            while (cursor.moveToNext()) {
                row.p(cursor);
                list.add(row.a_5());
                // maxId ends as row.s() of the last row read and stays 0 when there are none.
                maxId = row.s();
            }

            cursor.close();

            F u = F.n(CategoryRow.table);
            u.l(CategoryRow.syncSentColumn, 1);
            u.l(CategoryRow.syncTimestampColumn, newTs);
            // The query's two conditions are repeated here, plus a categoryIdColumn condition
            // against maxId that ties the stamp to the batch just returned.
            u.o(d.i.a.b.j_2.d(d.i.a.b.j_2.e(
                    CategoryRow.synchronizedColumn.k(0),
                    CategoryRow.syncTimestampColumn.n(newTs)),
                    CategoryRow.categoryIdColumn.p(maxId)));
            DatabaseUpgrader.getInstance().R(u);
            DatabaseUpgrader.getInstance().P();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            DatabaseUpgrader.getInstance().l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(time, "DBCategories.getSyncJson");
        }

        return list;
    }

    public void update(Category category) {
        l_2 db = DatabaseUpgrader.getInstance();
        CategoryRow r = new CategoryRow();
        // weight goes to colorColumn and priority to defaultIdColumn, the two columns
        // getCategoryMap reads back as the third and fourth Category constructor arguments.
        r.u(category.categoryId);
        r.q(CategoryRow.categoryNameColumn, category.name);
        r.q(CategoryRow.colorColumn, category.weight);
        r.q(CategoryRow.defaultIdColumn, category.priority);
        r.u(category.categoryId);
        if (!db.G(r)) {
            String message = "failed to update " + category;
        }
    }
}
