/*
 * Closes the TapTargetView tutorial highlight when the user clicks, long-clicks or cancels it;
 * clicks pass true to dismiss, while a cancel passes false, then true.
 */
package com.galvivo.ui;

class ConcentrationListener extends com.getkeepsafe.taptargetview.TapTargetView.Listener {
    ConcentrationListener(final ConcentrationActivity activity) {
    }

    @Override
    public void onTargetLongClick(com.getkeepsafe.taptargetview.TapTargetView holder) {
        holder.dismiss(true);
    }

    @Override
    public void onTargetCancel(com.getkeepsafe.taptargetview.TapTargetView holder) {
        holder.dismiss(false);
        holder.dismiss(true);
    }

    @Override
    public void onTargetClick(com.getkeepsafe.taptargetview.TapTargetView holder) {
        holder.dismiss(true);
    }
}
