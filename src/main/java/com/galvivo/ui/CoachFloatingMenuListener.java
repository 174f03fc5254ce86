package com.galvivo.ui;

import com.galvivo.activity.Preferences;

/**
 * Same a()/b()/c() shape as the other tutorial listeners, so every path ends in c().
 */
class CoachFloatingMenuListener extends d.c.a.d_2.l_2 {
    final CoachFragment fragment;

    CoachFloatingMenuListener(CoachFragment coachFragment) {
        this.fragment = coachFragment;
    }

    @Override
    public void a(d.c.a.d_2 alertDialogHolder) {
        c(alertDialogHolder);
    }

    @Override
    public void b(d.c.a.d_2 alertDialogHolder) {
        alertDialogHolder.f(false);
        c(alertDialogHolder);
    }

    @Override
    public void c(d.c.a.d_2 alertDialogHolder) {
        alertDialogHolder.f(true);
        this.fragment.assistantFloatingMenu.i(true);
        // If the analytics tutorial was already shown, preference 347 is cleared. Otherwise the
        // chain continues with the analytics tab tutorial.
        if (AnalyticsFragment.tutorialShown) {
            Preferences.setBoolean(347, false);
        } else {
            CoachFragment.showAnalyticsTabTutorial(this.fragment);
        }
    }
}
