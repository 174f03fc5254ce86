/*
 * Fragment form of the day-strip calendar: a horizontal list of days from a DayAdapter with seven
 * hour labels sized to the day bars. onCreateView inflates and binds the layout, builds the list
 * scrolled to the last day, sizes the labels and routes touches to a pinch detector. onResume
 * refreshes data and label heights, and onDestroy releases the ButterKnife binding. Pinch-ins are
 * timed as in the activity, but reaching the threshold has no effect here.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.adapters.DayAdapter;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import com.galvivo.core.AppComponents;

public class CalendarFragment extends Fragment {

    @BindView(R.id.recyclerViewDays)
    ColorFadeRecyclerView recyclerViewDays;

    private DayAdapter daysAdapter;

    @BindView(R.id.textView3h)
    TextView textView3h;
    @BindView(R.id.textView6h)
    TextView textView6h;
    @BindView(R.id.textView9h)
    TextView textView9h;
    @BindView(R.id.textView12h)
    TextView textView12h;
    @BindView(R.id.textView15h)
    TextView textView15h;
    @BindView(R.id.textView18h)
    TextView textView18h;
    @BindView(R.id.textView21h)
    TextView textView21h;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Start time of the current pinch-in window in milliseconds; 0 means none is open.
     */
    private long firstPinchTime;
    private ScaleGestureDetector scaleDetector;

    /**
     * Same sizing as the activity: (bar height - header height) / 7 per label. For example, (740 -
     * 40) / 7 = 100 px, and integer division drops any remainder.
     */
    public void adjustHourLabelHeights() {
        int height = (daysAdapter.computeBarHeight() - Dimens2.dayHeaderHeight) / 7;

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) textView3h.getLayoutParams();
        params3.height = height;
        textView3h.setLayoutParams(params3);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) textView6h.getLayoutParams();
        params6.height = height;
        textView6h.setLayoutParams(params6);

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) textView9h.getLayoutParams();
        params9.height = height;
        textView9h.setLayoutParams(params9);

        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) textView12h.getLayoutParams();
        params12.height = height;
        textView12h.setLayoutParams(params12);

        LinearLayout.LayoutParams params15 = (LinearLayout.LayoutParams) textView15h.getLayoutParams();
        params15.height = height;
        textView15h.setLayoutParams(params15);

        LinearLayout.LayoutParams params18 = (LinearLayout.LayoutParams) textView18h.getLayoutParams();
        params18.height = height;
        textView18h.setLayoutParams(params18);

        LinearLayout.LayoutParams params21 = (LinearLayout.LayoutParams) textView21h.getLayoutParams();
        params21.height = height;
        textView21h.setLayoutParams(params21);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calendar, container, false);
        // The annotated fields are null until this call, so every use of the views must come after
        // it.
        unbinder = ButterKnife.bind(this, v);

        scaleDetector = new ScaleGestureDetector(getActivity(),
                new FragmentZoomGestureListener());

        daysAdapter = new DayAdapter(getActivity());
        ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // No goto_day extra is read here; the list always opens at the last day.
        layoutManager.scrollToPosition(daysAdapter.dayCount - 1);
        layoutManager.setStackFromEnd(true);
        recyclerViewDays.setLayoutManager(layoutManager);
        recyclerViewDays.setAdapter(daysAdapter);

        adjustHourLabelHeights();

        recyclerViewDays.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                return false;
            }
        });

        // Calls getActivity() directly, which holds because onCreateView runs while the fragment
        // is attached.
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.galvivo_purple_dark));
        // Logs the same navigation label as CalendarActivity, so the two screens are not told
        // apart in analytics.
        AppComponents.analytics.logEvent("APP_NAV", "CalendarActivity");

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ever bound its views.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // daysAdapter is created in onCreateView, so this relies on the view having been built
        // before resume.
        daysAdapter.notifyDataSetChanged();
        adjustHourLabelHeights();
    }

    @Override
    public String toString() {
        return "CalendarFragment " + super.toString();
    }

    private class FragmentZoomGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Tracks fingers moving together. The first sample sets the start time, and a sample
            // more than 3000 ms later resets it to 0. Samples between 600 and 3000 ms fall into
            // the empty branch.
            if (detector.getScaleFactor() < 1.0f) {
                long now = System.currentTimeMillis();
                if (firstPinchTime == 0) {
                    firstPinchTime = now;

                } else if (now - firstPinchTime > 3000) {
                    // reset, too slow
                    firstPinchTime = 0;

                } else if (now - firstPinchTime > 600) {
                    // the fragment does not close on this gesture
                }
            }
            return true;
        }
    }
}
