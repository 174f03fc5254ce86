/*
 * Tutorial page where the user picks a daily timeline review time, stored as a millisecond offset
 * within a day in a long preference, where 0 means off. The checkbox and the seek bar both edit
 * that value and both go through updateReviewTime, which keeps the box, the label and the bar
 * position in step. The checkingFromSeekBar flag stops the checkbox listener from reacting when
 * updateReviewTime checks the box during a drag.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;

public class ReviewTimePageFragment extends Fragment {
    private CheckBox reviewCheckBox;
    private TextView reviewTimeText;
    private SeekBar reviewTimeSeekBar;
    /**
     * True only while updateReviewTime checks the box on behalf of the seek bar, so the checkbox
     * listener returns early instead of rewriting the preference.
     */
    private boolean checkingFromSeekBar;

    /**
     * A positive timeMs checks the box, shows the formatted time and positions the bar. Zero or a
     * negative value unchecks the box, shows the question and resets the bar to 0. Passing
     * fromSeekBar as true means the bar already holds its position.
     */
    private void updateReviewTime(long timeMs, boolean fromSeekBar) {
        int max = reviewTimeSeekBar.getMax();

        if(timeMs > 0) {
            checkingFromSeekBar = fromSeekBar;
            reviewCheckBox.setChecked(true);
            checkingFromSeekBar = false;
            // The label time is the session store's date plus the offset, formatted with
            // ReportBuilder.zoneOffset and Preferences.amPm.
            long now = ReportBuilder.sessionStore.toDate().getTime();
            String timeText = "Review my timeline every day at " + TimeFormatter.formatTime(now + timeMs, ReportBuilder.zoneOffset, Preferences.amPm);
            reviewTimeText.setText(timeText);
            // the seek bar range covers one full day
            int progress = (int)(max * (timeMs / 86400000.0));
            // Skipped when the call comes from the bar itself, so the thumb the user is moving is
            // not repositioned.
            if(!fromSeekBar)
                reviewTimeSeekBar.setProgress(progress);
        } else {
            // The flag is not set here, so unchecking a checked box fires the checkbox listener,
            // which stores 0 and calls back here with 0.
            reviewCheckBox.setChecked(false);
            reviewTimeText.setText("Review my timeline every day?");
            reviewTimeSeekBar.setProgress(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_4, container, false);

        RelativeLayout panelBenefits = (RelativeLayout)view.findViewById(R.id.layoutBenefits);
        RelativeLayout panelFeatures = (RelativeLayout)view.findViewById(R.id.layoutFeatures);
        reviewCheckBox = (CheckBox)view.findViewById(R.id.checkBoxTime);
        LinearLayout timelineLayout = (LinearLayout)view.findViewById(R.id.layoutTimeline);
        reviewTimeText = (TextView)view.findViewById(R.id.textReviewTime);
        reviewTimeSeekBar = (SeekBar)view.findViewById(R.id.seekBarReviewTime);

        if(TutorialStatus.isFinalStep()) {
            panelBenefits.setVisibility(View.VISIBLE);
            panelFeatures.setVisibility(View.GONE);
        } else {
            panelBenefits.setVisibility(View.GONE);
            panelFeatures.setVisibility(View.VISIBLE);
        }

        // The first sync runs before any listener is attached, so it changes only the views and
        // writes nothing to preferences.
        long reviewMs = Preferences.getLong(336);
        updateReviewTime(reviewMs, false);

        reviewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkingFromSeekBar)
                    return;
                long reviewMs = Preferences.getLong(336);
                // Checking restores a saved offset, or stores and shows the default when none is
                // saved; unchecking clears the preference to 0.
                if(isChecked && reviewMs > 0)
                    updateReviewTime(reviewMs, false);
                else if(isChecked && reviewMs == 0) {
                    // default is 8am
                    Preferences.setLong(336, 28800000L);
                    updateReviewTime(28800000, false);
                } else {
                    Preferences.setLong(336, 0L);
                    updateReviewTime(0, false);
                }
            }
        });

        reviewTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The max is cached when the listener is built, so a later setMax is not seen by
            // either conversion below.
            int max = reviewTimeSeekBar.getMax();

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to milliseconds; for example, 32 of 96 gives round(86400000 *
                // 0.3333) = 28800000. This value is only displayed while dragging and is not
                // stored.
                long reviewMs = Math.round(86400000.0 * (progress * 1.0 / max));
                updateReviewTime(reviewMs, true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preference is written only when the drag ends; releasing at progress 0
                // stores 0, which turns the review off.
                long reviewMs = Math.round(86400000.0 * (reviewTimeSeekBar.getProgress() * 1.0 / max));
                Preferences.setLong(336, reviewMs);
                updateReviewTime(reviewMs, true);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
