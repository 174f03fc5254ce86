package com.galvivo.ui.engagement;

import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.activity.Preferences;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.phonetime.R;

public class EngagementAskHistoryPrecisionPopup extends EngagementPopup {
    @BindView(R.id.seekBarResolutionWithIntervals)
    SeekBar seekBarResolutionWithIntervals;
    @BindView(R.id.textViewResolution)
    TextView textViewResolution;
    @BindView(R.id.textViewResolutionInfo)
    TextView textViewResolutionInfo;

    public EngagementAskHistoryPrecisionPopup(EngagementStep engagementStep) {
        super(engagementStep, false);
    }

    /**
     * Position 0 gives 240 s (Low), 1 gives 120 s (Medium), and any other value gives 60 s (High);
     * for example 1 stores 120 * 1000 = 120000 ms. setGravity uses Android Gravity values: 3 is
     * left, 1 is horizontal center and 5 is right.
     */
    private void applyResolution(int i) {
        int i4;
        int i3;
        String str2;
        String str;
        if (i != 0) {
            if (i != 1) {
                i4 = 60;
                i3 = 5;
                str2 = "Keep most details of my activities";
                str = "High";
            } else {
                str2 = "Balance accuracy and simplicity";
                str = "Medium";
                i4 = 120;
                i3 = 1;
            }
        } else {
            i4 = 240;
            i3 = 3;
            str2 = "Only keep the main events";
            str = "Low";
        }
        Preferences.cleanTimeMs = i4 * 1000L;
        this.textViewResolution.setText(str);
        this.textViewResolutionInfo.setText(str2);
        this.textViewResolutionInfo.setGravity(i3);
        // Progress set from code reports fromUser false, so the listener below does not call back
        // into this method.
        this.seekBarResolutionWithIntervals.setProgress(i);
    }

    @Override
    protected void onContentReady() {
        this.seekBarResolutionWithIntervals.incrementProgressBy(1);
        this.seekBarResolutionWithIntervals.setMax(2);
        // Stored times are snapped to one of three positions: 90000 ms lies between the two
        // thresholds, so the popup opens at Medium and applyResolution rewrites cleanTimeMs to
        // 120000 in memory.
        long j = Preferences.cleanTimeMs;
        if (j >= 240000) {
            applyResolution(0);
        } else if (j <= 60000) {
            applyResolution(2);
        } else {
            applyResolution(1);
        }
        this.seekBarResolutionWithIntervals.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (z) {
                    EngagementAskHistoryPrecisionPopup.this.applyResolution(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Storage is written only here, once per drag, with the value from the last
                // position applied.
                Preferences.setLong(2, Preferences.cleanTimeMs);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.engagement_layout_ask_history_precision;
    }
}
