/*
 * Puts a category header into edit mode when tapped. It first folds back whatever was being
 * edited, a group header by preference, else a child row. It then records this header as the
 * edited group on the adapter and swaps the header's layout. The colour, delete and rename buttons
 * get listeners that read the adapter, position, item and holder back from this object.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;

class GroupClickListener implements View.OnClickListener {
    final ActivitiesAdapter owner;
    final ActivitiesAdapter.CategoryItem item;
    final int position;
    final ActivitiesAdapter.GroupViewHolder viewHolder;
    final long categoryId;

    GroupClickListener(ActivitiesAdapter adapter, ActivitiesAdapter.CategoryItem categoryItem, int position, ActivitiesAdapter.GroupViewHolder holder, long categoryId) {
        owner = adapter;
        item = categoryItem;
        this.position = position;
        viewHolder = holder;
        this.categoryId = categoryId;
    }

    @Override
    public void onClick(final View view) {
        // A header with category id 0 never enters edit mode.
        if (item.categoryId != 0L) {
            if (owner.editingGroupPosition != -1) {
                // The previous group's id is looked up from the text in its edit field.
                long categoryId = DataStore.findCategoryIdByName(owner.editingGroupHolder.g.getText().toString());
                ActivitiesAdapter.GroupViewHolder.showGroupTitle(owner.editingGroupHolder, categoryId);
            } else if (owner.editingActivityId != -1L) {
                ActivitiesAdapter.ChildViewHolder.bindCollapsedChild(owner.editingChildHolder, ActivityCache.getActivity(owner.editingActivityId));
                ActivitiesAdapter.resetEditingActivity(owner);
            }

            // All three edit fields are set before showGroupEditing, so any redraw from here on
            // binds this header in edit mode too.
            owner.editingGroupPosition = position;
            owner.editingGroupHolder = viewHolder;
            owner.editingCategoryId = categoryId;
            ActivitiesAdapter.GroupViewHolder.showGroupEditing(viewHolder, owner.editingCategoryId);
            viewHolder.c.setOnClickListener(new ColorPickClickListener(this));
            viewHolder.e.setOnClickListener(new DeleteCategoryClickListener(this));
            viewHolder.d.setOnClickListener(new RenameCategoryClickListener(this));
        }
    }
}
