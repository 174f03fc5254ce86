/*
 * Handles a tap that passes the item id to ReportBuilder.addSavedIdA, shows a toast saying the
 * named item is now ignored, and then hides the holder's linearLayout1Main.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.Toast;

import com.galvivo.app.ReportBuilder;

class IgnoreClickListener implements View.OnClickListener {
    final AssistantListHolderConcentration holder;
    final long itemId;
    final String itemName;

    IgnoreClickListener(AssistantListHolderConcentration holder, long itemId, String itemName) {
        this.holder = holder;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override public void onClick(View view) {
        ReportBuilder.addSavedIdA(itemId);
        Toast.makeText(ReportBuilder.appContext, new StringBuilder().append("'").append(itemName).append("' is now ignored.").toString(), Toast.LENGTH_SHORT).show();
        // Only the first layout is hidden; IgnoreAltClickListener hides linearLayout2Main instead.
        holder.linearLayout1Main.setVisibility(View.GONE);
    }
}
