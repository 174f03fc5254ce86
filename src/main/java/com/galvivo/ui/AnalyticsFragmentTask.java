/*
 * Switches the analytics fragment's data manager to item type 3 each time the fragment's floating
 * action button is clicked.
 */
package com.galvivo.ui;

class AnalyticsFragmentTask extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;
    AnalyticsFragmentTask(final AnalyticsFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override // com.galvivo.ui.AnalyticsFragment$AbstractFabClickListener
    protected void onFabClicked() {
        this.fragment.dataManager.onItemTypeChanged(3);
    }
}
