/*
 * Base view holder for assistant list cards. It binds the shared card views with ButterKnife, runs
 * a one-time expand/collapse setup per item, and writes countdown text into the no-data label. A
 * click is logged and then closes the menus of any registered fragments. Subclasses call
 * super.bindItem first and then fill their own views, override getIconResId when their items are
 * expandable, and implement refreshContent. The fields boundItemHash and bound decide whether a
 * recycled holder must redo the setup for a new item.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.ActivityRegistry;
import com.galvivo.phonetime.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.core.TimeFormatter;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;

abstract class AssistantListHolderGenericItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final View rootView;
    AssistantItem item;
    /**
     * Hash of the item whose setup last ran; starts at 0, so an item whose hashCode is 0 skips
     * resetBinding on its first bind, but bound is still false then and the setup runs anyway.
     */
    private int boundItemHash = 0;
    private boolean bound = false;
    /**
     * Set by AssistantListHolderMap once a route is drawn; that subclass uses it to gate the
     * my-location handling and its first redraw.
     */
    protected boolean routeDrawn = false;
    protected int position;

    protected Context context;
    @BindView(R.id.layout_assistant_on_expand)
    View layoutOnExpand;
    @BindView(R.id.layout_assistant_on_collapse)
    View layoutOnCollapse;
    @BindView(R.id.assistant_toggle_icon)
    ImageView ivToggleIcon;
    @BindView(R.id.assistant_card_title)
    TextView tvCardTitle;
    @BindView(R.id.layout_assistant_main)
    View mainLayout;
    @BindView(R.id.assistant_item_no_data_text)
    TextView tvNoDataText;
    @BindView(R.id.assistant_countdownView)
    CountdownView countdownView;
    @BindView(R.id.assistant_countdown_layout)
    View countdownlayout;
    @BindView(R.id.layout_progress_bar_loading)
    View loadingLayout;

    private long countdownMillis;

    AssistantListHolderGenericItem(AssistantListAdapter aContext, final View v) {
        super(v);
        ButterKnife.bind(this, v);
        this.context=v.getContext();
        rootView = v;

    }

    /**
     * Label text is the prefix, then TimeFormatter.formatDuration(millisInFuture, false), then a
     * period.
     */
    public void setCountdownText(String prefix, long millisInFuture) {
        StringBuilder sb = new StringBuilder().append(prefix);
        sb.append(TimeFormatter.formatDuration(millisInFuture, false)).append(".");
        String text = sb.toString();
        tvNoDataText.setText(text);
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until one is an Activity; returns null
     * when the chain ends at a context that is neither.
     */
    public Activity getActivity() {
        Context context = this.context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    abstract void refreshContent();

    /**
     * bindItem calls this for expandable items, so any subclass whose items are expandable must
     * override it or binding throws.
     */
    protected int getIconResId() {
        throw new RuntimeException("List holder must define its own icon resource id");
    }

    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    void bindItem(final AssistantItem p_item, final int position) {
        this.item = p_item;

        this.position = position;

        // A different item (by hashCode) means this recycled holder must redo the setup below.
        if (boundItemHash != p_item.hashCode()) resetBinding();

        attachClickListener();

        // Setup runs once per item: the collapsed layout toggles on click, the expanded layout
        // shows only if the item is expanded, and title and icon are set. Non-expandable items
        // never set bound.
        if (!bound && item.isExpandable()) {
            ExpandCollapseClickListener expandCollapseClickListener = new ExpandCollapseClickListener(this);

            layoutOnCollapse.setOnClickListener(expandCollapseClickListener);

            boolean isExpanded = item.isExpanded();
            layoutOnExpand.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            tvCardTitle.setText(item.getTitle());
            ivToggleIcon.setImageResource(getIconResId());

            bound = true;
        }
    }

    protected void resetBinding() {
        boundItemHash = item.hashCode();
        bound = false;
    }

    protected void updateCountdown(long millisTillSampling, View onHide, String prefix) {
        // countdownlayout and tvNoDataText are bound with plain findViewById and may be null in
        // layouts without them; in that case nothing changes.
        if (onHide == null || countdownlayout == null || tvNoDataText == null || countdownView == null) {
            return;
        }
        // Zero or negative time hides the countdown and reveals the caller's replacement view;
        // positive time shows the countdown layout and the prefixed duration text.
        if (millisTillSampling <= 0) {
            countdownlayout.setVisibility(View.GONE);
            onHide.setVisibility(View.VISIBLE);
        } else {
            countdownMillis = millisTillSampling;

            countdownlayout.setVisibility(View.VISIBLE);
            tvNoDataText.setText(prefix);

            setCountdownText(prefix, countdownMillis);
        }
    }

    @Override
    public void onClick(View v) {
        // Every card click is logged; then each fragment in ActivityRegistry that is non-null
        // closes its menu. Subclasses call this before their own navigation.
        AssistantManager.getInstance().logItemEvent(item, "item_clicked");
        AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
        if (assistantFragment!=null)
            assistantFragment.hideMenu();
        CoachFragment coachFragment = ActivityRegistry.coachFragment;
        if (coachFragment!=null)
            coachFragment.collapseAssistantMenu();
        AnalyticsFragment analyticsFragment = ActivityRegistry.analyticsFragment;
        if (analyticsFragment!=null)
            analyticsFragment.closeFloatingMenu();
    }

}
