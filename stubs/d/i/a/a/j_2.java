// Stand-in for the SquiDB library's model cursor: the rows of a query on one model class.
package d.i.a.a;

import android.database.Cursor;

public class j_2<T> extends c_2 {
    public j_2(Cursor cursor) {
        super(cursor);
    }
}
