package com.galvivo.ui.engagement;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.Preferences;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.phonetime.R;
import com.galvivo.ui.CurrentFragment;

public class ShortcutsPopup extends EngagementPopup {
    public ShortcutsPopup(EngagementStep engagementStep) {
        super(engagementStep, false);
    }

    @Override
    protected void onContentReady() {
        CheckBox currentShortcuts = (CheckBox) this.contentView.findViewById(R.id.checkBoxCurrentShortcuts);
        // The checked state is set before the listener is attached, so loading the initial state
        // does not trigger a save or a refresh.
        currentShortcuts.setChecked(Preferences.currentShortcuts);
        currentShortcuts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                Preferences.currentShortcuts = z;
                Preferences.setBoolean(15, z);
                // The same value is written under both keys, 15 and 16.
                Preferences.setBoolean(16, Preferences.currentShortcuts);
                CurrentFragment settingsFragment = ActivityRegistry.settingsFragment;
                // With settingsFragment null nothing is refreshed; enabling reloads the fragment's
                // adapter list, while disabling only updates its adapter view.
                if (settingsFragment != null) {
                    if (z) {
                        settingsFragment.refreshAdapterList();
                    } else {
                        settingsFragment.updateAdapterView();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.engagement_layout_shortcuts;
    }
}
