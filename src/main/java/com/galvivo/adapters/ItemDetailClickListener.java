package com.galvivo.adapters;

import android.view.View;

import com.galvivo.ui.ActivityIconLoader;

/**
 * Lets the user pick an icon for one activity id. The picker targets the row's edit icon (e).
 */
class ItemDetailClickListener implements View.OnClickListener {
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final long id;

    ItemDetailClickListener(ActivitiesAdapter.ChildViewHolder childHolder, long activityId) {
        viewHolder = childHolder;
        id = activityId;
    }

    @Override
    public void onClick(View view) {
        ActivitiesAdapter.ChildViewHolder holder = viewHolder;
        ActivityIconLoader.showIconPicker(holder.owner.activity, id, holder.e);
    }
}
