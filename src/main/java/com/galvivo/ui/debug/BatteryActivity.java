/*
 * Shows a debug list of timeline events grouped by their text, each line giving the average
 * duration and the number of events, rebuilt every 10 seconds. refreshLog reads events either from
 * the DataStore database or from the in-memory EventQueue.pending list, depending on
 * Preferences.profilePerformanceDb, which the second checkbox toggles. The three maps and logLines
 * are allocated once in onCreate and then cleared and refilled on each refresh; the adapter wraps
 * logLines directly, so a refresh ends with notifyDataSetChanged. scheduleRefresh keeps
 * rescheduling itself until onPause sets paused, and then the next tick finishes the activity.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.core.EventQueue;
import com.galvivo.core.GeneralUtils;
import com.galvivo.event.EventList;
import com.galvivo.event.TimelineEvent;
import com.galvivo.phonetime.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.galvivo.core.AppComponents;

public class BatteryActivity extends AppCompatActivity {
    /**
     * Sum of durations per event text, filled only from events with a positive duration;
     * refreshLog replaces it with the map returned by the sort call.
     */
    private LinkedHashMap<String, Long> totalDurations;
    /**
     * Number of positive-duration events per text; every key starts at 1, so it is never 0 for a
     * key that is present.
     */
    private LinkedHashMap<String, Long> eventCounts;
    /**
     * Per-text integer average, inserted in the iteration order of the sorted totalDurations,
     * which fixes the order of the displayed lines.
     */
    private LinkedHashMap<String, Long> averageDurations;

    /**
     * Backing list of the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> logLines;

    private ArrayAdapter adapter;
    private boolean paused;
    private ListView dbListView;
    private CheckBox trackCheckBox;
    private Button clearButton;
    private CheckBox dbCheckBox;

    /**
     * A refresh chain: each tick refreshes first and only then checks paused, so the tick after a
     * pause still refreshes once before finishing. Because onResume follows onCreate and both call
     * this, a fresh start begins two chains.
     */
    void scheduleRefresh() {
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BatteryActivity.this.refreshLog();
                if (!BatteryActivity.this.paused) {
                    BatteryActivity.this.scheduleRefresh();
                } else {
                    // Once paused, the next tick closes the screen instead of rescheduling.
                    BatteryActivity.this.finish();
                }
            }
        }, 10000 /* 10sec */);
    }


    void refreshLog() {
        // Counts and totals are rebuilt from scratch each time, so the result reflects only the
        // current contents of the chosen source.
        eventCounts.clear();
        totalDurations.clear();

        final EventList events;
        if (Preferences.profilePerformanceDb) {
            events = DataStore.getEvents(ActivityRegistry.dataStore, false, false);
        } else {
            events = new EventList(EventQueue.pending);
        }

        for (TimelineEvent e : events.events) {
            // Events with zero or negative duration are skipped entirely, so they are neither
            // counted nor summed.
            if (e.duration > 0) {
                Long count = eventCounts.get(e.text);
                if (count == null) {
                    eventCounts.put(e.text, 1L);
                } else {
                    eventCounts.put(e.text, count + 1);
                }
                Long total = totalDurations.get(e.text);
                if (total == null) {
                    totalDurations.put(e.text, e.duration);
                } else {
                    totalDurations.put(e.text, total + e.duration);
                }
            }
        }

        totalDurations = GeneralUtils.sortStringKeysDesc(totalDurations);

        averageDurations.clear();
        for (Map.Entry<String, Long> e : totalDurations.entrySet()) {
            String text = e.getKey();
            long total = e.getValue();
            long count = eventCounts.get(text);
            // Example: two "sync" events lasting 30 and 45 give a total of 75 and a count of 2, so
            // the average is 37, because integer division truncates.
            if (count != 0) {
                long average = total / count;
                averageDurations.put(text, average);
            }
        }

        logLines.clear();
        for (Map.Entry<String, Long> e : averageDurations.entrySet()) {
            String text = e.getKey();
            long average = e.getValue();
            // Produces lines such as "sync : 37 (2)", meaning average 37 over 2 events.
            logLines.add(text + " : " + average + " (" + eventCounts.get(text) + ")");
        }
        // When no event has a positive duration, the list shows a single hint line instead of
        // staying empty.
        if (logLines.size() == 0) {
            logLines.add("No log, please make sure you have tracking enabled or wait for more data");
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_battery);

        clearButton = findViewById(R.id.buttonClear);
        trackCheckBox = findViewById(R.id.checkboxTrack);
        // Preference 45 holds the tracking switch; its listener also mirrors the value into
        // Preferences.profilePerformance.
        trackCheckBox.setChecked(Preferences.getBoolean(45));
        dbCheckBox = findViewById(R.id.checkboxDb);
        // Preference 46 selects the database as the source that refreshLog reads.
        dbCheckBox.setChecked(Preferences.getBoolean(46));
        dbListView = findViewById(R.id.listViewDb);
        // The maps, list and adapter must exist before the first refreshLog below, which clears
        // them and notifies the adapter.
        totalDurations = new LinkedHashMap<>(64);
        eventCounts = new LinkedHashMap<>(64);
        averageDurations = new LinkedHashMap<>(64);
        logLines = new ArrayList<>(64);
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, logLines);
        dbListView.setAdapter(adapter);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both the stored events and the pending queue are emptied, so the immediate
                // refresh shows the hint line whichever source is selected.
                DataStore.clearEvents();
                EventQueue.pending.clear();
                refreshLog();
            }
        });
        trackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setBoolean(45, isChecked);
                Preferences.profilePerformance = isChecked;
            }
        });

        dbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setBoolean(46, isChecked);
                Preferences.profilePerformanceDb = isChecked;
            }
        });

        refreshLog();
        scheduleRefresh();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle("Battery");

        Window window = this.getWindow();
        window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public void onPause() {
        // Only sets the flag; the running chain notices it on its next tick.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLog();
        scheduleRefresh();
    }
}
