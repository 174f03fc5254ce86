package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.FeedbackActivity;
import com.galvivo.ui.HelpActivity;
import com.galvivo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J19: help's "write to us" mails a report to support; feedback remembers the user's mood. */
@RunWith(RobolectricTestRunner.class)
public class J19HelpTest {

    @Test
    public void writeUsMailsTheReportAndFeedbackKeepsTheMood() throws InterruptedException {
        // the main screen's drawer row "Help" opens it
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerHelp).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        help.findViewById(R.id.layoutWrite).performClick();
        Intent chooser = waitForStarted(shadowOf(help));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(help.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(true, mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Question or issue - "));

        // A feedback card opens the feedback screen; the user is happy and may rate the app.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        assertEquals("How do you feel about Daylog?", text(feedback, R.id.feedback_question_text));
        feedback.findViewById(R.id.feedback_happy_button).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_rate_button).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.feedback_question_view).getVisibility());
        assertEquals(false, feedback.findViewById(R.id.feedback_unhappy_button).isShown());  // the question's panel hides its moods
        assertEquals(1, Preferences.getInt(136));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        assertEquals("Do you still feel happy about Daylog?", text(again, R.id.feedback_question_text));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent waitForStarted(ShadowActivity screen) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = screen.getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
