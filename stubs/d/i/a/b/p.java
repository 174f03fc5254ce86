// Stand-in for the SquiDB library's index: a named index on columns of one table.
package d.i.a.b;

public class p {
    final String name;
    final C table;
    final w<?>[] columns;

    p(String name, C table, w<?>[] columns) {
        this.name = name;
        this.table = table;
        this.columns = columns;
    }

    /** CREATE INDEX IF NOT EXISTS statement for this index. */
    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE INDEX IF NOT EXISTS ").append(name)
                .append(" ON ").append(table.l()).append('(');
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(columns[i].l());
        }
        return sb.append(')').toString();
    }
}
