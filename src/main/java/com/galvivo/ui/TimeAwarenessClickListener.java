/*
 * Opens statistics for the quiz's current question card on click. The card's getType2 value picks
 * the target: 0 opens stats for the card's activity id, 1 for its category id, and 2 does nothing.
 */
package com.galvivo.ui;

import android.view.View;

import com.galvivo.assistant.TimeAwarenessCard;

class TimeAwarenessClickListener implements View.OnClickListener {
    final TimeAwarenessActivity activity;
    TimeAwarenessClickListener(final TimeAwarenessActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The card is read at click time, so the stats follow whichever question the quiz holds at
        // that moment.
        TimeAwarenessCard card = this.activity.quiz.getQuestion();
        switch (card.getType2()) {
            case 0:
                TimeAwarenessActivity.openStatsByActivity(this.activity, card.getActivityId());
                break;
            case 1:
                TimeAwarenessActivity.openStatsByCategory(this.activity, card.getCategoryId());
                break;
            case 2:
                break;
            default:
                if (this.activity.log == null) {
                    throw new NullPointerException();
                }
        }
    }
}
