/*
 * Saves the name typed into the header's edit field, with the colour cached in the holder, through
 * ActivitiesAdapter.renameCategory, which also ends group edit mode.
 */
package com.galvivo.adapters;

import android.view.View;

class RenameCategoryClickListener implements View.OnClickListener {
    final GroupClickListener owner;

    RenameCategoryClickListener(GroupClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter adapter = this.owner.owner;
        String name = this.owner.viewHolder.g.getText().toString();
        ActivitiesAdapter.renameCategory(adapter, name, this.owner.viewHolder, this.owner.item.categoryId, this.owner.viewHolder.k);
    }
}
