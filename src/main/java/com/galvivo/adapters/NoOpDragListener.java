/*
 * Drag listener that returns false for every event, so the view declines to take part in drags.
 */
package com.galvivo.adapters;

import android.view.DragEvent;
import android.view.View;

class NoOpDragListener implements View.OnDragListener
{
  NoOpDragListener(StatsAdapter adapter) {}
  
  @Override
  public boolean onDrag(View paramView, DragEvent paramDragEvent)
  {
    return false;
  }
}
