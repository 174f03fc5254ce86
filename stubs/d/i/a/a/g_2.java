// Stand-in for the SquiDB library's map-backed values storage.
package d.i.a.a;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class g_2 extends o {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    protected void put(String key, Object value) {
        map.put(key, value);
    }

    @Override
    public Object get(String key) {
        return map.get(key);
    }

    @Override
    public boolean has(String key) {
        return map.containsKey(key);
    }

    @Override
    public Set<String> keys() {
        return map.keySet();
    }
}
