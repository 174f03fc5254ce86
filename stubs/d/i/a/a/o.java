// Stand-in for the SquiDB library's values storage: a string-keyed store of column values.
package d.i.a.a;

import java.util.Set;

public abstract class o {

    /** Stores one value under a column name. */
    protected abstract void put(String key, Object value);

    /** The value stored under key, or null. */
    public abstract Object get(String key);

    /** Whether a value (null included) is stored under key. */
    public abstract boolean has(String key);

    /** The stored column names. */
    public abstract Set<String> keys();

    public void e(String key, Double value) {
        put(key, value);
    }

    public void g(String key, Integer value) {
        put(key, value);
    }

    public void i(String key, Long value) {
        put(key, value);
    }

    public void l(String key, String value) {
        put(key, value);
    }
}
