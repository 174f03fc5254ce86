/*
 * Handles a tap-target overlay in ConcentrationActivity. Click, long click and cancel all end by
 * dismissing the overlay and showing the time-limit tip, so the tutorial moves on however the
 * overlay is closed.
 */
package com.galvivo.ui;

import com.getkeepsafe.taptargetview.TapTargetView;

class ConcentrationStateListener extends TapTargetView.Listener {

    ConcentrationStateListener(ConcentrationActivity concentrationactivity)
    {
        activity = concentrationactivity;
    }

    @Override
    public void onTargetLongClick(TapTargetView alertdialogholder)
    {
        onTargetClick(alertdialogholder);
    }

    @Override
    public void onTargetCancel(TapTargetView alertdialogholder)
    {
        // Cancel dismisses with false first, then shares the click path, which dismisses again
        // with true.
        alertdialogholder.dismiss(false);
        onTargetClick(alertdialogholder);
    }

    @Override
    public void onTargetClick(TapTargetView alertdialogholder)
    {
        alertdialogholder.dismiss(true);
        ConcentrationActivity.showTimeLimitTip(activity);
    }

    final ConcentrationActivity activity;
}
