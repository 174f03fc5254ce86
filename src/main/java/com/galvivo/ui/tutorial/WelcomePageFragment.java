/*
 * First tutorial page, with intro text and a swipe hint that stays hidden until
 * startShakeHintTimer reveals it. That method advances the tutorial status with 10 and logs the
 * splash display. While the status is still below 20, it also posts a task that, after 10 seconds,
 * advances with 11 and shows the hint with a horizontal shake animation.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvivo.activity.Preferences;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.Dimens2;
import com.galvivo.core.AppComponents;

public class WelcomePageFragment extends Fragment {
    private RelativeLayout swipeLayout;

    public void startShakeHintTimer() {
        TutorialStatus.advanceStatus(10);

        AppComponents.analytics.logEvent("APP_TUTORIAL5", "DISPLAY_SPLASH");
        // The status is tested here and again when the task runs, so a user who moves past this
        // step during the delay never sees the hint.
        if(Preferences.tutorialStatus < 20) {
            // show the swipe hint after a 10 second delay
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // swipeLayout is null until onCreateView runs, so this check keeps the task
                    // from touching a view that was never created.
                    if (swipeLayout != null && Preferences.tutorialStatus < 20) {
                        TutorialStatus.advanceStatus(11);

                        swipeLayout.setVisibility(View.VISIBLE);
                        swipeLayout.startAnimation(AnimationUtils.loadAnimation(com.facebook.FacebookSdk.getApplicationContext(), R.anim.shake_horizontal));
                    }
                }
            }, 10000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_1, container, false);

        TextView topText = (TextView)view.findViewById(R.id.textTop);
        TextView bottomText = (TextView)view.findViewById(R.id.textBottom);

        topText.setText("Hourwise helps you better understand and manage your time");
        bottomText.setText("What would you do with one more hour every day?\n");
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.layout);
        // Only the bottom edge is padded, using the value from Dimens2.
        layout.setPadding(0, 0, 0, Dimens2.bottomPadding);

        swipeLayout = (RelativeLayout)view.findViewById(R.id.layoutSwipe);
        // Hidden on creation; only the delayed task in startShakeHintTimer makes it visible.
        swipeLayout.setVisibility(View.GONE);

        return view;
    }
}
