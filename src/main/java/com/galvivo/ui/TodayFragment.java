package com.galvivo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.TodayGridAdapter;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.timeslot.DailySummary;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

/**
 * The "Today" tab (tab type 9 of TabPagerAdapter): the day's summary grid, the current-activity
 * card and the calendar card. TodayFragment_ViewBinding binds its views.
 */
public class TodayFragment extends Fragment {
    ScrollView scrollView;
    RelativeLayout layoutTutorial;
    ImageView closeTutorial;
    PieChart pieChart;
    ImageView pieBack;
    RelativeLayout pieCenter;
    ImageView pieCenterImage;
    TextView pieText;
    AnimatedExpandableListView pieList;
    View pieBlock;
    CardView cardCurrent;
    ImageView currentImage;
    TextView currentText;
    View currentSpacer1;
    ImageView currentEdit;
    View currentSpacer2;
    ImageView currentAdd;
    RelativeLayout currentDetailEdit;
    RelativeLayout currentDetailAdd;
    CardView cardNewPlaces;
    ListView listViewNewPlaces;
    GridView gridView;
    CardView cardCalendar;
    ColorFadeRecyclerView recyclerViewDays;
    View calendar_day_left_border_line;

    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_today, container, false);
        unbinder = ButterKnife.bind(this, view);
        closeTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTutorial.setVisibility(View.GONE);
            }
        });
        cardCalendar.setOnClickListener(new OpenCalendarClickListener(this));
        refreshToday();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.todayFragment = this;
    }

    @Override
    public void onPause() {
        if (ActivityRegistry.todayFragment == this) ActivityRegistry.todayFragment = null;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    /**
     * Rebuilds the summary grid and the current-activity card. Does nothing while the views are
     * not bound.
     */
    public void refreshToday() {
        if (unbinder == null || getActivity() == null) return;
        gridView.setAdapter(new TodayGridAdapter(new DailySummary(), getActivity()));
        updateCurrentCard();
    }

    /**
     * Back closes the tutorial overlay when it shows; otherwise it is not consumed.
     */
    public boolean handleBackPressed() {
        if (layoutTutorial != null && layoutTutorial.getVisibility() == View.VISIBLE) {
            layoutTutorial.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Shows the activity of the current time slot, or hides the card when there is none.
     */
    public void updateCurrentCard() {
        if (unbinder == null) return;
        Episode current = ActivityDispatcher.current;
        if (current == null) {
            cardCurrent.setVisibility(View.GONE);
            return;
        }
        cardCurrent.setVisibility(View.VISIBLE);
        currentText.setText(ActivityCache.getName(current.activityId));
        ActivityIconLoader.bindIcon(currentImage, current.activityId, current, false, false, 1, 0);
    }
}
