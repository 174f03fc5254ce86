// Stand-in for the SquiDB library's database: a SQLite database opened through the open helper
// that h() supplies. On first open it creates the tables of v() and the indexes of r(), then
// calls D(); on a version change it calls E(). Statements built from the d.i.a.b classes are
// compiled with their values bound as arguments.
package d.i.a.a;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import d.i.a.b.C;
import d.i.a.b.F;
import d.i.a.b.p;
import d.i.a.b.q;
import d.i.a.b.x;

public abstract class l_2 {
    private e_2 helper;
    private d.i.a.a.d_2 database;

    /** Schema version. */
    protected abstract int w();

    /** Tables created on first open. */
    protected abstract C[] v();

    /** Indexes created on first open. */
    protected p[] r() {
        return new p[0];
    }

    /** Open helper for the database file name, calling back into delegate. */
    protected abstract e_2 h(String name, d_2 delegate, int version);

    /** Called after the tables and indexes were created. */
    protected void D(d.i.a.a.d_2 db) {
    }

    /** Upgrades from oldVersion to newVersion; false when it could not. */
    protected abstract boolean E(d.i.a.a.d_2 db, int oldVersion, int newVersion);

    /** Database file name. */
    protected abstract String getName();

    /**
     * Callbacks of the open helper. The database being opened is used from the first callback
     * on, so the hooks may run statements through this object.
     */
    public final class d_2 {
        private d_2() {
        }

        public void onConfigure(d.i.a.a.d_2 db) {
            setDatabase(db);
        }

        public void onCreate(d.i.a.a.d_2 db) {
            setDatabase(db);
            for (C table : v()) db.execSql(table.createSql());
            for (p index : r()) db.execSql(index.createSql());
            D(db);
        }

        public void onUpgrade(d.i.a.a.d_2 db, int oldVersion, int newVersion) {
            setDatabase(db);
            if (!E(db, oldVersion, newVersion)) {
                throw new IllegalStateException("Upgrade from " + oldVersion + " to " + newVersion + " failed");
            }
        }

        public void onOpen(d.i.a.a.d_2 db) {
            setDatabase(db);
        }
    }

    private synchronized void setDatabase(d.i.a.a.d_2 db) {
        database = db;
    }

    /** The open database, opened (and created or upgraded) on first use. */
    protected synchronized d.i.a.a.d_2 getDatabase() {
        if (database == null) {
            if (helper == null) helper = h(getName(), new d_2(), w());
            try {
                d.i.a.a.d_2 opened = helper.openDatabase();
                if (database == null) database = opened;
            } catch (RuntimeException e) {
                database = null;
                throw e;
            }
        }
        return database;
    }

    public synchronized String getDatabasePath() {
        if (helper == null) helper = h(getName(), new d_2(), w());
        return helper.getDatabasePath();
    }

    public synchronized void closeDatabase() {
        if (helper != null) helper.close();
        helper = null;
        database = null;
    }

    /** Runs a statement that returns no rows. */
    public void m(String sql) {
        getDatabase().execSql(sql);
    }

    /** Runs a query; args are bound to its "?" in order. */
    public c_2 J(String sql, Object[] args) {
        return new c_2(getDatabase().rawQuery(sql, args));
    }

    public <T extends a_2> j_2<T> I(Class<T> modelClass, x query) {
        List<Object> args = new ArrayList<>();
        String sql = query.compile(C.forModel(modelClass), args);
        return new j_2<>(getDatabase().rawQuery(sql, args.toArray()));
    }

    /** Runs an update; returns the number of rows changed. */
    public int R(F update) {
        List<Object> args = new ArrayList<>();
        String sql = update.compile(args);
        return getDatabase().executeUpdateDelete(sql, args.toArray());
    }

    /** Runs a delete; returns the number of rows deleted. */
    public int i(d.i.a.b.m_2 delete) {
        List<Object> args = new ArrayList<>();
        String sql = delete.compile(args);
        return getDatabase().executeUpdateDelete(sql, args.toArray());
    }

    /** Runs an insert; returns the new row id, or -1. */
    public long x(q insert) {
        List<Object> args = new ArrayList<>();
        String sql = insert.compile(args);
        return getDatabase().executeInsert(sql, args.toArray());
    }

    public f_2 H(String sql) {
        return getDatabase().prepare(sql);
    }

    /** Saves a model: inserts it when it has no row id yet, else updates the values set. */
    public boolean G(m_2 model) {
        C table = C.forModel(model.getClass());
        String idColumn = model.t().l();
        long id = model.s();
        if (id == 0) {
            Map<String, Object> merged = model.mergedValues();
            Object rowId = merged.get(idColumn);
            if (rowId instanceof Number && ((Number) rowId).longValue() == 0) merged.remove(idColumn);
            g_2 values = new g_2();
            for (Map.Entry<String, Object> entry : merged.entrySet()) values.put(entry.getKey(), entry.getValue());
            long newId = x(q.o(table).k(values));
            if (newId == -1) return false;
            model.u(newId);
            model.markSaved();
            return true;
        }
        if (model.setValues.isEmpty()) return true;
        F update = F.n(table);
        for (Map.Entry<String, Object> entry : model.setValues.entrySet()) {
            d.i.a.b.w<?> column = table.column(entry.getKey());
            if (column != null) update.l(column, entry.getValue());
        }
        update.o(model.t().k(id));
        boolean saved = R(update) > 0;
        if (saved) model.markSaved();
        return saved;
    }

    /** Deletes the row with the given id from the model class's table. */
    public boolean j(Class<? extends m_2> modelClass, long id) {
        C table = C.forModel(modelClass);
        return i(d.i.a.b.m_2.i(table).k(table.rowIdProperty().k(id))) > 0;
    }

    public void d() {
        getDatabase().db.beginTransaction();
    }

    public void P() {
        getDatabase().db.setTransactionSuccessful();
    }

    public void l() {
        getDatabase().db.endTransaction();
    }

    /** Creates the index unless it exists; false when that failed. */
    public boolean Q(p index) {
        try {
            m(index.createSql());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
