// Stand-in for the SquiDB library's query (SELECT). w() selects all columns, w(...) the given
// fields; l = from, r = join, x = more fields, y = where (criteria are ANDed), o = group by,
// u = order by, s = limit, k = freeze (later changes then return a changed copy).
package d.i.a.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class x extends E {
    private final List<o<?>> fields = new ArrayList<>();
    private final List<r> joins = new ArrayList<>();
    private final List<j_2> criteria = new ArrayList<>();
    private final List<o<?>> groupBy = new ArrayList<>();
    private final List<v> orders = new ArrayList<>();
    private C from;
    private int limit = -1;
    private boolean frozen;

    private x() {
    }

    /** Selects the given fields, or all columns when none is given. */
    public static x w(o<?>... fields) {
        x query = new x();
        Collections.addAll(query.fields, fields);
        return query;
    }

    private x editable() {
        if (!frozen) return this;
        x copy = new x();
        copy.fields.addAll(fields);
        copy.joins.addAll(joins);
        copy.criteria.addAll(criteria);
        copy.groupBy.addAll(groupBy);
        copy.orders.addAll(orders);
        copy.from = from;
        copy.limit = limit;
        return copy;
    }

    public x x(o<?>... more) {
        x query = editable();
        Collections.addAll(query.fields, more);
        return query;
    }

    public x l(C table) {
        x query = editable();
        query.from = table;
        return query;
    }

    public x r(r... join) {
        x query = editable();
        Collections.addAll(query.joins, join);
        return query;
    }

    public x o(o<?>... group) {
        x query = editable();
        Collections.addAll(query.groupBy, group);
        return query;
    }

    public x y(j_2 criterion) {
        x query = editable();
        if (criterion != null) query.criteria.add(criterion);
        return query;
    }

    public x u(v... order) {
        x query = editable();
        Collections.addAll(query.orders, order);
        return query;
    }

    public x s(int rows) {
        x query = editable();
        query.limit = rows;
        return query;
    }

    public x k() {
        frozen = true;
        return this;
    }

    /** SQL of this query; without a from table it reads from defaultTable. */
    public String compile(C defaultTable, List<Object> args) {
        StringBuilder sb = new StringBuilder();
        append(sb, args, from != null ? from.l() : defaultTable != null ? defaultTable.l() : null);
        return sb.toString();
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        append(sb, args, from != null ? from.l() : null);
    }

    private void append(StringBuilder sb, List<Object> args, String table) {
        if (table == null) {
            D inferred = inferTable();
            if (inferred == null) throw new IllegalStateException("query without a table");
            table = inferred.tableName;
        }
        sb.append("SELECT ");
        if (fields.isEmpty()) {
            sb.append(joins.isEmpty() ? "*" : table + ".*");
        } else {
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) sb.append(", ");
                fields.get(i).appendSelected(sb, args);
            }
        }
        sb.append(" FROM ").append(table);
        for (r join : joins) join.append(sb, args);
        if (!criteria.isEmpty()) {
            sb.append(" WHERE ");
            for (int i = 0; i < criteria.size(); i++) {
                if (i > 0) sb.append(" AND ");
                criteria.get(i).append(sb, args);
            }
        }
        if (!groupBy.isEmpty()) {
            sb.append(" GROUP BY ");
            list(sb, groupBy.toArray(new E[0]), args);
        }
        if (!orders.isEmpty()) {
            sb.append(" ORDER BY ");
            list(sb, orders.toArray(new E[0]), args);
        }
        if (limit >= 0) sb.append(" LIMIT ").append(limit);
    }

    private D inferTable() {
        List<E> parts = new ArrayList<>(fields);
        parts.addAll(criteria);
        parts.addAll(orders);
        parts.addAll(groupBy);
        for (E part : parts) {
            D t = part.table();
            if (t != null) return t;
        }
        return null;
    }
}
