package com.galvivo.util;

import java.util.HashMap;

/**
 * A map from int keys to values, as the preference store uses it.
 */
public class IntMap<V> {
    private final HashMap<Integer, V> map;

    public IntMap(int capacity) {
        map = new HashMap<>(capacity);
    }

    public V put(int key, V value) {
        return map.put(key, value);
    }

    public V get(int key) {
        return map.get(key);
    }

    public boolean contains(int key) {
        return map.containsKey(key);
    }
}
