/*
 * On a click, asks the adapter to open the stats details for the id given at construction.
 */
package com.galvivo.adapters;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {
  
  final StatsAdapter adapter;
  final long id;

  ItemSelectListener(StatsAdapter paramStatsAdapter, long paramLong) {
    this.adapter = paramStatsAdapter;
    this.id = paramLong;
  }

  @Override
  public void onClick(View paramView) {
    this.adapter.openStatsDetails(1, this.id, 0L);
  }
}
