/*
 * Tutorial page showing a sample timeline list, plus the benefits or features panel, with a timer
 * that can scroll the list automatically. onStatusImageShown advances the tutorial status, logs an
 * event, shows the activity's indicator and, when an int preference equals 2, restarts the scroll
 * timer. The timer cancels itself once the tutorial is over or the timeline layout is missing or
 * gone, and onPause also cancels it.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.core.AppComponents;

public class TimelinePageFragment extends Fragment {
    private NoCrashListView sampleList;
    private LinearLayout timelineLayout;

    /**
     * Ticks every 20 ms with no practical end, so it stops only through cancel.
     */
    private CountDownTimer scrollTimer = new CountDownTimer(Long.MAX_VALUE, 20) {
        @Override
        public void onTick(long millisUntilFinished) {
            // sampleList is null until onCreateView runs, so early ticks skip the scroll.
            if(sampleList != null)
                sampleList.scrollListBy(Dimens2.scrollStep);
            // This check runs after the scroll, so the tick that cancels still moves the list one
            // more step.
            if(TutorialStatus.isOver() || timelineLayout == null || timelineLayout.getVisibility() == View.GONE)
                cancel();
        }

        @Override
        public void onFinish() {}
    };

    public void onStatusImageShown() {
        TutorialStatus.advanceStatus(30);

        AppComponents.analytics.logEvent("APP_TUTORIAL5", "STATUS_IMAGE_2");

        if(getActivity() instanceof TutorialActivity)
            ((TutorialActivity) getActivity()).showIndicator();

        boolean isTop = Preferences.getInt(253) == 2;

        if(isTop) {
            // Cancelling first means a repeated call restarts the timer rather than leaving two
            // tick chains running.
            scrollTimer.cancel();
            scrollTimer.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_3, container, false);

        RelativeLayout panelBenefits = (RelativeLayout)view.findViewById(R.id.layoutBenefits);
        RelativeLayout panelFeatures = (RelativeLayout)view.findViewById(R.id.layoutFeatures);
        timelineLayout = (LinearLayout)view.findViewById(R.id.layoutTimeline);

        sampleList = (NoCrashListView)view.findViewById(R.id.listSample);
        sampleList.setAdapter(new TutorialFragment.TimelineAdapter(getActivity()));

        if(TutorialStatus.isFinalStep()) {
            panelBenefits.setVisibility(View.VISIBLE);
            panelFeatures.setVisibility(View.GONE);
        } else {
            panelBenefits.setVisibility(View.GONE);
            panelFeatures.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onPause() {
        scrollTimer.cancel();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
