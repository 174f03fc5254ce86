/*
 * Lists the described events of the current data store and narrows the list as the user types, by
 * case-insensitive substring. The constructor loads the first list, so the adapter built in
 * onCreate already has data; each text change reloads the events from the store and refills the
 * one filteredEvents list that the adapter shows. A checkbox mirrors boolean preference 44 and
 * writes each change back to it.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.event.EventList;
import com.galvivo.phonetime.R;

import java.util.ArrayList;
import java.util.Locale;

public class EventActivity extends AppCompatActivity {

    /**
     * Replaced with a fresh query on every filter pass.
     */
    private EventList eventQuery;
    private EditText searchBox;
    private CheckBox saveCheckBox;
    private ListView listView;
    /**
     * filteredEvents is the adapter's backing list; it is only cleared and refilled, never
     * replaced, because the adapter keeps the instance it was given in onCreate.
     */
    private ArrayList<String> events, filteredEvents;
    ArrayAdapter<String> listAdapter;

    public EventActivity() {

        // Needs ActivityRegistry.dataStore to be set before the activity is constructed;
        // filterEvents reloads with true as the last argument instead of false.
        eventQuery = DataStore.getEvents(ActivityRegistry.dataStore, false, false);
        events = eventQuery.describeAll();
        this.filteredEvents = new ArrayList<>(events);
    }

    void filterEvents(String search) {
        // Locale.US makes lowercasing independent of the device language, so matching behaves the
        // same on every device; an empty search keeps every event.
        search = search.toLowerCase(Locale.US);
        eventQuery = DataStore.getEvents(ActivityRegistry.dataStore, false, true);
        events = eventQuery.describeAll();

        filteredEvents.clear();
        for (String event : events) {
            if ( search.isEmpty() || event.toLowerCase(Locale.US).contains(search) ) {
                filteredEvents.add(event);
            }
        }
        // Must come after the refill, or the list view keeps drawing stale rows.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_events);

        searchBox = (EditText) findViewById(R.id.editText1);

        saveCheckBox = (CheckBox)findViewById(R.id.checkboxSave);
        saveCheckBox.setChecked( Preferences.getBoolean(44) );

        listView = (ListView) findViewById(R.id.listView1);
        listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, filteredEvents);

        listView.setAdapter( listAdapter );

        saveCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Preferences.setBoolean(44, isChecked);
            }
        });

        searchBox.addTextChangedListener( new TextWatcher() {
            @Override public void afterTextChanged(Editable arg)
            {
                filterEvents(arg.toString());
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The title shows the integer form of the data store.
            supportActionBar.setTitle("Events for " + ActivityRegistry.dataStore.toInt());
        }
        getWindow().setNavigationBarColor( getResources().getColor(R.color.galvivo_purple_dark) );
    }

}
