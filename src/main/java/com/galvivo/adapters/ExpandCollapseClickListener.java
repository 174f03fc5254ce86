/*
 * Toggles an assistant card between expanded and collapsed. Expanding is done here and also
 * scrolls the card into view; collapsing is left to the holder's own click handler.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.ActivityRegistry;
import com.galvivo.ui.AssistantFragment;

class ExpandCollapseClickListener implements View.OnClickListener {
    final AssistantListHolderGenericItem holder;

    ExpandCollapseClickListener(AssistantListHolderGenericItem item) {
        holder = item;
    }

    @Override
    public void onClick(View view) {
        // The target state is the inverse of the item's stored flag, so the flag must be kept in
        // step with what is on screen.
        boolean expanded = !holder.item.isExpanded();
        if(expanded) {
            holder.layoutOnExpand.setVisibility(expanded? View.VISIBLE: View.GONE);
            holder.item.setExpanded(expanded);
            holder.tvCardTitle.setText(holder.item.getTitle());
            //update ui
            AssistantFragment fragment = ActivityRegistry.assistantFragment;
            if (fragment != null) {
                // Scrolling happens only when an AssistantFragment is registered; otherwise the
                // card expands in place.
                fragment.scrollToPosition(holder.position);
            }

        } else {
            // A null view is passed, so the holder's onClick must not rely on its argument.
            holder.onClick(null);
        }
    }
}
