/*
 * Handles a tap that passes the item id to ReportBuilder.addSavedIdB, shows a short toast quoting
 * the item name, and then hides the holder's linearLayout1Main.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.Toast;

import com.galvivo.app.ReportBuilder;

class AddToWatchlistClickListener implements View.OnClickListener {

    final AssistantListHolderConcentration holder;
    final long itemId;
    final String itemName;

    AddToWatchlistClickListener(AssistantListHolderConcentration holder, long itemId, String itemName) {
        this.holder = holder;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override public void onClick(View view) {
        ReportBuilder.addSavedIdB(itemId);
        Toast.makeText(ReportBuilder.appContext, new StringBuilder().append("'").append(itemName).append("' added to watchlist.").toString(), Toast.LENGTH_SHORT).show();
        // Only the first layout is hidden here; the Alt variant hides linearLayout2Main and words
        // its toast slightly differently.
        holder.linearLayout1Main.setVisibility(View.GONE);
    }
}
