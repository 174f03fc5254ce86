/*
 * Binds the fragment's RecyclerView field to its layout view on construction, throwing if the view
 * is missing or of the wrong type, and clears that field on unbind.
 */
package com.galvivo.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

public class StatsFilterDialogFragment_ViewBinding implements Unbinder {
  private StatsFilterDialogFragment target;

  public StatsFilterDialogFragment_ViewBinding(StatsFilterDialogFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_recycler_view_stats_filter_fragment_dialog, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StatsFilterDialogFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
