/*
 * View pool that keeps up to 20 spare views for types 0, 1, 2 and 11, three for type 9, and one
 * each for types 4, 5, 6, 10 and 12; other types keep the pool's default limit.
 */
package com.galvivo.ui.customUI;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPoolConfig extends RecyclerView.RecycledViewPool {

    // Maximum number of cached views per view type
    public RecyclerPoolConfig() {
        setMaxRecycledViews(0, 20);
        setMaxRecycledViews(11, 20);
        setMaxRecycledViews(1, 20);
        setMaxRecycledViews(2, 20);
        setMaxRecycledViews(4, 1);
        setMaxRecycledViews(5, 1);
        setMaxRecycledViews(6, 1);
        setMaxRecycledViews(9, 3);
        setMaxRecycledViews(10, 1);
        setMaxRecycledViews(12, 1);
    }
}
