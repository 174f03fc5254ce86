package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.WorkRhythmItem;
import com.galvivo.ui.AssistantWorkRhythmActivity;

/**
 * Card that opens AssistantWorkRhythmActivity when tapped.
 */
public class AssistantListHolderWorkRhythm extends AssistantListHolderGenericItem {
    AssistantListHolderWorkRhythm(AssistantListAdapter adapter, View view) {
        super(adapter, view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void attachClickListener() {
        // As in the other cards, the whole item reacts and the holder itself handles the click.
        itemView.setOnClickListener(this);
    }


    @Override
    void bindItem(AssistantItem assistantItem, int position) {
        super.bindItem(assistantItem, position);
        // Binding adds nothing beyond the base class; the cast only fails on a wrong item type.
        WorkRhythmItem card = (WorkRhythmItem)assistantItem;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(new Intent(context, AssistantWorkRhythmActivity.class));
    }

    @Override
    void refreshContent() {

    }
}
