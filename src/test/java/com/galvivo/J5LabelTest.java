package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.adapters.TimeslotViewHolder;
import com.galvivo.core.TutorialStatus;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ClassificationActivity;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.TimeslotEditActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class J5LabelTest {
    @Test
    public void labelATimelineRow() throws Exception {
        AppStartTest.setTutorial(TutorialStatus.STATUS_OVER, TutorialStatus.CURRENT_ENDED);
        // Debug mode, as the debug menu turns it on, shows the row editor's button to the full edit screen.
        Preferences.debugMode = true;
        ActivityDispatcher.processEvent(new UserPresentEvent(0), true);
        Episode slot = ActivityDispatcher.current;
        Thread.sleep(20);
        ActivityDispatcher.processEvent(new ScreenOffEvent(), true);

        // The main screen, its timeline tab, and a tap on the slot's row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = timeline(main);
        View editor = openRow(list, slot);

        // An activity that has its own icon ("draw"): no icon picker follows the pick.
        pickActivity(editor, "draw");
        assertNull(shownTitle());

        // A new activity, then its new category (the picker opens by itself), then a new place.
        editor.findViewById(R.id.textViewActivity).performClick();
        pause();
        enterNew("Watercolour");
        enterNew("Crafts");
        editor.findViewById(R.id.textViewPlace).performClick();
        enterNew("Studio");
        editor.findViewById(R.id.edit_accept).performClick();
        pause();
        // The new activity has no icon of its own: the icon picker is offered for it.
        assertEquals("Choose icon for Watercolour", shownTitle());
        ShadowDialog.getLatestDialog().dismiss();

        long watercolour = ActivityCache.findIdByName("Watercolour", 0);
        assertNotEquals(0, watercolour);
        assertEquals(watercolour, slot.activityId);
        assertEquals(DataStore.findCategoryIdByName("Crafts"), ActivityCache.getGroupId(watercolour));
        assertEquals(PlaceCache.idOf("Studio"), slot.numberId);
        boolean stored = false;
        for (Episode e : TimeslotCache.getHistoryTimeslots(slot.sourceType, slot.sourceType, false, true)) {
            if (e.startTime == slot.startTime && e.activityId == watercolour && e.numberId == slot.numberId) stored = true;
        }
        assertTrue(stored);
        assertNull(slot.sessionMarker);
        // The row is a plain row again and shows the new activity.
        assertEquals("Watercolour", ((TextView) row(list, slot).itemView.findViewById(R.id.row_text_left)).getText().toString());

        // The full edit screen: its start-time picker shows the device's clock (12 or 24 hours).
        row(list, slot).rowLayout.performClick();
        pause();
        row(list, slot).itemView.findViewById(R.id.edit_debug).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TimeslotEditActivity edit = Robolectric.buildActivity(TimeslotEditActivity.class, intent).setup().get();
        EditText start = null, end = null;
        for (int id : new int[] {R.id.editTextTimeStart, R.id.editTextTimeEnd}) {
            EditText time = edit.findViewById(id);
            if (time.getText().toString().startsWith("START")) start = time; else end = time;
        }
        String startBefore = start.getText().toString(), endBefore = end.getText().toString();
        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(DateFormat.is24HourFormat(main), shadowOf(picker).getIs24HourView());
        // A new start time, an hour away, sets the start and leaves the end as it was.
        picker.updateTime((shadowOf(picker).getHourOfDay() + 23) % 24, shadowOf(picker).getMinute());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotEquals(startBefore, start.getText().toString());
        assertEquals(endBefore, end.getText().toString());
    }

    @Test
    public void sleepOnAPastNightLabelsThatNightAlone() {
        AppStartTest.setTutorial(TutorialStatus.STATUS_OVER, TutorialStatus.CURRENT_ENDED);
        long reading = ActivityCache.getOrCreateActivity("Reading", false);
        long work = ActivityCache.getTypeId(100);
        long sleep = ActivityCache.getTypeId(80);
        int yesterday = ReportBuilder.sessionStore.previousDay().toInt();
        long midnight = ReportBuilder.sessionStore.previousDay().toDate().getTime();
        J7PlacesTest.visit(0, reading, yesterday, midnight, 7 * 3600000L);
        J7PlacesTest.visit(0, work, yesterday, midnight + 9 * 3600000L, 8 * 3600000L);
        // The app starts again, loads the days it recorded, and the user picks the phone up.
        ActivityDispatcher.first = ActivityDispatcher.current = null;
        ActivityDispatcher.init();
        ActivityDispatcher.processEvent(new UserPresentEvent(0), true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = timeline(main);
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        Episode night = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Episode e = adapter.getTimeslot(i);
            if (e != null && e.startTime == midnight) night = e;
        }
        View editor = openRow(list, night);
        pickActivity(editor, ActivityCache.getActivity(sleep).name);
        accept(editor);

        // That night alone is Sleep: the slots after it, up to the current one, keep their activities.
        assertEquals(sleep, night.activityId);
        for (Episode e : TimeslotCache.getHistoryTimeslots(yesterday, ReportBuilder.cleanResult, false, true)) {
            assertEquals(e.startTime == midnight, e.activityId == sleep);
        }
        assertFalse(Preferences.getBoolean(363));

        // Sleep added now, from the plus bar, starts sleep.
        list.scrollToPosition(adapter.isReversed ? adapter.getItemCount() - 1 : 0);
        pause();
        adapter.currentHeader.itemView.findViewById(R.id.plusBar).performClick();
        pause();
        editor = adapter.currentHeader.itemView;
        pickActivity(editor, ActivityCache.getActivity(sleep).name);
        accept(editor);
        assertEquals(sleep, ActivityDispatcher.current.activityId);
        assertTrue(Preferences.getBoolean(363));
        assertNotEquals(0, Preferences.getLong(364));

        // Another activity on that current Sleep slot stops sleep.
        editor = openRow(list, ActivityDispatcher.current);
        pickActivity(editor, ActivityCache.getActivity(work).name);
        accept(editor);
        assertFalse(Preferences.getBoolean(363));
        assertNotEquals(0, Preferences.getLong(365));
    }

    @Test
    public void classificationFilterStaysWhileTyping() {
        AppStartTest.setTutorial(TutorialStatus.STATUS_OVER, TutorialStatus.CURRENT_ENDED);
        long games = ActivityCache.getOrCreateActivity("Games", false);
        for (int i = 1; i <= 8; i++) ActivityCache.setDuration(ActivityCache.getOrCreateActivity("Chess " + i, false), games);
        ClassificationActivity screen = Robolectric.buildActivity(ClassificationActivity.class,
                new Intent(ReportBuilder.appContext, ClassificationActivity.class)).setup().get();
        EditText filter = screen.findViewById(R.id.editTextActivity);
        assertEquals(View.VISIBLE, filter.getVisibility());

        // Typing narrows the list to one pair; the box stays, so the user can clear the filter.
        filter.setText("Chess 3");
        RecyclerView pairs = screen.findViewById(R.id.recycler_view_classification);
        assertEquals(1, pairs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, filter.getVisibility());
    }

    /** The main screen's timeline tab. */
    private static RecyclerView timeline(MainActivity main) {
        main.tabLayout.getTabAt(main.pagerAdapter.getIndexForType(1)).select();
        return main.findViewById(R.id.recyclerViewCurrent);
    }

    /** Scrolls to the slot's row and taps it; the row editor opens. */
    private static View openRow(RecyclerView list, Episode slot) {
        list.scrollToPosition(((TimelineAdapter) list.getAdapter()).getPosition(slot));
        pause();
        row(list, slot).rowLayout.performClick();
        pause();
        return row(list, slot).itemView;
    }

    /** Taps the editor's activity, searches the name and picks the first match. */
    private static void pickActivity(View editor, String name) {
        editor.findViewById(R.id.textViewActivity).performClick();
        pause();
        Dialog activities = ShadowDialog.getLatestDialog();
        ((EditText) activities.findViewById(R.id.editTextSearch)).setText(name);
        ListView found = activities.findViewById(R.id.inputListView);
        shadowOf(found).performItemClick(found.getHeaderViewsCount());
        pause();
    }

    /** Taps accept; asked once whether to go on without a place, the user goes on. */
    private static void accept(View editor) {
        editor.findViewById(R.id.edit_accept).performClick();
        pause();
        if ("Continue without a place ?".equals(shownTitle())) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pause();
        }
    }

    /** The title of the dialog on screen, or null when none is. */
    private static String shownTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Types a name into the open picker's "save new" row and saves it, then waits as a user would. */
    private static void enterNew(String name) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.editTextNew)).setText(name);
        picker.findViewById(R.id.imageNew).performClick();
        pause();
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static TimeslotViewHolder row(RecyclerView list, Episode slot) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof TimeslotViewHolder && ((TimeslotViewHolder) holder).slot == slot) {
                return (TimeslotViewHolder) holder;
            }
        }
        throw new AssertionError("no row for the slot");
    }
}
