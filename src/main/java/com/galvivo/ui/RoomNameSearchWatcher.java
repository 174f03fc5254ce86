/*
 * Debounces a search field for MyActivitiesFragment. Each edit cancels the pending timer. Text of
 * three or more characters is then filtered through the fragment's adapter after 100 ms, and
 * cleared text resets the filter at once.
 */
package com.galvivo.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

class RoomNameSearchWatcher implements TextWatcher {
    final MyActivitiesFragment myActivitiesFragment;
    CountDownTimer countDownTimer;

    RoomNameSearchWatcher(MyActivitiesFragment myActivitiesFragment) {
        this.myActivitiesFragment = myActivitiesFragment;
        this.countDownTimer = null;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        final String text = editable.toString();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        // Example: typing kit then kitc within 100 ms filters only kitc; one or two characters
        // start no timer and leave the current filter in place.
        if (text.length() >= 3) {
            this.countDownTimer = new CountDownTimer(100, 100) {
                public void onFinish() {
                    RoomNameSearchWatcher.this.myActivitiesFragment.adapter.getFilter().filter(text);
                }

                public void onTick(long millisUntilFinished) {
                }
            }.start();
        } else if (text.isEmpty()) {
            this.myActivitiesFragment.adapter.getFilter().filter("");
        }
    }
}
