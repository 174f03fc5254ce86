package com.galvivo.ui;

import d.c.a.AlertDialogHolder;

/**
 * Shows the notification tip on any tip dialog state change, leaving the holder active.
 */
class ConcentrationPauseListener extends AlertDialogHolder.ScreenStateAdapter {

    ConcentrationPauseListener(ConcentrationActivity concentrationactivity)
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
        alertdialogholder.setActive(true);
        ConcentrationActivity.showNotificationTip(activity);
    }

    final ConcentrationActivity activity;
}
