/*
 * When run, shows the category color picker dialog on the adapter's activity under the tag
 * colorPickerCategory.
 */
package com.galvivo.adapters;

import com.galvivo.ui.customUI.colorPickers.ColorPickerDialog;

class ShowColorPickerRunnable implements Runnable
  {
    @Override
    public void run() {
        // If the fragment manager rejects the show with IllegalStateException, the picker is
        // silently not shown.
        try {
        picker.show(adapter.activity.getFragmentManager(), "colorPickerCategory");
            } catch (IllegalStateException ex) { }
  }
  
  final ActivitiesAdapter adapter;
  final ColorPickerDialog picker;

  ShowColorPickerRunnable(ActivitiesAdapter adapter, ColorPickerDialog picker) {
    this.adapter = adapter;
    this.picker = picker;
  }
}
