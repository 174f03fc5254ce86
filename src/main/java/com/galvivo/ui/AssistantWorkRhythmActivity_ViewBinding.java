/*
 * Sets and clears the three view fields of AssistantWorkRhythmActivity. The constructor finds each
 * view by id in the source view and casts it to the field's type. unbind sets those fields and its
 * own target to null.
 */
package com.galvivo.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class AssistantWorkRhythmActivity_ViewBinding implements Unbinder {
	private AssistantWorkRhythmActivity target;

	public AssistantWorkRhythmActivity_ViewBinding(AssistantWorkRhythmActivity target, View source) {
		this.target = target;

		// Looks up the view by id and casts it to the field's type; the description string names
		// the field in the error raised when the view is not found.
		target.recyclerViewDays = Utils.findRequiredViewAsType(source, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
		target.calendarDayLeftBorderLine = Utils.findRequiredView(source, R.id.calendar_day_left_border_line, "field 'calendarDayLeftBorderLine'");
		target.barChart = Utils.findRequiredViewAsType(source, R.id.barchart_work_rhythm, "field 'barChart'", BarChart.class);
	}

	@Override
	public void unbind() {
		AssistantWorkRhythmActivity target = this.target;
		// Because target is set to null after the first call, a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerViewDays = null;
		target.calendarDayLeftBorderLine = null;
		target.barChart = null;
	}
}
