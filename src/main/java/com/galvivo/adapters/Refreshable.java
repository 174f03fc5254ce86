/*
 * A single-method callback interface whose refresh() takes no arguments and returns nothing.
 */
package com.galvivo.adapters;

public interface Refreshable {
    public void refresh();
}
