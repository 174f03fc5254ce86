/*
 * Singleton map of Runnables keyed by int and kept in insertion order. The shown code only looks
 * up and removes entries.
 */
package com.galvivo.ui;

import java.util.LinkedHashMap;

public class RunnableRegistry {
    private static final String TAG = (" job " + RunnableRegistry.class.getSimpleName());
    private static final RunnableRegistry INSTANCE = new RunnableRegistry();
    /**
     * A plain LinkedHashMap: getRunnable and removeRunnable take no lock, and a missing key gives
     * null.
     */
    private LinkedHashMap<Integer, Runnable> runnables = new LinkedHashMap<>();

    private RunnableRegistry() {
    }

    public static synchronized RunnableRegistry getInstance() {
        return INSTANCE;
    }

    public Runnable getRunnable(int key) {
        try {
            return this.runnables.get(Integer.valueOf(key));
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void removeRunnable(int key) {
        this.runnables.remove(Integer.valueOf(key));
    }
}
