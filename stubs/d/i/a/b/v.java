// Stand-in for the SquiDB library's ordering term: d = ascending, e = descending.
package d.i.a.b;

import java.util.List;

public class v extends E {
    private final o<?> field;
    private final boolean descending;

    private v(o<?> field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }

    public static v d(o<?> field) {
        return new v(field, false);
    }

    public static v e(o<?> field) {
        return new v(field, true);
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        field.append(sb, args);
        sb.append(descending ? " DESC" : " ASC");
    }

    @Override
    D table() {
        return field.table();
    }
}
