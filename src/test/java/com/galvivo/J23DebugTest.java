package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.ui.debug.DebugActivity;
import com.galvivo.ui.debug.LogsActivity;
import com.galvivo.ui.debug.SensorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J23DebugTest {

    @Before
    public void startLocked() {
        // a release build starts locked; clear it as the list's "LEAVE DEBUG" row does
        Preferences.setBoolean(59, false);
        Preferences.debugMode = false;
    }

    private static DebugActivity openDebug() {
        // as the main screen's debug entry opens it
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return debug;
    }

    @Test
    public void debugMenuOpensSensorScreen() {
        DebugActivity debug = openDebug();
        ListView list = debug.findViewById(R.id.listViewDebug);
        int row = 0;
        while (!String.valueOf(list.getAdapter().getItem(row)).startsWith("Sensors")) row++;
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(SensorActivity.class.getName(), next.getComponent().getClassName());

        SensorActivity sensors = Robolectric.buildActivity(SensorActivity.class, next).setup().get();
        TextView status = sensors.findViewById(R.id.textViewBucket);
        assertFalse(status.getText().toString().isEmpty());
    }

    @Test
    public void unlockingWithThePasswordShowsDebugRowsAtTheirPositions() {
        DebugActivity debug = openDebug();
        ListView list = debug.findViewById(R.id.listViewDebug);
        int lockedRows = list.getAdapter().getCount();

        unlock(debug, "wrong");
        assertFalse(Preferences.debugMode);
        assertEquals(lockedRows, list.getAdapter().getCount());

        unlock(debug, "smarterbugs*");
        assertTrue(Preferences.debugMode);
        assertTrue(Preferences.getBoolean(59));
        assertTrue(list.getAdapter().getCount() > lockedRows);
        assertEquals("Read logs", list.getAdapter().getItem(0));
        assertTrue(String.valueOf(list.getAdapter().getItem(1)).startsWith("Sensors"));
        shadowOf(list).performItemClick(0);
        assertEquals(LogsActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        assertEquals(SensorActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    private static void unlock(DebugActivity debug, String password) {
        shadowOf(debug).clickMenuItem(R.id.menuDebugLocked);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText find(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }
}
