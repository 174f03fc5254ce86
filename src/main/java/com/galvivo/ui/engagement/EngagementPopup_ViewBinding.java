package com.galvivo.ui.engagement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class EngagementPopup_ViewBinding implements Unbinder {
    private EngagementPopup target;

    public EngagementPopup_ViewBinding(EngagementPopup engagementPopup, View view) {
        this.target = engagementPopup;
        // Every lookup is required, so a layout missing any of the four ids fails at bind time,
        // including any subclass layout returned by getLayout.
        engagementPopup.ivPopupImage = (ImageView) Utils.findRequiredViewAsType(view, R.id.engagement_popup_image, "field 'ivPopupImage'", ImageView.class);
        engagementPopup.tvPopupTitle = (TextView) Utils.findRequiredViewAsType(view, R.id.engagement_popup_title, "field 'tvPopupTitle'", TextView.class);
        engagementPopup.tvPopupSubTitle = (TextView) Utils.findRequiredViewAsType(view, R.id.engagement_popup_subtitle, "field 'tvPopupSubTitle'", TextView.class);
        engagementPopup.tvPopupDescription = (TextView) Utils.findRequiredViewAsType(view, R.id.engagement_popup_description, "field 'tvPopupDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        EngagementPopup engagementPopup = this.target;
        // A null target means unbind has already run, which the IllegalStateException below
        // reports.
        if (engagementPopup != null) {
            this.target = null;
            engagementPopup.ivPopupImage = null;
            engagementPopup.tvPopupTitle = null;
            engagementPopup.tvPopupSubTitle = null;
            engagementPopup.tvPopupDescription = null;
            // Unlike the subclass binding, there is no parent binding left to clear after these
            // fields.
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
