/*
 * Map screen for choosing a place near a position. onCreate picks the position and the current
 * place id from the registered list adapter or the live location. refreshMarkers then draws the
 * user's marker and every cached place within 1000 m, with a circle of its radius, and may start
 * background loading of public venues. Tapping a place's info window hands the place to the list
 * adapter and closes the screen, and a long press offers a popup to create or look up a place at
 * that point. refreshMarkers runs from both onResume and onMapReady and does nothing until the map
 * is ready.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.adapters.BaseTimeslotPanel;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.Preferences;
import com.galvivo.config.LocationTracker;
import com.galvivo.core.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

public class PlacesMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Place markers mapped to their places; the user's position marker is never added.
     * onInfoWindowClick uses this map to tell which markers can be chosen.
     */
    HashMap<Marker, Place> placeMarkers;
    GoogleMap map;
    ArrayList<String> placeNames;
    /**
     * Turned false when map setup throws in onCreate, which stops every later refresh.
     */
    private boolean mapAvailable;
    /**
     * Radius circles keyed by the marker of the same place, so both can be removed together.
     */
    private HashMap<Marker, Circle> placeCircles;
    private Marker myPositionMarker;
    double latitude;
    double longitude;
    /**
     * Numeric id of the timeslot being edited; venue loading starts only when it is nonzero.
     */
    long placeId;
    private BitmapDescriptor placeMarkerIcon;
    BitmapDescriptor defaultMarkerIcon;
    private BaseTimeslotPanel placeCallback;

    public PlacesMapActivity() {
        mapAvailable = true;
    }

    /**
     * The dialog is shown before its buttons are wired. A width of -2 is WRAP_CONTENT for the
     * height. The name field is filled in the background for the pressed point, and both buttons
     * act on the same field and dialog.
     */
    static void showCreatePlacePopup(PlacesMapActivity activity, final LatLng latLng) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View popupView = ReportBuilder.layoutInflater.inflate(R.layout.popup_places_map, null);
        builder.setView(popupView);
        final AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(Dimens2.getDialogWidth(activity), -2);
        }
        Button loadPlacesButton = (Button) popupView.findViewById(R.id.btnSetYourCurrentPosition);
        Button createPlaceButton = (Button) popupView.findViewById(R.id.btnCreateNewPlace);
        final EditText editText = (EditText) popupView.findViewById(R.id.newPlaceName);
        editText.setHint("Place name");
        loadPlacesButton.setText("Load public places around");
        loadPlacesButton.setOnClickListener(new PlaceSaveListener(activity, latLng, editText, dialog));
        createPlaceButton.setText("Create new place");
        createPlaceButton.setOnClickListener(new PlaceNameDialogListener(activity, editText, latLng, dialog));

        AppComponents.scheduler.runInBackground(new PlaceAddressFiller(activity, latLng, editText));
    }

    static void loadPublicPlaces(final PlacesMapActivity activity, final LatLng latLng) {
        // Runs on a plain new thread, so the runnable must not touch views directly.
        new Thread(new AddPlaceMarkersRunnable(activity, latLng)).start();
    }

    /**
     * The place is added to PlaceCache before its marker. Because the marker is then registered in
     * placeMarkers, the onInfoWindowClick call selects the place and closes the screen at once.
     */
    static void addPlaceMarker(PlacesMapActivity activity, String name, LatLng latLng) {
        Place place = new Place(name);
        place.latitude = latLng.latitude;
        place.longitude = latLng.longitude;
        PlaceCache.insert(place);
        GoogleMap map = activity.map;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(name);
        markerOptions.snippet("Click to select");
        Marker marker = map.addMarker(markerOptions);
        activity.placeMarkers.put(marker, place);
        // Calling the click handler directly selects the new place as if its info window had been
        // tapped.
        activity.onInfoWindowClick(marker);
    }

    /**
     * Removes every marker and circle drawn before and rebuilds them from PlaceCache around the
     * current position. Because everything is rebuilt, repeated calls from onResume and onMapReady
     * do not stack duplicate markers.
     */
    private void refreshMarkers() {
        if ((this.mapAvailable) && (this.map != null)) {
            if (this.placeMarkers != null) {
                for (Marker marker : this.placeMarkers.keySet()) {
                    marker.remove();
                }
                this.placeMarkers.clear();
            }
            if (this.placeNames != null) {
                this.placeNames.clear();
            }
            if (this.placeCircles != null) {
                for (Map.Entry<Marker, Circle> entry : this.placeCircles.entrySet()) {
                    entry.getValue().remove();
                }
                this.placeCircles.clear();
            }

            if (this.myPositionMarker != null) {
                this.myPositionMarker.remove();
            }
            if (this.map != null) {
                final LatLng latLng = new LatLng(this.latitude, this.longitude);
                if (this.myPositionMarker != null) {
                    this.myPositionMarker.remove();
                }
                GoogleMap host = this.map;
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("Your position");
                // Hue 180 on the default marker draws the user's position in cyan, apart from the
                // grey place icons.
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(180.0F));
                this.myPositionMarker = host.addMarker(markerOptions);
                // Zoom is set first and the camera is then centred, both without animation.
                this.map.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
                this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }

            // Only places close to the position are drawn. For example, a place 800 m away gets a
            // marker, while one 1200 m away is skipped.
            for (Place place : PlaceCache.getAll()) {
                double distance = GeneralUtils.distanceMeters(this.latitude, this.longitude, place.latitude, place.longitude);
                if (distance <= 1000.0D) {
                    LatLng latLng = new LatLng(place.latitude, place.longitude);
                    GoogleMap host = this.map;
                    MarkerOptions markerOptions1 = StringUtil.newMarkerOptions(latLng);
                    markerOptions1.title(place.name);
                    markerOptions1.icon(this.placeMarkerIcon);
                    markerOptions1.snippet("Click to select");
                    Marker marker = host.addMarker(markerOptions1);
                    this.placeMarkers.put(marker, place);
                    this.placeNames.add(place.name);
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(latLng);
                    circleOptions.radius(place.radius);
                    circleOptions.strokeWidth(Dimens2.strokeWidth);
                    circleOptions.fillColor(Dimens2.fillColor);
                    Circle overlay = this.map.addCircle(circleOptions);
                    // Keyed by the place's marker so the circle is removed along with it on the
                    // next refresh.
                    this.placeCircles.put(marker, overlay);
                }
            }

            // Preference 23 chooses the venue loader. The other loader runs only when preference
            // 316 and debug mode are both on, and the two never run together.
            if (Preferences.getBoolean(23)) {
                if (this.placeId != 0L) {
                    (new Thread(new LoadPlaceMarkersTask(this), "Get foursquare venues")).start();
                }
            } else if (Preferences.getBoolean(316) && Preferences.debugMode && this.placeId != 0L) {
                (new Thread(new LoadPlaceMarkersCallbackTask(this), "Get Google places")).start();
            }

        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only markers in placeMarkers react, so tapping the position marker's window does
        // nothing.
        if (placeMarkers.get(marker) != null) {
            if (placeCallback != null) {
                // The place is looked up again by the marker title rather than taken from the map
                // value.
                placeCallback.setPlace(PlaceCache.getOrNew(marker.getTitle()));
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.places_map);

        // If any step throws, the collections stay null. mapAvailable is then cleared, so
        // refreshMarkers never touches them.
        try {
            MapsInitializer.initialize(ReportBuilder.appContext);
            ((MapFragment) this.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            this.placeNames = new ArrayList<>(128);
            this.placeMarkers = new HashMap<>(128);
            this.placeCircles = new HashMap<>(128);
            this.placeMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_grey600_36dp);
            this.defaultMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_place);
        } catch (Exception e) {
            this.mapAvailable = false;
        }

        // The edited timeslot's stored position is used unless that timeslot is the current one,
        // in which case the live location is used. Without a list adapter, the current timeslot
        // and the live location are used.
        if (ActivityRegistry.listAdapter != null) {
            this.placeCallback = ActivityRegistry.listAdapter;
            this.placeId = this.placeCallback.timeslot.numberId;
            if (this.placeCallback.timeslot == ActivityDispatcher.current) {
                this.latitude = LocationTracker.getLatitude();
                this.longitude = LocationTracker.getLongitude();
            } else {
                this.latitude = this.placeCallback.latitude;
                this.longitude = this.placeCallback.longitude;
            }
        } else {
            this.placeId = ActivityDispatcher.current.numberId;
            this.latitude = LocationTracker.getLatitude();
            this.longitude = LocationTracker.getLongitude();
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Choose place");
        }

        this.getWindow().setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before onMapReady the map is null and this call does nothing; onMapReady repeats it.
        this.refreshMarkers();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map must be stored before refreshMarkers runs at the end of this method.
        this.map = googleMap;
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
        LatLng latLng = new LatLng(this.latitude, this.longitude);
        this.map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the default marker click behaviour of showing the info
                // window and centring on the marker.
                return false;
            }
        });
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng clickedLatLng) {
                showCreatePlacePopup(PlacesMapActivity.this, clickedLatLng);
            }
        });
        this.refreshMarkers();
    }

    @Override
    public void onStop() {
        if (this.map != null) {
            // Clears every drawn object when the screen stops; onResume redraws them through
            // refreshMarkers.
            this.map.clear();
        }

        super.onStop();
    }


}
