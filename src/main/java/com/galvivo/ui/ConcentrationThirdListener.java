/*
 * A tap-target listener for ConcentrationActivity that closes the current tip and then shows the
 * watchlist tip. A long click behaves like a click. A cancel first dismisses the target without
 * animation and then runs the same click path.
 */
package com.galvivo.ui;

import com.getkeepsafe.taptargetview.TapTargetView;

class ConcentrationThirdListener extends TapTargetView.Listener {
    final ConcentrationActivity activity;

    ConcentrationThirdListener(ConcentrationActivity outer) {
        super();
        this.activity = outer;
    }

    @Override
    public void onTargetLongClick(TapTargetView holder) {
        onTargetClick(holder);
    }

    @Override
    public void onTargetCancel(TapTargetView holder) {
        holder.dismiss(false);
        onTargetClick(holder);
    }

    @Override
    public void onTargetClick(TapTargetView holder) {
        holder.dismiss(true);

        final ConcentrationActivity activity = this.activity;

        ConcentrationActivity.showWatchlistTip(activity);
    }
}
