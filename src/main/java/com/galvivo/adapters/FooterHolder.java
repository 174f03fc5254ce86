/*
 * Sizes the footer row at the end of the timeline list and handles taps on it. bind stores the
 * adapter and calls updateFooterHeight, which sets the height from the adapter's view type,
 * reversal, item count and edit or add mode. The swipe hint is shown or hidden according to
 * showTopHeader.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.core.TutorialStatus;

/**
 * Footer row holder.
 */
public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TimelineAdapter item;
    private LinearLayout footerLayout;
    private LinearLayout swipeLayout;

    public FooterHolder(TimelineAdapter item, View itemView) {
        super(itemView);

        this.footerLayout = (LinearLayout) itemView.findViewById(R.id.layoutFooter);
        this.footerLayout.setOnClickListener(this);

        this.swipeLayout = (LinearLayout) itemView.findViewById(R.id.layoutSwipe);

        this.item = item;
     }

    public void updateFooterHeight() {
        // Collapse the footer for view type 0 when reversed
        if(item.viewType == 0 && item.isReversed){
            AnimationUtils2.setViewHeight(footerLayout, 0);
        }
        else{
            // Long lists get extra space below them: with 6 items and neither mode on, the footer
            // is 3 row heights, while with 5 items it is one row.
            if (item.itemCount > 5) {
                // While editing or adding, the footer takes the full content height of the host
                // activity.
                if(item.editMode || item.addMode)
                    AnimationUtils2.setViewHeight(footerLayout, ActivityIconLoader.getContentHeight(item.hostActivity));
                else
                    AnimationUtils2.setViewHeight(footerLayout, 3 * Dimens2.rowHeight);
            }else {
                AnimationUtils2.setViewHeight(footerLayout, Dimens2.rowHeight);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until the tutorial is over.
        if (TutorialStatus.isOver()) {
            item.isReady();
        }
    }

    public void bind(TimelineAdapter item) {
        this.item = item;
        updateFooterHeight();

        if (this.item.showTopHeader) {
            swipeLayout.setVisibility(View.VISIBLE);
        } else {
            swipeLayout.setVisibility(View.GONE);
        }
    }
}
