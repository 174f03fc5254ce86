/*
 * Binds the advanced settings fragment's checkboxes, spinners and layouts from an inflated view
 * and releases them again. The constructor looks up each view by id and stores it in a field of
 * the fragment. For six checkboxes it also attaches a change listener, and it keeps those six
 * views in its own fields so unbind can detach the listeners. Five listeners only copy the new
 * state into the fragment's pending fields; one applies the AM/PM choice through UserSettings at
 * once. The analytics coach box also locks or unlocks the stats, map and calendar boxes. unbind is
 * meant to follow the constructor once.
 */
package com.galvivo.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.activity.Preferences;
import com.galvivo.config.UserSettings;
import com.galvivo.phonetime.R;

public class AdvancedSettingsFragment_ViewBinding implements Unbinder
{
	/**
	 * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
	 * call is detected.
	 */
	private AdvancedSettingsFragment target;

	/**
	 * Views that carry a listener, kept so unbind can remove those listeners; the other bound
	 * views need no such handle.
	 */
	private View viewUseAmPm;
	private View viewShowCalendar;
	private View viewShowStats;
	private View viewShowMap;

	private View viewShowToday;
	private View viewShowAnalyticsCoach;
	
	/**
	 * Every lookup goes through ButterKnife's required-view helpers, which throw if the id is
	 * missing from source or the view has the wrong type, so the layout must contain each id used
	 * here. The description strings only appear in those error messages.
	 */
	public AdvancedSettingsFragment_ViewBinding(final AdvancedSettingsFragment target, View source) {
		this.target = target;

		target.checkBoxHabits = Utils.findRequiredViewAsType(source, R.id.checkBoxHabits, "field 'checkBoxHabits'", CheckBox.class);
		View view = Utils.findRequiredView(source, R.id.check_box_show_today, "field 'checkBoxShowToday' and method 'displayToday'");
		target.checkBoxShowToday = Utils.castView(view, R.id.check_box_show_today, "field 'checkBoxShowToday'", CheckBox.class);
		viewShowToday = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				target.pendingShowToday = p1;
			}
		});
		view = Utils.findRequiredView(source, R.id.check_box_show_analytics_coach, "field 'checkBoxShowAnalyticsCoach' and method 'displayAnalytics'");
		target.checkBoxShowAnalyticsCoach = Utils.castView(view, R.id.check_box_show_analytics_coach, "field 'checkBoxShowAnalyticsCoach'", CheckBox.class);
		viewShowAnalyticsCoach = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				target.pendingShowAnalyticsCoach = p1;
				if (p1) {
					target.checkBoxShowStats.setChecked(false);
					target.checkBoxShowStats.setEnabled(false);
					target.checkBoxShowMap.setChecked(false);
					target.checkBoxShowMap.setEnabled(false);
					target.checkBoxShowCalendar.setChecked(false);
					target.checkBoxShowCalendar.setEnabled(false);
				} else {
					target.checkBoxShowStats.setEnabled(true);
					target.checkBoxShowMap.setEnabled(true);
					target.checkBoxShowCalendar.setEnabled(true);
				}
			}
		});
		view = Utils.findRequiredView(source, R.id.check_box_show_stats, "field 'checkBoxShowStats' and method 'displayStats'");
		target.checkBoxShowStats = Utils.castView(view, R.id.check_box_show_stats, "field 'checkBoxShowStats'", CheckBox.class);
		viewShowStats = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				target.pendingShowStats = p1;
			}
		});
		view = Utils.findRequiredView(source, R.id.checkbox_am_pm, "field 'checkBoxUseAmPm' and method 'useAmPm'");
		target.checkBoxUseAmPm = Utils.castView(view, R.id.checkbox_am_pm, "field 'checkBoxUseAmPm'", CheckBox.class);
		viewUseAmPm = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Unlike the other boxes, this one applies its value at once through UserSettings
			// instead of staging it on the fragment.
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				UserSettings.setAmPm(p1);
			}
		});
		target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.check_box_lock_scren, "field 'checkBoxLockScreen'", CheckBox.class);
		target.checkBoxStartTimeline = Utils.findRequiredViewAsType(source, R.id.check_box_start_timeline, "field 'checkBoxStartTimeline'", CheckBox.class);
		view = Utils.findRequiredView(source, R.id.check_box_show_map, "field 'checkBoxShowMap' and method 'displayMap'");
		target.checkBoxShowMap = Utils.castView(view, R.id.check_box_show_map, "field 'checkBoxShowMap'", CheckBox.class);
		viewShowMap = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				target.pendingShowMap = p1;
			}
		});
		view = Utils.findRequiredView(source, R.id.check_box_show_calendar, "field 'checkBoxShowCalendar' and method 'displayCalendar'");
		target.checkBoxShowCalendar = Utils.castView(view, R.id.check_box_show_calendar, "field 'checkBoxShowCalendar'", CheckBox.class);
		viewShowCalendar = view;
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton p0, boolean p1)
			{
				target.pendingShowCalendar = p1;
			}
		});
		target.checkBoxActivityRecognitionTransitions = Utils.findRequiredViewAsType(source, R.id.checkBoxActivityRecognitionTransitions, "field 'checkBoxActivityRecognitionTransitions'", CheckBox.class);
		LinearLayout weekStartSettingsLayout = Utils.findRequiredViewAsType(source, R.id.weekstart_display_layout, "field 'weekStartSettingsLayout'", LinearLayout.class);
		target.spinnerWeekStart = Utils.findRequiredViewAsType(source, R.id.spinner_settings_week_start, "field 'spinnerWeekStart'", Spinner.class);
		target.layoutDebug = Utils.findRequiredViewAsType(source, R.id.layout_debug_settings, "field 'layoutDebug'", LinearLayout.class);
		target.spinnerLanguage = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'spinnerLanguage'", Spinner.class);
		target.checkboxLockscreen = Utils.findRequiredViewAsType(source, R.id.check_box_lockscreen, "field 'checkboxLockscreen'", CheckBox.class);
		target.check_box_more_scans = Utils.findRequiredViewAsType(source, R.id.check_box_more_scans, "field 'check_box_more_scans'", CheckBox.class);
		target.check_box_many_more_scans = Utils.findRequiredViewAsType(source, R.id.check_box_many_more_scans, "field 'check_box_many_more_scans'", CheckBox.class);
		target.check_box_average_proximity = Utils.findRequiredViewAsType(source, R.id.check_box_average_proximity, "field 'check_box_average_proximity'", CheckBox.class);
	}

	@Override
	public void unbind() {
		AdvancedSettingsFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.checkBoxHabits = null;
		target.checkBoxShowToday = null;
		target.checkBoxShowAnalyticsCoach = null;
		target.checkBoxShowStats = null;
		target.checkBoxUseAmPm = null;
		target.checkBoxLockScreen = null;
		target.checkBoxStartTimeline = null;
		target.checkBoxShowMap = null;
		target.checkBoxShowCalendar = null;
		target.checkBoxActivityRecognitionTransitions = null;
		target.spinnerWeekStart = null;
		target.layoutDebug = null;
		target.spinnerLanguage = null;
		target.checkboxLockscreen = null;
		target.check_box_more_scans = null;
		target.check_box_many_more_scans = null;
		target.check_box_average_proximity = null;

		((CompoundButton) viewShowToday).setOnCheckedChangeListener(null);
		viewShowToday = null;
		((CompoundButton) viewShowAnalyticsCoach).setOnCheckedChangeListener(null);
		viewShowAnalyticsCoach = null;
		((CompoundButton) viewShowStats).setOnCheckedChangeListener(null);
		viewShowStats = null;
		((CompoundButton) viewUseAmPm).setOnCheckedChangeListener(null);
		viewUseAmPm = null;
		((CompoundButton) viewShowMap).setOnCheckedChangeListener(null);
		viewShowMap = null;
		((CompoundButton) viewShowCalendar).setOnCheckedChangeListener(null);
		viewShowCalendar = null;
	}
}
