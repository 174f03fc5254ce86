// Stand-in for the SquiDB library's DELETE statement: i = from table, k = where (criteria are
// ANDed).
package d.i.a.b;

import java.util.ArrayList;
import java.util.List;

public class m_2 extends E {
    private final C table;
    private final List<j_2> criteria = new ArrayList<>();

    private m_2(C table) {
        this.table = table;
    }

    public static m_2 i(C table) {
        return new m_2(table);
    }

    public m_2 k(j_2 criterion) {
        if (criterion != null) criteria.add(criterion);
        return this;
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        sb.append("DELETE FROM ").append(table.l());
        if (!criteria.isEmpty()) {
            sb.append(" WHERE ");
            for (int i = 0; i < criteria.size(); i++) {
                if (i > 0) sb.append(" AND ");
                criteria.get(i).append(sb, args);
            }
        }
    }
}
