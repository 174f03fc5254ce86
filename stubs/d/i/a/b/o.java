// Stand-in for the SquiDB library's SQL field and function: an expression that can be selected,
// ordered by and compared (k = eq, q = neq, o = gt, n = gte, p = lte).
package d.i.a.b;

import java.util.List;

public class o<T> extends E {
    private final String function;
    private final String operator;
    private final Object[] operands;

    o() {
        this(null, null);
    }

    private o(String function, String operator, Object... operands) {
        this.function = function;
        this.operator = operator;
        this.operands = operands;
    }

    /** Function call name(args...). */
    public static o<Object> t(String name, Object... args) {
        return new o<>(name, null, args);
    }

    /** Product a * b. */
    public static o<Object> v(Object a, Object b) {
        return new o<>(null, " * ", a, b);
    }

    /** Difference a - b. */
    public static o<Object> w(Object a, Object b) {
        return new o<>(null, " - ", a, b);
    }

    /** group_concat(field, separator). */
    public static o<String> u(o<?> field, String separator) {
        return new o<>("group_concat", null, field, separator);
    }

    /** The value (1 or 0) of a criterion, as a field. */
    public static o<Object> s(j_2 criterion) {
        return new o<>(null, null, criterion);
    }

    public j_2 k(Object value) {
        return value == null ? new j_2(this, " IS ", null) : new j_2(this, " = ", value);
    }

    public j_2 q(Object value) {
        return value == null ? new j_2(this, " IS NOT ", null) : new j_2(this, " <> ", value);
    }

    public j_2 o(Object value) {
        return new j_2(this, " > ", value);
    }

    public j_2 n(Object value) {
        return new j_2(this, " >= ", value);
    }

    public j_2 p(Object value) {
        return new j_2(this, " <= ", value);
    }

    /** SQL of this field where it is selected (an aliased expression adds "AS alias"). */
    void appendSelected(StringBuilder sb, List<Object> args) {
        append(sb, args);
    }

    @Override
    void append(StringBuilder sb, List<Object> args) {
        if (function != null) {
            sb.append(function).append('(');
            for (int i = 0; i < operands.length; i++) {
                if (i > 0) sb.append(", ");
                value(sb, operands[i], args);
            }
            sb.append(')');
        } else {
            sb.append('(');
            for (int i = 0; i < operands.length; i++) {
                if (i > 0) sb.append(operator);
                value(sb, operands[i], args);
            }
            sb.append(')');
        }
    }

    @Override
    D table() {
        if (operands != null) {
            for (Object operand : operands) {
                D t = tableOf(operand);
                if (t != null) return t;
            }
        }
        return null;
    }
}
