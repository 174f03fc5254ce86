/*
 * Builds the centered, full-size TextViews that each tab's TextSwitcher alternates between, at
 * text size 14 in scaled pixels.
 */
package com.galvivo.ui.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class TabTextViewFactory implements ViewSwitcher.ViewFactory {

    final CustomTabLayout tabLayout;
    final Context context;

    TabTextViewFactory(CustomTabLayout tabLayout, Context context) {
        this.tabLayout = tabLayout;
        this.context = context;
    }

    @Override
    public View makeView() {
        TextView pageTitle = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        pageTitle.setLayoutParams(params);
        // The color list is read when each view is made, so setupTabs loads it before setting this
        // factory.
        pageTitle.setTextColor(tabLayout.tabTextColors);
        pageTitle.setGravity(Gravity.CENTER);
        pageTitle.setTextSize(14);
        return pageTitle;
    }
}
