// Stand-in for the SquiDB library's database wrapper, over an Android SQLiteDatabase. Values are
// bound as typed arguments (long, double, text, blob or null).
package d.i.a.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

public class d_2 {
    final SQLiteDatabase db;

    public d_2(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    static void bind(SQLiteProgram program, Object[] args) {
        if (args == null) return;
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            int index = i + 1;
            if (v == null) program.bindNull(index);
            else if (v instanceof Double || v instanceof Float) program.bindDouble(index, ((Number) v).doubleValue());
            else if (v instanceof Number) program.bindLong(index, ((Number) v).longValue());
            else if (v instanceof Boolean) program.bindLong(index, ((Boolean) v) ? 1 : 0);
            else if (v instanceof byte[]) program.bindBlob(index, (byte[]) v);
            else program.bindString(index, v.toString());
        }
    }

    public Cursor rawQuery(String sql, final Object[] args) {
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public void execSql(String sql) {
        db.execSQL(sql);
    }

    public int executeUpdateDelete(String sql, Object[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public long executeInsert(String sql, Object[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public f_2 prepare(String sql) {
        return new f_2(db.compileStatement(sql));
    }
}
