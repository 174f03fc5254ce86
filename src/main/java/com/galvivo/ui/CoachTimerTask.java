package com.galvivo.ui;

class CoachTimerTask extends CoachFragment.AssistantItemClickListener {

    CoachTimerTask(CoachFragment coachfragment)
    {
        coachfragment.super(null);
        coachFragment = coachfragment;
    }

    @Override
    protected void runAction()
    {
        // Opens coach step 18 when this item's action runs.
        coachFragment.coachData.showStep(18);
    }

    final CoachFragment coachFragment;
}
