/*
 * Shows a map card with no gestures that draws the tracked route as two polylines and, in some
 * cases, a marker at the last known position. When there is no map or no location data, it shows a
 * status message with a click action instead. The MapView is created in the constructor and
 * reports back through onMapReady and then onMapLoaded. Those callbacks, and bindItem through
 * refreshContent, all call drawMap, which removes earlier overlays before adding new ones.
 * Clicking the item, the overlay image or the map opens MapActivity with the item's period and
 * schedules a refresh of the registered map fragment.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.MovementMapCard;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.LocationTracker;
import com.galvivo.model.LocationFix;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.MapActivity;
import com.galvivo.ui.MapFragment2;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;

public class AssistantListHolderMap extends AssistantListHolderGenericItem implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {

    @BindView(R.id.gmap)
    MapView mapView;
    @BindView(R.id.assistant_map_transparent_click_image)
    ImageView ivTransparentClickImage;
    @BindView(R.id.assistant_map_waiting_for_location)
    TextView tvWaitingForLocation;

    private GoogleMap googleMap;

    private Marker currentMarker;
    private Polyline routePolyline;
    private Polyline secondaryPolyline;

    // Incoming data
    private MovementMapCard mapItem;

    /**
     * The map starts hidden and appears only once a route is drawn. onCreate gets no saved state,
     * and getMapAsync delivers the map to onMapReady.
     */
    public AssistantListHolderMap(AssistantListAdapter aContext, View v) {
        super(aContext, v);
        ButterKnife.bind(this, v);

        if (mapView != null) {
            mapView.setVisibility(View.GONE);
            mapView.onCreate(null);
            mapView.getMapAsync(this);
            mapView.setClickable(true);
        }

        if (ivTransparentClickImage != null) {
            ivTransparentClickImage.setOnClickListener(this);
        }

        tvWaitingForLocation.setVisibility(View.VISIBLE);
        tvWaitingForLocation.setText("waiting for location data");
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(final AssistantItem p_item, final int position) {
        super.bindItem(p_item, position);

        mapItem = (MovementMapCard) p_item;

        refreshContent();
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_place_grey600_24dp;
    }

    @Override
    void refreshContent() {
        // Redraws when data state is 1 and no route exists yet, or when the item is flagged ready.
        // drawMap clears the ready flag, but the state-1 case keeps redrawing until a route is
        // drawn.
        boolean isItemStateMoved = mapItem.getDataState() == 1;
        if ((!routeDrawn && isItemStateMoved) || mapItem.isDataReady()) {
            drawMap();
        }

    }

    public void drawMap() {
        if (mapItem == null) {
            return;
        }

        // Earlier overlays are removed first so repeated draws do not stack lines and markers.
        if (secondaryPolyline != null) {
            secondaryPolyline.remove();
        }

        if (routePolyline != null) {
            routePolyline.remove();
        }

        if (currentMarker != null) {
            currentMarker.remove();
        }

        // Runs only after a route was drawn and the map exists. With geoTracker running, the
        // built-in location layer uses it as its source when permission state is 1. Without
        // geoTracker, the layer stays off, and a marker is placed at LocationTracker's coordinates
        // unless both are exactly 0.0.
        if (routeDrawn && googleMap != null) {

            if (GalviVoService.geoTracker != null) {
                if (DriveBackupHelper.locationPermissionState(null) == 1) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setLocationSource(GalviVoService.geoTracker);
                } else {
                    googleMap.setMyLocationEnabled(false);
                }
            } else {
                if (LocationTracker.getLatitude() == 0.0 && LocationTracker.getLongitude() == 0.0) {
                    googleMap.setMyLocationEnabled(false);
                } else {
                    googleMap.setMyLocationEnabled(false);

                    LatLng current = new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude());
                    MarkerOptions options = new MarkerOptions();
                    options.position(current);
                    options.title("Your position");
                    options.icon(BitmapDescriptorFactory.defaultMarker(180));
                    currentMarker = googleMap.addMarker(options);
                }
            }
        }

        // Create new polylines to display on map
        if (mapItem != null) {
            // Without a map or with no fixes, the else branch below shows the waiting message
            // instead of the map.
            ArrayList<LocationFix> locations = DataStore.getLocationsByRange(ReportBuilder.cleanResult, ReportBuilder.cleanResult);
            if (googleMap != null && locations != null && !locations.isEmpty()) {
                mapView.setVisibility(View.VISIBLE);
                tvWaitingForLocation.setVisibility(View.GONE);
                PolylineOptions routePolylineOptions = new PolylineOptions();
                routePolylineOptions.color(ActivityIconLoader.colorPurple);
                routePolylineOptions.width(ActivityIconLoader.dp4);
                PolylineOptions secondaryPolylineOptions = new PolylineOptions();
                secondaryPolylineOptions.color(ActivityIconLoader.colorBlue);
                secondaryPolylineOptions.width(ActivityIconLoader.dp2);

                // The camera target starts at the tracker position, and each fix not at (0,0)
                // replaces it. The camera therefore centers on the last such fix, or stays on the
                // tracker position if every fix is (0,0).
                LatLng loc = new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude());
                for (LocationFix newLoc : locations) {
                    LatLng last = new LatLng(newLoc.latitude, newLoc.longitude);
                    routePolylineOptions.add(last);
                    secondaryPolylineOptions.add(last); // We always fill the complete line
                    if (last.latitude != 0 || last.longitude != 0) {
                        loc = last;
                    }
                }

                routePolyline = googleMap.addPolyline(routePolylineOptions);
                secondaryPolyline = googleMap.addPolyline(secondaryPolylineOptions);

                // Move camera
                CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                cameraBuilder.target(loc);
                cameraBuilder.zoom(16.0F);
                CameraPosition cp = cameraBuilder.build();
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

                // Marks the route as drawn, which enables the my-location block above on later
                // draws and stops the state-1 redraw in refreshContent.
                routeDrawn = true;
            } else {
                mapView.setVisibility(View.GONE);
                tvWaitingForLocation.setVisibility(View.VISIBLE);
                // With location mode not 1 and permission granted, a plain waiting text has no
                // click action. With permission state not 1, the prompt opens MapClickListener.
                // With mode 1 and permission granted, the prompt uses StartServiceClickListener.
                boolean isLocationModeOff = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode() != 1;

                boolean isLocationPermissionDisabled = (DriveBackupHelper.locationPermissionState(getActivity()) != 1);
                if (isLocationModeOff && !isLocationPermissionDisabled) {
                    tvWaitingForLocation.setText("Waiting for location data");
                    tvWaitingForLocation.setOnClickListener(null);
                } else {
                    if (isLocationPermissionDisabled) {
                        tvWaitingForLocation.setText("Location disabled, click to allow");
                        tvWaitingForLocation.setOnClickListener(new MapClickListener(this));
                    } else {
                        tvWaitingForLocation.setText("Geolocation disabled, click to enable");
                        tvWaitingForLocation.setOnClickListener(new StartServiceClickListener(this));
                    }
                }
            }
        }

        // The ready flag is cleared after every draw attempt, including the fallback path.
        mapItem.setDataReady(false);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.getUiSettings().setAllGesturesEnabled(false);

        googleMap.setOnMapLoadedCallback(this);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                onClick(null);
            }
        });

        // Draws as soon as the map exists; drawMap returns early if no item has been bound yet.
        drawMap();
    }

    @Override
    public void onMapLoaded() {
        drawMap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The start and end extras come from mapItem.getCount(true) and getCount(false).
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("INTENT_PERIOD_START", mapItem.getCount(true));
        intent.putExtra("INTENT_PERIOD_END", mapItem.getCount(false));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            // Posted to the main thread with a delay argument of 200; it refreshes the map
            // fragment only if one is registered when it runs.
            public void run() {
                MapFragment2 mapFragment = ActivityRegistry.mapFragment;
                if (mapFragment != null) {
                    mapFragment.refreshMap();
                }

            }
        }, 200);
    }
}
