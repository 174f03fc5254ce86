// Stand-in for the SquiDB library's read-only values storage: reads go to the wrapped storage.
package d.i.a.a;

import java.util.Collections;
import java.util.Set;

public class n_2 extends o {
    private final o delegate;

    public n_2(o delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void put(String key, Object value) {
        throw new UnsupportedOperationException("read-only values");
    }

    @Override
    public Object get(String key) {
        return delegate.get(key);
    }

    @Override
    public boolean has(String key) {
        return delegate.has(key);
    }

    @Override
    public Set<String> keys() {
        return Collections.unmodifiableSet(delegate.keys());
    }
}
