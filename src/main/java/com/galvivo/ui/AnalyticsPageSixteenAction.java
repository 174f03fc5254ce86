/*
 * Floating button click handler for an AnalyticsFragment; each click switches the fragment's
 * dataManager to item type 16.
 */
package com.galvivo.ui;

class AnalyticsPageSixteenAction extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;

    AnalyticsPageSixteenAction(AnalyticsFragment analyticsFragment) {
        // The qualified super call is required because AbstractFabClickListener is an inner class
        // of AnalyticsFragment.
        analyticsFragment.super();
        this.fragment = analyticsFragment;
    }

    @Override
    protected void onFabClicked() {
        this.fragment.dataManager.onItemTypeChanged(16);
    }
}
