/*
 * Handles drag-and-drop onto a stats group row. It greys the row while a drag hovers over it, and
 * on a drop it merges the dragged activity into this row's group, then reloads, reprocesses and
 * redraws the adapter's statistics.
 */
package com.galvivo.adapters;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;

import com.galvivo.activity.DataMaintenance;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.ActivityIconLoader;

import com.galvivo.core.AppComponents;

class ActivityDropListener implements View.OnDragListener {

  final StatsAdapter adapter;
  final long groupId;

  ActivityDropListener(StatsAdapter paramStatsAdapter, long paramLong) {
    this.adapter = paramStatsAdapter;
    this.groupId = paramLong;
  }

  @Override
  public boolean onDrag(View paramView, DragEvent paramDragEvent) {
    // Hover events return false. ENDED, DROP and every other action, including
    // ACTION_DRAG_STARTED, return true, so the view keeps receiving this drag's events.
    switch (paramDragEvent.getAction()) {
      case DragEvent.ACTION_DRAG_LOCATION:
        return false;
      case DragEvent.ACTION_DRAG_ENTERED:
        paramView.setBackgroundColor(Color.LTGRAY);
        return false;
      case DragEvent.ACTION_DRAG_EXITED:
        paramView.setBackgroundColor(Color.TRANSPARENT);
        return false;
      case DragEvent.ACTION_DRAG_ENDED:
        paramView.setBackgroundColor(Color.TRANSPARENT);
        return true;
      case DragEvent.ACTION_DROP:
        // The text of the first clip item must be a decimal activity id; any other text makes
        // parseLong throw NumberFormatException.
        long activityId = Long.parseLong(paramDragEvent.getClipData().getItemAt(0).getText().toString());
        paramView.setBackgroundColor(Color.TRANSPARENT);
        AppComponents.analytics.logEvent("APP_NAV", "ActivityDragDrop");
        DataMaintenance.mergeActivity(activityId, this.groupId, false, null);
        // After the merge, the dragged id's icon is evicted, then the label width, data load,
        // processing and redraw run in that order.
        ActivityIconLoader.evictIcon(activityId);
        this.adapter.updateLabelWidth(ReportBuilder.appContext);
        this.adapter.statsData.loadData();
        this.adapter.statsData.processData(true);
        this.adapter.notifyDataSetChanged();
        break;
    }
    return true;
  }
}
