/*
 * Closes the adapter's classification dialog without changing any data, unlike the save and clear
 * listeners.
 */
package com.galvivo.adapters;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final ActivitiesAdapter owner;

    DismissClickListener2(ActivitiesAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        owner.classificationDialog.dismiss();
    }
}
