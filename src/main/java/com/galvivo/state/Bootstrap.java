/*
 * Lazily creates one shared instance; getInstance is synchronized, so concurrent first calls still
 * produce just one.
 */
package com.galvivo.state;

public class Bootstrap extends NotifyingBase {

    private static Bootstrap instance;

    private Bootstrap() {}

    public static synchronized Bootstrap getInstance() {
        if (instance == null) {
            instance = new Bootstrap();
        }
        return instance;
    }

}
