package com.galvivo.ui;

import com.galvivo.activity.Preferences;

/**
 * Tutorial listener. a() and b() fall through to c(), which switches the pager, clears preference
 * 347 and starts no further tutorial.
 */
class CoachFragmentSyncListener extends d.c.a.d_2.l_2 {
    final CoachFragment fragment;

    CoachFragmentSyncListener(CoachFragment coachFragment) {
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
        MainActivity mainActivity = (MainActivity) this.fragment.g();
        mainActivity.viewPager.C(mainActivity.pagerAdapter.s(7));
        Preferences.setBoolean(347, false);
    }
}
