/*
 * A debug screen that tabulates the stored Wi-Fi scans of one place against each of its room
 * groups. onCreate picks placeId from the "place" extra's name and falls back to
 * PlaceTracker.placeId when that gives 0. refreshTable rebuilds the whole table and runs from
 * onCreate and onResume, after a scan is removed and after the place changes. The rows are a
 * header, a row scoring DebugLog.lastScan against each group, then one row per scan. Tapping a
 * scan row offers to remove it, and the menu can switch place or delete every scan of the place.
 */
package com.galvivo.ui.debug;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.DataStore;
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
import java.util.List;

/**
 * shows the location result calculated using scans
 */
public class LocationCalculationActivity extends AppCompatActivity {
    private TableLayout roomsTable;
    /**
     * Zero means no place chosen; it is read by refreshTable, the menu and the removal dialogs,
     * and the place picker can replace it.
     */
    long placeId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_wifi_room);


        roomsTable = (TableLayout) findViewById(R.id.tableRooms);

        final Bundle b = getIntent().getExtras();
        if (b != null) {
            final String locationName = b.getString("place");
            if (locationName != null && !locationName.isEmpty()) {
                // If idOf gives 0 for this name, the PlaceTracker fallback below is used.
                placeId = PlaceCache.idOf(locationName);
            }
        }
        if (placeId == 0) {
            placeId = PlaceTracker.placeId;
        }

        refreshTable();

        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    final void refreshTable() {

        // This returns before removeAllViews, so with no place or on a non-debug build the table
        // keeps whatever rows it already has.
        if (placeId<=0 || !DatabaseDebugHelper.isDebugBuild) {
            return;
        }
        roomsTable.removeAllViews();

        final ArrayList<Scan> scans = ScanCache.getAllScans(placeId);

        // Collects the distinct non-zero group ids in first-seen order, and that order fixes the
        // column order for every row; for example, scans with groups 5, 0, 5, 7 give [5, 7].
        final List<Long> roomIds = new ArrayList<Long>(64);
        for (final Scan s : scans) {
            if (!roomIds.contains(s.groupId) && s.groupId != 0) {
                roomIds.add(s.groupId);
            }
        }

        TableRow row = new TableRow(this);
        // Builds a corner cell, a "Curr" cell, then one cell per room; with 2 rooms that is 4
        // cells, and the Date and Type headers make 6.
        for (int i = 0; i < roomIds.size() + 2; i++) {
            TextView tv = new TextView(this);
            if (i == 0) {
                tv.setText("     \\ ");
            } else if (i == 1) {
                tv.setText("Curr ");
            } else {
                tv.setText(new StringBuilder(" ").append(DataStore.getRoomName(roomIds.get(i - 2))).append(" ").toString());
            }
            row.addView(tv);
        }
        TextView dateName = new TextView(this);
        dateName.setText(" Date ");
        row.addView(dateName);
        TextView typeName = new TextView(this);
        typeName.setText(" Type ");
        row.addView(typeName);
        roomsTable.addView(row);

        // The current-scan row has a label and a blank cell under "Curr", then per-group scores of
        // DebugLog.lastScan; it has no date or type cells.
        row = new TableRow(this);
        TextView name = new TextView(this);
        name.setText("Current scan");
        name.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        row.addView(name);

        TextView dName = new TextView(this);
        dName.setText("");
        dName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        row.addView(dName);

        // A single DeviceTracker for the place supplies every per-group score in this row and in
        // the scan rows below.
        final DeviceTracker currentScan = ScanCache.getScanGroup(placeId);

        int score;
        for (final long group : roomIds) {
            score = currentScan.averageScoreFor(group, DebugLog.lastScan);

            TextView tv = new TextView(this);
            tv.setText(new StringBuilder(" ").append(score).append(" ").toString());
            row.addView(tv);
        }
        roomsTable.addView(row);

        for (final Scan s : scans) {
            long groupId = s.groupId;
            String roomName = DataStore.getRoomName(s.groupId);

            final long scanTime = s.time;
            // Scans whose group has an empty room name get no row.
            if (roomName.isEmpty()) {
                continue;
            }
            row = new TableRow(this);
            row.setBackgroundResource(R.drawable.background_tab_transp);
            TextView tvName = new TextView(this);
            tvName.setText(new StringBuilder(" ").append(roomName).toString());
            row.addView(tvName);
            TextView interpretation = new TextView(this);
            // This cell, under "Curr", is DebugLog.lastScan's match score against this stored
            // scan.
            interpretation.setText(new StringBuilder(" ").append(DebugLog.lastScan.matchScore(s)).toString());
            row.addView(interpretation);

            for (final long group : roomIds) {
                score = currentScan.averageScoreFor(group, s);

                TextView tv = new TextView(this);
                tv.setText(new StringBuilder(" ").append(score).append(" ").toString());
                // The underline marks the column of the scan's own group.
                if (group == groupId) {
                    tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                row.addView(tv);
            }

            TextView dateView = new TextView(this);
            dateView.setText(new Date(s.time).toString());
            row.addView(dateView);

            TextView typeView = new TextView(this);
            typeView.setText(s.getTypeName());
            row.addView(typeView);

            // The listener captures this scan's groupId, scanTime and roomName, which identify the
            // scan to remove; placeId is read from the field when the user confirms.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LocationCalculationActivity.this);
                    builder.setTitle("Remove room scan");
                    builder.setMessage("Are you sure you want to remove this scan for " + roomName + " ?");
                    builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            ScanCache.removeScan(placeId, groupId, scanTime, true, "manual");
                            refreshTable();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            roomsTable.addView(row);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate on first start, and it picks up scans changed while
        // the screen was hidden.
        refreshTable();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.check_room, menu);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(PlaceCache.nameOf(placeId) + " room proximity");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.item_edit) {
            // The picker starts on the current place; a selection registers the place with
            // PlaceGuesser, makes it the new placeId, updates the title and rebuilds the table.
            final PlacePickerDialog2 d = new PlacePickerDialog2(this);
            d.enableNearbySearch();
            d.enableIncludeAll();
            d.placeId = placeId;
            d.setSelectionListener(new PickerCallback() {
                @Override
                public void onSelected(final Place newPlace, final boolean isNew) {
                    PlaceGuesser.onPlaceAdded(newPlace);
                    placeId = newPlace.id;
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(newPlace.name + " room proximity");
                    }
                    refreshTable();
                }

            });
            d.show2();

            return true;
        } else if (id == R.id.item_delete) {
            // Copied to a final local so the dialog deletes the place that was shown when it
            // opened; with no place selected, the item is consumed without any action.
            final long currentPlaceId = placeId;
            if (currentPlaceId == 0) {
                return true;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete place");
            builder.setMessage("This will erase geolocation data only.");
            builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {

                    ScanCache.removeAllScansForLocation(currentPlaceId);

                    refreshTable();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        // Any other item is left unhandled.
        return false;
    }

}
