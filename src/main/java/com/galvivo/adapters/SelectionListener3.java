/*
 * Callback that receives a selected Category, whether it is new, and a boxed disableAnimation flag
 * that can be null.
 */
package com.galvivo.adapters;

import com.galvivo.model.Category;

public interface SelectionListener3 {
    void onSelected(Category s, boolean isNew, Boolean disableAnimation);
}
