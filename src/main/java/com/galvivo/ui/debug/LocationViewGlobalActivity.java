/*
 * A debug screen that shows global location state read from static trackers: place, room, request
 * speed, GPS fix, stability, status code and next check time. Each updateViews call snapshots some
 * of those values into a LocationReportRow and appends it to reportRows. The export button writes
 * every row gathered so far to a CSV in the external Download folder. The activity registers
 * itself in ActivityRegistry between onResume and onPause. onCreate binds the views and calls
 * updateViews once, so one row exists from the start.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.backup.AppStorage;
import com.galvivo.config.LocationScheduler;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.StabilityTracker;
import com.galvivo.phonetime.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class LocationViewGlobalActivity extends AppCompatActivity implements View.OnClickListener
{
    private TextView placeView;
    private TextView roomView;
    private TextView geolocOffView;
    private TextView stableView;
    private TextView gpsView;
    private TextView statusView;
    private TextView nextCalcView;
    private TextView refreshTypeView;
    private Button exportButton;

    /**
     * Grows by one row per updateViews call and is never cleared here; export writes the rows in
     * the order they were added.
     */
    ArrayList<LocationReportRow> reportRows = new ArrayList<>();


    /**
     * One snapshot for export. Fields left unset stay null or 0.0: place when no place is tracked,
     * and latitude and longitude when the fix status is not OK.
     */
    private class LocationReportRow
    {

        private double latitude;
        private double longitude;
        private String place;
        private String room;
        private String status;

        public LocationReportRow() {
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getPlace() {
            return place;
        }

        public String getRoom() {
            return room;
        }

        public String getStatus() {
            return status;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Writes <external storage>/Download/<name>.csv. The separator comes from preference 47.
     * FileOutputStream without append mode truncates any earlier file. IOException goes to the
     * caller.
     */
    private void exportCsv(String sFileName) throws IOException {
        String separator = Preferences.getString(47);
        File root = Environment.getExternalStorageDirectory();
        String filePathName = root.toString() + "/Download/" + sFileName + ".csv";
        File f = new File(filePathName);
        // createNewFile throws IOException if the Download directory does not exist.
        if (!f.exists()) {
            f.createNewFile();
        }
        FileOutputStream outputStream = new FileOutputStream(f);
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.forName("UTF-8").newEncoder()));
        // Header of nine columns; each data row below also writes nine fields.
        out
                .append("place").append(separator)
                .append("room").append(separator)
                .append("prevState").append(separator)
                .append("currentRoomState").append(separator)
                .append("refreshSpeed").append(separator)
                .append("latitude").append(separator)
                .append("longitude").append(separator)
                .append("stable").append(separator)
                .append("status");
        out.newLine();


        for(LocationReportRow locationRow : this.reportRows){
            String place = locationRow.getPlace();
            String room = locationRow.getRoom();
            String latitude = String.valueOf(locationRow.getLatitude());
            String longitude = String.valueOf(locationRow.getLongitude());
            String status = locationRow.getStatus();
            // Writer.append(null) writes the text "null", so prevState, currentRoomState,
            // refreshSpeed and the last column hold "null". The status string lands in the eighth,
            // "stable", column; a null place or room also prints "null".
            out
                    .append(place).append(separator)
                    .append(room).append(separator)
                    .append(null).append(separator)
                    .append(null).append(separator)
                    .append(null).append(separator)
                    .append(latitude).append(separator)
                    .append(longitude).append(separator)
                    .append(status).append(separator)
                    .append(null);
            out.newLine();
        }
        // Closing flushes the buffer; the media scan comes after so it sees the full file.
        out.close();
        AppStorage.scanMediaFile(filePathName);
    }

    public void updateViews()
    {
        // A fresh row for each call, appended at the end whatever the tracker state.
        LocationReportRow row = new LocationReportRow();

        if (PlaceTracker.placeId != 0) {
            String currentPlace = PlaceCache.nameOf(PlaceTracker.placeId);
            // Only the report collapses names that contain "Unknown"; the on-screen text keeps the
            // full name.
            if (currentPlace.contains("Unknown")){
                currentPlace = "Unknown";
            }
            placeView.setText("Place :" + PlaceCache.nameOf(PlaceTracker.placeId));
            row.setPlace(currentPlace);
        }
        if (PlaceTracker.pendingPlaceId != 0) {
            // PlaceTracker.pendingPlaceId is what is shown and recorded as the room.
            roomView.setText("Room :" + DataStore.getRoomName(PlaceTracker.pendingPlaceId));
            row.setRoom(DataStore.getRoomName(PlaceTracker.pendingPlaceId));
        } else {
            row.setRoom("no Room");
        }

        // Maps cachedStatus codes 0, 1, 2 and 4; any other code leaves the previous text in place.
        if (LocationTracker.cachedStatus == 0) {
            refreshTypeView.setText("Geoloc request Type : fast speed");
        }else  if (LocationTracker.cachedStatus == 1) {
            refreshTypeView.setText("Geoloc request Type : medium speed");
        }else  if (LocationTracker.cachedStatus == 2) {
            refreshTypeView.setText("Geoloc request Type : slow speed");
        }else  if (LocationTracker.cachedStatus == 4) {
            refreshTypeView.setText("Geoloc request Type : frozen");
        }
        // Coordinates are displayed and recorded only with an OK status; otherwise the row keeps
        // 0.0, 0.0.
        if (LocationTracker.getStatus() == LocationTracker.STATUS_OK) {
            gpsView.setText("GPS : " + LocationTracker.getLatitude() + ", " + LocationTracker.getLongitude());
            row.setLatitude(LocationTracker.getLatitude());
            row.setLongitude(LocationTracker.getLongitude());
        }
        if(StabilityTracker.stable){
            stableView.setText("Stable on latitude : " + String.valueOf(StabilityTracker.centerLat) + ", longitude : " + String.valueOf(StabilityTracker.centerLng));
            row.setStatus("stable");
        } else  {
            stableView.setText("Geoloc stable type : not stable");
            row.setStatus("not stable");
        }
        // Status code 1 is the same "geoloc off" case as in the switch below.
        if ( LocationTracker.getStatus() == 1) {
            geolocOffView.setText("Geoloc OFF");
        } else {
            geolocOffView.setText("Geoloc ON");
        }

        String statusText;
        // Codes 0 to 7 get labels; any other value shows a blank.
        switch (LocationTracker.getStatus()) {
            case 0:
                statusText = "tracking off";
                break;
            case 1:
                statusText = "geoloc off";
                break;
            case 2:
                statusText = "waiting data";
                break;
            case 3:
                statusText = "off indeterminate";
                break;
            case 4:
                statusText = "inaccurate";
                break;
            case 5:
                statusText = "old";
                break;
            case 6:
                statusText = "OK";
                break;
            case 7:
                statusText = "KO";
                break;
            default:
                statusText = " ";
                break;
        }
        statusView.setText("status : " + statusText);

        // Shows (lastCheckTime + delay) / 1000; with integer fields, 5000 + 2500 ms shows as
        // "+7sec".
        nextCalcView.setText("next Calc : +" + (LocationScheduler.lastCheckTime + LocationScheduler.delay)/1000 + "sec");

        reportRows.add(row);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        try {
            exportCsv("geolocItemReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_view_global_location);
        placeView = (TextView) findViewById(R.id.textViewPlaceCurrent);
        roomView = (TextView) findViewById(R.id.textViewRoomCurrent);
        TextView scanRefreshTypeView = (TextView) findViewById(R.id.textViewScanRefreshTypeCurrent);
        stableView = (TextView) findViewById(R.id.textViewGeolocStableTypeCurrent);
        geolocOffView = (TextView) findViewById(R.id.textViewGeolocOffCurrent);
        gpsView = (TextView) findViewById(R.id.textViewGPSCurrent);
        statusView = (TextView) findViewById(R.id.textViewStatusCurrent);
        TextView statePrevView = (TextView) findViewById(R.id.textViewStatePrevCurrent);
        TextView stateCurrentView = (TextView) findViewById(R.id.textViewStateCurrentCurrent);
        TextView statePrevPlaceView = (TextView) findViewById(R.id.textViewStatePrevPlaceCurrent);
        TextView stateCurrentPlaceView = (TextView) findViewById(R.id.textViewStateCurrentPlaceCurrent);
        nextCalcView = (TextView) findViewById(R.id.textViewNextCalcCurrent);
        refreshTypeView = (TextView) findViewById(R.id.textViewGeolocRefreshTypeCurrent);
        TextView currentPeriodRoomView = (TextView) findViewById(R.id.textViewPeriodRoomCurrent);
        TextView currentPeriodPlaceView = (TextView) findViewById(R.id.textViewPeriodPlaceCurrent);
        TextView currentNbProcessView = (TextView) findViewById(R.id.textViewNBProcessCurrent);
        exportButton = (Button) findViewById(R.id.buttonExportCurrent);
        exportButton.setOnClickListener(LocationViewGlobalActivity.this);

        updateViews();

        Window window = getWindow();
        window.setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so the registry stops pointing at this activity once it
        // leaves the foreground.
        ActivityRegistry.locationViewGlobalActivity = null;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set after super.onResume; together with onPause, the registry refers to this activity
        // only while it is resumed.
        ActivityRegistry.locationViewGlobalActivity = this;
    }


}
