/*
 * Sets the duration of the activity the classify dialog was opened from to 0, redraws the list and
 * closes the dialog.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.activity.ActivityCache;

class ClearAndDismissClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;

    ClearAndDismissClickListener(ActivitiesAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        // Relies on the adapter's classifyFromId having been set before the dialog was shown.
        ActivityCache.setDuration(owner.classifyFromId, 0L);
        owner.notifyDataSetChanged();
        owner.classificationDialog.dismiss();
    }
}
