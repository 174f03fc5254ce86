package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TutorialStatus;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.TimeslotEditActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class J5LabelTest {
    @Test
    public void labelASlotWithANewActivity() throws Exception {
        // The tutorial is over, as the app records it.
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.setInt(Preferences.TUTORIAL_CURRENT, TutorialStatus.CURRENT_ENDED);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.tutorialCurrent = TutorialStatus.CURRENT_ENDED;
        ActivityDispatcher.processEvent(new UserPresentEvent(0), true);
        Episode slot = ActivityDispatcher.current;
        Thread.sleep(20);
        ActivityDispatcher.processEvent(new ScreenOffEvent(), true);

        // As the timeline's edit button opens the edit screen.
        ActivityRegistry.preferences = slot;
        Intent intent = new Intent(ReportBuilder.appContext, TimeslotEditActivity.class);
        intent.putExtra("order", false);
        intent.putExtra("add", false);
        TimeslotEditActivity screen = Robolectric.buildActivity(TimeslotEditActivity.class, intent).setup().get();

        screen.findViewById(R.id.textViewActivity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.layoutSaveNew).performClick();
        ((EditText) picker.findViewById(R.id.editTextNew)).setText("Reading music");
        picker.findViewById(R.id.imageNew).performClick();
        // Accept in the action mode the screen opened.
        ActionMode mode = ReflectionHelpers.getField(screen.getWindow().getDecorView(), "mPrimaryActionMode");
        screen.onActionItemClicked(mode, new RoboMenuItem(R.id.action_accept));
        shadowOf(Looper.getMainLooper()).idle();

        long reading = ActivityCache.findIdByName("Reading music", 0);
        assertNotEquals(0, reading);
        assertEquals(reading, slot.activityId);
        boolean stored = false;
        for (Episode e : TimeslotCache.getHistoryTimeslots(slot.sourceType, slot.sourceType, false, true)) {
            if (e.startTime == slot.startTime && e.activityId == reading) stored = true;
        }
        assertTrue(stored);
        assertTrue(screen.isFinishing());
    }
}
