package com.galvivo.ui;

/**
 * Every callback leaves the holder with f(true); the activity passed in is not kept.
 */
class ConcentrationListener extends d.c.a.d_2.l_2 {
    ConcentrationListener(final ConcentrationActivity activity) {
    }

    @Override
    public void a(d.c.a.d_2 holder) {
        holder.f(true);
    }

    @Override
    public void b(d.c.a.d_2 holder) {
        // Passes false and then true, so the holder ends in the same state as after a and c.
        holder.f(false);
        holder.f(true);
    }

    @Override
    public void c(d.c.a.d_2 holder) {
        holder.f(true);
    }
}
