package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.tutorial.ReviewTimePageFragment;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialActivityShort;
import com.galvivo.ui.tutorial.TutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J2TutorialTest {

    @Test
    public void firstRunPagesThroughTutorialAndReturnsToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // a first run, as a fresh install records it
        Preferences.tutorialStatus = TutorialStatus.STATUS_INIT;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_INIT);
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_INIT;
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_INIT);
        Preferences.setLong(Preferences.DAILY_REVIEW_TIME, 0L);
        // as MainActivity does on a first run (tutorial not over, long variant)
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(app, TutorialActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TutorialStatus.STATUS_SPLASH, Preferences.tutorialStatus);

        ViewPager pager = tutorial.findViewById(R.id.tutopager);
        int[] expected = {TutorialStatus.STATUS_IMAGE_1, TutorialStatus.STATUS_IMAGE_2,
                TutorialStatus.STATUS_IMAGE_3, TutorialStatus.STATUS_LAST};
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[page - 1], Preferences.tutorialStatus);
            if (page == 3) {  // the review-time page: ticking its box sets the review to 8:00, a quarter hour of the bar
                View review = null;
                for (Fragment f : tutorial.getSupportFragmentManager().getFragments())
                    if (f instanceof ReviewTimePageFragment) review = f.getView();
                review.findViewById(R.id.checkBoxTime).performClick();
                String label = ((TextView) review.findViewById(R.id.textReviewTime)).getText().toString();
                assertTrue(label, label.contains("8:00"));
            }
        }
        assertTrue(tutorial.isOnLastPage());
        SeekBar bar = null;  // the last page's review bar, released at 21:30
        for (Fragment f : tutorial.getSupportFragmentManager().getFragments())
            if (f instanceof TutorialFragment) bar = f.getView().findViewById(R.id.seekBarReviewTime);
        for (int move = 0; move < 2; move++)  // a drag of two moves, each at 21:30
            bar.setProgress(bar.getMax() * 43 / 48);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(77400000L, Preferences.getLong(Preferences.DAILY_REVIEW_TIME));

        Button cont = tutorial.findViewById(R.id.buttonContinue);
        cont.performClick();  // first click: the permissions step
        assertEquals(TutorialStatus.STATUS_LAST_RIGHTS, Preferences.tutorialStatus);
        cont.performClick();  // permissions missing here: the warning dialog
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // "Maybe later"
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(TutorialStatus.isOver());
        assertEquals(TutorialStatus.STATUS_OVER, Preferences.getInt(Preferences.TUTORIAL_STATUS));
        assertEquals(TutorialStatus.CURRENT_ENDED, Preferences.getInt(Preferences.TUTORIAL_CURRENT));
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void reviewBarTappedWithTheBoxUntickedKeepsTheTimeTapped() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.tutorialStatus = TutorialStatus.STATUS_INIT;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_INIT);
        Preferences.setLong(Preferences.DAILY_REVIEW_TIME, 0L);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(app, TutorialActivity.class)).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutopager);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View review = null;
        for (Fragment f : tutorial.getSupportFragmentManager().getFragments())
            if (f instanceof ReviewTimePageFragment) review = f.getView();
        SeekBar bar = review.findViewById(R.id.seekBarReviewTime);
        bar.setProgress(bar.getMax() * 7 / 8);  // a tap on the bar at 21:00
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(75600000L, Preferences.getLong(Preferences.DAILY_REVIEW_TIME));
    }

    @Test
    public void mainScreenSendsAFirstRunUserToTheTutorialVariantChosen() {
        Preferences.tutorialStatus = TutorialStatus.STATUS_INIT;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_INIT);
        Preferences.setInt(253, 1);  // the short variant
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivityShort.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
