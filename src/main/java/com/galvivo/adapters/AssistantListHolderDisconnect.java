/*
 * Assistant card whose tap opens StatsDetailsActivity. When a category of type 6 exists, the tap
 * also passes a category filter. It has no content to refresh.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.StaticCard;
import com.galvivo.activity.DataStore;
import com.galvivo.ui.StatsDetailsActivity;

public class AssistantListHolderDisconnect extends AssistantListHolderGenericItem {

    AssistantListHolderDisconnect(AssistantListAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void attachClickListener() {
        // As in the other cards, the whole item reacts and the holder itself handles the click.
        itemView.setOnClickListener(this);
    }

    /**
     * The cast requires a StaticCard item and throws ClassCastException for any other item type.
     */
    @Override
    void bindItem(AssistantItem assistantItem, int position) {
        super.bindItem(assistantItem, position);
        StaticCard card = (StaticCard)assistantItem;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, StatsDetailsActivity.class);
        // With no such category the activity starts with no extras, so it shows its default,
        // unfiltered view.
        if (DataStore.findCategoryByType(6) != null)  {
            intent.putExtra("filter_type", 1);
            // The category is looked up a second time here; both lookups must return the same
            // category for the extras to agree.
            intent.putExtra("category",DataStore.findCategoryByType(6).categoryId);
        }
        context.startActivity(intent);
    }

    /**
     * Left empty; the adapter's attach refresh never reaches this holder type in any case.
     */
    @Override
    void refreshContent() {
    }
}
