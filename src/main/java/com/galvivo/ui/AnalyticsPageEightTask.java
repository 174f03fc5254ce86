/*
 * A floating-action-button click handler tied to an AnalyticsFragment; each click passes item type
 * 8 to the fragment's data manager.
 */
package com.galvivo.ui;

class AnalyticsPageEightTask extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;
    AnalyticsPageEightTask(AnalyticsFragment outer) {
        outer.super();
        this.fragment = outer;
    }

    @Override
    protected void onFabClicked() {
        fragment.dataManager.onItemTypeChanged(8);
    }
}
