package com.galvivo.ui;

/**
 * Tutorial listener. a() and b() fall through to c(), which picks the next tutorial step.
 */
class AnalyticsFragmentStateListener extends d.c.a.d_2.l_2 {
    final AnalyticsFragment fragment;

    AnalyticsFragmentStateListener(AnalyticsFragment analyticsFragment) {
        this.fragment = analyticsFragment;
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
        // If the coach tutorial was already shown, go on to the timeline tutorial. Otherwise the
        // coach tab tutorial comes next.
        if (CoachFragment.tutorialShown) {
            AnalyticsFragment.showTimelineTabTutorial(this.fragment);
        } else {
            AnalyticsFragment.showCoachTabTutorial(this.fragment);
        }
    }
}
