/*
 * Butter Knife binding for AssistantListHolderStatsActivities. The constructor lets the parent
 * binding fill the inherited fields, then finds the chart, the details layout and the three period
 * buttons in the item view and assigns them to the holder. It sends chart taps to onBarChartClick
 * through a debouncing listener. unbind undoes this, nulling each field and detaching the listener
 * before the parent unbinds.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

public class AssistantListHolderStatsActivities_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private AssistantListHolderStatsActivities target;

  /**
   * Kept only so unbind can remove the chart's click listener.
   */
  private View barChartView;

  public AssistantListHolderStatsActivities_ViewBinding(final AssistantListHolderStatsActivities target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.barchart_stats_assistant, "field 'barChart' and method 'onBarChartClick'");
    target.barChart = Utils.castView(view, R.id.barchart_stats_assistant, "field 'barChart'", BarChart.class);
    barChartView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so one burst
    // of taps starts one StatsActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBarChartClick(v);
      }
    });
    Utils.findRequiredViewAsType(source, R.id.assistant_item_stats_generic_header, "field 'tvTitleCard'", TextView.class);
    target.detailsLayout = Utils.findRequiredView(source, R.id.assistant_stats_generic_details_layout, "field 'detailsLayout'");
    target.changePeriodBtnLeft = Utils.findRequiredViewAsType(source, R.id.assistant_stats_generic_change_period_left, "field 'changePeriodBtnLeft'", TextView.class);
    target.changePeriodBtnCenter = Utils.findRequiredViewAsType(source, R.id.assistant_stats_generic_change_period_center, "field 'changePeriodBtnCenter'", TextView.class);
    target.changePeriodBtnRight = Utils.findRequiredViewAsType(source, R.id.assistant_stats_generic_change_period_right, "field 'changePeriodBtnRight'", TextView.class);
    Context context = source.getContext();
    androidx.core.content.ContextCompat.getColor(context, R.color.galvivo_purple_dark);
  }

  @Override
  public void unbind() {
    AssistantListHolderStatsActivities target = this.target;
    // Calling unbind twice throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;
    target.detailsLayout = null;
    target.changePeriodBtnLeft = null;
    target.changePeriodBtnCenter = null;
    target.changePeriodBtnRight = null;

    // Detaching the listener stops the chart view from keeping the holder reachable after unbind.
    barChartView.setOnClickListener(null);
    barChartView = null;

    // The parent unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
