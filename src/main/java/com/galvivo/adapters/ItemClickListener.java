/*
 * Forwards a click to showClassificationDialog on the given ClassificationAdapter, with the
 * position fixed when the listener was created.
 */
package com.galvivo.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ClassificationAdapter owner;
    final int position;

    ItemClickListener(ClassificationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.showClassificationDialog(position);
    }
}
