// Stand-in for the SquiDB library's compilable SQL element. compile() renders SQL with "?" for
// each value and collects the values as arguments; toString() renders executable SQL with the
// values written inline as literals.
package d.i.a.b;

import java.util.List;

public abstract class E {

    /** Appends this element's SQL; values go to args as "?" or, when args is null, inline. */
    abstract void append(StringBuilder sb, List<Object> args);

    /** The table of the first column this element names, or null. */
    D table() {
        return null;
    }

    public final String compile(List<Object> args) {
        StringBuilder sb = new StringBuilder();
        append(sb, args);
        return sb.toString();
    }

    @Override
    public String toString() {
        return compile(null);
    }

    static void value(StringBuilder sb, Object v, List<Object> args) {
        if (v instanceof E) {
            ((E) v).append(sb, args);
        } else if (args != null) {
            sb.append('?');
            args.add(v);
        } else if (v == null) {
            sb.append("NULL");
        } else if (v instanceof Boolean) {
            sb.append(((Boolean) v) ? 1 : 0);
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            sb.append('\'').append(v.toString().replace("'", "''")).append('\'');
        }
    }

    static D tableOf(Object v) {
        return v instanceof E ? ((E) v).table() : null;
    }

    static void list(StringBuilder sb, E[] items, List<Object> args) {
        for (int i = 0; i < items.length; i++) {
            if (i > 0) sb.append(", ");
            items[i].append(sb, args);
        }
    }
}
