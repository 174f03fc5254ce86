package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galvivo.activity.Preferences;
import com.galvivo.core.TutorialStatus;
import com.galvivo.phonetime.R;
import com.galvivo.ui.HelpActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.debug.DebugActivity;
import com.galvivo.ui.debug.LocationPlaceActivity;
import com.galvivo.ui.debug.TaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J23: the help image unlocks the drawer's debug row; the menu's password opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class J23DebugTest {

    @Test
    public void drawerDebugRowOpensTheMenuBehindItsPasswordAndEachScreen() throws Exception {
        // a release build after the tutorial starts locked, as the list's "LEAVE DEBUG" row leaves it
        Preferences.setBoolean(59, false);
        Preferences.debugMode = false;
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        J18PremiumTest.namedNetworks();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.findViewById(R.id.drawerDebug);
        assertTrue(main.findViewById(R.id.drawerSettings).isShown());
        assertFalse(row.isShown());

        Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.imageViewHelp).performClick();
        start.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.isShown());
        assertTrue(row.getHeight() > 0);
        assertTrue(((TextView) main.findViewById(R.id.drawerVersionText)).getText().toString().startsWith("1.0 (app start"));
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next).setup().get();
        ListView list = debug.findViewById(R.id.listViewDebug);
        int lockedRows = list.getAdapter().getCount();

        unlock(debug, "wrong");
        assertFalse(Preferences.debugMode);
        assertEquals(lockedRows, list.getAdapter().getCount());
        unlock(debug, "smarterbugs*");
        assertTrue(Preferences.debugMode);
        assertTrue(list.getAdapter().getCount() > lockedRows);

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String label = String.valueOf(list.getAdapter().getItem(i));
            // restarts the app / locks the menu
            if (label.equals("Restore") || label.equals("LEAVE DEBUG")) continue;
            shadowOf(list).performItemClick(i);
            Intent screen = shadowOf(debug).getNextStartedActivity();
            if (screen == null || screen.getComponent() == null) continue;
            Activity opened = Robolectric.buildActivity(
                    Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get();
            if (opened instanceof LocationPlaceActivity) // the current-place header, before any calculation
                opened.findViewById(R.id.layoutCurrentPlaceText).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (opened instanceof TaskListActivity) { // a task added with two tags is listed with them
                ((EditText) opened.findViewById(R.id.task_name)).setText("Call back");
                ((EditText) opened.findViewById(R.id.task_new_tags)).setText("phone, work");
                opened.findViewById(R.id.task_add).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                View task = ((ListView) opened.findViewById(R.id.task_list)).getChildAt(0);
                assertEquals("Call back", ((TextView) task.findViewById(R.id.task_title)).getText().toString());
                assertEquals("phone | work", ((TextView) task.findViewById(R.id.task_tags)).getText().toString());
            }
        }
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
