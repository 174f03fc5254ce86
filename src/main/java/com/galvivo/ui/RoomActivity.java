/*
 * Edit screen for one room of a named place. onCreate resolves the place and room from the
 * placeName and roomName extras, binds the views and starts an action mode whose delete and accept
 * items remove, rename or merge the room. A map shows the place as a draggable marker with a
 * radius circle, plus the device position. updateRoomDisplay lists the room's scans and is re-run
 * by RefreshRoomRunnable after a reset. The activity finishes whenever the action mode ends.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.adapters.TimeslotEditor;
import com.galvivo.model.AssetReader;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.cluster.Scan;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.TimeslotUpdate;
import com.galvivo.ui.debug.LocationRoomCheckActivity;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.core.AppComponents;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;

import java.util.Date;

public class RoomActivity extends AppCompatActivity implements ActionMode.Callback, OnMapReadyCallback {
    /**
     * Only one circle is kept: each redraw removes the previous one first, and a marker drag start
     * removes it until the drop redraws it.
     */
    private Circle radiusCircle;
    long placeId;
    private String placeName;
    /**
     * Mirrors the name field through the TextWatcher set in onCreate; starts as the roomName
     * extra.
     */
    String roomName;
    /**
     * The name passed in the intent, kept unchanged so accept can tell whether the room was
     * actually renamed.
     */
    private String originalRoomName;
    EditText nameEditText;
    /**
     * 0 when the place has no room of that name; updateRoomDisplay and the delete steps are
     * skipped in that case.
     */
    long roomId;
    private TextView updateTimeText;
    Place place;
    private MapFragment mapFragment;
    private LinearLayout focusLayout;
    private Button resetButton;
    private TextView debugInfoText;
    private TextView debugMatrixText;
    /**
     * Its ready flag is cleared when the action mode is created and set just before delete or
     * accept finishes the mode.
     */
    private AssetReader editState = new AssetReader();
    private GoogleMap map;
    private Marker positionMarker;
    private Marker placeMarker;

    final void updateRoomDisplay() {
        // setText fires the TextWatcher from onCreate, which copies the same value back into
        // roomName; focus then moves to focusLayout so the field is not left focused.
        this.nameEditText.setText(this.roomName);
        this.nameEditText.clearFocus();
        this.focusLayout.requestFocus();
        // lastTime starts at -1 so any non-negative scan time replaces it; it is shown only when
        // at least one scan was counted.
        long lastTime = -1;
        String details = "";
        int i = 0;
        for (Scan scan : ScanCache.getScansForPeriod(this.placeId, this.roomId)) {
            long time = scan.time;
            if (time > lastTime) {
                lastTime = time;
            }
            i++;
            // Each scan adds a line that begins with a newline, for example date : 12 networks,
            // 80%, so non-empty details always start with a line break.
            details = new StringBuilder().append(details).append("\n").append(TimeFormatter.formatDate(new Date(scan.time))).append(" : ").append(scan.count).append(" networks, ").append(scan.score).append("%").toString();
        }
        if (i > 0) {
            this.updateTimeText.setText(new StringBuilder("Last updated : ").append(TimeFormatter.formatTime(lastTime, ReportBuilder.zoneOffset, Preferences.amPm)).toString());
        } else {
            this.updateTimeText.setText("No location data for this room");
        }
        // Scan details need both debug mode and at least one scan, while the matrix link below
        // depends on debug mode alone.
        if (Preferences.debugMode && i > 0) {
            this.debugInfoText.setVisibility(View.VISIBLE);
            this.debugInfoText.setText(details);
        } else {
            this.debugInfoText.setVisibility(View.GONE);
        }
        if (Preferences.debugMode) {
            this.debugMatrixText.setVisibility(View.VISIBLE);
        } else {
            this.debugMatrixText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until onMapReady has stored the map. The old marker is removed first, so
     * repeated calls leave a single position marker, drawn with the cyan default hue 180.
     */
    private void updateYourPosition() {
        if (this.map != null) {
            LatLng latLng = new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude());
            if (this.positionMarker != null) {
                this.positionMarker.remove();
            }
            GoogleMap googleMap = this.map;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title("Your position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(180.0f));
            this.positionMarker = googleMap.addMarker(markerOptions);
        }
    }

    private void updateMapView() {
        GoogleMap googleMap;
        // The map view is hidden, and nothing is drawn, while the map is not ready, the place is
        // null, or both place coordinates are exactly 0.0.
        if (this.map != null && this.place != null) {
            if (this.place.latitude == 0.0d && this.place.longitude == 0.0d) {
                if (this.mapFragment.getView() != null) {
                    this.mapFragment.getView().setVisibility(View.GONE);
                    return;
                }
                return;
            } else if (this.mapFragment.getView() != null) {
                this.mapFragment.getView().setVisibility(View.VISIBLE);
            }
        } else if (this.mapFragment.getView() != null) {
            this.mapFragment.getView().setVisibility(View.GONE);
            return;
        } else {
            return;
        }
        // The camera is first centred at zoom 17; for radii of 200 m and more it is moved again
        // below to fit the circle.
        LatLng latLng = new LatLng(this.place.latitude, this.place.longitude);
        this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        this.map.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
        // The marker and the circle are removed before being re-added, because this runs on
        // resume, after a drag and from the delayed post in onMapReady.
        if (this.placeMarker != null) {
            this.placeMarker.remove();
        }
        googleMap = this.map;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(this.place.name);
        // Draggable so the drag listener in onMapReady can move the place; its info window is
        // opened right after the marker is added.
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp));
        this.placeMarker = googleMap.addMarker(markerOptions);
        this.placeMarker.showInfoWindow();
        int color = ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_blue);
        if (this.radiusCircle != null) {
            this.radiusCircle.remove();
        }
        googleMap = this.map;
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(this.place.radius);
        circleOptions.strokeWidth(Dimens2.strokeWidth);
        circleOptions.fillColor(color);
        this.radiusCircle = googleMap.addCircle(circleOptions);
        // Below 200 m the fixed zoom-17 view is kept and the bounds fit is skipped.
        if (this.place.radius < 200) {
            this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            this.map.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
            return;
        }
        // Radius converted to degrees (about 111325 m per degree), widened for longitude at this latitude
        double cos = (1.0d / Math.cos(Math.toRadians(this.place.latitude))) * (this.place.radius / 111325.0d);
        double radius = this.place.radius / 111325.0d;
        // Example: radius 1113.25 m at latitude 60 gives radius 0.01 and cos 0.02, a box 0.02
        // degrees tall and 0.04 wide centred on the place.
        LatLngBounds latLngBounds = new LatLngBounds(new LatLng(this.place.latitude - radius, this.place.longitude - cos), new LatLng(this.place.latitude + radius, this.place.longitude + cos));
        // Fits the box using the screen width and the fixed Dimens2.mapHeight rather than the
        // view's measured size, with padding of three dp8 units.
        this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, ActivityIconLoader.getScreenWidth(this), Dimens2.mapHeight, ActivityIconLoader.dp8 * 3));
    }

    /**
     * Called once the MapFragment requested in onCreate is ready; before that, map stays null and
     * the two draw methods only hide or skip.
     */
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            public void onMarkerDragStart(Marker marker) {
                if (RoomActivity.this.radiusCircle != null) {
                    RoomActivity.this.radiusCircle.remove();
                }
            }

            public void onMarkerDrag(Marker marker) {
            }

            // Writes the drop position into the place object and redraws the marker, circle and
            // camera around it.
            public void onMarkerDragEnd(Marker marker) {
                LatLng position = marker.getPosition();
                RoomActivity.this.place.latitude = position.latitude;
                RoomActivity.this.place.longitude = position.longitude;
                RoomActivity.this.updateMapView();
            }
        });
        // Draws once now and again 1000 ms later on the main thread through the app scheduler.
        updateMapView();
        updateYourPosition();
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            public void run() {
                RoomActivity.this.updateMapView();
                RoomActivity.this.updateYourPosition();
            }
        }, 1000L);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        // The screen finishes when extras are missing, either name is null or empty, the place is
        // unknown or the room id is 0. finish() does not end this method: the layout and listeners
        // are still set up. When no place was found, placeId and roomId stay 0, so
        // updateRoomDisplay is skipped.
        if (extras != null) {
            this.placeName = extras.getString("placeName");
            this.roomName = extras.getString("roomName");
            this.originalRoomName = this.roomName;
            if (this.placeName == null || this.placeName.isEmpty() || this.roomName == null || this.roomName.isEmpty()) {
                finish();
            } else {
                this.place = PlaceCache.getByName(this.placeName);
            }
        } else {
            finish();
        }
        if (this.place == null) {
            finish();
        } else {
            this.placeId = this.place.id;
            this.roomId = DataStore.findRoomIdForPlace(this.placeId, this.roomName);
            if (this.roomId == 0) {
                finish();
            }
        }
        setContentView(R.layout.location_room);
        this.focusLayout = (LinearLayout) findViewById(R.id.focus);
        this.mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);
        this.nameEditText = (EditText) findViewById(R.id.editTextName);
        this.updateTimeText = (TextView) findViewById(R.id.textViewUpdateTime);
        this.resetButton = (Button) findViewById(R.id.buttonReset);
        this.debugInfoText = (TextView) findViewById(R.id.textViewDebugInfo);
        this.debugMatrixText = (TextView) findViewById(R.id.textViewDebugMatrix);
        // Keeps roomName equal to the field, so accept, the merge check and the reset title use
        // the typed text.
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                RoomActivity.this.roomName = RoomActivity.this.nameEditText.getText().toString();
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        // Reset asks for confirmation; OK erases the room's scans and runs a correction flow to
        // save the room again, while Cancel only dismisses.
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RoomActivity.this);
                builder.setTitle(new StringBuilder("Reset room ").append(RoomActivity.this.roomName).toString());
                builder.setMessage("The room will stay in your history, but all location data will be erased.\n\nThis room will be saved again now.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ScanCache.removeAllScansForPlace(RoomActivity.this.placeId, RoomActivity.this.roomId);
                        ActivityRegistry.setCurrentActivity(RoomActivity.this);
                        // The flow is started right after the room's scans are erased, with this
                        // activity set as current by the line above.
                        new TimeslotUpdate(1, RoomActivity.this.placeId, RoomActivity.this.roomId, 0L, null).runCorrectionFlow();
                        RoomActivity roomActivity = RoomActivity.this;
                        if (roomActivity != null) {
                            // Refresh the display repeatedly while the room is being saved again
                            for (int i = 1; i < 30; i += 1) {
                                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new RefreshRoomRunnable(roomActivity), i * 500);
                            }
                            // By this point 29 refreshes are queued, at 500 ms, 1000 ms and so on
                            // up to 14500 ms; each skips when nameEditText is null.
                            dialog.dismiss();
                            return;
                        }
                        throw null;
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // Opens LocationRoomCheckActivity for this place, passing its name as the place extra; the
        // link is visible only in debug mode.
        this.debugMatrixText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(RoomActivity.this, LocationRoomCheckActivity.class);
                intent.putExtra("place", RoomActivity.this.placeName);
                RoomActivity.this.startActivity(intent);
            }
        });
        // Starts the edit action mode at once; since onDestroyActionMode finishes the activity,
        // ending the mode in any way closes this screen.
        startActionMode(this);
        if (this.roomId != 0) {
            updateRoomDisplay();
        }
        getWindow().setNavigationBarColor(ContextCompat.getColor(ReportBuilder.appContext, R.color.galvivo_purple_dark));
    }

    /**
     * The menu comes from action_edit; the title uses the room name as it stands when the mode is
     * created.
     */
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_edit, menu);
        mode.setTitle("Edit " + this.roomName);
        this.editState.ready = false;
        return true;
    }

    /**
     * Returning false reports that the menu needed no update.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Hides the keyboard from the name field before finishing, so delete, accept and any other end
     * of the mode all close the activity.
     */
    public void onDestroyActionMode(ActionMode mode) {
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(this.nameEditText.getWindowToken(), 0);
        finish();
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete with a non-zero room id sets the room to 0 in ActivityDispatcher and
        // TimeslotCache, erases its scans, removes the room and updates the place's level. With id
        // 0, only the editor reset and the closing steps below run.
        if (item.getItemId() == R.id.action_delete) {
            long currentPlaceId = this.placeId;
            long currentRoomId = this.roomId;
            if (currentRoomId != 0) {
                ActivityDispatcher.updateRoom(currentRoomId, 0L);
                TimeslotCache.updateDevice(currentRoomId, 0L);
                ScanCache.removeAllScansForPlace(currentPlaceId, currentRoomId);
                DataStore.removeRoom(currentRoomId);
                PlaceCache.updateLevel(currentPlaceId);
            }
            TimeslotEditor timeslotEditor = (TimeslotEditor) ActivityRegistry.listAdapter;
            if (timeslotEditor != null) {
                // The editor is pointed at the place with an empty room name, since the room is
                // gone.
                timeslotEditor.setCategory(new NameRecord(this.placeId, ""), true);
            }
            InputListDialog inputListDialog = ActivityRegistry.inputListDialog;
            if (inputListDialog != null) {
                inputListDialog.dismiss();
            }
            this.editState.ready = true;
            mode.finish();
            return true;
        } else if (item.getItemId() == R.id.action_accept) {
            // Renames only when the name differs ignoring case and is not empty; for example,
            // Kitchen to kitchen, or a cleared field, closes without saving.
            if (!GeneralUtils.sameTextIgnoreCase(this.originalRoomName, this.roomName) && !this.roomName.isEmpty()) {
                TimeslotEditor timeslotEditor;
                InputListDialog inputListDialog;
                long findRoomId = DataStore.findRoomIdForPlace(this.placeId, this.roomName);
                // 0 means no other room of this place has the new name, so the room is renamed
                // directly; otherwise the merge prompt takes over.
                if (findRoomId == 0) {
                    DataStore.renameRoom(this.roomId, this.roomName);
                    timeslotEditor = (TimeslotEditor) ActivityRegistry.listAdapter;
                    if (timeslotEditor != null) {
                        timeslotEditor.setCategory(DataStore.getRoom(DataStore.findRoomIdForPlace(this.placeId, this.roomName)), true);
                    }
                    inputListDialog = ActivityRegistry.inputListDialog;
                    if (inputListDialog != null) {
                        inputListDialog.dismiss();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(new StringBuilder("Rename room ").append(this.originalRoomName).toString());
                    builder.setMessage("There is already a room named " + this.roomName + " in your rooms, do you want to fusion them ?");
                    // OK merges through MergeRoomDialogListener with the clashing room's id;
                    // Cancel goes to RoomDismissListener.
                    builder.setPositiveButton("OK", new MergeRoomDialogListener(this, findRoomId));
                    builder.setNegativeButton("Cancel", new RoomDismissListener(this));
                    builder.show();
                    // Returns without finishing the mode, so the screen stays open behind the
                    // prompt; the merge listener finishes the activity itself.
                    return true;
                }
            }
            // Runs only when no merge dialog was just shown.
            this.editState.ready = true;
            mode.finish();
            return true;
        } else {
            item.getItemId();
            return false;
        }
    }

    /**
     * Redraws on every resume, which also restores what onStop cleared; until the map is ready
     * both calls only hide or skip.
     */
    public void onResume() {
        super.onResume();
        updateMapView();
        updateYourPosition();
    }

    /**
     * Removes both markers and clears the map, which also drops the circle; onResume draws them
     * again.
     */
    public void onStop() {
        if (this.placeMarker != null) {
            this.placeMarker.remove();
        }
        if (this.positionMarker != null) {
            this.positionMarker.remove();
        }
        if (this.map != null) {
            this.map.clear();
        }
        super.onStop();
    }
}
