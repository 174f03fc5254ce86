/*
 * Selection callback that sets the dialog's secondary activity and updates its name and icon, like
 * the primary activity listener but writing the secondary fields.
 */
package com.galvivo.ui;

import com.galvivo.adapters.SelectionCallback;
import com.galvivo.model.Activity2;

class SecondaryActivitySelectListener implements SelectionCallback {
    final EditMultiDialogFragment fragment;

    SecondaryActivitySelectListener(EditMultiDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(Activity2 activity, boolean z) {
        // Null selections are ignored, so the earlier choice stays; the boolean argument is
        // unused.
        if (activity != null) {
            fragment.secondaryActivity = activity;
            fragment.tvInputSecondaryActivity.setText(fragment.secondaryActivity.name);
            ActivityIconLoader.bindIcon(fragment.imgInputSecondaryActivityIcon, fragment.secondaryActivity.id, null, false, false, 1, 0L);
        }
    }
}
