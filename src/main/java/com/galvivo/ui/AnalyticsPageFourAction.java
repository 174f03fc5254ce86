/*
 * Floating button click handler for an AnalyticsFragment; each click switches the fragment's
 * dataManager to item type 4.
 */
package com.galvivo.ui;

class AnalyticsPageFourAction extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;

    AnalyticsPageFourAction(AnalyticsFragment analyticsFragment) {
        // The qualified super call is required because AbstractFabClickListener is an inner class
        // of AnalyticsFragment.
        analyticsFragment.super();
        this.fragment = analyticsFragment;
    }

    @Override
    protected void onFabClicked() {
        this.fragment.dataManager.onItemTypeChanged(4);
    }
}
