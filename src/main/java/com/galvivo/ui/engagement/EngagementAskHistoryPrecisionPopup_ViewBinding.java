package com.galvivo.ui.engagement;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class EngagementAskHistoryPrecisionPopup_ViewBinding extends EngagementPopup_ViewBinding {
    private EngagementAskHistoryPrecisionPopup popup;

    public EngagementAskHistoryPrecisionPopup_ViewBinding(EngagementAskHistoryPrecisionPopup engagementAskHistoryPrecisionPopup, View view) {
        super(engagementAskHistoryPrecisionPopup, view);
        this.popup = engagementAskHistoryPrecisionPopup;
        // Each required lookup throws if the layout lacks the id or the view there has a different
        // type.
        engagementAskHistoryPrecisionPopup.seekBarResolutionWithIntervals = (SeekBar) Utils.findRequiredViewAsType(view, R.id.seekBarResolutionWithIntervals, "field 'seekBarResolutionWithIntervals'", SeekBar.class);
        engagementAskHistoryPrecisionPopup.textViewResolutionInfo = (TextView) Utils.findRequiredViewAsType(view, R.id.textViewResolutionInfo, "field 'textViewResolutionInfo'", TextView.class);
        engagementAskHistoryPrecisionPopup.textViewResolution = (TextView) Utils.findRequiredViewAsType(view, R.id.textViewResolution, "field 'textViewResolution'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling popup first makes a second unbind reach the IllegalStateException below; the
        // subclass fields are cleared before super.unbind clears the shared ones.
        EngagementAskHistoryPrecisionPopup engagementAskHistoryPrecisionPopup = this.popup;
        if (engagementAskHistoryPrecisionPopup != null) {
            this.popup = null;
            engagementAskHistoryPrecisionPopup.seekBarResolutionWithIntervals = null;
            engagementAskHistoryPrecisionPopup.textViewResolutionInfo = null;
            engagementAskHistoryPrecisionPopup.textViewResolution = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
