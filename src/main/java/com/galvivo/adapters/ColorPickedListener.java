/*
 * Applies a color picked from the swatch view to one category: it stores the color for the
 * category id, copies it into the row holder's k field and redraws the list.
 */
package com.galvivo.adapters;

import com.galvivo.activity.DataStore;
import com.galvivo.ui.customUI.colorPickers.ColorSwatchView;

class ColorPickedListener implements ColorSwatchView.OnSwatchSelectedListener
{
  final ActivitiesAdapter adapter;
  final long id;
  final ActivitiesAdapter.GroupViewHolder item;
  
  ColorPickedListener(ActivitiesAdapter adapter, long id, ActivitiesAdapter.GroupViewHolder item) {
    this.adapter = adapter;
    this.id = id;
    this.item = item;
  }
  
  @Override
  public void onSwatchSelected(int color)
  {
    DataStore.setCategoryColor(id, color);
    item.k = color;
    adapter.notifyDataSetChanged();
  }
}
