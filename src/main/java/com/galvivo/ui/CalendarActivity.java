/*
 * Shows a horizontally scrolling strip of days from a DayAdapter, with seven hour labels beside it
 * sized to match the day bars. onCreate builds the list, picks the starting day from the intent,
 * sizes the labels and feeds every touch on the list to a pinch detector. onResume refreshes the
 * adapter and re-sizes the labels. A pinch-in that lasts more than 600 ms within a 3-second window
 * closes the screen.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvivo.adapters.DayAdapter;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;

import com.galvivo.core.AppComponents;

public class CalendarActivity extends AppCompatActivity {

    private ColorFadeRecyclerView daysRecycler;
    private DayAdapter daysAdapter;

    private TextView label3h;
    private TextView label6h;
    private TextView label9h;
    private TextView label12h;
    private TextView label15h;
    private TextView label18h;
    private TextView label21h;
    private ScaleGestureDetector scaleDetector;
    /**
     * Start time of the current pinch-in window, in milliseconds; 0 means no window is open.
     */
    private long firstPinchTime;

    /**
     * Splits the bar height, less the day header, evenly among the seven labels for 3h through
     * 21h. For example, a bar of 740 px with a 40 px header gives 700 / 7 = 100 px per label.
     * Integer division drops any remainder, so up to 6 px may be left unfilled.
     */
    public void adjustHourLabelHeights() {
        int height = (daysAdapter.computeBarHeight() - Dimens2.dayHeaderHeight) / 7;

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) label3h.getLayoutParams();
        params3.height = height;
        label3h.setLayoutParams(params3);

        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) label6h.getLayoutParams();
        params6.height = height;
        label6h.setLayoutParams(params6);

        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) label9h.getLayoutParams();
        params9.height = height;
        label9h.setLayoutParams(params9);

        LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) label12h.getLayoutParams();
        params12.height = height;
        label12h.setLayoutParams(params12);

        LinearLayout.LayoutParams params15 = (LinearLayout.LayoutParams) label15h.getLayoutParams();
        params15.height = height;
        label15h.setLayoutParams(params15);

        LinearLayout.LayoutParams params18 = (LinearLayout.LayoutParams) label18h.getLayoutParams();
        params18.height = height;
        label18h.setLayoutParams(params18);

        LinearLayout.LayoutParams params21 = (LinearLayout.LayoutParams) label21h.getLayoutParams();
        params21.height = height;
        label21h.setLayoutParams(params21);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The detector is only used by the touch listener set later, so building it before
        // super.onCreate is harmless.
        scaleDetector = new ScaleGestureDetector(this,
                new ZoomGestureListener());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar);

        label3h = findViewById(R.id.textView3h);
        label6h = findViewById(R.id.textView6h);
        label9h = findViewById(R.id.textView9h);
        label12h = findViewById(R.id.textView12h);
        label15h = findViewById(R.id.textView15h);
        label18h = findViewById(R.id.textView18h);
        label21h = findViewById(R.id.textView21h);

        daysRecycler = (ColorFadeRecyclerView) findViewById(R.id.recyclerViewDays);
        daysAdapter = new DayAdapter(this);
        ScrollingLinearLayoutManager layoutManager = new ScrollingLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for an absent key, so a missing goto_day and any value of 0 or
        // less both start at the last day, dayCount - 1. For example, goto_day = 5 scrolls to
        // position 5 instead.
        if ((extras == null) || (extras.getInt("goto_day") <= 0)) {
            layoutManager.scrollToPosition(daysAdapter.dayCount - 1);
        }else {
            layoutManager.scrollToPosition(extras.getInt("goto_day"));
        }
        layoutManager.setStackFromEnd(true);
        daysRecycler.setLayoutManager(layoutManager);
        daysRecycler.setAdapter(daysAdapter);

        // Runs after the adapter is attached, using the bar height the adapter computes.
        adjustHourLabelHeights();

        daysRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only observes each event; returning false lets the recycler still
                // scroll and handle taps.
                scaleDetector.onTouchEvent(event);
                return false;
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Timeline calendar");
        }

        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));

        AppComponents.analytics.logEvent("APP_NAV", "CalendarActivity");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_assistant_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.showRemoveDialog(this, 9, true);
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The day data and bar height are refreshed on every resume, and the labels are re-sized
        // to match.
        daysAdapter.notifyDataSetChanged();
        adjustHourLabelHeights();
    }

    private class ZoomGestureListener extends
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
            // A scale factor below 1 means the fingers are moving together. The first such sample
            // opens the window. A later sample more than 600 ms and at most 3000 ms after the
            // start closes the activity. Past 3000 ms the window is reset, and the next sample
            // opens a new one. For example, starting at t=0, a sample at 700 finishes the
            // activity, while one at 3500 resets. onScaleEnd does not clear the start time, so
            // separate pinches within 3 s count as one window.
            if (detector.getScaleFactor() < 1.0f) {
                long now = System.currentTimeMillis();
                if (firstPinchTime == 0) {
                    firstPinchTime = now;

                } else if (now - firstPinchTime > 3000) {
                    // reset, too slow
                    firstPinchTime = 0;

                } else if (now - firstPinchTime > 600) {
                    // activate
                    finish();
                }
            }
            return true;
        }
    }
}
