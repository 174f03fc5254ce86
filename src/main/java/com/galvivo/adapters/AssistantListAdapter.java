/*
 * Feeds assistant cards to a RecyclerView and rebuilds its list when the AssistantManager reports
 * changes. Each item's type code picks both its layout and its holder class in onCreateViewHolder;
 * bindItem then fills the holder. When a holder is attached, the four stats-style cards may reload
 * their content, subject to a time check. Which of the manager's lists is shown depends on the
 * viewType given to the constructor.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantListener;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as an AssistantListener, so manager events arrive through onDataChanged,
 * onItemAdded and onAssistantRefresh.
 */
public class AssistantListAdapter extends RecyclerView.Adapter implements AssistantListener {

    /**
     * Replaced wholesale on each data change; positions passed to notify calls index into this
     * list.
     */
    private List<AssistantItem> items;
    private Activity activity;
    private AssistantManager dataSource;
    private List<AssistantListHolderGenericItem> holders;
    /**
     * Selects the list to reload: 0 for all items, 1 for visible ones, any other value for hidden
     * ones.
     */
    private int viewType;

    /**
     * The listener is added before the fields are set, so a callback fired during registration
     * would find them still null.
     */
    public AssistantListAdapter(List<AssistantItem> items,AssistantManager dataSource, Activity activity,  int viewType) {
        dataSource.addListener(this);
        this.items = items;
        this.dataSource = dataSource;
        this.activity = activity;
        this.holders=new ArrayList<>();
        this.viewType = viewType;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        AssistantListHolderGenericItem holder2=(AssistantListHolderGenericItem)holder;

        // With no AssistantManager instance the call ends in a NullPointerException.
        if (AssistantManager.getInstance() == null) {
            throw null;
        }
        // Stats cards are refreshed until three hours have passed since the first stats display
        boolean skipRefresh=
                Preferences.getLong(323)>0 && 0<System.currentTimeMillis()-Preferences.getLong(323) - 3 * 3600*1000;

        // Only these four holder types reload on attach; every other card keeps whatever bindItem
        // drew.
        if (!skipRefresh &&
                (holder2 instanceof AssistantListHolderCalendar ||
                        holder2 instanceof AssistantListHolderStatsActivities ||
                        holder2 instanceof AssistantListHolderComputerStats ||
                        holder2 instanceof AssistantListHolderPhoneStats
                )) {
            holder2.refreshContent();
        }
    }

    @Override
    public void onAssistantRefresh() {
        // The popup is shown only while the host Activity is alive, because showing UI on a
        // destroyed or finishing one would fail.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            UiHelper.showPlusVersionPopup(activity, dataSource);
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onDataChanged() {

        // The list reference is swapped rather than edited, so a full notifyDataSetChanged is
        // needed to redraw every row.
        if (viewType == 0) {
            items = dataSource.getAllItems();
        } else if (viewType == 1) {
            items = dataSource.getVisibleItems();
        } else {
            items = dataSource.getHiddenItems();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // The item's own type code becomes the RecyclerView view type and is passed back as
        // viewType to onCreateViewHolder.
        return items.get(i).getType();
    }

    @Override
    public void onItemAdded(AssistantItem assistantItem) {
        // Items are matched by reference, not equals; every matching position is redrawn, and an
        // item that is not in the list changes nothing.
        for(int i=0;i<getItemCount();i++)
            if (items.get(i) == assistantItem)
                notifyItemChanged(i);
    }

    /**
     * Each holder built here extends AssistantListHolderGenericItem, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AssistantListHolderGenericItem) holder).bindItem(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssistantListHolderGenericItem holder=null;
        // Codes 2 through 18 map one to one onto a layout and holder pair; the codes are checked
        // in no particular order.
        if (viewType == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_didyouknow, parent, false);
            holder = new AssistantListHolderDidyouknow(this, view);
        } else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_stats_generic, parent, false);
            holder = new AssistantListHolderStatsActivities(this, view);
        }else if (viewType == 5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_map, parent, false);
            holder = new AssistantListHolderMap(this, view);
        }else if (viewType == 6){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_goal, parent, false);
            holder = new AssistantListHolderGoal(this, view);
        } else if(viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_phone_stats, parent, false);
            holder = new AssistantListHolderPhoneStats(this, view);
        } else if(viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_calendar_view, parent, false);
            holder = new AssistantListHolderCalendar(this, view);
        } else if(viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_welcome, parent, false);
            holder = new AssistantListHolderWelcome(this, view);
        } else if(viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_work_rhythm, parent, false);
            holder = new AssistantListHolderWorkRhythm(this, view);
        } else if(viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_disconnect, parent, false);
            holder = new AssistantListHolderDisconnect(this, view);
        } else if(viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_time_awareness, parent, false);
            holder = new AssistantListHolderTimeAwareness(this, view);
        } else if(viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_concentration, parent, false);
            holder = new AssistantListHolderConcentration(this, view);
        } else if(viewType == 15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_balance, parent, false);
            holder = new AssistantListHolderBalance(this, view);
        } else if(viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_sleep, parent, false);
            holder = new AssistantListHolderSleep(this, view);
        } else if(viewType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_weekl_report, parent, false);
            holder = new AssistantListHolderWeeklyReport(this, view);
        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_computer_stats, parent, false);
            holder = new AssistantListHolderComputerStats(this, view);
        } else if(viewType == 17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_quote, parent, false);
            holder = new AssistantListHolderQuotes(this, view);
        } else if(viewType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_fact, parent, false);
            holder = new AssistantListHolderFacts(this, view);
        } else {
            // An item type with no branch fails fast here instead of producing a blank card.
            throw new RuntimeException("Unexpected assistant viewType "+viewType);
        }

        // Every holder created is kept in the adapter's holders list.
        holders.add(holder);

        return holder;
    }


}
