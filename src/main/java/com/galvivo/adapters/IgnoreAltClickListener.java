/*
 * Handles a tap that passes the item id to ReportBuilder.addSavedIdA, shows a toast saying the
 * named item is now ignored, and then hides the holder's linearLayout2Main.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.Toast;

import com.galvivo.app.ReportBuilder;

class IgnoreAltClickListener implements View.OnClickListener {
    final AssistantListHolderConcentration holder;
    final long itemId;
    final String itemName;

    IgnoreAltClickListener(AssistantListHolderConcentration holder, long itemId, String itemName) {
        this.holder = holder;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override public void onClick(View view) {
        ReportBuilder.addSavedIdA(itemId);
        Toast.makeText(ReportBuilder.appContext, new StringBuilder().append("'").append(itemName).append("' is now ignored.").toString(), Toast.LENGTH_SHORT).show();
        // Hiding the second layout rather than the first is what sets this listener apart from
        // IgnoreClickListener.
        holder.linearLayout2Main.setVisibility(View.GONE);
    }
}
