/*
 * Receives the category chosen for one activity row and restyles that row to match. The adapter
 * first applies its default color rule, then the row flashes blue, records the new classification
 * state and redraws its icon.
 */
package com.galvivo.adapters;

import com.galvivo.activity.DataStore;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AnimationUtils2;

class ActivityResultCallback implements SelectionListener3 {
    final ActivitiesAdapter owner;
    final ActivitiesAdapter.ChildViewHolder viewHolder;
    final ActivitiesAdapter.ActivityItem item;

    ActivityResultCallback(ActivitiesAdapter adapter, ActivitiesAdapter.ChildViewHolder holder, ActivitiesAdapter.ActivityItem activityItem) {
        owner = adapter;
        viewHolder = holder;
        item = activityItem;
    }

    /**
     * Selected and classified are forwarded to the adapter's color rule; classified is also stored
     * on the holder as a boxed Boolean, so it may be null.
     */
    @Override
    public void onSelected(Category category, boolean selected, Boolean classified) {
        com.galvivo.ErrorLogger logger = owner.log; boolean debug=ActivitiesAdapter.debug; String tag=ActivitiesAdapter.TAG;
        // A null adapter logger ends the call with a NullPointerException before any view is
        // touched.
        if (logger == null) {
            throw null;
        }
        ActivitiesAdapter.ensureDefaultColor(owner, category, selected, classified);
        AnimationUtils2.flashBackground(viewHolder.j, R.color.galvivo_blue);
        viewHolder.s = classified;
        // With a null category the row still flashes, stores the state and rebinds the icon, but
        // its description and tint are left as they were.
        if (category != null) {
            viewHolder.j.setContentDescription(String.valueOf(category.categoryId));
            // The icon view j and the text view f both take the color looked up for the same
            // category id, so they always match.
            viewHolder.j.setColorFilter(DataStore.getCategoryColor(category.categoryId));
            viewHolder.f.setTextColor(DataStore.getCategoryColor(category.categoryId));
        }
        ActivityIconLoader.bindIcon(viewHolder.e, item.activityId, null, true, false, 1, 0L);
    }
}
