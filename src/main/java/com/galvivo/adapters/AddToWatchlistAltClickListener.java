/*
 * Handles a tap that passes the item id to ReportBuilder.addSavedIdB, shows a short toast quoting
 * the item name, and then hides the holder's linearLayout2Main.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.Toast;

import com.galvivo.app.ReportBuilder;

class AddToWatchlistAltClickListener implements View.OnClickListener {
    /**
     * The holder, id and name are fixed at construction, so one listener instance serves one item.
     */
    final AssistantListHolderConcentration holder;
    final long itemId;
    final String itemName;

    AddToWatchlistAltClickListener(AssistantListHolderConcentration holder, long itemId, String itemName) {
        this.holder = holder;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override public void onClick(View view) {
        ReportBuilder.addSavedIdB(itemId);
        Toast.makeText(ReportBuilder.appContext, new StringBuilder().append("'").append(itemName).append("' added to the watchlist.").toString(), Toast.LENGTH_SHORT).show();
        // Hiding linearLayout2Main rather than linearLayout1Main is what sets this listener apart
        // from AddToWatchlistClickListener.
        holder.linearLayout2Main.setVisibility(View.GONE);
    }
}
