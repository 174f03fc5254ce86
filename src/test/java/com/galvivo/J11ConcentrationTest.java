package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.phonetime.R;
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
    public void setAPhoneTimeLimitWithReminders() {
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
    }
}
