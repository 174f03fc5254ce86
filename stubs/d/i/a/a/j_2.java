// Stand-in for the SquiDB library's model cursor: a cursor over the rows of one model class.
package d.i.a.a;

import android.database.Cursor;

public class j_2<T> extends c_2 {
    final Class<T> modelClass;

    public j_2(Cursor cursor, Class<T> modelClass) {
        super(cursor);
        this.modelClass = modelClass;
    }
}
