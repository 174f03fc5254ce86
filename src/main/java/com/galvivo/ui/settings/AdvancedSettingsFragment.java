/*
 * Builds the advanced settings screen. It inflates the layout, attaches help popups, binds views,
 * sets each checkbox and spinner from stored preferences addressed by integer keys, and then adds
 * listeners. Most listeners write a change back at once, and some also act on the move tracker,
 * the lock screen service or the registered settings fragment. Picking a language after the
 * initial selection restarts the app. onStop schedules a restart when the duration box was toggled
 * or a pending display field differs from its stored value.
 */
package com.galvivo.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.UserSettings;
import com.galvivo.config.MoveTracker;
import com.galvivo.localization.LanguageManager;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.CurrentFragment;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.UiHelper;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.help.HelpPopup;

/**
 * Fields marked with BindView are null until onCreateView calls ButterKnife.bind. They are
 * released again in onDestroyView, so listeners and helpers may only touch them while the view
 * exists.
 */
public class AdvancedSettingsFragment extends Fragment {
	
	@BindView(R.id.checkBoxUseAmPm) CheckBox checkBoxUseAmPm;
	
	@BindView(R.id.layoutDebug) LinearLayout layoutDebug;

	/**
	 * These boxes are looked up with findViewById instead of being bound. They are kept as fields
	 * so that later callbacks can reach them, for example the dialog dismiss listener that
	 * unchecks lazyAccelerometerBox.
	 */
	private CheckBox lazyAccelerometerBox, saveBatteryGeolocBox, durationBox, currentShortcutsBox, guessBox;
	private CheckBox keepInterruptionsBox, noCleaningBox, movesAirplaneBox, galvivoBox;

	/**
	 * These start as the stored preferences when the fragment instance is constructed. Each box's
	 * listener in the view binding writes its new state here, and onStop saves those that differ.
	 */
	boolean durationChanged, pendingShowMap = Preferences.getBoolean(212), pendingShowToday = Preferences.getBoolean(305), pendingShowAnalyticsCoach = Preferences.getBoolean(296),
			pendingShowStats = Preferences.getBoolean(214), pendingShowCalendar = Preferences.getBoolean(213);

	@BindView(R.id.checkBoxActivityRecognitionTransitions) CheckBox checkBoxActivityRecognitionTransitions;

	@BindView(R.id.checkBoxHabits) CheckBox checkBoxHabits;

	@BindView(R.id.check_box_average_proximity) CheckBox check_box_average_proximity;
	@BindView(R.id.check_box_more_scans) CheckBox check_box_more_scans;
	@BindView(R.id.check_box_many_more_scans) CheckBox check_box_many_more_scans;

	/**
	 * Reduces the two scan boxes to one value in preference 352: 4 when "many more" is checked, 2
	 * when only "more" is checked, and 1 when neither is. Both box listeners call it, so it runs
	 * again whenever either box changes.
	 */
	static void applyMoreScansChoice(AdvancedSettingsFragment as) {
		boolean oldMoreScans = as.check_box_more_scans.isChecked();
		if (as.check_box_many_more_scans.isChecked()) {
			Preferences.setInt(352, 4);
			// Unchecking "more" fires its listener, which calls this method again. "Many" is still
			// checked, so that call writes 4 again. Its own setChecked(false) finds the box
			// already unchecked and fires nothing, so the chain ends there.
			as.check_box_more_scans.setChecked(false);
		} else if (oldMoreScans) {
			Preferences.setInt(352, 2);
		} else {
			Preferences.setInt(352, 1);
		}
	}

	@BindView(R.id.spinner_language) Spinner spinnerLanguage;
	@BindView(R.id.spinner_wee_start) Spinner spinnerWeekStart;

