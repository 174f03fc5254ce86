/*
 * Click handler for a row in the stats filter dialog that opens StatsDetailsActivity for that row.
 * It copies the period start and end from the dialog fragment's arguments into the intent, picks a
 * filter from the row position, starts the activity from the fragment and then dismisses the
 * fragment.
 */
package com.galvivo.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

class StatsFilterApplyClickListener implements View.OnClickListener {
    final StatsFilterDialogFragment.FilterAdapter dialog;
    final StatsFilterDialogFragment.FilterAdapter.FilterViewHolder item;

    StatsFilterApplyClickListener(StatsFilterDialogFragment.FilterAdapter filterAdapter, StatsFilterDialogFragment.FilterAdapter.FilterViewHolder filterViewHolder) {
        this.dialog = filterAdapter;
        this.item = filterViewHolder;
    }

    @Override
    public void onClick(View view) {
        DialogFragment fragment = this.dialog.outer;
        int position = this.item.getAdapterPosition();
        Intent intent = new Intent(fragment.getActivity(), StatsDetailsActivity.class);
        // getInt gives 0 when a key is missing from the arguments.
        intent.putExtra("INTENT_PERIOD_START", fragment.getArguments().getInt("INTENT_PERIOD_START"));
        intent.putExtra("INTENT_PERIOD_END", fragment.getArguments().getInt("INTENT_PERIOD_END"));
        // Only position 1 filters by activity, with filter_type 2 and ACTIVITY_ID_KEY. Every other
        // position filters by category with filter_type 1: 0, 2 and the -1 that getAdapterPosition
        // returns for an unbound holder.
        if (position != 0) {
            if (position != 1) {
                intent.putExtra("filter_type", 1);
                intent.putExtra("category", fragment.getArguments().getLong("CATEGORY_ID_KEY"));
            } else {
                intent.putExtra("filter_type", 2);
                intent.putExtra("activity", fragment.getArguments().getLong("ACTIVITY_ID_KEY"));
            }
        } else {
            intent.putExtra("filter_type", 1);
            intent.putExtra("category", fragment.getArguments().getLong("CATEGORY_ID_KEY"));
        }
        intent.getExtras().toString();
        fragment.startActivity(intent);
        // Dismiss runs after startActivity, so the fragment is still attached when it launches the
        // activity.
        fragment.dismiss();
    }
}
