package com.galvivo.ui;

/**
 * The coach menu's "Phone time" button: adds the phone-time card (type 14), as the assistant
 * tab's button does.
 */
class CoachFragmentStepTask extends CoachFragment.AssistantItemClickListener {

    CoachFragmentStepTask(CoachFragment coachfragment)
    {
        coachfragment.super();
        coachFragment = coachfragment;
    }

    @Override
    protected void runAction()
    {
        coachFragment.coachData.onItemTypeChanged(14);
    }

    final CoachFragment coachFragment;
}
