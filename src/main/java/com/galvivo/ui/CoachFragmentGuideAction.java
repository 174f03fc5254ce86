/*
 * Assistant item handler for a CoachFragment that opens goal editing through
 * UiHelper.startGoalEdit with the fragment's activity.
 */
package com.galvivo.ui;

class CoachFragmentGuideAction extends CoachFragment.AssistantItemClickListener {
    final CoachFragment fragment;

    CoachFragmentGuideAction(CoachFragment coachFragment) {
        // The qualified super call is needed because AssistantItemClickListener is an inner class
        // of CoachFragment.
        coachFragment.super();
        this.fragment = coachFragment;
    }

    @Override
    protected void runAction() {
        UiHelper.startGoalEdit(this.fragment.getActivity());
    }
}
