/*
 * Runs a debug screen for room-level location that shows the current room guess with its
 * confidence, a wifi status row, the refresh interval, the seconds since the last location check,
 * a list of room summaries and the room history log. updateViews reads static state from
 * LocationScheduler, DebugLog, PlaceTracker, RoomTracker and RoomHistoryLog and redraws each
 * section. onResume, onBackPressed and the change listeners of the wifi switch and the three
 * spinners all call it. The spinners store integer preferences 70 to 72, and the wifi switch
 * stores boolean preference 27 and asks the scheduler to recheck. onResume registers the instance
 * in ActivityRegistry and onPause clears it, so other code reaches the screen only while it is in
 * the foreground.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.cluster.RoomTracker;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.PlaceTracker;
import com.galvivo.logging.RoomHistoryLog;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.customUI.NoCrashListView;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.List;

public class LocationRoomActivity extends AppCompatActivity {

    /**
     * Section visibility flags read by updateViews. onBackPressed sets all three back to true, and
     * it leaves the screen only when refreshVisible is already true.
     */
    private boolean refreshVisible = true;
    private boolean wifiVisible = true;
    private boolean chronoVisible = true;
    /**
     * When true, updateViews shows the three parameter input rows for k, mean room and Hamming.
     * The popup's display-parameters checkbox is initialised from this value.
     */
    boolean displayLayers = false;
    /**
     * Read from boolean preference 74 when the instance is constructed. In the parameters popup it
     * sets the local selection checkbox and decides whether the display-parameters checkbox is
     * enabled.
     */
    boolean localSelection = Preferences.getBoolean(74);
    private NoCrashListView roomListView;
    private NoCrashListView logListView;
    private ScrollView scrollView;
    private TextView sinceText;
    private RelativeLayout wifiLayout;
    private ImageView wifiStatusIcon;
    private TextView wifiStatusText;
    private Switch wifiSwitch;
    private View wifiColorBar;
    private TextView wifiDetailText;
    private ArrayAdapter<String> roomAdapter;
    private ArrayAdapter<String> logAdapter;
    private ArrayAdapter<String> kAdapter;//kspinner
    private ArrayAdapter<String> meanRoomAdapter;//MeanRoomSpinner
    private ArrayAdapter<String> hammingAdapter;//hammingSpinner
    private LinearLayout refreshLayout;
    /**
     * Static, so it belongs to the class rather than to one instance. Each onCreate overwrites it
     * with the view of the newest activity.
     */
    private static TextView refreshSpeedText;
    private Chronometer chronometer;
    private Spinner kSpinner;
    private Spinner meanRoomSpinner;
    private Spinner hammingSpinner;
    /**
     * Index 0 holds the room status view and index 1 the room log status view. updateViews only
     * writes index 0.
     */
    private List<TextView> statusViews;
    /**
     * The three parameter rows in the order k, mean room, Hamming. Their visibility follows
     * displayLayers.
     */
    private List<RelativeLayout> inputLayouts;
    /**
     * A new popup is built each time the parameters menu item is chosen in a debug build, and this
     * field holds the latest one.
     */
    PopupWindow parametersPopup;
    boolean active;

    /**
     * Scans the whole array and returns the index of the last exact match, or 0 when nothing
     * matches. For example, "5" in {"3","4","5","6"} gives 2, while a stored "9" gives 0, so the
     * spinner falls back to its first entry.
     */
    private int indexOfValue(String value, String[] values){
        int index=0;
        for (int i=0;i<values.length;i++){
            int c = values[i].compareTo(value); //c = 0 if this == parameter, c < 0 if this < parameter and c > 0 if this > parameter.
            if (c == 0){
                index=i;
            }
        }
        return index;
    }

    /**
     * Redraws every section from shared static state, so it must run on the UI thread after
     * onCreate has bound all view fields. Calling it again is harmless: each run replaces texts,
     * colours and list contents rather than appending to them.
     */
    public void updateViews() {
        if (displayLayers) {//set visibility
            for (RelativeLayout r : inputLayouts) {
                r.setVisibility(View.VISIBLE);
            }
        } else {
            for (RelativeLayout r : inputLayouts) {
                r.setVisibility(View.GONE);
            }
        }

        if (refreshVisible) {
            // A delay of 0 means no calculation has been scheduled yet. Otherwise the delay is
            // shown in whole seconds, so 30000 with reason "idle" reads "Every 30s (idle)".
            if (LocationScheduler.delay != 0) {
                refreshSpeedText.setText("Every " + LocationScheduler.delay / 1000 + "s" + " (" + LocationScheduler.reason + ")");
            } else {
                refreshSpeedText.setText("No calculation yet");
            }
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
        }

        if (chronoVisible) {
            // Pref 27 is the value behind the wifi switch. The counter appears only when it or
            // pref 26 is set.
            if (Preferences.getBoolean(27) || Preferences.getBoolean(26)) {
                chronometer.setVisibility(View.VISIBLE);
                // Resetting the base and starting the chronometer makes it tick every second. The
                // tick listener set in onCreate then replaces the chronometer's own count with the
                // seconds elapsed since LocationScheduler.lastCheckTime.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                // The cast applies to the millisecond difference before the division by 1000. For
                // example, a last check 45000 ms ago shows "45".
                int tempsEcoule = (int) (System.currentTimeMillis() - LocationScheduler.lastCheckTime) / 1000;
                chronometer.setText(Integer.toString(tempsEcoule));
                sinceText.setVisibility(View.VISIBLE);
            } else {
                chronometer.setVisibility(View.GONE);
                sinceText.setVisibility(View.GONE);
            }
        } else {
            chronometer.setVisibility(View.GONE);
            sinceText.setVisibility(View.GONE);
        }

        if (wifiVisible) {
            wifiStatusText.setText("WIFI geolocation");
            // wifi state codes as set by DebugLog
            if (DebugLog.wifiState == 0) {
                // State 0 shows the wifi-off icon and a grey bar, and hides the detail line.
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                wifiDetailText.setVisibility(View.GONE);
            } else if(DebugLog.wifiState == 6) {
                // State 6 uses the same icon and colour as state 0 but explains that wifi is in
                // hotspot mode.
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("Wifi is in hotspot mode and cannot be used for location.");
            } else if (DebugLog.wifiState == 1) {
                // In states 1, 3 and 4 the bar is orange only when PlaceTracker.hasRooms is set,
                // and grey otherwise. State 2 follows the same rule with green instead of orange.
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("Click to enable wifi for a better accuracy and room-level location");
            } else if (DebugLog.wifiState == 2) {
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.green);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("Waiting for wifi data");
            } else if (DebugLog.wifiState == 3) {
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("No wifi networks detected");
            } else if (DebugLog.wifiState == 4) {
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                // Relies on DebugLog.lastScan being set whenever the state is 4 or 5.
                wifiDetailText.setText("Only " + DebugLog.lastScan.count + " networks detected.");
            } else if (DebugLog.wifiState == 5) {
                // State 5 is green whether or not rooms exist. A state outside 0 to 6 matches no
                // branch, so the icon, bar colour and detail text keep whatever the previous call
                // set.
                wifiStatusIcon.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                wifiColorBar.setBackgroundResource(R.color.green);
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText(DebugLog.lastScan.count + " networks detected");
            }
            // The layout and bar are shown after whichever branch ran, including when no branch
            // matched.
            wifiLayout.setVisibility(View.VISIBLE);
            wifiColorBar.setVisibility(View.VISIBLE);
        } else {
            wifiLayout.setVisibility(View.GONE);
            wifiColorBar.setVisibility(View.GONE);
        }

        // The check order matters: "No rooms" wins over "Unknown room", and a pendingPlaceId of 0
        // means no room has been picked.
        TextView t = statusViews.get(0);
        if (!PlaceTracker.hasRooms) {
            t.setText("No rooms");
        } else if (PlaceTracker.pendingPlaceId == 0) {
            t.setText("Unknown room");
        } else {
            // The top score is capped for display, so a score of 130 shows as 100%. In debug mode
            // RoomTracker.scanCount is appended after the percentage.
            int score = RoomTracker.topScore;
            if (score > 100) {
                score = 100;
            }
            if (Preferences.debugMode) {
                t.setText("Room : " + DataStore.getRoomName(PlaceTracker.pendingPlaceId) + " (confidence " + score + "%, " + RoomTracker.scanCount + ")");
            } else {
                t.setText("Room : " + DataStore.getRoomName(PlaceTracker.pendingPlaceId) + " (confidence " + score + "%)");
            }
        }

        // Update rooms list

        roomAdapter.clear();
        // Clearing and then adding the summary lines replaces the whole list on every call, so the
        // rows never pile up across updates.
        roomAdapter.addAll(RoomTracker.buildRoomSummary());
        roomAdapter.notifyDataSetChanged();

        // The list height is refitted after its rows change, so the room list and the log list
        // below it stay laid out for their current content inside the scroll view.
        AnimationUtils2.fitListViewHeight(roomListView, 0);

        // Update log entries list

        logAdapter.clear();
        // The adapter was built on its own ArrayList, so addAll copies the log entries into that
        // list and does not share RoomHistoryLog's collection.
        logAdapter.addAll(RoomHistoryLog.entries);
        logAdapter.notifyDataSetChanged();

        AnimationUtils2.fitListViewHeight(logListView, 0);

        // Every redraw scrolls back to the top, so a spinner change or switch toggle also resets
        // the user's scroll position.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (refreshVisible) {
            super.onBackPressed();
        } else {
            refreshVisible = true;
            chronoVisible = true;
            wifiVisible = true;
            updateViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The navigation event is logged before super.onCreate, so it is recorded even if the
        // layout fails to inflate.
        AppComponents.analytics.logEvent("APP_NAV", "LocationRoomActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_location_room);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        refreshSpeedText = (TextView) findViewById(R.id.textViewRefreshSpeed);
        refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
        chronometer = (Chronometer) findViewById(R.id.chronometerLocation);
        sinceText = (TextView) findViewById(R.id.textViewLocationSince);
        wifiLayout = (RelativeLayout) findViewById(R.id.textViewWifiLayout);
        wifiStatusIcon = (ImageView) findViewById(R.id.imageViewWifiStatus);
        wifiStatusText = (TextView) findViewById(R.id.textViewWifiStatus);
        wifiSwitch = (Switch) findViewById(R.id.switchWifi);
        // The switch is checked from pref 27 before its listener is attached further down, so this
        // initial state does not write the preference or trigger a location check.
        wifiSwitch.setChecked(Preferences.getBoolean(27));
        wifiColorBar = findViewById(R.id.wifiColorBar);
        wifiDetailText = (TextView) findViewById(R.id.textViewWifiDetail);
        kSpinner = (Spinner) findViewById(R.id.spinnerk);
        meanRoomSpinner = (Spinner) findViewById(R.id.spinnerThMeanRoom);
        hammingSpinner = (Spinner) findViewById(R.id.spinnerThHamming);

        statusViews = new ArrayList<>();
        inputLayouts = new ArrayList<>();
        statusViews.add((TextView) findViewById(R.id.textViewRoomStatus));
        statusViews.add((TextView) findViewById(R.id.textViewRoomLogStatus));
        roomListView = (NoCrashListView) findViewById(R.id.listViewRooms);
        logListView = (NoCrashListView) findViewById(R.id.listViewLog);

        inputLayouts.add((RelativeLayout) findViewById(R.id.layout_input_k));
        inputLayouts.add((RelativeLayout) findViewById(R.id.layout_input_th_room));
        inputLayouts.add((RelativeLayout) findViewById(R.id.layout_input_th_hamming));

        // These are the only values the spinners offer. A stored preference outside them selects
        // the first entry through indexOfValue.
        String[] listK={"3","4","5","6"};
        String [] listMeanRoom={"40","45","50","55","60","65","70","75","80"};
        String [] listHamming={"0","1","2","3","4","5","6","7"};
        roomAdapter = new ArrayAdapter<>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        logAdapter = new ArrayAdapter<>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        kAdapter = new ArrayAdapter<>(this, R.layout.debug_location_place_list, listK);
        meanRoomAdapter = new ArrayAdapter<>(this, R.layout.debug_location_place_list, listMeanRoom);
        hammingAdapter = new ArrayAdapter<>(this, R.layout.debug_location_place_list, listHamming);

        kSpinner.setAdapter(kAdapter);
        meanRoomSpinner.setAdapter(meanRoomAdapter);
        hammingSpinner.setAdapter(hammingAdapter);

        // The stored integers are turned into strings because indexOfValue compares them against
        // the spinner labels.
        String k =String.valueOf(Preferences.getInt(70));
        String meanRoom=String.valueOf(Preferences.getInt(71));
        String hamming=String.valueOf(Preferences.getInt(72));

        // The selections are set before the item listeners are attached below.
        kSpinner.setSelection(indexOfValue(k,listK));
        meanRoomSpinner.setSelection(indexOfValue(meanRoom,listMeanRoom));
        hammingSpinner.setSelection(indexOfValue(hamming,listHamming));


        roomListView.setAdapter(roomAdapter);
        logListView.setAdapter(logAdapter);

        // The switch itself is visible only in debug mode. Tapping the status text still toggles
        // it, even while it is hidden.
        if (Preferences.debugMode) {
            wifiSwitch.setVisibility(View.VISIBLE);
        } else {
            wifiSwitch.setVisibility(View.GONE);
        }
        wifiStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked fires the checked-change listener below, so a tap on
                // the text has the same effect as a tap on the switch.
                wifiSwitch.setChecked(!wifiSwitch.isChecked());
            }
        });
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton className, boolean checked) {
                // The order matters. The preference is written first so that updateWifiStatus and
                // checkNextLocation read the new value. updateViews then redraws the screen, and
                // the "Waiting" text is set afterwards so it overrides the branch text just drawn.
                Preferences.setBoolean(27, checked);
                ((DeviceInfoHelper)AppComponents.scheduler).updateWifiStatus();
                LocationScheduler.checkNextLocation();
                updateViews();
                if (checked) {
                    wifiDetailText.setText("Waiting for the next measure");
                }
            }
        });

        wifiDetailText.setOnClickListener(new View.OnClickListener() {//open Settings>Wifi
            @Override
            public void onClick(View v) {
                // Opens the system wifi settings page with a standard settings intent.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });


        if(displayLayers){
            for (RelativeLayout l : inputLayouts) {
                l.setVisibility(View.VISIBLE);
            }
        }
        kSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The items come from the digit-only arrays above, so Integer.valueOf always
                // parses them.
                String choix =(String) parent.getItemAtPosition(position);
                int k = Integer.valueOf(choix);
                // Each spinner writes its own preference (70, 71 or 72), adds a line to the room
                // history log and redraws the screen, so the new log line appears right away.
                Preferences.setInt(70, k);
                RoomHistoryLog.log("k setted at : "+String.valueOf(k));
                updateViews();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {return;}
        });

        meanRoomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String choix =(String) parent.getItemAtPosition(position);
                int thMeanRoom = Integer.valueOf(choix);
                Preferences.setInt(71,thMeanRoom);
                RoomHistoryLog.log("Always include proximity : "+String.valueOf(thMeanRoom));
                updateViews();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {return;}
        });

        hammingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String choix =(String) parent.getItemAtPosition(position);
                int thHamming = Integer.valueOf(choix);
                Preferences.setInt(72,thHamming);
                RoomHistoryLog.log("Number of rooms : "+String.valueOf(thHamming));
                updateViews();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {return;}
        });

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Uses the same computation as updateViews, so the counter keeps showing seconds
                // since the last location check between redraws.
                int tempsEcoule = (int) (System.currentTimeMillis() - LocationScheduler.lastCheckTime) / 1000;
                chronometer.setText(Integer.toString(tempsEcoule));
            }
        });
    }// end of onCreate


    @Override
    public boolean onCreateOptionsMenu(Menu menu_param) {

        // The action bar title is set here rather than in onCreate. The null check covers themes
        // that have no support action bar.
        ActionBar bar = LocationRoomActivity.this.getSupportActionBar();
        if (bar != null) {
            bar.setTitle("Room debug");
        }
        getMenuInflater().inflate(R.menu.location_room, menu_param);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuID = item.getItemId();

        if (menuID == R.id.menuLocationRefresh) {
            // The pending flag is set before the scan is requested. The request passes the reason
            // "room refresh", and the item is reported as handled.
            DebugLog.scanPending = true;
            DebugLog.startWifiScan("room refresh");

            return true;

        }else if (menuID == R.id.menuLocationHelp){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The help layout is inflated through the shared inflater held by ReportBuilder, with
            // no parent view.
            alertDialogBuilder.setView(ReportBuilder.layoutInflater.inflate(R.layout.location_help, null));
            alertDialogBuilder.setPositiveButton("Great !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return true;

        }else if(menuID == R.id.menuParameters){
            // Outside debug builds the item still returns true, so the selection is consumed
            // without showing anything.
            if (DatabaseDebugHelper.isDebugBuild) {
                View myLayout = ReportBuilder.layoutInflater.inflate(R.layout.location_room_menu, null);
                RelativeLayout titleBarMenu = (RelativeLayout) myLayout.findViewById(R.id.titleBarParameters);
                ImageView closePopup = (ImageView) myLayout.findViewById(R.id.titleParametersIcon);
                // The popup is touchable, focusable and accepts outside touches. It is shown over
                // the activity's decor view.
                parametersPopup = new PopupWindow(LocationRoomActivity.this);
                parametersPopup.setContentView(myLayout);
                parametersPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                parametersPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                parametersPopup.setTouchable(true);
                parametersPopup.setFocusable(true);
                parametersPopup.setOutsideTouchable(true);
                parametersPopup.setAnimationStyle(R.style.AnimationPopup);
                // The margin comes from Dimens2.popupMargin.
                int margin = Dimens2.popupMargin;
                // The popup is anchored to the displayed window. It is placed at the top right,
                // with its vertical offset one pixel larger than the horizontal one.
                parametersPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, margin, margin+1);
                // The title bar and the close icon each get a listener that holds this activity.
                titleBarMenu.setOnClickListener(new LocationRoomDismissClickListener(this));
                closePopup.setOnClickListener(new LocationRoomDismissTapListener(this));

                CheckBox displayLayerCheckBox = (CheckBox) myLayout.findViewById(R.id.checkBoxDisplayParameters);
                // The display-parameters checkbox is enabled only while localSelection is true. It
                // receives the activity's listener, and its checked state starts from
                // displayLayers.
                displayLayerCheckBox.setEnabled(localSelection);//true or false
                displayLayerCheckBox.setChecked(displayLayers);//false or true
                displayLayerCheckBox.setOnCheckedChangeListener(new LocationRoomCheckedChangeListener(this));
                CheckBox localSelectionCheckBox = (CheckBox) myLayout.findViewById(R.id.checkBoxLocalSelection);
                localSelectionCheckBox.setChecked(localSelection);//true or false
                // The local selection listener is handed the display-parameters checkbox so that
                // it can act on that box as well.
                localSelectionCheckBox.setOnCheckedChangeListener(new LocationRoomToggleListener(this,displayLayerCheckBox));

                RelativeLayout roomCheck= (RelativeLayout) myLayout.findViewById(R.id.layoutRoomCheck);
                roomCheck.setOnClickListener(new OpenLocationRoomCheckListener(this));

                RelativeLayout viewGlocalLocation= (RelativeLayout) myLayout.findViewById(R.id.layoutGlocalLocationView);
                viewGlocalLocation.setOnClickListener(new OpenLocationViewGlobalListener(this));

                RelativeLayout calculationMeasure= (RelativeLayout) myLayout.findViewById(R.id.layoutCalculStatus);
                calculationMeasure.setOnClickListener(new OpenCalculationMeasureListener(this));

                // These five labels fill the algorithm list, and AlgorithmItemClickListener
                // handles taps on them.
                String algos[] = {"KNN", "NBNN", "NBC", "TEST", "All Algos"};
                NoCrashListView algosListview = (NoCrashListView) myLayout.findViewById(R.id.listViewAlgos);
                ArrayAdapter<String> algosAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, algos);
                algosListview.setAdapter(algosAdapter);
                algosListview.setOnItemClickListener(new AlgorithmItemClickListener(this));

                RelativeLayout layoutAlgos=(RelativeLayout) myLayout.findViewById(R.id.layoutAlgos);
                // Tapping the algorithms row passes the list to a toggle listener, which changes
                // the list's visibility.
                layoutAlgos.setOnClickListener(new ListVisibilityToggleListener(this,algosListview));

                }
            return true;
        }
        // Unhandled menu items return false, so the framework can pass them on to other handlers.
        return false;

    }//end onOptionsItemSelected




    @Override
    public void onPause() {
        // Clearing the registry on pause means outside code finds no screen to update while this
        // one is in the background. Stopping the chronometer halts its ticks.
        ActivityRegistry.locationRoomActivity = null;
        chronometer.stop();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity registers itself after super.onResume and then redraws. Through updateViews
        // this restarts the chronometer when it is visible and pref 26 or 27 is set.
        ActivityRegistry.locationRoomActivity = this;
        updateViews();
        ((DeviceInfoHelper)AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This runnable is posted through the scheduler's postOnMainThread with 100L. It
                // repeats the list sizing and the scroll reset after the first updateViews pass.
                AnimationUtils2.fitListViewHeight(roomListView, 0);
                AnimationUtils2.fitListViewHeight(logListView, 0);
                scrollView.scrollTo(0, 0);
            }
        }, 100L);
    }
}
