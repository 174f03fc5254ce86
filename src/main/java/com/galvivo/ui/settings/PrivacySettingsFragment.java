/*
 * Builds the privacy settings screen. It inflates the layout, attaches help popups to five help
 * buttons, and wires each control so a change is written to UserSettings or Preferences at once;
 * each control starts from the stored value. The history-cleaning controls are two checkboxes, of
 * which every branch shows exactly one, plus a month field. Their listeners call each other
 * through setChecked, and all of them write preference 183. ButterKnife binds one text view at
 * creation, and onDestroyView releases that binding.
 */
package com.galvivo.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.activity.Preferences;
import com.galvivo.config.UserSettings;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.MyDataActivity;
import com.galvivo.ui.customUI.TextViewWithInputArea;
import com.galvivo.ui.help.HelpPopup;

/**
 * Privacy settings screen. Each control writes its Preferences or Preferences entry as soon as
 * it changes.
 */
public class PrivacySettingsFragment
		extends Fragment
{
	/**
	 * Returned by ButterKnife.bind and used in onDestroyView to clear the bound text view.
	 */
	private Unbinder unbinder;
	private CheckBox serverCheckBox;
	private LinearLayout privateActivitiesLayout;
	private CheckBox privateActivitiesCheckBox;
	private EditText monthsEditText;
	private TextViewWithInputArea removeDataMonthInput;
	private CheckBox removeDataReducedCheckBox;
	private CheckBox removeDataFullCheckBox;
	private CheckBox foursquareCheckBox;
	private CheckBox googleCheckBox;

	/**
	 * Filled by the binding during onCreateView and set back to null by unbind.
	 */
	@BindView(R.id.text_view_private_activities)
	TextView tvPrivateActivies;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup group, Bundle state) {
		View view = inflater.inflate(R.layout.settings_privacy, group, false);
		unbinder = ButterKnife.bind(this, view);

		// Each popup gets a string key and is attached to a help button found in the inflated
		// view.
		HelpPopup backupPopup = new HelpPopup(getActivity(), "privacy_backup");
		backupPopup.setTitle("Backup data online");
		backupPopup.setDescription("Save your data online so it can be restored in case your lose or change your phone."
				+ " Log in with the same account on your new phone to restore.");
		backupPopup.setPositiveButton("Got it");
		backupPopup.attachTo(view.findViewById(R.id.help_btn_privacy_backup));
		
		HelpPopup removeDataPopup = new HelpPopup(getActivity(), "privacy_remove_data");
		removeDataPopup.setTitle("Clean old history");
		removeDataPopup.setDescription("You can automatically clean your old history by specifying how many months of data you want to keep in your account."
				+ " The data will be deleted both on your phone and on our servers if you chose the backup option.\n"
				+"\nEnter 0 to keep everything (default).");
		removeDataPopup.setPositiveButton("Got it");
		removeDataPopup.attachTo(view.findViewById(R.id.help_btn_privacy_remove_data));
		
		HelpPopup activitiesPopup = new HelpPopup(getActivity(), "privacy_activities");
		activitiesPopup.setTitle("Private activities");
		activitiesPopup.setDescription("You can choose to keep some activities on your phone only."
				+ " They will not be saved on Hourglass servers, and not be restored if you change your phone.");
		activitiesPopup.setPositiveButton("Got it");
		activitiesPopup.attachTo(view.findViewById(R.id.help_btn_privacy_activities));

		HelpPopup foursquarePopup = new HelpPopup(getActivity(), "privacy_foursquare");
		foursquarePopup.setTitle("Foursquare places");
		foursquarePopup.setDescription("Use the Foursquare database to find public places nearby."
				+ " Your location coordinates will be sent to Foursquare when needed,"
				+ " without any personnaly identifiable information.");
		foursquarePopup.setPositiveButton("Got it");
		foursquarePopup.attachTo(view.findViewById(R.id.help_btn_privacy_foursquare));

		HelpPopup googlePopup = new HelpPopup(getActivity(), "privacy_google");
		googlePopup.setTitle("Google places");
		googlePopup.setDescription("Use the Google Places database to find public places nearby."
				+ " Your location coordinates will be sent to Google when needed,"
				+ " without any personnaly identifiable information.");
		googlePopup.setPositiveButton("Got it");
		googlePopup.attachTo(view.findViewById(R.id.help_btn_privacy_google));

		serverCheckBox = (CheckBox) view.findViewById(R.id.checkBoxServer);
		// The stored value is applied before the listener is attached, so this setChecked writes
		// nothing back.
		serverCheckBox.setChecked(UserSettings.isOptionC());

		// privateActivitiesLayout is assigned later in this method, which works because the
		// listener only runs on later changes. The layout is shown only while the backup option is
		// on.
		serverCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				UserSettings.setOptionC(checked);

				if (UserSettings.isOptionC()) {
					privateActivitiesLayout.setVisibility(View.VISIBLE);
				} else {
					privateActivitiesLayout.setVisibility(View.GONE);
				}
			}
		});

		removeDataReducedCheckBox = (CheckBox) view.findViewById(R.id.checkBoxRemoveDataReduced);
		removeDataFullCheckBox = (CheckBox) view.findViewById(R.id.checkBoxRemoveDataFull);
		removeDataMonthInput = (TextViewWithInputArea) view.findViewById(R.id.removeDataMonth);
		removeDataMonthInput.setTextBefore("Clean history after");
		removeDataMonthInput.setTextAfter("months");
		monthsEditText = (EditText) removeDataMonthInput.getInputArea();
		monthsEditText.setWidth(ActivityIconLoader.dp48);
		// The saved month count is shown before the TextWatcher is added, so this first setText is
		// not stored again.
		monthsEditText.setText(String.valueOf(Preferences.getInt(183)));
		monthsEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				monthsEditText.setCursorVisible(true);
			}
		});

		monthsEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int months = 0;
				try {
					months = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
					months = 0;
				} finally {
					Preferences.setInt(183, months);
				}
			}
		});

		// Unticking the full box resets preference 183 and the field to 0 and shows only the full
		// box. Ticking it hides the full box and shows the reduced box, ticked, with the month
		// field. Ticking the reduced box fires its own listener, which repeats the same visibility
		// changes.
		removeDataFullCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (!b) {
					Preferences.setInt(183, 0);

					removeDataFullCheckBox.setVisibility(View.VISIBLE);
					removeDataReducedCheckBox.setVisibility(View.GONE);
					removeDataReducedCheckBox.setChecked(false);
					removeDataMonthInput.setVisibility(View.GONE);
					monthsEditText.setText(String.valueOf(0));
				} else {
					removeDataFullCheckBox.setVisibility(View.GONE);
					removeDataReducedCheckBox.setVisibility(View.VISIBLE);
					removeDataReducedCheckBox.setChecked(true);
					removeDataMonthInput.setVisibility(View.VISIBLE);
				}
			}
		});

		// Unticking the reduced box resets to 0 and falls back to the unticked full box. If the
		// full box is still ticked from an earlier change, unticking it fires its listener, which
		// repeats the reset. The chain stops because setChecked only notifies when the state
		// actually changes.
		removeDataReducedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (!b) {
					Preferences.setInt(183, 0);

					removeDataFullCheckBox.setVisibility(View.VISIBLE);
					removeDataFullCheckBox.setChecked(false);
					removeDataReducedCheckBox.setVisibility(View.GONE);
					removeDataMonthInput.setVisibility(View.GONE);
					monthsEditText.setText(String.valueOf(0));
				} else {
					removeDataFullCheckBox.setVisibility(View.GONE);
					removeDataReducedCheckBox.setVisibility(View.VISIBLE);
					removeDataMonthInput.setVisibility(View.VISIBLE);
				}
			}
		});

		// Sets the starting display from the stored month count: 0 shows only the unticked full
		// box, and any other value shows the ticked reduced box with the month field. The
		// listeners are already attached here, so a setChecked that changes state also runs them.
		if (Preferences.getInt(183) == 0) {
			removeDataFullCheckBox.setVisibility(View.VISIBLE);
			removeDataFullCheckBox.setChecked(false);
			removeDataReducedCheckBox.setVisibility(View.GONE);
			removeDataReducedCheckBox.setChecked(false);
			removeDataMonthInput.setVisibility(View.GONE);
		} else {
			removeDataFullCheckBox.setVisibility(View.GONE);
			removeDataFullCheckBox.setChecked(false);
			removeDataReducedCheckBox.setVisibility(View.VISIBLE);
			removeDataReducedCheckBox.setChecked(true);
			removeDataMonthInput.setVisibility(View.VISIBLE);
		}

		// On Done or Next, an empty field becomes "0" and a number is written back in plain form,
		// so "007" becomes "7". Text that does not parse is left as it is, and the TextWatcher has
		// already stored 0 for it. Focus and cursor are dropped on any editor action, and
		// returning false does not consume the action.
		monthsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					if (v != null) {
						// Verify that the string is not empty
						if (TextUtils.isEmpty(v.getText().toString())) {
							monthsEditText.setText("0");
						} else {
							// Verify that the string can be transformed into an Integer and write it back
							try {
								Integer result = Integer.valueOf(v.getText().toString());
								monthsEditText.setText(String.valueOf(result));
							} catch (Exception intError) {
							}
						}
					}
				}

				monthsEditText.clearFocus();
				monthsEditText.setCursorVisible(false);
				return false;
			}
		});

		privateActivitiesLayout = (LinearLayout) view.findViewById(R.id.layoutPrivateActivtities);
		// Same visibility rule as the backup listener, applied to the stored value.
		if (UserSettings.isOptionC()) {
			privateActivitiesLayout.setVisibility(View.VISIBLE);
		} else {
			privateActivitiesLayout.setVisibility(View.GONE);
		}
		
		privateActivitiesCheckBox = (CheckBox) view.findViewById(R.id.checkBoxPrivateActivities);
		// Each checkbox from here on is set from its stored preference before its listener is
		// attached, so the initial state is not written back.
		privateActivitiesCheckBox.setChecked(Preferences.getBoolean(260));

		privateActivitiesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				Preferences.setBoolean(260, checked);
			}
		});
		
		tvPrivateActivies.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activityIntent = new Intent(PrivacySettingsFragment.this.getActivity(), MyDataActivity.class);
				PrivacySettingsFragment.this.startActivity(activityIntent);
			}
		});

		foursquareCheckBox = (CheckBox) view.findViewById(R.id.checkBoxFoursquare);
		foursquareCheckBox.setChecked(Preferences.getBoolean(23));

		// Foursquare and Google exclude each other: ticking one unticks the other, whose listener
		// then stores false for its own key. googleCheckBox is assigned below, which works because
		// this listener only runs on later changes.
		foursquareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				Preferences.setBoolean(23, checked);
				if (checked) {
					googleCheckBox.setChecked(false);
				}
			}
		});

		googleCheckBox = (CheckBox) view.findViewById(R.id.checkBoxGoogle);
		googleCheckBox.setChecked(Preferences.getBoolean(316));

		googleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean checked) {
				Preferences.setBoolean(316, checked);
				if (checked) {
					foursquareCheckBox.setChecked(false);
				}
			}
		});

		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Releases the ButterKnife binding before the view goes; the null check covers a fragment
		// whose view was never bound.
		if (unbinder != null) unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public String toString() {
		return "PrivacySettingsFragment " + super.toString();
	}
}
