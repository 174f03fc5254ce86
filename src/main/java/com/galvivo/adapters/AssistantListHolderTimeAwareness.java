/*
 * Binds a TimeAwarenessCard into an assistant list card that shows a question and a coloured
 * title, and opens TimeAwarenessActivity on tap. bindItem stores the card and calls
 * refreshContent. refreshContent fills the texts on the first draw in data state 1, or whenever
 * the card is flagged ready, and then sets routeDrawn and clears that flag.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.TimeAwarenessCard;
import com.galvivo.phonetime.R;
import com.galvivo.ui.TimeAwarenessActivity;

public class AssistantListHolderTimeAwareness extends AssistantListHolderGenericItem {

    private TimeAwarenessCard awarenessItem;
    @BindView(R.id.assistant_time_awareness_question)
    TextView tvQuestion;
    @BindView(R.id.assistant_time_awareness_title)
    TextView tvTitle;

    public AssistantListHolderTimeAwareness(AssistantListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void attachClickListener() {
        rootView.setOnClickListener(this);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_access_time_grey600_24dp;
    }

    @Override
    void bindItem(AssistantItem item, int dataState) {
        super.bindItem(item, dataState);
        // The cast throws ClassCastException if any other item type is bound here.
        awarenessItem = (TimeAwarenessCard)item;
        refreshContent();
    }

    @Override
    void refreshContent() {
        // Reads as (!routeDrawn && state == 1) || isDataReady(), so a ready card is redrawn even
        // after its first draw.
        if (!routeDrawn && 1 == awarenessItem.getDataState() || awarenessItem.isDataReady()) {
            tvQuestion.setText(awarenessItem.getCardQuestion());
            tvTitle.setText(awarenessItem.getCardTitle());
            tvTitle.setTextColor(awarenessItem.getColor());
            routeDrawn = true;
            // Clearing the flag stops later refreshes from rewriting the same text until the card
            // flags new data.
            awarenessItem.setDataReady(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the activity starts with no extras or flags.
        super.onClick(v);
        Intent i = new Intent(context, TimeAwarenessActivity.class);
        context.startActivity(i);
    }
}
