/*
 * Selection callback for an EditMultiDialogFragment: a chosen Activity2 becomes the dialog's
 * activity, and the dialog's input row shows its name and icon.
 */
package com.galvivo.ui;

import com.galvivo.adapters.SelectionCallback;
import com.galvivo.model.Activity2;

class ActivitySelectListener implements SelectionCallback {
    final EditMultiDialogFragment fragment;

    ActivitySelectListener(EditMultiDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(Activity2 activity, boolean z) {
        // A null selection is ignored and the previous choice stays; the boolean argument is not
        // used.
        if (activity != null) {
            fragment.activity = activity;
            fragment.tvInputActivity.setText(fragment.activity.name);
            ActivityIconLoader.bindIcon(fragment.imgInputActivityIcon, fragment.activity.id, null, false, false, 1, 0L);
        }
    }
}
