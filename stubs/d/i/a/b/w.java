// Stand-in for the SquiDB library's column property: a named column of a model's table (or an
// aliased expression), with its SQL type. Nested classes: a_2 real, b_2 integer, c_2 long,
// f_2 text.
package d.i.a.b;

import android.database.Cursor;

import java.util.List;

public abstract class w<T> extends o<T> {
    final D tableName;
    final String name;
    final String constraints;
    final o<?> expression;

    w(D tableName, String name, String constraints) {
        this.tableName = tableName;
        this.name = name;
        this.constraints = constraints;
        this.expression = null;
    }

    w(o<?> expression, String alias) {
        this.tableName = null;
        this.name = alias;
        this.constraints = null;
        this.expression = expression;
    }

    /** Column name (or alias). */
    public String l() {
        return name;
    }

    /** SQL type of the column. */
    abstract String sqlType();

    /** Reads this column's value at index from the cursor's current row. */
    public abstract T read(Cursor cursor, int index);

    /** Converts a stored value to this property's Java type. */
    public abstract T cast(Object value);

    String definition() {
        return constraints == null || constraints.isEmpty()
                ? name + " " + sqlType() : name + " " + sqlType() + " " + constraints;
    }

    @Override
    void appendSelected(StringBuilder sb, List<Object> args) {
        if (expression != null) {
            expression.append(sb, args);
            sb.append(" AS ").append(name);
        } else {
            append(sb, args);
        }
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        if (tableName != null) sb.append(tableName.tableName).append('.');
        sb.append(name);
    }

    @Override
    D table() {
        return tableName != null ? tableName : expression != null ? expression.table() : null;
    }

    public static class a_2 extends w<Double> {
        public a_2(D tableName, String name, String constraints) {
            super(tableName, name, constraints);
        }

        String sqlType() {
            return "REAL";
        }

        public Double read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getDouble(index);
        }

        public Double cast(Object value) {
            return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                    : value == null ? null : Double.valueOf(value.toString());
        }
    }

    public static class b_2 extends w<Integer> {
        public b_2(D tableName, String name, String constraints) {
            super(tableName, name, constraints);
        }

        String sqlType() {
            return "INTEGER";
        }

        public Integer read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getInt(index);
        }

        public Integer cast(Object value) {
            return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
                    : value instanceof Boolean ? Integer.valueOf((Boolean) value ? 1 : 0)
                    : value == null ? null : Integer.valueOf(value.toString());
        }
    }

    public static class c_2 extends w<Long> {
        public c_2(D tableName, String name, String constraints) {
            super(tableName, name, constraints);
        }

        String sqlType() {
            return "INTEGER";
        }

        public Long read(Cursor cursor, int index) {
            return cursor.isNull(index) ? null : cursor.getLong(index);
        }

        public Long cast(Object value) {
            return value instanceof Number ? Long.valueOf(((Number) value).longValue())
                    : value instanceof Boolean ? Long.valueOf((Boolean) value ? 1 : 0)
                    : value == null ? null : Long.valueOf(value.toString());
        }
    }

    public static class f_2 extends w<String> {
        public f_2(D tableName, String name, String constraints) {
            super(tableName, name, constraints);
        }

        public f_2(o<?> expression, String alias) {
            super(expression, alias);
        }

        String sqlType() {
            return "TEXT";
        }

        public String read(Cursor cursor, int index) {
            return cursor.getString(index);
        }

        public String cast(Object value) {
            return value == null ? null : value.toString();
        }
    }
}
