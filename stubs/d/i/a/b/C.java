// Stand-in for the SquiDB library's table: name, model class and columns of one SQL table. The
// columns list may still be filling when the table is built, so it is read only when used.
package d.i.a.b;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class C {
    private static final Map<Class<?>, C> BY_MODEL = new ConcurrentHashMap<>();

    final Class<?> modelClass;
    final List<w<?>> columns;
    final String name;
    final String constraint;
    private w.c_2 rowIdProperty;

    public C(Class<?> modelClass, List<w<?>> columns, String name, String databaseName, String constraint) {
        this.modelClass = modelClass;
        this.columns = columns;
        this.name = name;
        this.constraint = constraint;
        if (modelClass != null) BY_MODEL.put(modelClass, this);
    }

    /** The table of a model class (its static fields are initialized first). */
    public static C forModel(Class<?> modelClass) {
        C table = BY_MODEL.get(modelClass);
        if (table == null) {
            try {
                Class.forName(modelClass.getName(), true, modelClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            table = BY_MODEL.get(modelClass);
            if (table == null) throw new IllegalArgumentException("No table for " + modelClass.getName());
        }
        return table;
    }

    /** Table name. */
    public String l() {
        return name;
    }

    /** Sets the row id column. */
    public void r(w.c_2 rowIdProperty) {
        this.rowIdProperty = rowIdProperty;
    }

    /** Index named indexName on the given columns. */
    public p q(String indexName, w<?>... columns) {
        return new p(indexName, this, columns);
    }

    public List<w<?>> columns() {
        return columns;
    }

    public w.c_2 rowIdProperty() {
        return rowIdProperty;
    }

    /** The column named name, or null. */
    public w<?> column(String name) {
        for (w<?> column : columns) {
            if (column.l().equals(name)) return column;
        }
        return null;
    }

    /** CREATE TABLE IF NOT EXISTS statement for this table. */
    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(columns.get(i).definition());
        }
        if (constraint != null && !constraint.isEmpty()) sb.append(", ").append(constraint);
        return sb.append(')').toString();
    }
}
