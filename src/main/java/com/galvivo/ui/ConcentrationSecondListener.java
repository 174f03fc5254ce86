package com.galvivo.ui;

import d.c.a.d_2;

/**
 * All three callbacks end in c, which sets holder.f(true) and shows the whitelist tip; b first
 * passes false.
 */
class ConcentrationSecondListener extends d_2.l_2 {
    final ConcentrationActivity activity;

    ConcentrationSecondListener(ConcentrationActivity outer) {
        super();
        this.activity = outer;
    }

    @Override
    public void a(d_2 holder) {
        c(holder);
    }

    @Override
    public void b(d_2 holder) {
        holder.f(false);
        c(holder);
    }

    @Override
    public void c(d_2 holder) {
        holder.f(true);

        final ConcentrationActivity activity = this.activity;

        ConcentrationActivity.showWhitelistTip(activity);
    }
}
