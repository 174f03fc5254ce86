// Stand-in for the SquiDB library's cursor: a CursorWrapper over an Android SQLite cursor.
package d.i.a.a;

import android.database.Cursor;
import android.database.CursorWrapper;

public class c_2 extends CursorWrapper {
    public c_2(Cursor cursor) {
        super(cursor);
    }
}
