package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.AssistantListHolderPhoneStats;
import com.galvivo.adapters.AssistantListHolderWelcome;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TutorialStatus;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.AssistantSleepActivity;
import com.galvivo.ui.StatsActivity;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.WeeklyReportFullActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class J9AssistantTest {
    @Test
    public void feedCardOpensItsScreen() {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AssistantFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView feed = host.findViewById(R.id.assistant_rv);
        RecyclerView.Adapter adapter = feed.getAdapter();
        assertTrue(adapter.getItemCount() > 0);
        RecyclerView.ViewHolder phoneCard = null;
        for (int i = 0; i < adapter.getItemCount() && phoneCard == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder instanceof AssistantListHolderPhoneStats) phoneCard = holder;
        }
        assertNotNull("phone stats card in the feed", phoneCard);
        TextView screenOn = phoneCard.itemView.findViewById(R.id.phone_stats_screen_on_row_text_right);
        assertTrue(screenOn.getText().toString(), screenOn.getText().toString().matches("\\d+ times"));

        phoneCard.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(StatsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("INTENT_ASSISTANT_PHONE", false));

        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, opened).setup().get();
        assertTrue(stats.getSupportFragmentManager().getFragments().get(0) instanceof StatsFragment);
    }

    @Test
    public void weeklyReportCardShowsLastWeeksDurationsAndOpensTheFullReport() {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        // map and history cards seen, so the assistant offers the weekly report
        Preferences.setBoolean(228, true);
        Preferences.setBoolean(229, true);
        // last week as the app records it: 7 h of work on the computer on each of its first five
        // days, 2.5 h of reading on the phone on the other two, then nothing labelled
        CalendarDate week = ReportBuilder.sessionStore.minusDays(7).startOfWeek();
        for (int d = 0; d < 7; d++) {
            slot(week.plusDays(d), 9, ActivityCache.getTypeId(d < 5 ? 100 : 71), d < 5 ? 7 * 3600000L : 9000000L, d < 5);
        }
        slot(week.plusDays(6), 12, 0, 0, false);
        // the app starts again and loads the days it recorded
        ActivityDispatcher.first = ActivityDispatcher.current = null;
        ActivityDispatcher.init();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AssistantFragment()).commitNow();
        host.findViewById(R.id.assistant_floating_add_weekly_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = host.findViewById(R.id.assistant_rv);
        RecyclerView.ViewHolder card = feed.getAdapter().createViewHolder(feed, feed.getAdapter().getItemViewType(0));
        feed.getAdapter().bindViewHolder(card, 0);
        assertEquals("35 h 00 min", text(card, R.id.tv_activity_workweek_duration_weeklyreport_card));
        assertEquals("5 h 00 min", text(card, R.id.tv_activity_weekend_duration_weeklyreport_card));
        assertEquals("35 h 00 min", text(card, R.id.tv_online_activity_duration_weekly_report_card));
        assertEquals("40 h 00 min", text(card, R.id.tv_online_duration_weekly_report_card));

        card.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        ActivityController<WeeklyReportFullActivity> report = Robolectric.buildActivity(WeeklyReportFullActivity.class, opened).setup();
        assertEquals(Lifecycle.State.RESUMED, report.get().getLifecycle().getCurrentState());
        View card1 = report.get().findViewById(R.id.card_view_categorie_longest_first);
        assertEquals("35 h 00 min", ((TextView) card1.findViewById(R.id.categorie_longest2)).getText().toString());
        assertTrue(card1.findViewById(R.id.rowbar_activite1_categorie).getWidth() > 0);
    }

    @Test
    public void welcomeCardTellsOfNewThingsAfterAnUpdate() {
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        // map and history cards seen, and the welcome last shown by the previous version
        Preferences.setBoolean(228, true);
        Preferences.setBoolean(229, true);
        Preferences.setInt(230, AppConstants.versionCode - 1);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AssistantFragment()).commitNow();
        host.findViewById(R.id.assistant_floating_add_welcome).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView feed = host.findViewById(R.id.assistant_rv);
        RecyclerView.Adapter adapter = feed.getAdapter();
        RecyclerView.ViewHolder welcome = null;
        for (int i = 0; i < adapter.getItemCount() && welcome == null; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder instanceof AssistantListHolderWelcome) welcome = holder;
        }
        assertNotNull("welcome card in the feed", welcome);
        assertEquals("You have new things to discover!", text(welcome, R.id.welcome_text));
        // the user dismisses the card, which leaves the feed as the other cases find it
        for (AssistantItem item : new ArrayList<>(AssistantManager.getInstance().getAllItems())) {
            if (item.getType() == 10) AssistantManager.getInstance().removeItem(item);
        }
    }

    @Test
    public void sleepDialShowsTheTimesItIsSetTo() {
        AssistantSleepActivity sleep = Robolectric.buildActivity(AssistantSleepActivity.class).setup().get();
        View dial = sleep.findViewById(R.id.circle_alarm_time_assistant_sleep);
        dial.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("23:00", ((TextView) sleep.findViewById(R.id.tv_assistant_sleep_time_start)).getText().toString());
        assertEquals("07:00", ((TextView) sleep.findViewById(R.id.tv_assistant_sleep_time_end)).getText().toString());
    }

    private static void slot(CalendarDate day, int hour, long activityId, long millis, boolean onComputer) {
        Episode slot = new Episode(day.toDate().getTime() + hour * 3600000L, day.toInt(), ReportBuilder.zoneOffset);
        slot.activityId = activityId;
        slot.elapsedTime = millis;
        slot.computerType = activityId > 0 && onComputer;
        slot.phoneType = activityId > 0 && !onComputer;
        TimeslotCache.saveTimeslotObject(slot, true);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
