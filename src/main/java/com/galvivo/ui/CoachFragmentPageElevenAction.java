/*
 * Assistant item handler for a CoachFragment; each run switches the fragment's coachData to item
 * type 11.
 */
package com.galvivo.ui;

class CoachFragmentPageElevenAction extends CoachFragment.AssistantItemClickListener {
    final CoachFragment fragment;

    CoachFragmentPageElevenAction(CoachFragment coachFragment) {
        // The qualified super call is needed because AssistantItemClickListener is an inner class
        // of CoachFragment.
        coachFragment.super();
        this.fragment = coachFragment;
    }

    @Override
    protected void runAction() {
        this.fragment.coachData.onItemTypeChanged(11);
    }
}
