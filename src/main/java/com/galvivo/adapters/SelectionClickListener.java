/*
 * On click, calls StatsAdapter.openStatsDetails with 2 and the range fixed when the listener was
 * built.
 */
package com.galvivo.adapters;

import android.view.View;

class SelectionClickListener implements View.OnClickListener {
    final StatsAdapter owner;
    final long rangeStart, rangeEnd;

    SelectionClickListener(StatsAdapter statsAdapter, long from, long to) {
        owner = statsAdapter;
        this.rangeStart = from;
        this.rangeEnd = to;
    }

    @Override
    public void onClick(View v) {
        owner.openStatsDetails(2, this.rangeStart, this.rangeEnd);
    }
}
