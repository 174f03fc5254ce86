/*
 * Fragment that shows one day's timeline in a recycler view anchored at the bottom, plus a history
 * menu item that opens a popup. The arguments bundle must be set; a missing dayInt reads as 0. The
 * adapter is built and filled in onCreateView and recounted on every resume. The popup is kept in
 * a package field so the two popup listeners can dismiss it.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvivo.AppUtils;
import com.galvivo.activity.Preferences;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPoolConfig;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

public class TimelineFragment extends Fragment {
    private TimelineAdapter adapter;
    private Activity activity;
    private ColorFadeRecyclerView recyclerView;
    public int dayInt;
    PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached for building the popup later; setHasOptionsMenu makes the
        // fragment receive onCreateOptionsMenu.
        this.activity = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_timeline_fragment, menu);
        menu.findItem(R.id.item_menu_history_timeline_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long startTime = 0;
        // When profiling is on, the time spent creating the view is logged at the end of this
        // method.
        if (Preferences.profilePerformance) {
            startTime = System.nanoTime();
        }
        View v = inflater.inflate(R.layout.main_timeline, container, false);
        this.recyclerView = (ColorFadeRecyclerView) v.findViewById(R.id.recyclerViewTimeline);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity()));
        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).setStackFromEnd(true);
        this.recyclerView.setRecycledViewPool(new RecyclerPoolConfig());
        // -1 is opaque white as a packed ARGB colour.
        this.recyclerView.setDrawingCacheBackgroundColor(-1);
        // Keeps up to 12 off-screen item views that can return without being rebound.
        this.recyclerView.setItemViewCacheSize(12);
        this.dayInt = getArguments().getInt("dayInt");
        // The same day is passed as both start and end, and the label string includes that day.
        this.adapter = new TimelineAdapter(this.dayInt, this.dayInt, "Timeline Adapter " + this.dayInt, 1, getActivity());
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.refreshSlots(false, null);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startTime, "TimelineFragment.onCreateView");
        }
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for other items lets the activity or other fragments handle them.
        if (item.getItemId() != R.id.item_menu_history_timeline_fragment) {
            return false;
        }
        AppComponents.analytics.logEvent("APP_NAV", "history_menu");
        View popupView = ReportBuilder.layoutInflater.inflate(R.layout.main_timeline_menu, null);
        RelativeLayout titleBar = popupView.findViewById(R.id.titleBar);
        ImageView titleIcon = popupView.findViewById(R.id.titleIcon);
        titleBar.setOnClickListener(new PopupTitleClickListener(this));
        titleIcon.setOnClickListener(new PopupIconClickListener(this));
        // A new popup is built on each selection and replaces the one held in the field.
        this.popupWindow = new PopupWindow(this.activity);
        this.popupWindow.setContentView(popupView);
        // -2 is WRAP_CONTENT on both sides. Focusable plus outside-touchable lets a tap outside or
        // the back key close the popup.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setWidth(-2);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.AnimationPopup);
        // 8388661 is Gravity.TOP | Gravity.END, so the popup sits in the top end corner, inset by
        // popupMargin and moved below the status bar.
        this.popupWindow.showAtLocation(getView().getRootView(), 8388661, Dimens2.popupMargin, AppUtils.getStatusBarHeight(this.activity) + Dimens2.popupMargin);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView does not run again on resume, so the item count is refreshed here.
        this.adapter.recountItems();
    }

    @Override
    public String toString() {
        return "TimelineFragment " + this.dayInt + " " + super.toString();
    }
}
