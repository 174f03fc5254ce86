// Stand-in for the SquiDB library's prepared statement, over an Android SQLiteStatement.
package d.i.a.a;

import android.database.sqlite.SQLiteStatement;

public class f_2 {
    private final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index, String value) {
        if (value == null) statement.bindNull(index);
        else statement.bindString(index, value);
    }

    public int b() {
        return statement.executeUpdateDelete();
    }

    public void d(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void e(int index, long value) {
        statement.bindLong(index, value);
    }

    public void f() {
        statement.clearBindings();
    }

    public long g() {
        return statement.executeInsert();
    }
}
