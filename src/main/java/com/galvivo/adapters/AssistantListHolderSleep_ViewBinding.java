/*
 * Binds the sleep holder's bar chart and wires its click. A single lookup by id supplies both the
 * field and the view that gets a debouncing listener forwarding to the holder's onClick. unbind
 * nulls the field and removes the listener before calling the base unbind; a second call throws.
 */
package com.galvivo.adapters;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

public class AssistantListHolderSleep_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderSleep target;
  private View barChartView;

  public AssistantListHolderSleep_ViewBinding(final AssistantListHolderSleep target, View source) {
    super(target, source);
    this.target = target;

    // The message names both the field and the method, since this one view serves both.
    View view = Utils.findRequiredView(source, R.id.barchart_item_sleep, "field 'barChart' and method 'onClick'");
    target.barChart = Utils.castView(view, R.id.barchart_item_sleep, "field 'barChart'", BarChart.class);
    // Kept so unbind can detach the listener after the holder's field is cleared.
    this.barChartView = view;
    // The debouncing wrapper forwards each accepted click to the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AssistantListHolderSleep target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;

    // Removing the listener drops the reference it holds to the holder.
    this.barChartView.setOnClickListener(null);
    this.barChartView = null;

    super.unbind();
  }
}
