/*
 * A floating-action-button click handler tied to an AnalyticsFragment; each click passes item type
 * 9 to the fragment's data manager.
 */
package com.galvivo.ui;

class AnalyticsPageNineTask extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;
    AnalyticsPageNineTask(AnalyticsFragment outer) {
        outer.super();
        this.fragment = outer;
    }

    @Override
    protected void onFabClicked() {
        fragment.dataManager.onItemTypeChanged(9);
    }
}
