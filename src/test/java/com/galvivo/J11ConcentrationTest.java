package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.core.MinuteBatch;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.Activity2;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ConcentrationActivity;
import com.galvivo.ui.tutorial.ColorUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J11ConcentrationTest {
    @Test
    public void setAPhoneTimeLimitWithReminders() throws Exception {
        // As the assistant's concentration card opens the screen.
        Intent intent = new Intent(ReportBuilder.appContext, ConcentrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ConcentrationActivity screen = Robolectric.buildActivity(ConcentrationActivity.class, intent).setup().get();
        assertEquals("No limit", ((TextView) screen.findViewById(R.id.textViewTimeSpent)).getText().toString());

        // Reminders start on (preference 320 defaults to 1).
        CheckBox reminders = screen.findViewById(R.id.notificationCheckBox);
        assertTrue(reminders.isChecked());

        // Drag the limit bar to a quarter of its 4 h range, then turn the reminders off.
        SeekBar bar = screen.findViewById(R.id.seekBarTimeSpent);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 4);
        drag.onStopTrackingTouch(bar);
        reminders.performClick();

        assertEquals(3600000L, Preferences.getLong(319));
        assertEquals(TimeFormatter.formatDuration(3600000L),
                ((TextView) screen.findViewById(R.id.textViewTimeSpent)).getText().toString());
        assertEquals(0, Preferences.getInt(320));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.veryAnnoyingNotificationCheckBox).getVisibility());

        // Whitelist an app that tracking has seen: list dialog, "+", then the app in the picker.
        long chess = ColorUtils.resolveId("org.example.chess", "Chess");
        screen.findViewById(R.id.layoutWhitelist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutPlus).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        int pos = 0;
        while (!(apps.getItemAtPosition(pos) instanceof Activity2) || ((Activity2) apps.getItemAtPosition(pos)).id != chess) pos++;
        apps.performItemClick(null, pos, 0);
        assertTrue(ReportBuilder.loadIdsKey325().contains(chess));

        // Reminders back on; tracking stores 70 min of another app today and refreshes the limit card.
        reminders.performClick();
        long dayStart = ReportBuilder.sessionStore.toDate().getTime();
        DetailedStats.savePhonePeriod(ColorUtils.resolveId("org.example.chat", "Chat"), dayStart, dayStart + 70 * 60000L, 0);
        AssistantManager.getInstance().refreshWarningItems();
        shadowOf(Looper.getMainLooper()).idle();
        String text = "You have spent " + TimeFormatter.formatDuration(70 * 60000L) + " on your phone today, over your limit!";
        assertNotNull(posted(text));

        // A minute later the service's receiver gets the tick; no review is due, and the message stays.
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Robolectric.buildService(GalviVoService.class).create().startCommand(0, 1);
        MinuteBatch.lastRunTime -= 60000;
        ReportBuilder.appContext.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        Notification message = posted(text);
        assertNotNull(message);

        // Swiping it away stores the dismissal time the limit card waits on.
        message.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getLong(324) > 0);
    }

    private static Notification posted(String title) {
        for (Notification n : shadowOf((NotificationManager) ReportBuilder.appContext.getSystemService(NotificationManager.class)).getAllNotifications())
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        return null;
    }
}
