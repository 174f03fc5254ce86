/*
 * Shows a live debug screen for location and place detection: how often the location check is
 * scheduled, GSM/GPS and wifi status, the current place guess with its ranked candidates, and the
 * place history. Every value is read from static fields of trackers, the scheduler, the detector
 * and the logs, and refreshViews rebuilds every visible section from them each time it runs. Six
 * boolean flags switch between two modes. In the overview, all sections show with their lists
 * collapsed; in the focused mode, only the tapped section shows, with its list open. Header taps
 * and Back change the flags and then call refreshViews. onCreate must bind every view and adapter
 * before the first refresh. The activity registers itself in ActivityRegistry from creation or
 * resume until pause.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.core.AppComponents;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.DebugLog;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.StabilityTracker;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.logging.PlaceHistoryLog;
import com.galvivo.model.LocationFix;
import com.galvivo.phonetime.R;
import com.galvivo.cluster.Match;
import com.galvivo.cluster.PlaceDetector;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.PlaceActivity;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.core.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;

public class LocationPlaceActivity extends AppCompatActivity {
    /**
     * Overview row: the scheduler interval text, plus a counter of seconds since the last
     * scheduled check with its "since" label.
     */
    private LinearLayout refreshLayout;
    private TextView refreshSpeedText;
    private Chronometer locationChronometer;
    private TextView sinceText;

    /**
     * Geolocation section; the adapter holds LocationFix rows copied from GeolocationLog, and only
     * while the list is expanded.
     */
    private LinearLayout geolocationLayout;
    private LinearLayout geolocationTextLayout;
    private ImageView geolocationStatusImage;
    private TextView geolocationStatusText;
    private TextView geolocationStabilityText;
    private View geolocationColorBar;
    private TextView geolocationDetailText;
    private NoCrashListView geolocationList;
    private ArrayAdapter<LocationFix> geolocationAdapter;

    /**
     * Wifi section; it has no list, only a status icon, a colour bar and a detail line.
     */
    private LinearLayout wifiLayout;
    private LinearLayout wifiTextLayout;
    private ImageView wifiStatusImage;
    private TextView wifiStatusText;
    private View wifiColorBar;
    private TextView wifiDetailText;

    /**
     * Current place section; its list shows the detector's summary line followed by the candidate
     * matches.
     */
    private LinearLayout currentPlaceLayout;
    private LinearLayout currentPlaceTextLayout;
    private TextView currentPlaceText;
    private NoCrashListView currentPlaceList;
    private ArrayAdapter<String> currentPlaceAdapter;
    /**
     * Runs parallel to currentPlaceAdapter while expanded: position 0 holds -1 for the summary
     * row, and each later position holds the placeId of the match shown in that row.
     */
    private ArrayList<Long> placeIds;

    private LinearLayout placeHistoryLayout;
    private LinearLayout placeHistoryTextLayout;
    private NoCrashListView placeHistoryList;
    private ArrayAdapter<String> placeHistoryAdapter;

    /**
     * Each transition in this class sets listExpanded to the opposite of overviewVisible. In the
     * overview all four section flags are true; in the focused mode exactly one of them is true.
     */
    private boolean listExpanded = false;
    private boolean overviewVisible = true;
    private boolean geolocationVisible = true;
    private boolean wifiVisible = true;
    private boolean currentPlaceVisible = true;
    private boolean placeHistoryVisible = true;

    /**
     * Redraws from shared static state and keeps no result of its own. A section whose flag is
     * false is only set GONE and its content is not touched, so it stays stale until it is shown
     * again. Lists are cleared before they are refilled, so repeated calls do not add duplicate
     * rows.
     */
    public void refreshViews() {
        if (overviewVisible) {
            refreshLayout.setVisibility(View.VISIBLE);

            // A lastCheckTime of 0 means no scheduled calculation has run yet. The delay is in
            // milliseconds and is divided with integer division: a delay of 45000 shows "Every 45s
            // (reason)" in debug mode, and 2500 shows 2s.
            if (LocationScheduler.lastCheckTime != 0) {
                if (Preferences.debugMode) {
                    refreshSpeedText.setText(new StringBuilder("Every ").append(LocationScheduler.delay / 1000).append("s (").append(LocationScheduler.reason).append(")").toString());
                } else {
                    refreshSpeedText.setText(new StringBuilder("Calculate every ").append(LocationScheduler.delay / 1000).append("s").toString());
                }
            } else {
                refreshSpeedText.setText("No calculation yet");
            }

            // The counter and its label appear only when at least one of these two boolean
            // preferences is on; otherwise both are GONE.
            if (Preferences.getBoolean(27) || Preferences.getBoolean(26)) {
                locationChronometer.setVisibility(View.VISIBLE);
                // Setting the base to now and starting the chronometer only makes it tick once a
                // second. The tick listener set in onCreate replaces the shown text with whole
                // seconds since LocationScheduler.lastCheckTime, so the base itself never reaches
                // the display.
                locationChronometer.setBase(SystemClock.elapsedRealtime());
                locationChronometer.start();
                // Uses the same formula as the tick listener so the correct number shows at once,
                // without waiting for the first tick; a check made 12 seconds ago shows "12".
                int duration = (int) (System.currentTimeMillis() - LocationScheduler.lastCheckTime) / 1000;
                locationChronometer.setText(Integer.toString(duration));

                sinceText.setVisibility(View.VISIBLE);
            } else {
                locationChronometer.setVisibility(View.GONE);
                sinceText.setVisibility(View.GONE);
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
        }

        if (geolocationVisible) {
            geolocationLayout.setVisibility(View.VISIBLE);
            geolocationStatusText.setText("GSM/GPS geolocation");
            // The status integer picks the icon, the bar colour and the detail message. Each
            // branch sets the visibility of both the detail line and the stability line, so
            // nothing from a previous status remains visible.
            int geolocationStatus = LocationTracker.getStatus();

            // Rounded down to whole metres, for example 12.7 becomes 12. It is only printed in the
            // non-debug text of status 6.
            int accuracy = (int) Math.floor(LocationTracker.lastAccuracy);
            if (geolocationStatus == 0) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.dark_grey);
                geolocationDetailText.setVisibility(View.GONE);
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 1) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                geolocationDetailText.setVisibility(View.VISIBLE);
                // The detail line has a click listener, set in onCreate, that opens the system
                // location settings, which is why the text asks the user to click.
                geolocationDetailText.setText("Click to enable geolocation for a better accuracy and automatic place guessing. You probably do not need GPS, click on the \"help\" button at the top for location and battery saving tips");
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 2) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_gps_fixed_grey600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.green);
                geolocationDetailText.setVisibility(View.VISIBLE);
                geolocationDetailText.setText("Waiting for geolocation data");
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 3) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_disabled_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                geolocationDetailText.setVisibility(View.VISIBLE);
                geolocationDetailText.setText("Disabled");
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 4) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                geolocationDetailText.setVisibility(View.VISIBLE);
                geolocationDetailText.setText("Disabled : low accuracy or coherence issue");
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 5) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                geolocationDetailText.setVisibility(View.VISIBLE);
                // The age is shown only when a check time has been recorded. A value of 0 would
                // otherwise measure the age from the epoch.
                if (LocationTracker.lastCheckTime > 0) {
                    geolocationDetailText.setText(new StringBuilder("Geolocation data too old : ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - LocationTracker.lastCheckTime, false)).toString());
                } else {
                    geolocationDetailText.setText("Geolocation data too old");
                }
                geolocationStabilityText.setVisibility(View.GONE);
            } else if (geolocationStatus == 6) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_gps_fixed_grey600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.green);
                geolocationDetailText.setVisibility(View.VISIBLE);

                // In debug mode the accuracy is left out here; the debug suffix below appends the
                // tracker's own log instead.
                if (Preferences.debugMode) {
                    geolocationDetailText.setText(new StringBuilder("Latitude ").append(LocationTracker.getLatitude()).append(", longitude ").append(LocationTracker.getLongitude()).toString());
                } else {
                    geolocationDetailText.setText(new StringBuilder("Latitude ").append(LocationTracker.getLatitude()).append(", longitude ").append(LocationTracker.getLongitude()).append(" (accuracy ").append(accuracy).append("m)").toString());
                }

                // stability is only shown while no place is known
                if (PlaceTracker.placeId == 0) {
                    geolocationStabilityText.setVisibility(View.VISIBLE);
                    // Four outcomes, each with its age measured as now minus getStableSince.
                    // Stable and stableNotified gives "Stable to process". Stable but not notified
                    // gives "Stable already processed". Not stable with a positive stableSince
                    // gives "Testing stability since". Otherwise the text is "Not stable".
                    if (StabilityTracker.stable) {
                        if (StabilityTracker.stableNotified) {
                            geolocationStabilityText.setText(new StringBuilder("Stable to process, since ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - StabilityTracker.getStableSince(), false)).toString());
                        } else {
                            geolocationStabilityText.setText(new StringBuilder("Stable already processed, since ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - StabilityTracker.getStableSince(), false)).toString());
                        }
                    } else {
                        if (StabilityTracker.getStableSince() > 0) {
                            geolocationStabilityText.setText(new StringBuilder("Testing stability since ").append(TimeFormatter.formatDuration(System.currentTimeMillis() - StabilityTracker.getStableSince(), false)).toString());
                        } else {
                            geolocationStabilityText.setText("Not stable");
                        }
                    }
                } else {
                    geolocationStabilityText.setVisibility(View.GONE);
                }
            } else if (geolocationStatus == 7) {
                geolocationStatusImage.setBackgroundResource(R.drawable.ic_location_searching_grey_600_24dp);
                geolocationColorBar.setBackgroundResource(R.color.orange);
                geolocationDetailText.setVisibility(View.VISIBLE);
                geolocationDetailText.setText("Disabled : incorrect data");
                geolocationStabilityText.setVisibility(View.GONE);
            }
            // In debug mode LocationTracker.debugLog is added after the current detail text,
            // separated by ". ". This runs for every status, including those that hid the detail
            // line.
            if (Preferences.debugMode) {
                geolocationDetailText.setText(geolocationDetailText.getText() + ". " + LocationTracker.debugLog);
            }
            // When expanded, the list shows a fresh copy of GeolocationLog.locations. When
            // collapsed, the adapter is emptied so the hidden list keeps no rows.
            if (listExpanded) {
                geolocationList.setVisibility(View.VISIBLE);
                geolocationAdapter.clear();
                geolocationAdapter.addAll(GeolocationLog.locations);
                geolocationAdapter.notifyDataSetChanged();
            } else {
                geolocationList.setVisibility(View.GONE);
                geolocationAdapter.clear();
            }
        } else {
            geolocationLayout.setVisibility(View.GONE);
        }

        if (wifiVisible) {
            wifiLayout.setVisibility(View.VISIBLE);
            wifiStatusText.setText("WIFI geolocation");
            // The wifi state comes from DebugLog. For states 1 to 4 the bar is orange or green
            // only when PlaceTracker.hasRooms is true, and dark grey otherwise. State 5 is always
            // green, while states 0 and 6 are always dark grey.
            int wifiStatus = DebugLog.wifiState;

            if (wifiStatus == 0) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                wifiDetailText.setVisibility(View.GONE);
            } else if (wifiStatus == 6) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                wifiColorBar.setBackgroundResource(R.color.dark_grey);
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("Wifi is in hotspot mode and cannot be used for location.");
            } else if (wifiStatus == 1) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_off_grey600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                // The detail line opens the system wifi settings when clicked, as bound in
                // onCreate.
                wifiDetailText.setText("Click to enable wifi for a better accuracy and room-level location");
            } else if (wifiStatus == 2) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.green);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("Waiting for wifi data");
            } else if (wifiStatus == 3) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText("No wifi networks detected");
            } else if (wifiStatus == 4) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_1_bar_grey_600_24dp);
                if (PlaceTracker.hasRooms) {
                    wifiColorBar.setBackgroundResource(R.color.orange);
                } else {
                    wifiColorBar.setBackgroundResource(R.color.dark_grey);
                }
                wifiDetailText.setVisibility(View.VISIBLE);
                // For example, a last scan with a count of 3 shows "Only 3 networks detected.".
                wifiDetailText.setText(new StringBuilder("Only ").append(DebugLog.lastScan.count).append(" networks detected.").toString());
            } else if (wifiStatus == 5) {
                wifiStatusImage.setImageResource(R.drawable.ic_signal_wifi_4_bar_grey_600_24dp);
                wifiColorBar.setBackgroundResource(R.color.green);
                wifiDetailText.setVisibility(View.VISIBLE);
                wifiDetailText.setText(DebugLog.lastScan.count + " networks detected");
            }
        } else {
            wifiLayout.setVisibility(View.GONE);
        }

        if (currentPlaceVisible) {
            currentPlaceLayout.setVisibility(View.VISIBLE);

            // A placeId of 0 means no current place, so no name or confidence is looked up.
            if (PlaceTracker.placeId == 0) {
                currentPlaceText.setText("Unknown place");
            } else {
                // The score gap is capped at 100. A gap of 130.5 shows "(confidence : 100.0%)",
                // and 42.5 shows as is.
                float scoreGap = Math.min(PlaceDetector.scoreGap, 100.0F);
                currentPlaceText.setText(new StringBuilder("Place : ").append(PlaceCache.nameOf(PlaceTracker.placeId)).append(" (confidence : ").append(scoreGap).append("%)").toString());
            }

            if (listExpanded) {
                currentPlaceList.setVisibility(View.VISIBLE);
                currentPlaceAdapter.clear();
                // placeIds is cleared together with the adapter so that positions stay aligned.
                // The summary row is added first with the id -1.
                placeIds.clear();
                currentPlaceAdapter.add(PlaceDetector.calcSummary);
                placeIds.add((long) -1);
                if (PlaceDetector.lastPlaces != null) {
                    // The map's values are copied into a new list before sorting, so
                    // Match.ScoreComparator orders the displayed copy and the detector's map
                    // itself is not reordered.
                    ArrayList<Match> lastPlaces = new ArrayList<Match>(PlaceDetector.lastPlaces.values());
                    Collections.sort(lastPlaces, new Match.ScoreComparator());
                    // Each match adds one row and one id, so row n and placeIds.get(n) always
                    // refer to the same entry.
                    for (Match place : lastPlaces) {
                        currentPlaceAdapter.add(place.toString());
                        placeIds.add(place.placeId);
                    }
                    currentPlaceAdapter.notifyDataSetChanged();
                }
            } else {
                currentPlaceList.setVisibility(View.GONE);
                currentPlaceAdapter.clear();
            }
        } else {
            currentPlaceLayout.setVisibility(View.GONE);
        }

        if (placeHistoryVisible) {
            placeHistoryLayout.setVisibility(View.VISIBLE);
            // The history list is refilled from PlaceHistoryLog.entries only while expanded, and
            // emptied when collapsed.
            if (listExpanded) {
                placeHistoryList.setVisibility(View.VISIBLE);
                placeHistoryAdapter.clear();
                placeHistoryAdapter.addAll(PlaceHistoryLog.entries);
                placeHistoryAdapter.notifyDataSetChanged();
            } else {
                placeHistoryList.setVisibility(View.GONE);
                placeHistoryAdapter.clear();
            }
        } else {
            placeHistoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the overview. In the focused mode it first restores
        // the overview flags and redraws, and a second Back then leaves.
        if (overviewVisible) {
            super.onBackPressed();
        } else {
            listExpanded = false;
            overviewVisible = true;
            geolocationVisible = true;
            wifiVisible = true;
            currentPlaceVisible = true;
            placeHistoryVisible = true;
            refreshViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs the navigation event to analytics before the activity is set up.
        AppComponents.analytics.logEvent("APP_NAV", "LocationPlaceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_location_place);

        refreshLayout = (LinearLayout) findViewById(R.id.layoutRefresh);
        refreshSpeedText = (TextView) findViewById(R.id.textViewRefreshSpeed);

        locationChronometer = (Chronometer) findViewById(R.id.chronometerLocation);
        // The listener replaces the chronometer's own elapsed-time text on every tick with whole
        // seconds since the scheduler's last check.
        locationChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener(){
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                int duration = (int) (System.currentTimeMillis() - LocationScheduler.lastCheckTime) / 1000;
                chronometer.setText(Integer.toString(duration));
            }
        });
        sinceText = (TextView) findViewById(R.id.textViewLocationSince);

        geolocationLayout = (LinearLayout) findViewById(R.id.layoutGeolocation);
        geolocationTextLayout = (LinearLayout) findViewById(R.id.layoutGeolocationText);
        // toggles between the overview and the expanded geolocation section
        geolocationTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the overview, this switches to the focused mode showing only the geolocation
                // section with its list; otherwise it restores the overview. The wifi, current
                // place and history headers follow the same pattern for their own section.
                if (overviewVisible) {
                    listExpanded = true;
                    overviewVisible = false;
                    geolocationVisible = true;
                    wifiVisible = false;
                    currentPlaceVisible = false;
                    placeHistoryVisible = false;
                } else {
                    listExpanded = false;
                    overviewVisible = true;
                    geolocationVisible = true;
                    wifiVisible = true;
                    currentPlaceVisible = true;
                    placeHistoryVisible = true;
                }
                refreshViews();
            }
        });
        geolocationStatusImage = (ImageView) findViewById(R.id.imageViewGeolocationStatus);
        geolocationStatusText = (TextView) findViewById(R.id.textViewGeolocationStatus);
        geolocationStabilityText = (TextView) findViewById(R.id.textViewGeolocationSability);
        geolocationColorBar = findViewById(R.id.geolocationColorBar);
        geolocationDetailText = (TextView) findViewById(R.id.textViewGeolocationDetail);
        geolocationDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen for choosing location sources.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        geolocationList = (NoCrashListView) findViewById(R.id.listViewGeolocation);
        // Lists start hidden, and the first refreshViews keeps them hidden because listExpanded
        // starts as false.
        geolocationList.setVisibility(View.GONE);
        // The adapter is backed by its own mutable ArrayList because refreshViews calls clear and
        // addAll on it, which ArrayAdapter cannot do on a fixed-size list.
        geolocationAdapter = new ArrayAdapter<LocationFix>(this, R.layout.debug_location_place_list, new ArrayList<LocationFix>());
        geolocationList.setAdapter(geolocationAdapter);

        wifiLayout = (LinearLayout) findViewById(R.id.layoutWifi);
        wifiTextLayout = (LinearLayout) findViewById(R.id.layoutWifiText);
        wifiTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses on the wifi section, which has no list, so the focused mode here only
                // hides the other sections.
                if (overviewVisible) {
                    listExpanded = true;
                    overviewVisible = false;
                    geolocationVisible = false;
                    wifiVisible = true;
                    currentPlaceVisible = false;
                    placeHistoryVisible = false;
                } else {
                    listExpanded = false;
                    overviewVisible = true;
                    geolocationVisible = true;
                    wifiVisible = true;
                    currentPlaceVisible = true;
                    placeHistoryVisible = true;
                }
                refreshViews();
            }
        });
        wifiStatusImage = (ImageView) findViewById(R.id.imageViewWifiStatus);
        wifiStatusText = (TextView) findViewById(R.id.textViewWifiStatus);
        wifiColorBar = findViewById(R.id.wifiColorBar);
        wifiDetailText = (TextView) findViewById(R.id.textViewWifiDetail);
        wifiDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system wifi settings screen.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        currentPlaceLayout = (LinearLayout) findViewById(R.id.layoutCurrentPlace);
        currentPlaceTextLayout = (LinearLayout) findViewById(R.id.layoutCurrentPlaceText);
        currentPlaceTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses on the current place section and shows its summary and candidate rows.
                if (overviewVisible) {
                    listExpanded = true;
                    overviewVisible = false;
                    geolocationVisible = false;
                    wifiVisible = false;
                    currentPlaceVisible = true;
                    placeHistoryVisible = false;
                } else {
                    listExpanded = false;
                    overviewVisible = true;
                    geolocationVisible = true;
                    wifiVisible = true;
                    currentPlaceVisible = true;
                    placeHistoryVisible = true;
                }
                refreshViews();
            }
        });
        currentPlaceText = (TextView) findViewById(R.id.textViewCurrentPlace);
        currentPlaceList = (NoCrashListView) findViewById(R.id.listViewCurrentPlace);
        currentPlaceList.setVisibility(View.GONE);
        currentPlaceAdapter = new ArrayAdapter<String>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        currentPlaceList.setAdapter(currentPlaceAdapter);
        // Opens PlaceActivity for the tapped row, passing the Long from placeIds at the same
        // position as the "placeId" extra. The summary row at position 0 passes -1.
        currentPlaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                if (placeIds.get(position) != null) {
                    Intent placeIntent = new Intent(LocationPlaceActivity.this, PlaceActivity.class);
                    placeIntent.putExtra("placeId", placeIds.get(position));
                    startActivity(placeIntent);
                }
            }
        });
        // Created after the click listener that reads it and before the first refreshViews. It
        // only has to exist before any expanded refresh fills it; 64 is just the initial capacity.
        placeIds = new ArrayList<Long>(64);

        placeHistoryLayout = (LinearLayout) findViewById(R.id.layoutPlaceHistory);
        placeHistoryTextLayout = (LinearLayout) findViewById(R.id.layoutPlaceHistoryText);
        placeHistoryTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focuses on the place history section and shows its list.
                if (overviewVisible) {
                    listExpanded = true;
                    overviewVisible = false;
                    geolocationVisible = false;
                    wifiVisible = false;
                    currentPlaceVisible = false;
                    placeHistoryVisible = true;
                } else {
                    listExpanded = false;
                    overviewVisible = true;
                    geolocationVisible = true;
                    wifiVisible = true;
                    currentPlaceVisible = true;
                    placeHistoryVisible = true;
                }
                refreshViews();
            }
        });
        TextView placeHistoryText = (TextView) findViewById(R.id.textViewPlaceHistory);
        placeHistoryList = (NoCrashListView) findViewById(R.id.listViewPlaceHistory);
        placeHistoryList.setVisibility(View.GONE);
        placeHistoryAdapter = new ArrayAdapter<String>(this, R.layout.debug_location_place_list, new ArrayList<String>());
        placeHistoryList.setAdapter(placeHistoryAdapter);
        // The history list is hidden again, so it starts collapsed like the others.
        placeHistoryList.setVisibility(View.GONE);

        // Must come after every field that refreshViews touches has been assigned above; otherwise
        // the first refresh would reach an unbound view.
        refreshViews();

        // Publishes this instance in a static registry slot. onPause clears the slot and onResume
        // sets it again.
        ActivityRegistry.locationPlaceActivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar title is set here, not in onCreate, and only when an action bar exists.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Place debug");
        }

        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.location_place, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuLocationRefresh) {
            // Refresh only raises a flag and writes a log line. No redraw happens here, and the
            // event counts as handled.
            DebugLog.nextLocationRequested = true;
            DebugLog.log("place refresh");
            return true;
        } else if (id == R.id.menuLocationHelp) {
            AlertDialog.Builder genericDialogBuilder = new AlertDialog.Builder(this);
            // Inflated through ReportBuilder's shared inflater with no parent, then shown in a
            // dialog whose only button dismisses it.
            View layout = ReportBuilder.layoutInflater.inflate(R.layout.location_help, null);
            genericDialogBuilder.setView(layout);
            genericDialogBuilder.setPositiveButton("Great !", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            genericDialogBuilder.show();
            return true;
        } else if (id == R.id.menuFoursquare) {
            // Passes the tracker's current latitude, longitude and last accuracy to
            // DriveBackupHelper.fetchVenuesAsync. Any result is handled by that helper, not by
            // this activity.
            DriveBackupHelper.fetchVenuesAsync(this, LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy);
            return true;
        } else {
            // Returning false leaves unknown menu items to the default handling.
            return false;
        }
    }

    @Override
    public void onPause() {
        // The registry slot is cleared before the superclass pause, so the registry stops pointing
        // at this activity once it is no longer in the foreground.
        ActivityRegistry.locationPlaceActivity = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again after every resume, because onPause cleared the slot.
        ActivityRegistry.locationPlaceActivity = this;
    }
}
