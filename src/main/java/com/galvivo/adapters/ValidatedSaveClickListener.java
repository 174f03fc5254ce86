/*
 * Saves a classification only when both text fields contain text. A successful save sets the
 * duration from the adapter's two stored ids, closes the dialog and redraws the list; otherwise
 * the empty field's hint is recolored.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import com.galvivo.activity.ActivityCache;

class ValidatedSaveClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;
    final TextView titleView;
    final TextView valueView;

    ValidatedSaveClickListener(ActivitiesAdapter adapter, TextView title, TextView value) {
        owner = adapter;
        titleView = title;
        valueView = value;
    }

    @Override
    public void onClick(View view) {
        if (titleView.getText().length() > 0 && valueView.getText().length() > 0) {
            // The from and to ids must already be set on the adapter; the second one is passed as
            // the duration value.
            ActivityCache.setDuration(owner.classifyFromId, owner.classifyToId);
            com.galvivo.ErrorLogger logger = owner.log;
            boolean debug=ActivitiesAdapter.debug; String tag=ActivitiesAdapter.TAG;
            long classifyFrom = owner.classifyFromId;
            long classifyTo = owner.classifyToId;
            // A null adapter logger stops the save after the cache write, so the dialog stays
            // open.
            if (logger == null) {
                throw null;
            }
            owner.classificationDialog.dismiss();
            owner.notifyDataSetChanged();
        } else if (titleView.getText().length() <= 0) {
            titleView.setHintTextColor(-65536);
        } else if (valueView.getText().length() <= 0) {
            valueView.setHintTextColor(-65536);
        }
    }
}
