// Stand-in for the SquiDB library's criterion: a comparison, or criteria joined by AND (d) or
// OR (e).
package d.i.a.b;

import java.util.List;

public class j_2 extends E {
    private final o<?> field;
    private final String operator;
    private final Object value;
    private final j_2[] parts;

    j_2(o<?> field, String operator, Object value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
        this.parts = null;
    }

    private j_2(String operator, j_2[] parts) {
        this.field = null;
        this.operator = operator;
        this.value = null;
        this.parts = parts;
    }

    /** All of the criteria (AND). */
    public static j_2 d(j_2... criteria) {
        return new j_2(" AND ", criteria);
    }

    /** Any of the criteria (OR). */
    public static j_2 e(j_2... criteria) {
        return new j_2(" OR ", criteria);
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        if (parts == null) {
            field.append(sb, args);
            sb.append(operator);
            if (value == null) sb.append("NULL");
            else value(sb, value, args);
            return;
        }
        sb.append('(');
        boolean first = true;
        for (j_2 part : parts) {
            if (part == null) continue;
            if (!first) sb.append(operator);
            part.append(sb, args);
            first = false;
        }
        if (first) sb.append(operator.equals(" AND ") ? "1" : "0");
        sb.append(')');
    }

    @Override
    D table() {
        if (parts == null) {
            D t = field.table();
            return t != null ? t : tableOf(value);
        }
        for (j_2 part : parts) {
            D t = part == null ? null : part.table();
            if (t != null) return t;
        }
        return null;
    }
}
