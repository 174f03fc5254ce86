/*
 * Sets the fragment's tvCustomChoice field from its layout view, failing if that view is absent,
 * and nulls it again on unbind; unbind works once only.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

public class StatsFragment_ViewBinding implements Unbinder {
  private StatsFragment target;

  public StatsFragment_ViewBinding(StatsFragment target, View source) {
    this.target = target;

    target.tvCustomChoice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_custom_choice, "field 'tvCustomChoice'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsFragment target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomChoice = null;
  }
}
