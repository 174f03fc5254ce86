package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

/**
 * Binds the chart "no data" TextView of ListHolderHeaderGoal and clears it again in unbind().
 */
public class ListHolderHeaderGoal_ViewBinding implements Unbinder {
  private ListHolderHeaderGoal target;

  public ListHolderHeaderGoal_ViewBinding(ListHolderHeaderGoal target, View source) {
    this.target = target;

    target.textGoalNoDataForChart = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_goal_chart_no_data, "field 'textGoalNoDataForChart'", TextView.class);
  }

  @Override
  public void unbind() {
    ListHolderHeaderGoal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before clearing, so a second unbind() throws instead of clearing twice.
    this.target = null;

    target.textGoalNoDataForChart = null;
  }
}
