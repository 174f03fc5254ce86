package com.galvivo.ui;

import d.c.a.AlertDialogHolder;

/**
 * Shows the time-limit tip on any tip dialog state change.
 */
class ConcentrationStateListener extends AlertDialogHolder.ScreenStateAdapter {

    ConcentrationStateListener(ConcentrationActivity concentrationactivity)
    {
        activity = concentrationactivity;
    }

    @Override
    public void onActive(AlertDialogHolder alertdialogholder)
    {
        onUpdate(alertdialogholder);
    }

    @Override
    public void onInactive(AlertDialogHolder alertdialogholder)
    {
        alertdialogholder.setActive(false);
        onUpdate(alertdialogholder);
    }

    @Override
    public void onUpdate(AlertDialogHolder alertdialogholder)
    {
        // All three callbacks end here, so the holder is always left active.
        alertdialogholder.setActive(true);
        ConcentrationActivity.showTimeLimitTip(activity);
    }

    final ConcentrationActivity activity;
}
