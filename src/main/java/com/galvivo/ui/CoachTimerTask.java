/*
 * Coach assistant item action that, when run, passes item type 18 to the fragment's
 * coachData.onItemTypeChanged.
 */
package com.galvivo.ui;

class CoachTimerTask extends CoachFragment.AssistantItemClickListener {

    CoachTimerTask(CoachFragment coachfragment)
    {
        // The superclass is inner to CoachFragment, so it needs this fragment as its enclosing
        // instance.
        coachfragment.super();
        coachFragment = coachfragment;
    }

    @Override
    protected void runAction()
    {
        coachFragment.coachData.onItemTypeChanged(18);
    }

    final CoachFragment coachFragment;
}
