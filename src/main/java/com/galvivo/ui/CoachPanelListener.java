package com.galvivo.ui;

import com.galvivo.activity.Preferences;

class CoachPanelListener extends d.c.a.d_2.l_2 {
    final UiFragment fragment;

    CoachPanelListener(UiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(d.c.a.d_2 dialog) {
        c(dialog);
    }

    @Override
    public void b(d.c.a.d_2 dialog) {
        // Passes false to f first, then c passes true again.
        dialog.f(false);
        c(dialog);
    }

    /**
     * Moves the main pager unless the coach hint was already shown, then always clears preference
     * 345.
     */
    @Override
    public void c(d.c.a.d_2 dialog) {
        dialog.f(true);
        if (!CoachFragment.coachHintShown) {
            MainActivity mainActivity = (MainActivity) fragment.g();
            mainActivity.viewPager.C(mainActivity.pagerAdapter.s(7));
        }
        Preferences.setBoolean(345, false);
    }
}
