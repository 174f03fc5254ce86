/*
 * Opens the colour picker for the header that GroupClickListener put in edit mode, passing that
 * listener's adapter and holder.
 */
package com.galvivo.adapters;

import android.view.View;

class ColorPickClickListener implements View.OnClickListener {
    final GroupClickListener owner;

    ColorPickClickListener(GroupClickListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter.showColorPicker(owner.owner, owner.item.categoryId, owner.viewHolder);
    }
}
