/*
 * A debug screen that tabulates every stored scan of one place against each room found in those
 * scans. refreshRoomTable collects the distinct nonzero group ids and builds a header with one
 * column per room. It then adds a row scoring DebugLog.lastScan against each room, and one row per
 * scan whose room has a name. placeId comes from the "place" extra, or falls back to
 * PlaceTracker.placeId, and the menu can switch it or wipe its scans. Tapping a scan row opens
 * RoomScanClickListener. Create, resume, a picker choice and each deletion all rebuild the table
 * from scratch.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.ScanCache;
import com.galvivo.adapters.PickerCallback;
import com.galvivo.cluster.DeviceTracker;
import com.galvivo.cluster.Scan;
import com.galvivo.config.DebugLog;
import com.galvivo.config.PlaceTracker;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;

import java.util.ArrayList;
import java.util.Date;

public class LocationRoomCheckActivity extends AppCompatActivity  {

    /**
     * Filled only by refreshRoomTable, which empties it first on each call.
     */
    private TableLayout roomTable;

    /**
     * Package-visible so ConfirmScanRemoveListener can read it; zero or a negative value means no
     * place, and refreshRoomTable then leaves the table untouched.
     */
    long placeId;

    /**
     * Rebuilds the whole table from ScanCache on each call; callers need not clear anything first.
     */
    final void refreshRoomTable() {
        if (placeId <= 0) {
            return;
        }
        // Outside debug builds the table stays empty, even with a valid place.
        if (!DatabaseDebugHelper.isDebugBuild) {
            return;
        }
        // Without this, every refresh (resume, picker, deletion) would append a second copy of all
        // rows.
        roomTable.removeAllViews();

        ArrayList<Scan> allScans = ScanCache.getAllScans(placeId);
        // Distinct room ids in first-seen order; id 0 is skipped. For scans with group ids 5, 0,
        // 7, 5 this holds [5, 7], so the header gets 6 cells: corner, Curr, room 5, room 7, Date
        // and Type.
        ArrayList<Long> songIds = new ArrayList<>(64);
        for (Scan scan : allScans) {
            if (!songIds.contains(scan.groupId) && scan.groupId != 0) {
                songIds.add(scan.groupId);
            }
        }

        TableRow headerRow = new TableRow(this);
        // corner cell, current-scan column, then one column per room:
        for (int i = 0; i < 2 + songIds.size(); i++) {
            TextView textView = new TextView(this);
            if (i == 0) {
                textView.setText("     \\ ");
            } else if (i == 1) {
                textView.setText("Curr ");
            } else {
                // Column i maps to songIds[i-2] because the first two cells are the corner and
                // Curr.
                Long songId = songIds.get(i-2);
                textView.setText(" " + DataStore.getRoomName(songId) + " ");
            }
            headerRow.addView(textView);
        }
        // Date and Type follow the room columns, in the same order the scan rows add them.
        TextView textView = new TextView(this);
        textView.setText(" Date ");
        headerRow.addView(textView);
        textView = new TextView(this);
        textView.setText(" Type ");
        headerRow.addView(textView);
        roomTable.addView(headerRow);
        // This row scores DebugLog.lastScan against each room. Its second cell is blank
        // because the reference scan is not scored against itself. It has no Date or Type cells,
        // so it is shorter than the header.
        TableRow currentRow = new TableRow(this);
        TextView textViewC = new TextView(this);
        textViewC.setText("Current scan");
        textViewC.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        currentRow.addView(textViewC);
        textViewC = new TextView(this);
        textViewC.setText("");
        textViewC.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        currentRow.addView(textViewC);

        // Each room score below comes from this group's averageScoreFor, for both the current scan
        // and each stored scan.
        DeviceTracker songs = ScanCache.getScanGroup(placeId);
        for (Long songId : songIds) {
            int matchScore = songs.averageScoreFor(songId, DebugLog.lastScan);
            textViewC = new TextView(this);
            textViewC.setText(" " + matchScore + " ");
            currentRow.addView(textViewC);
        }
        roomTable.addView(currentRow);

        // Each scan row holds: room name, score against the current scan, one score per room,
        // date, type. Scans whose room name is empty get no row.
        for (Scan scan : allScans) {
            long songId = scan.groupId;
            String songName = DataStore.getRoomName(songId);
            long timeStamp = scan.time;
            if (!songName.isEmpty()) {
                TableRow tableRow = new TableRow(this);
                tableRow.setBackgroundResource(R.drawable.background_tab_transp);
                TextView t = new TextView(this);
                String songName2 = " " + songName;
                t.setText(songName2);
                tableRow.addView(t);
                t = new TextView(this);
                // Scores the stored scan against the latest scan; this fills the Curr column.
                t.setText(" " + String.valueOf(DebugLog.lastScan.matchScore(scan)));
                tableRow.addView(t);
                for (Long songId2 : songIds) {
                    long matchScore = songs.averageScoreFor(songId2, scan);
                    t = new TextView(this);
                    t.setText(" " + matchScore + " ");
                    // songId2 is unboxed here, so the room ids are compared by value; the
                    // underline marks the scan's own room.
                    if (songId2 == songId) {
                        t.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    }
                    tableRow.addView(t);
                }
                t = new TextView(this);
                // scan.time is read as epoch milliseconds and shown with Date.toString in the
                // device's default time zone.
                t.setText(new Date(scan.time).toString());
                tableRow.addView(t);
                t = new TextView(this);
                t.setText(scan.getTypeName());
                tableRow.addView(t);

                // The listener captures the room and timestamp so the confirm dialog can delete
                // exactly this scan.
                tableRow.setOnClickListener(new RoomScanClickListener(this, songName, songId, timeStamp));
                roomTable.addView(tableRow);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_wifi_room);
        roomTable = (TableLayout) findViewById(R.id.tableRooms);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String placeText = extras.getString("place");
            if (placeText != null && !placeText.isEmpty()) {
                placeId = PlaceCache.idOf(placeText);
            }
        }
        // Used when the extra is missing or empty, or when PlaceCache.idOf returns 0.
        if (placeId == 0) {
            placeId = PlaceTracker.placeId;
        }

        // onResume also refreshes, so on launch the table is built twice.
        refreshRoomTable();
        Window window = getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_room, menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title reflects placeId at menu creation; a picker choice later sets it directly.
            actionBar.setTitle(PlaceCache.nameOf(placeId) + " room proximity");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_edit) {
            PlacePickerDialog2 picker = new PlacePickerDialog2(this);
            picker.enableNearbySearch();
            picker.enableIncludeAll();
            // Preselects the place currently shown.
            picker.placeId = placeId;
            picker.setSelectionListener(new PickerCallback() {
                @Override
                public void onSelected(Place p, boolean selected) {
                    // Registers the chosen place, switches the screen to it, retitles it and
                    // rebuilds the table.
                    PlaceGuesser.onPlaceAdded(p);
                    placeId = p.id;
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(p.name + " room proximity");
                    }
                    refreshRoomTable();
                }
            });
            picker.show2();
            return true;
        } else if (id == R.id.item_delete) {
            // Captured so that confirming deletes the place shown when the dialog opened, even if
            // placeId changes before the tap.
            final long currentPlaceId = placeId;
            if (currentPlaceId == 0) {
                return true;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete place");
            builder.setMessage("This will erase geolocation data only.");
            builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                // Positive button
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScanCache.removeAllScansForLocation(currentPlaceId);
                    // Redraws right away so the removed scans disappear from the table.
                    refreshRoomTable();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
            return true;
        }
        return false;
    }

    @Override
    public void onResume()
    {
        // Rebuilds on each return so scans changed elsewhere show up.
        super.onResume();
        refreshRoomTable();
    }


}
