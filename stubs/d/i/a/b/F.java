// Stand-in for the SquiDB library's UPDATE statement: n = table, l = set column, o = where
// (criteria are ANDed).
package d.i.a.b;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class F extends E {
    private final C table;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<j_2> criteria = new ArrayList<>();

    private F(C table) {
        this.table = table;
    }

    public static F n(C table) {
        return new F(table);
    }

    public F l(w<?> column, Object value) {
        values.put(column.l(), value);
        return this;
    }

    public F o(j_2 criterion) {
        if (criterion != null) criteria.add(criterion);
        return this;
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        sb.append("UPDATE ").append(table.l()).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) sb.append(", ");
            sb.append(entry.getKey()).append(" = ");
            value(sb, entry.getValue(), args);
            first = false;
        }
        if (!criteria.isEmpty()) {
            sb.append(" WHERE ");
            for (int i = 0; i < criteria.size(); i++) {
                if (i > 0) sb.append(" AND ");
                criteria.get(i).append(sb, args);
            }
        }
    }
}
