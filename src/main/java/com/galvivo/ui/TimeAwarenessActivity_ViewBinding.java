/*
 * Connects the views of a TimeAwarenessActivity to its annotated fields and clears them again. The
 * constructor finds each view id under the given source view and stores it in the matching field.
 * unbind nulls the same fields and can run only once per binding.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

public class TimeAwarenessActivity_ViewBinding implements Unbinder {
  private TimeAwarenessActivity target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes the call fail, and
   * the quoted field name goes into its message.
   */
  public TimeAwarenessActivity_ViewBinding(TimeAwarenessActivity target, View source) {
    this.target = target;

    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_question, "field 'tvQuestion'", TextView.class);
    target.choice1Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_1, "field 'choice1Btn'", Button.class);
    target.choice2Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_2, "field 'choice2Btn'", Button.class);
    target.choice3Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_3, "field 'choice3Btn'", Button.class);
    target.choice4Btn = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_choice_4, "field 'choice4Btn'", Button.class);
    target.felicitationLayout = Utils.findRequiredView(source, R.id.assistant_time_awareness_felicitation, "field 'felicitationLayout'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.assistant_time_awareness_description, "field 'tvDescription'", TextView.class);
    target.historicalResultsBarChart = Utils.findRequiredViewAsType(source, R.id.time_awareness_historical_results_barchart, "field 'historicalResultsBarChart'", BarChart.class);
  }

  @Override
  public void unbind() {
    TimeAwarenessActivity target = this.target;
    // The first unbind sets target to null, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any later use of these
    // fields in the activity sees null.
    target.tvQuestion = null;
    target.choice1Btn = null;
    target.choice2Btn = null;
    target.choice3Btn = null;
    target.choice4Btn = null;
    target.felicitationLayout = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.historicalResultsBarChart = null;
  }
}
