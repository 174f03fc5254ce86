// Stand-in for the SquiDB library's INSERT statement: o = into table, j = columns, q = one row
// of values, k = columns and values from a values storage.
package d.i.a.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class q extends E {
    private final C table;
    private final List<String> columns = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();

    private q(C table) {
        this.table = table;
    }

    public static q o(C table) {
        return new q(table);
    }

    public q j(w<?>... cols) {
        for (w<?> col : cols) columns.add(col.l());
        return this;
    }

    public q q(Object... values) {
        rows.add(values);
        return this;
    }

    public q k(d.i.a.a.o values) {
        columns.clear();
        rows.clear();
        List<Object> row = new ArrayList<>();
        for (String key : values.keys()) {
            columns.add(key);
            row.add(values.get(key));
        }
        rows.add(row.toArray());
        return this;
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        sb.append("INSERT INTO ").append(table.l());
        if (columns.isEmpty()) {
            sb.append(" DEFAULT VALUES");
            return;
        }
        sb.append(" (").append(String.join(", ", columns)).append(") VALUES ");
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            if (row.length != columns.size()) {
                throw new IllegalStateException("Insert into " + table.l() + ": " + columns.size()
                        + " columns, " + row.length + " values: " + Arrays.toString(row));
            }
            if (i > 0) sb.append(", ");
            sb.append('(');
            for (int j = 0; j < row.length; j++) {
                if (j > 0) sb.append(", ");
                value(sb, row[j], args);
            }
            sb.append(')');
        }
    }
}
