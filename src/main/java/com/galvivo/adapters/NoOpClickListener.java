/*
 * Click listener that takes taps on its view and does nothing with them.
 */
package com.galvivo.adapters;

import android.view.View;

class NoOpClickListener implements View.OnClickListener

    {
        NoOpClickListener(StatsAdapter statsAdapter) {

        }

        @Override
        public void onClick(View v) {
        }
    }
