package com.galvivo.adapters;

import android.content.ClipData;
import android.view.View;

/**
 * Long-press starts a drag of a stats row. The item id travels as both the clip label and the
 * text. Returns whether the drag started.
 */
class DragStartListener implements View.OnLongClickListener {

    final long itemId;
    final View itemView;

    DragStartListener(
            StatsAdapter statsAdapter,
            long id, View row) {

        itemId = id;
        itemView = row;
    }

    @Override
    public boolean onLongClick(View view) {
        // Create a new plain text ClipData using the item id as both label and text.
        ClipData dragData = ClipData.newPlainText(
                String.valueOf(itemId), String.valueOf(itemId));

        // Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow =
                new StatsAdapter.RowDragShadowBuilder(itemView);
        // Starts the drag
        boolean result = view.startDrag(
                dragData,   // data to be dragged
                myShadow,   // drag shadow builder
                null,       // local data (not useful here)
                0           // no flags
        );

        // Sets the row background fully transparent once the drag has been requested.
        view.setBackgroundColor(0x00000000);

        return result;
    }
}
