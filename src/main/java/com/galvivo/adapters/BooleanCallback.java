/*
 * Single-method callback that passes a boolean result back.
 */
package com.galvivo.adapters;

public interface BooleanCallback {
    void onResult(boolean value);
}
