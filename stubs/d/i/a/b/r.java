// Stand-in for the SquiDB library's join: a LEFT JOIN of a table on a criterion.
package d.i.a.b;

import java.util.List;

public class r extends E {
    private final C table;
    private final j_2 on;

    private r(C table, j_2 on) {
        this.table = table;
        this.on = on;
    }

    public static r d(C table, j_2 on) {
        return new r(table, on);
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        sb.append(" LEFT JOIN ").append(table.l());
        if (on != null) {
            sb.append(" ON ");
            on.append(sb, args);
        }
    }
}
