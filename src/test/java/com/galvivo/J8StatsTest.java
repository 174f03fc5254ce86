package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.galvivo.activity.DetailedStats;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.TutorialStatus;
import com.galvivo.ui.StatsActivity;
import com.galvivo.ui.StatsDetailsActivity;
import com.galvivo.ui.StatsFragment;
import com.galvivo.ui.tutorial.ColorUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J8StatsTest {
    @Test
    public void statsScreenTotalsRecordedAppTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setInt(Preferences.TUTORIAL_STATUS, TutorialStatus.STATUS_OVER);
        Preferences.tutorialStatus = TutorialStatus.STATUS_OVER;
        long hour = 3600000L, min = 60000L;
        long dayStart = ReportBuilder.sessionStore.toDate().getTime();
        // periods saved as the usage tracker saves them: News twice (10 + 15 min), Maps once (5 min)
        long news = appId(app, "com.example.news", "News");
        long maps = appId(app, "com.example.maps", "Maps");
        DetailedStats.savePhonePeriod(news, dayStart + hour, dayStart + hour + 10 * min, DetailedStats.getFirstUsage());
        DetailedStats.savePhonePeriod(maps, dayStart + 2 * hour, dayStart + 2 * hour + 5 * min, DetailedStats.getFirstUsage());
        DetailedStats.savePhonePeriod(news, dayStart + 3 * hour, dayStart + 3 * hour + 15 * min, DetailedStats.getFirstUsage());

        // the stats screen as the phone-usage screen opens it
        Intent intent = new Intent(app, StatsActivity.class);
        intent.putExtra("INTENT_ENOUGH_DATA", true);
        intent.putExtra("INTENT_ASSISTANT_PHONE", true);
        intent.putExtra("INTENT_PERIOD_MODE", 7);
        intent.putExtra("INTENT_DATA_MODE", 6);
        intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
        intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class, intent).setup().get();
        StatsFragment fragment = (StatsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 40 && fragment.listView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        ExpandableListAdapter adapter = fragment.listView.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts(adapter.getGroupView(g, true, null, fragment.listView), shown);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                texts(adapter.getChildView(g, c, false, null, fragment.listView), shown);
            }
        }
        String rows = shown.toString();
        assertTrue(rows, rows.startsWith("Total Phone Usage|"));
        assertTrue(rows, rows.contains("(2x) News|25 min|"));
        assertTrue(rows, rows.contains("(1x) Maps|5 min|"));

        // one activity's details, as its Today tile opens them, are titled with its name
        Intent details = new Intent(app, StatsDetailsActivity.class).putExtra("filter_type", 2).putExtra("activity", news).putExtra("INTENT_PERIOD_MODE", 0);
        assertEquals("News", Robolectric.buildActivity(StatsDetailsActivity.class, details).setup().get().getSupportActionBar().getTitle().toString());
    }

    private static long appId(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return ColorUtils.resolveId(pkg, AppUtils.getAppLabel(pkg));
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
