/*
 * A floating-action-button click handler tied to an AnalyticsFragment; each click starts goal
 * editing from the fragment's activity.
 */
package com.galvivo.ui;

class AnalyticsFragmentActionTask extends AnalyticsFragment.AbstractFabClickListener {
    final AnalyticsFragment fragment;
    AnalyticsFragmentActionTask(AnalyticsFragment outer) {
        outer.super();
        this.fragment = outer;
    }

    @Override
    protected void onFabClicked() {
        UiHelper.startGoalEdit(fragment.getActivity());
    }
}
