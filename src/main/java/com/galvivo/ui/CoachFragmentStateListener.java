package com.galvivo.ui;

/**
 * Tutorial step listener. a() and b() both end in c(), so every outcome moves on the same way.
 */
class CoachFragmentStateListener extends d.c.a.d_2.l_2 {
    final CoachFragment fragment;

    CoachFragmentStateListener(CoachFragment coachFragment) {
        this.fragment = coachFragment;
    }

    @Override
    public void a(d.c.a.d_2 alertDialogHolder) {
        c(alertDialogHolder);
    }

    @Override
    public void b(d.c.a.d_2 alertDialogHolder) {
        // b() passes false to f() before c() passes true to the same holder.
        alertDialogHolder.f(false);
        c(alertDialogHolder);
    }

    @Override
    public void c(d.c.a.d_2 alertDialogHolder) {
        alertDialogHolder.f(true);
        MainActivity mainActivity = (MainActivity) this.fragment.g();
        mainActivity.viewPager.C(mainActivity.pagerAdapter.s(8));
        // After switching the pager, this step continues to the FAB tutorial.
        CoachFragment.showFabTutorial(this.fragment);
    }
}
