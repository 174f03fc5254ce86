package com.galvivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.event.ScreenOffEvent;
import com.galvivo.event.UserPresentEvent;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.TimelineFragment;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J4TimelineTest {
    @Test
    public void phoneUseBecomesATimeslotOfTheDay() throws Exception {
        int today = ReportBuilder.cleanResult;
        // Today's page, as the pager creates a day page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimelineFragment page = new TimelineFragment();
        Bundle args = new Bundle();
        args.putInt("dayInt", today);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.recyclerViewTimeline);
        int shown = list.getAdapter().getItemCount();

        // Unlock, phone use, screen off: as BroadcastListener feeds them.
        ActivityDispatcher.processEvent(new UserPresentEvent(0), true);
        Episode phone = ActivityDispatcher.current;
        long start = phone.startTime;
        Thread.sleep(20);
        ActivityDispatcher.processEvent(new ScreenOffEvent(), true);

        Episode after = ActivityDispatcher.current;
        assertSame(phone, after.previous);
        assertTrue(phone.phoneType);
        assertEquals(ActivityCache.getTypeId(64), phone.activityId);
        assertFalse(after.phoneType);
        assertTrue(after.startTime >= start + 20);

        ArrayList<Episode> stored = TimeslotCache.getHistoryTimeslots(today, today, false, true);
        boolean found = false;
        for (Episode e : stored) {
            if (e.startTime == start && e.phoneType) found = true;
        }
        assertTrue("phone slot stored: " + stored.size(), found);
        assertEquals(shown + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void splitSlotCutsASlotInTwoAndRefusesTimesOutsideIt() throws Exception {
        ActivityDispatcher.processEvent(new UserPresentEvent(0), true);
        Episode phone = ActivityDispatcher.current;
        Thread.sleep(40);
        ActivityDispatcher.processEvent(new ScreenOffEvent(), true);
        Episode off = ActivityDispatcher.current;
        long start = phone.startTime, end = off.startTime;
        int day = ReportBuilder.cleanResult;

        assertNull(ActivityDispatcher.splitSlot(phone, start - 1, day, false, false));
        assertNull(ActivityDispatcher.splitSlot(phone, end + 2, day, false, false));
        assertSame(off, phone.next);

        Episode later = ActivityDispatcher.splitSlot(phone, start + 20, day, false, false);
        assertSame(later, phone.next);
        assertSame(off, later.next);
        assertEquals(start + 20, later.startTime);
        assertEquals(start + 19, phone.getEndTime(day));
        assertTrue(later.phoneType);
        assertSame(off, ActivityDispatcher.current);
    }
}
