/*
 * Shows the engagement popup with the app-off-often layout instead of the generic one, and hides
 * that layout's engagement_popup_app_off_often_rl block once the content is inflated.
 */
package com.galvivo.ui.engagement;

import android.view.View;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.engagement.EngagementStep;
import com.galvivo.phonetime.R;

public class AppOffOftenPopup extends EngagementPopup {
    public AppOffOftenPopup(EngagementStep engagementStep) {
        super(engagementStep, false);
    }

    /**
     * Called from show after the shared title, subtitle and description views are filled, so
     * contentView is already inflated here.
     */
    @Override
    protected void onContentReady() {
        TextView textView = (TextView) this.contentView.findViewById(R.id.engagement_popup_app_off_often_url);
        RelativeLayout relativeLayout = (RelativeLayout) this.contentView.findViewById(R.id.engagement_popup_app_off_often_rl);
        // The app-off block is always hidden.
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayout() {
        return R.layout.engagement_layout_app_off_often;
    }
}
