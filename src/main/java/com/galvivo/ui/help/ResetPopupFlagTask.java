/*
 * Runnable that clears ActivityRegistry.sessionFlag so any HelpPopup can build its dialog again;
 * it ignores its constructor argument.
 */
package com.galvivo.ui.help;

import com.galvivo.ActivityRegistry;

class ResetPopupFlagTask implements Runnable {
    ResetPopupFlagTask(HelpPopup helpPopup) {
    }

    @Override
    public void run() {
        ActivityRegistry.sessionFlag = false;
    }
}
