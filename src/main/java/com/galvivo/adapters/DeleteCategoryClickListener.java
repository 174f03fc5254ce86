/*
 * Opens the delete-category prompt using the adapter, list position and category id stored in the
 * GroupClickListener that created it.
 */
package com.galvivo.adapters;

import android.view.View;

class DeleteCategoryClickListener implements View.OnClickListener {
    final GroupClickListener owner;

    DeleteCategoryClickListener(GroupClickListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter.showDeleteCategoryDialog(owner.owner, owner.position, owner.item.categoryId);
    }
}
