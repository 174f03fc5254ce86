/*
 * Handles a quiz answer button: on click it records the button as the activity's selected one,
 * submits the answer's type to the quiz, then redraws the history chart once the answer is in.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;

class SelectButtonListener implements View.OnClickListener {
    final TimeAwarenessActivity activity;
    final Button button;
    final com.galvivo.model.TypedText typedText;
    SelectButtonListener(final TimeAwarenessActivity activity, final Button button, final com.galvivo.model.TypedText typedText) {
        this.activity = activity;
        this.button = button;
        this.typedText = typedText;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectedButton = this.button;
        this.activity.quiz.submitAnswer(this.typedText.getType());
        this.activity.setupHistoryChart();
    }
}
