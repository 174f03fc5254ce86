/*
 * Binds AssistantSleepActivity's five annotated view fields. The constructor looks up each id
 * inside the given root view and casts it to the field's type. findRequiredViewAsType rejects a
 * missing view or a wrong type. unbind clears the fields so the activity no longer holds its
 * views.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.CircleAlarmTimerView;
import com.galvivo.ui.customUI.StoppableScrollViewWidgetWrapperLayout;

public class AssistantSleepActivity_ViewBinding implements Unbinder {
  private AssistantSleepActivity target;

  /**
   * Both the source root and the target must already exist, and source must contain every bound
   * id.
   */
  public AssistantSleepActivity_ViewBinding(AssistantSleepActivity target, View source) {
    this.target = target;

    target.barChart = Utils.findRequiredViewAsType(source, R.id.barchart_assistant_sleep, "field 'barChart'", BarChart.class);
    target.circleAlarmTimerView = Utils.findRequiredViewAsType(source, R.id.circle_alarm_time_assistant_sleep, "field 'circleAlarmTimerView'", CircleAlarmTimerView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.tv_assistant_sleep_time_start, "field 'start'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.tv_assistant_sleep_time_end, "field 'end'", TextView.class);
    target.circleAlarmWrapper = Utils.findRequiredViewAsType(source, R.id.circle_alarm_time_assistant_sleep_wrapper, "field 'circleAlarmWrapper'", StoppableScrollViewWidgetWrapperLayout.class);
  }

  @Override
  public void unbind() {
    AssistantSleepActivity target = this.target;
    // The target is cleared just below, so a second unbind on the same binder throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barChart = null;
    target.circleAlarmTimerView = null;
    target.start = null;
    target.end = null;
    target.circleAlarmWrapper = null;
  }
}
