/*
 * When the code's countdown ends, this hides the code result panel and shows the generate button
 * again, so the user can ask for a new code through the owner's fragment.
 */
package com.galvivo.ui.tutorial;

import android.view.View;

import cn.iwgang.countdownview.CountdownView;

class CountdownFinishListener implements CountdownView.OnCountdownEndListener {
    final GenerateCodeCallback owner;

    CountdownFinishListener(GenerateCodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onEnd(CountdownView a) {
        this.owner.fragment.llCodeResult.setVisibility(View.GONE);
        this.owner.fragment.buttonGenerateCode.setVisibility(View.VISIBLE);
    }
}