	@BindView(R.id.check_box_lock_screen) CheckBox checkBoxLockScreen;
	@BindView(R.id.check_box_start_timeline) CheckBox checkBoxStartTimeline;
	@BindView(R.id.check_box_show_map) CheckBox checkBoxShowMap;
	@BindView(R.id.check_box_show_stats) CheckBox checkBoxShowStats;
	@BindView(R.id.check_box_show_calendar) CheckBox checkBoxShowCalendar;
	@BindView(R.id.checkboxLockscreen) CheckBox checkboxLockscreen;
	@BindView(R.id.check_box_show_today) CheckBox checkBoxShowToday;
	@BindView(R.id.check_box_show_analytics_coach) CheckBox checkBoxShowAnalyticsCoach;
	
	private Unbinder unbinder;

	static ErrorLogger logger = new ErrorLogger(AdvancedSettingsFragment.class.getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// The view is not attached to container here, because the fragment machinery adds the
		// returned root itself.
		View rootView = inflater.inflate(R.layout.settings_advanced, container, false);

		// Each popup gets a key string and its title, text and button, then is attached to its
		// help button. Each popup finds its button through rootView, so none of this depends on
		// the binding done below.
		HelpPopup helpPopup = new HelpPopup(getActivity(), "advanced_ampm");
		helpPopup.setTitle("Use AM/PM for hours");
		helpPopup.setDescription("Display hours in the 12:00am/pm format rather than 24:00.");
		helpPopup.setPositiveButton("Got it");
		helpPopup.setImageResId(0);
		helpPopup.attachTo(rootView.findViewById(R.id.help_btn_advanced_ampm));

		HelpPopup helpPopup3 = new HelpPopup(getActivity(), "advanced_count_self");
		helpPopup3.setTitle("Count Smarter Time app");
		helpPopup3.setDescription("Count the time spent in the Smarter Time app in the timeline.\nMay have side effects, when you enter activities in the timeline but the app will replace them by Smarter Time.");
		helpPopup3.setPositiveButton("Got it");
		helpPopup3.setImageResId(0);
		helpPopup3.attachTo(rootView.findViewById(R.id.help_btn_advanced_count_self));

		HelpPopup helpPopup1 = new HelpPopup(getActivity(), "advanced_moves_airplane");
		helpPopup1.setTitle("No moves in airplane mode");
		helpPopup1.setDescription("Disable move tracking when the phone is in airplane mode. Several sleep tracking apps recommend to use airplane mode at night.");
		helpPopup1.setPositiveButton("Got it");
		helpPopup1.setImageResId(0);
		helpPopup1.attachTo(rootView.findViewById(R.id.help_btn_advanced_moves_airplane));

		HelpPopup helpPopupGuessActivities = new HelpPopup(getActivity(), "advanced_guess_activities");
		helpPopupGuessActivities.setTitle("Guess activities");
		helpPopupGuessActivities.setDescription("Guess activities from locations, moves, habits, calendar ... Disabling will make the activity tracking 100% manual.");
		helpPopupGuessActivities.setPositiveButton("Got it");
		helpPopupGuessActivities.setImageResId(0);
		helpPopupGuessActivities.attachTo(rootView.findViewById(R.id.help_btn_advanced_guess_activities));

		HelpPopup helpPopupHabits = new HelpPopup(getActivity(), "advanced_habits");
		helpPopupHabits.setTitle("Learn habits");
		helpPopupHabits.setDescription("Learn habits in places, or have one default activity by place.");
		helpPopupHabits.setPositiveButton("Got it");
		helpPopupHabits.setImageResId(0);
		helpPopupHabits.attachTo(rootView.findViewById(R.id.help_btn_advanced_habits));

		HelpPopup helpPopupSecondary = new HelpPopup(getActivity(), "advanced_secondary");
		helpPopupSecondary.setTitle("Secondary activities");
		helpPopupSecondary.setDescription("Allow to manually save another activity in the timeline.");
		helpPopupSecondary.setPositiveButton("Got it");
		helpPopupSecondary.setImageResId(0);
		helpPopupSecondary.attachTo(rootView.findViewById(R.id.help_btn_advanced_secondary));

		HelpPopup helpPopupAlwaysSecondary = new HelpPopup(getActivity(), "advanced_always_secondary");
		helpPopupAlwaysSecondary.setTitle("Save apps as secondary activities");
		helpPopupAlwaysSecondary.setDescription("Save apps as secondary activitiy when there already is an activity.");
		helpPopupAlwaysSecondary.setPositiveButton("Got it");
		helpPopupAlwaysSecondary.setImageResId(0);
		helpPopupAlwaysSecondary.attachTo(rootView.findViewById(R.id.help_btn_advanced_apps_secondary));

		// Binding must come before any use of the BindView fields below. Moving it lower would
		// make those lines throw on null fields.
		unbinder = ButterKnife.bind(this, rootView);

		// No change listener is attached to this box in this method, so here it only shows the
		// current setting.
		checkBoxUseAmPm.setChecked(UserSettings.isAmPm());

		lazyAccelerometerBox = (CheckBox)rootView.findViewById(R.id.checkBoxLazyAccelerometer);
		lazyAccelerometerBox.setChecked(Preferences.getBoolean(55));
		lazyAccelerometerBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking only opens the dialog. Preference 55 is set true only from the OK
				// button. Cancel or any other dismissal unchecks the box. Unchecking writes false at once.
				if (isChecked) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Lazy accelerrometer");
					builder.setMessage("This should save you a lot of battery if your phone accelerometer is not efficient, but your significant motion sensor is accurate.\n\nYou can check move starts and stops on the sensor test screen.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Preferences.setBoolean(55, true);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// OK writes true before it dismisses, so this check finds 55 true and the box
					// stays checked. After Cancel, 55 is still false and setChecked(false) fires
					// the listener's else branch, which writes false again.
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (!Preferences.getBoolean(55)) {
								lazyAccelerometerBox.setChecked(false);
							}
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					Preferences.setBoolean(55, false);
				}
			}
		});
		
		galvivoBox = (CheckBox)rootView.findViewById(R.id.checkBoxGalvivo);
		galvivoBox.setChecked(Preferences.getBoolean(3));
		// Mirrors the box directly into preference 3, with no other side effect.
		galvivoBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(3, isChecked);
			}
		});

		movesAirplaneBox = (CheckBox)rootView.findViewById(R.id.checkBoxMovesAirplane);
		movesAirplaneBox.setChecked(Preferences.getBoolean(34));
		movesAirplaneBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When move tracking is compiled in and the box is being checked, the move state
				// is set to 0 with the current time before the preference is saved. Unchecking the
				// box only saves the preference.
				if (DebugFlags.trackingMoves && isChecked) {
					MoveTracker.setMoveState(0, System.currentTimeMillis(), false, "Airplane mode");
				}
				Preferences.setBoolean(34, isChecked);
			}
		});

		saveBatteryGeolocBox = (CheckBox)rootView.findViewById(R.id.checkBoxSaveBatteryGeoloc);
		saveBatteryGeolocBox.setChecked(Preferences.getBoolean(104));
		saveBatteryGeolocBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(124, isChecked);
			}
		});

		durationBox = (CheckBox)rootView.findViewById(R.id.checkBoxDuration);
		durationBox.setChecked(Preferences.getBoolean(374));
		// The flag is set on every toggle in either direction. Checking and then unchecking leaves
		// preference 374 unchanged but still leaves durationChanged true, and that forces the save
		// and restart path in onStop.
		durationBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				durationChanged = true;
				Preferences.setBoolean(374, isChecked);
			}
		});

		currentShortcutsBox = (CheckBox)rootView.findViewById(R.id.checkBoxCurrentShortcuts);
		currentShortcutsBox.setChecked(Preferences.currentShortcuts);
		currentShortcutsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.currentShortcuts = isChecked;
				Preferences.setBoolean(15, isChecked);
				
				// The settings fragment is refreshed only when one is registered. Checking
				// rebuilds its adapter list, and unchecking only updates the adapter view.
				CurrentFragment settingsFragment = ActivityRegistry.settingsFragment;
				if (settingsFragment != null) {
					if (isChecked) {
						settingsFragment.refreshAdapterList();
					} else {
						settingsFragment.updateAdapterView();
					}
				}

			}
		});

		guessBox = (CheckBox)rootView.findViewById(R.id.checkBoxGuess);
		guessBox.setChecked(Preferences.guessActivities);
		// Like the shortcuts box, this keeps the static Preferences.guessActivities and stored key
		// 32 in step.
		guessBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.guessActivities = isChecked;
				Preferences.setBoolean(32, isChecked);
			}
		});

		checkBoxHabits.setChecked(Preferences.getBoolean(306));
		checkBoxHabits.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(306, isChecked);
			}
		});

		keepInterruptionsBox = (CheckBox)rootView.findViewById(R.id.checkBoxKeepInterruptions);
		// The preference holds a category id: any value above 0 means enabled, and 0 means disabled.
		keepInterruptionsBox.setChecked(Preferences.getLong(83) > 0);
		keepInterruptionsBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Enabling stores whatever category id DataStore returns for type 6, and
					// disabling stores 0. This matches the "greater than 0" test used when the box
					// is first set.
					Preferences.setLong(83, DataStore.findCategoryIdByType(6));
				} else {
					Preferences.setLong(83, 0L);
				}
			}
		});
		
		noCleaningBox = (CheckBox)rootView.findViewById(R.id.checkBoxNoCleaning);
		noCleaningBox.setChecked(Preferences.getBoolean(104));
		noCleaningBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both the stored key 104 and the static Preferences.noCleaning are updated
				// together.
				Preferences.setBoolean(104, isChecked);
				Preferences.noCleaning = isChecked;
			}
		});

		// The debug-only week start spinner always starts at index 1 here, whatever was chosen
		// before. Its listener receives this fragment. When not in debug mode, the debug layout
		// and two of the boxes are hidden but keep their listeners.
		if (Preferences.debugMode) {
			layoutDebug.setVisibility(View.VISIBLE);

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.week_start_array, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerWeekStart.setAdapter(adapter);
			spinnerWeekStart.setSelection(1);
			spinnerWeekStart.setOnItemSelectedListener(new AdvancedSettingsSpinnerListener(this));
		} else {
			layoutDebug.setVisibility(View.GONE);
			noCleaningBox.setVisibility(View.GONE);
			saveBatteryGeolocBox.setVisibility(View.GONE);
		}

		// This box and checkboxLockscreen both write key 335. This one also calls
		// UiHelper.toggleLockScreenService, while the other notifies the running service directly.
		checkBoxLockScreen.setChecked(Preferences.getBoolean(335));
		checkBoxLockScreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(335, isChecked);
				UiHelper.toggleLockScreenService();
			}
		});

		// The box shows the inverse of key 291. Checked means 291 is false, and each toggle stores
		// the negation, so checking the box stores false.
		checkBoxStartTimeline.setChecked(!Preferences.getBoolean(291));
		checkBoxStartTimeline.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(291, !isChecked);
			}
		});

		checkBoxActivityRecognitionTransitions.setChecked(Preferences.getBoolean(344));
		checkBoxActivityRecognitionTransitions.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle, on or off, also sets key 351 to true.
				Preferences.setBoolean(344, isChecked);
				Preferences.setBoolean(351, true);
			}
		});

		// These five boxes are only set from their stored keys. No change listener is attached to
		// them in this method.
		checkBoxShowToday.setChecked(Preferences.getBoolean(305));
		checkBoxShowAnalyticsCoach.setChecked(Preferences.getBoolean(296));
		checkBoxShowStats.setChecked(Preferences.getBoolean(214));
		checkBoxShowMap.setChecked(Preferences.getBoolean(212));
		checkBoxShowCalendar.setChecked(Preferences.getBoolean(213));

		// The names list and the ids list are used as parallel lists. The initial selection is the
		// index of the current language id, and position p in the names maps back to ids.get(p).
		ArrayAdapter adapter = new ArrayAdapter<>(ReportBuilder.appContext, R.layout.spinner_choice_language, R.id.language_choice, LanguageManager.getInstance().getLanguageNames());
		spinnerLanguage.setAdapter(adapter);
		spinnerLanguage.setSelection(LanguageManager.getInstance().getLanguageIds().indexOf(Integer.valueOf(LanguageManager.getInstance().getCurrentLanguage())));
		spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			private boolean selectionSeen;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This runs on every callback, including the first one, which comes from the
				// initial selection. That call re-sets the current language to itself, because the
				// spinner was positioned at its index.
				LanguageManager.getInstance().setLanguage((Integer) LanguageManager.getInstance().getLanguageIds().get(position));
				// the first call comes from the initial selection, only later ones restart the app
				if (selectionSeen) {
					DatabaseDebugHelper.restartApp(ReportBuilder.appContext, false);
				} else {
					selectionSeen = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// No initial state is set for this box in this method. If no service instance exists, only
		// the preference is written.
		checkboxLockscreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.setBoolean(335, isChecked);
				if (GalviVoService.getInstance() != null) {
					GalviVoService.getInstance().updateLockscreen(isChecked);
				}
			}
		});

		// Key 352 maps 1 to neither box checked and 2 to "more" only. Any other value, including
		// the 4 written by applyMoreScansChoice, checks "many". The boxes are set before their
		// listeners are attached, so these calls write nothing back.
		if (Preferences.getInt(352) == 1) {
			check_box_more_scans.setChecked(false);
			check_box_many_more_scans.setChecked(false);
		} else if (Preferences.getInt(352) == 2) {
			check_box_more_scans.setChecked(true);
			check_box_many_more_scans.setChecked(false);
		} else {
			check_box_more_scans.setChecked(false);
			check_box_many_more_scans.setChecked(true);
		}
		check_box_more_scans.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				applyMoreScansChoice(AdvancedSettingsFragment.this);
			}
		});
		check_box_many_more_scans.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				applyMoreScansChoice(AdvancedSettingsFragment.this);
			}
		});

		// Key 66 equal to 1 leaves the box unchecked, and any other value checks it. The listener
		// then stores only 2 for checked and 1 for unchecked.
		if (Preferences.getInt(66) == 1) {
			check_box_average_proximity.setChecked(false);
		} else {
			check_box_average_proximity.setChecked(true);
		}
		check_box_average_proximity.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Preferences.setInt(66, 2);
				} else {
					Preferences.setInt(66, 1);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Unbinding clears the bound view fields so that the destroyed view hierarchy is not held.
		// They stay null until the next onCreateView binds again.
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		// The save runs if durationChanged is set or if any of the five pending fields differs
		// from its stored key. For example, with durationChanged true and all pending values equal
		// to storage, the same five values are written back and the restart path still runs.
		if (durationChanged
				|| pendingShowMap != Preferences.getBoolean(212) || pendingShowStats != Preferences.getBoolean(214) || pendingShowToday != Preferences.getBoolean(305)
				|| pendingShowAnalyticsCoach != Preferences.getBoolean(296) || pendingShowCalendar != Preferences.getBoolean(213)) {
			Preferences.setBoolean(212, pendingShowMap);
			Preferences.setBoolean(305, pendingShowToday);
			Preferences.setBoolean(296, pendingShowAnalyticsCoach);
			Preferences.setBoolean(214, pendingShowStats);
			Preferences.setBoolean(213, pendingShowCalendar);
			// When a main activity is registered, it is asked to restart after 2000 ms. Otherwise
			// only ActivityRegistry.sessionActive is set to true.
			MainActivity mainActivity = ActivityRegistry.mainActivity;
			if (mainActivity != null) {
				mainActivity.restartAppAfter(2000L);
			} else {
				ActivityRegistry.sessionActive = true;
			}
		}
		super.onStop();
	}

	@Override
	public String toString() {
		// Prefixes the class name to Fragment's own toString, giving "AdvancedSettingsFragment "
		// followed by that text.
		StringBuilder sb = new StringBuilder();
		sb.append("AdvancedSettingsFragment ");
		return sb.append(super.toString()).toString();
	}
}
