/*
 * Asks the user to confirm or choose a home or work place on a map, and records the answer.
 * onCreate reads the extras: a positive placeId loads a known place, otherwise the tracker's
 * current coordinates are used, and askHome/askWork choose the question. It then sets up the
 * buttons and requests the map asynchronously. onMapReady draws a draggable pin, and the drag
 * listener writes the pin's final position back into latitude and longitude for the name dialog to
 * save. Each accepting or rejecting path reports the outcome to PlaceGuesser and PlaceCache and
 * finishes; onStop clears the map and onRestart requests it again.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.Preferences;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationConfirmActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    /**
     * The known place being confirmed, or null when the screen works from raw coordinates; most
     * button handlers branch on this.
     */
    Place place;
    /**
     * Coordinates used only when place is null. They start from LocationTracker in onCreate, stay
     * 0.0 if no extras path sets them, and are overwritten when a marker drag ends.
     */
    double latitude, longitude;
    GoogleMap googleMap;
    private MapFragment mapFragment;
    /**
     * Read from the intent extras and false when absent. The methods below check them in different
     * orders, so when both are true, finishWithSave favours work while the dialogs and info-window
     * handler favour home.
     */
    private boolean askHome, askWork;
    /**
     * True only when the loaded place's id equals PlaceTracker.placeId; onMapReady then adds a
     * cyan "Your position" marker.
     */
    private boolean isCurrentPlace;
    private BitmapDescriptor placeIcon;
    BitmapDescriptor defaultIcon;
    /**
     * The three map objects are kept so each redraw can remove the previous one before adding a
     * new one, avoiding duplicates after onMapReady runs again.
     */
    private Marker placeMarker;
    private Marker currentMarker;
    private Circle placeCircle;
    ArrayList<String> venueNames = new ArrayList<>(128);

    /**
     * Maps each registered marker to its place so onInfoWindowClick can save the tapped place; a
     * marker missing from the map falls through to the name dialog.
     */
    HashMap<Marker, Place> markerPlaces = new HashMap<>(128);

    private ImageView introImage;
    private TextView introText;
    private FrameLayout lookButton;
    private FrameLayout noButton;
    private TextView noText, saveKeepText,
            renameFixedText, renameText;
    private FrameLayout saveKeepButton;
    private FrameLayout saveRenameFixedButton;
    private FrameLayout renameButton;

    /**
     * Rejects the offer. For a known place this records an exclusion through
     * finishWithSave(false); with no place it only stores a preference flag before closing.
     */
    public void rejectPlace(){
        if(place!=null){
            finishWithSave(false);
        }else{
            Preferences.setBoolean(333, true);
            finish();
        }
    }

    /**
     * Commits the choice for the known place and closes. With true, the place becomes the user's
     * work or home and is written back to the cache; with false, it is excluded from future work
     * or home guesses. Work is checked before home, and if neither flag is set only the cache
     * update (for true) or nothing (for false) happens. Precondition: place is not null whenever a
     * flag is set.
     */
    public void finishWithSave(boolean b){

        if(b){
            if(askWork){
                PlaceGuesser.userSetWork(place.id);
            }else
            if(askHome){
                PlaceGuesser.userSetHome(place.id);
            }
            // The cache update runs whenever b is true, even when neither flag is set.
            PlaceCache.update(place);
        }else{
            if(askWork){
                PlaceGuesser.addWorkExclusion(place.id);
            }else
            if(askHome){
                PlaceGuesser.addHomeExclusion(place.id);
            }
        }
        finish();
    }

    /**
     * Prompts for a name and saves the current pin coordinates as a new or existing cached place.
     * The id returned by findOrInsert becomes home or work, with home checked first.
     */
    public void showNameDialog(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Save new place");
        final EditText editText = new EditText(this);
        editText.setHint("Place name");
        editText.setText("");
        editText.setImeOptions(6);
        editText.setHeight(Dimens2.rowHeight);
        editText.setWidth(Dimens2.rowHeight*8);
        alert.setView(editText, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Input is trimmed; an empty name is still passed on. If neither flag is set,
                // nothing is saved and the activity simply finishes.
                String value = editText.getText().toString().trim();
                if(askHome){
                    // The empty strings and 0 fill the venue id, category and source fields, since
                    // a hand-placed pin has no venue behind it. The accuracy is the tracker's
                    // latest value, not that of the pin.
                    PlaceGuesser.userSetHome(PlaceCache.findOrInsert(value, latitude, longitude,
                            LocationTracker.lastAccuracy, "", "", 0));
                }else if(askWork){
                    PlaceGuesser.userSetWork(PlaceCache.findOrInsert(value, latitude, longitude,
                            LocationTracker.lastAccuracy, "", "", 0));
                }
                // The keyboard is hidden before dismissing so it does not stay open over the
                // activity that remains, or over the next screen.
                ReportBuilder.inputMethodManager.hideSoftInputFromWindow (editText.getWindowToken(), 0);
                dialog.dismiss();
                finish();
            }
        });

        // Cancel only closes the dialog, so the user stays on the map and can move the pin or
        // choose again.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ReportBuilder.inputMethodManager.hideSoftInputFromWindow (editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Dialog dialog = alert.create();
        // Set before show() so the dialog window resizes when the soft keyboard appears instead of
        // being covered by it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
    }

    /**
     * Renames the known place to "work" or "home" (work checked first) and then commits it through
     * finishWithSave(true). With neither flag set, the current name is written back unchanged.
     * Precondition: place is non-null; the button that calls this is made visible only in that
     * case.
     */
    public void saveAsHomeOrWork(){
        String newName = place.name;
        if(askWork)
            newName = "work";
        else if(askHome)
            newName = "home";
        PlaceCache.rename(place.id, newName, null);
        finishWithSave(true);
    }

    /**
     * Called when a marker's info window is tapped. A marker found in markerPlaces is saved with
     * its own coordinates and venue fields and set as home or work. Any other marker, such as the
     * pin drawn by onMapReady, opens the name dialog instead.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Place p = markerPlaces.get(marker);
        if(p!=null){
            String value = p.name;
            if(askHome){
                PlaceGuesser.userSetHome(PlaceCache.findOrInsert(value, p.latitude, p.longitude,
                        LocationTracker.lastAccuracy, p.foursquareId, p.foursquareCategory, p.sourceId));
            }else if(askWork){
                PlaceGuesser.userSetWork(PlaceCache.findOrInsert(value, p.latitude, p.longitude,
                        LocationTracker.lastAccuracy, p.foursquareId, p.foursquareCategory, p.sourceId));
            }
            // The activity finishes even when neither flag is set, in which case nothing is saved.
            finish();
        }else{
            showNameDialog();
        }
    }

    /**
     * Runs once the async map load completes, and again after onRestart re-requests it. It stores
     * the map, installs the listeners and icons, then draws the pin for whichever case onCreate
     * set up.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnInfoWindowClickListener(this);
        placeIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_grey600_36dp);
        defaultIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_place);

        // Only the final drag position is kept in latitude and longitude. The circle is removed as
        // soon as dragging moves, because it stays centred on the old spot.
        this.googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragEnd(Marker marker) {
                LatLng pos = marker.getPosition();
                latitude = pos.latitude;
                longitude = pos.longitude;
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                if(placeCircle!=null)
                    placeCircle.remove();
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });

        // Three cases: a known place, raw coordinates, or no map. Coordinates of exactly 0.0/0.0
        // count as having no location, and the map view is hidden instead of showing a point at
        // that origin.
        if(this.googleMap!=null && place!=null){
            if(place.latitude==0.0 && place.longitude==0.0){
                if(mapFragment.getView() != null){
                    mapFragment.getView().setVisibility(View.GONE);
                }
            }else{
                if(mapFragment.getView() != null){
                    mapFragment.getView().setVisibility(View.VISIBLE);
                }
                LatLng latLng = new LatLng(place.latitude, place.longitude);
                if(placeMarker != null)
                    placeMarker.remove();
                placeMarker = this.googleMap.addMarker(
                        new MarkerOptions()
                                .position(latLng)
                                .title(place.name)
                                .draggable(true)
                                .icon(placeIcon));
                // Opening the info window at once shows the place name and gives a tap target for
                // onInfoWindowClick.
                placeMarker.showInfoWindow();
                if(placeCircle!=null)
                    placeCircle.remove();
                // The circle shows the place's radius in metres around its centre.
                placeCircle = this.googleMap.addCircle(
                        new CircleOptions()
                                .center(latLng)
                                .radius(place.radius)
                        .strokeWidth(Dimens2.strokeWidth)
                        .fillColor(Dimens2.fillColor)
                );
                // Small places get a fixed street-level zoom, while larger ones are framed by
                // their bounds. For example, radius 150 moves to the centre at zoom 17, and radius
                // 200 or more takes the bounds branch.
                if( place.radius < 200 ) {
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
                } else {
                    // Convert the radius in metres to degrees (about 111325 m per degree of latitude)
                    double radiusDegrees = place.radius / 111325D;
                    // A degree of longitude shrinks with cos(latitude), so the east–west
                    // half-width is widened to match. For example, radius 500 at latitude 48 gives
                    // about 0.00449 degrees north–south and 0.00449 / 0.669 ≈ 0.00671 degrees
                    // east–west.
                    double diffLng = 1D / Math.cos(Math.toRadians(place.latitude)) * radiusDegrees;
                    LatLng southwest = new LatLng(place.latitude - radiusDegrees, place.longitude - diffLng);
                    LatLng northeast = new LatLng(place.latitude + radiusDegrees, place.longitude + diffLng);
                    LatLngBounds bounds = new LatLngBounds(southwest, northeast);
                    // Passing the screen size explicitly lets newLatLngBounds be applied before
                    // the map view has been laid out, with three margins of padding around the
                    // box.
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            ActivityIconLoader.getScreenWidth(this),
                            Dimens2.getScreenHeight(this),
                            Dimens2.margin * 3));
                }
            }
        }else if(this.googleMap!=null){
            // Raw-coordinate case: the pin is titled "save place" and no circle is drawn, since
            // there is no radius to show; any earlier circle is removed.
            if(latitude ==0.0 && longitude ==0.0){
                if(mapFragment.getView() != null){
                    mapFragment.getView().setVisibility(View.GONE);
                }
            }else{
                if(mapFragment.getView() != null){
                    mapFragment.getView().setVisibility(View.VISIBLE);
                }
                LatLng latLng = new LatLng(latitude, longitude);
                if(placeMarker!=null)
                    placeMarker.remove();
                placeMarker = this.googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title("save place")
                        .draggable(true)
                        .icon(placeIcon)
                );
                if(placeCircle!=null)
                    placeCircle.remove();
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
            }
        }else{
            // The map is null here, so only the view is hidden.
            if(mapFragment.getView() != null){
                mapFragment.getView().setVisibility(View.GONE);
            }
        }
        // Drawn last, in every case where the map exists, so the user can compare the known place
        // with where they are now.
        if(isCurrentPlace && this.googleMap!=null){
            LatLng currentLatLng = new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude());
            if(currentMarker != null)
                currentMarker.remove();
            currentMarker = this.googleMap.addMarker(
                    new MarkerOptions()
                            .position(currentLatLng)
                                .title("Your position")
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so place and the coordinates are already set if
        // the map turns ready early. Bundle.getLong returns 0 for a missing key, which takes the
        // unknown branch.
        Bundle activityInfos = getIntent().getExtras();
        if(activityInfos!=null){
            long placeId = activityInfos.getLong("placeId");
            if(placeId>0){
                AppComponents.analytics.logActionWithLabel("APP_NAV", "LocationConfirmActivity", "known");
                // If this lookup yields null, place stays null and latitude and longitude stay
                // 0.0, so the map is hidden and the unknown-place buttons are shown.
                place = PlaceCache.getById(placeId);
                isCurrentPlace = placeId == PlaceTracker.placeId;
            }else{
                AppComponents.analytics.logActionWithLabel("APP_NAV", "LocationConfirmActivity", "unknown");
                latitude = LocationTracker.getLatitude();
                longitude = LocationTracker.getLongitude();
            }
            askHome = activityInfos.getBoolean("askHome");
            askWork = activityInfos.getBoolean("askWork");
        }else{
            AppComponents.analytics.logActionWithLabel("APP_NAV", "LocationConfirmActivity", "unknown");
            latitude = LocationTracker.getLatitude();
            longitude = LocationTracker.getLongitude();
        }

        super.onCreate(savedInstanceState);
        // Initialised before the layout is inflated so BitmapDescriptorFactory can be used once
        // the map is ready.
        MapsInitializer.initialize(ReportBuilder.appContext);

        setContentView(R.layout.location_confirm);

        // Obtain the MapFragment and get notified when the map is ready to be used.
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; nothing below touches googleMap.
        mapFragment.getMapAsync(this);

        introImage = (ImageView) findViewById(R.id.introImage);
        introText = (TextView) findViewById(R.id.introText);
        lookButton = (FrameLayout) findViewById(R.id.look);
        noButton = (FrameLayout) findViewById(R.id.no);
        noText = (TextView) findViewById(R.id.noText);
        saveKeepButton = (FrameLayout) findViewById(R.id.saveKeep);
        saveKeepText = (TextView) findViewById(R.id.saveKeepText);
        saveRenameFixedButton = (FrameLayout) findViewById(R.id.saveRenameFixed);
        renameFixedText = (TextView) findViewById(R.id.saveRenameFixedText);
        renameButton = (FrameLayout) findViewById(R.id.saveRename);
        renameText = (TextView) findViewById(R.id.saveRenameText);


        lookButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              LocationConfirmActivity.lookUpVenues(LocationConfirmActivity.this);
                                          }
                                      }
        );
        noButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              rejectPlace();
                                          }
                                      }
        );
        saveKeepButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if(place!=null){
                                                         finishWithSave(true);
                                                     }else{
                                                         String title = "I work at my home place";
                                                         String message = "You can quickly change activities with the shortcuts to tell Smarter Time when you start and stop working.";
                                                         final AlertDialog.Builder builder = new AlertDialog.Builder(LocationConfirmActivity.this);
                                                         builder.setTitle(title);
                                                         builder.setMessage(message);
                                                         String positiveText = "OK";
                                                         builder.setPositiveButton(positiveText,
                                                                 new DialogInterface.OnClickListener() {
                                                                     public void onClick(DialogInterface dialog, int which) {
                                                                         // Both answers mark the question as asked. OK
                                                                         // records that the user works at home and switches
                                                                         // to working; Cancel postpones the prompt by
                                                                         // PROMPT_ON_STAY_HOME_MIN_INTERVAL from now and
                                                                         // flags the suggestion for later.
                                                                         PlaceGuesser.userAskedWorking();
                                                                         Preferences.workSwitchSuggested = true;
                                                                         Preferences.setBoolean(Preferences.SUGGEST_WORK_LATER, false);
                                                                         PlaceGuesser.userSetWorking(true);
                                                                         finish();
                                                                     }
                                                                 });

                                                         String negativeText = "Cancel";
                                                         builder.setNegativeButton(negativeText,
                                                                 new DialogInterface.OnClickListener() {
                                                                     public void onClick(DialogInterface dialog, int which) {
                                                                         PlaceGuesser.userAskedWorking();
                                                                         Preferences.workSwitchSuggested = false;
                                                                         PlaceGuesser.setPromptExpireTime(System.currentTimeMillis()+PlaceGuesser.PROMPT_ON_STAY_HOME_MIN_INTERVAL);
                                                                         Preferences.setBoolean(Preferences.SUGGEST_WORK_LATER, true);
                                                                         finish();
                                                                     }
                                                                 });

                                                         AlertDialog alert = builder.create();
                                                         alert.show();
                                                     }
                                                 }
                                             }
        );
        saveRenameFixedButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      saveAsHomeOrWork();
                                                  }
                                              }
        );
        // For a known place, asks for a new name, renames it, and sets it as home or work (home
        // checked first). Without a place, it falls back to saving the pin under a typed name.
        renameButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if(place!=null){
                                                  final AlertDialog.Builder alert = new AlertDialog.Builder(LocationConfirmActivity.this);
                                                  alert.setTitle("Rename place");
                                                  final EditText editText = new EditText(LocationConfirmActivity.this);
                                                  editText.setHint("Place name");
                                                  editText.setText("");
                                                  editText.setImeOptions(6);
                                                  editText.setHeight(Dimens2.rowHeight);
                                                  editText.setWidth(Dimens2.rowHeight*8);
                                                  alert.setView(editText, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical,
                                                          Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);

                                                  alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog, int whichButton) {
                                                          String value = editText.getText().toString().trim();
                                                          // The renamed place is read back; an unknown id gives
                                                          // null, and the old place is kept in that case so that
                                                          // place.id stays usable for the home and work calls.
                                                          PlaceCache.rename(place.id, value, null);
                                                          Place pl = PlaceCache.getById(place.id);
                                                          place = pl==null ? place : pl;
                                                          if(askHome){
                                                              PlaceGuesser.userSetHome(place.id);
                                                          }else if(askWork){
                                                              PlaceGuesser.userSetWork(place.id);
                                                          }
                                                          ReportBuilder.inputMethodManager.hideSoftInputFromWindow (editText.getWindowToken(), 0);
                                                          dialog.dismiss();
                                                          finish();
                                                      }
                                                  });

                                                  alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog, int whichButton) {
                                                          ReportBuilder.inputMethodManager.hideSoftInputFromWindow (editText.getWindowToken(), 0);
                                                          dialog.dismiss();
                                                      }
                                                  });

                                                  Dialog dialog = alert.create();
                                                  dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                                  dialog.show();
                                              }else{
                                                  showNameDialog();
                                              }
                                          }
                                      }
        );

        // The known place offers reject, rename-to-fixed and custom rename. The unknown case
        // instead offers venue lookup and a custom name, with options that depend on the question.
        // The saveKeep visibility for a known place comes from the layout.
        if(place!=null){
            lookButton.setVisibility(View.GONE);
            noButton.setVisibility(View.VISIBLE);
            saveRenameFixedButton.setVisibility(View.VISIBLE);
            renameButton.setVisibility(View.VISIBLE);
            if(askWork){
                introImage.setImageResource(R.drawable.activity_work);
                introText.setText("Is it your work place ?");
                noText.setText("No, not my work place!");
                saveKeepText.setText(
                        "Yes, keep as '" + place.name + "'");
                renameFixedText.setText("Yes, save 'work'");
            }else if(askHome){
                introImage.setImageResource(R.drawable.activity_home);
                introText.setText("Is it your home place ?");
                noText.setText("No, not my home place!");
                saveKeepText.setText(
                        "Yes, keep as '" + place.name + "'");
                renameFixedText.setText("Yes, rename to 'home'");
            }
        }else{
            lookButton.setVisibility(View.VISIBLE);
            saveRenameFixedButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.VISIBLE);
            renameText.setText("Save with a custom name");
            if(askWork){
                // A zero home id and a zero guessed home mean there is no home to offer, so the
                // "work at home" choice is hidden.
                if(PlaceGuesser.getHomeId()==0 && PlaceGuesser.getGuessedHome()==0) {
                    saveKeepButton.setVisibility(View.GONE);
                }else{
                    saveKeepButton.setVisibility(View.VISIBLE);
                    saveKeepText.setText("I work at my home place");
                }
                noButton.setVisibility(View.VISIBLE);
                noText.setText("Do not save a work place");
                introImage.setImageResource(R.drawable.activity_work);
                introText.setText("Move the pin to save your work place");
            }else if(askHome){
                // When asking for home with no known place, neither keep nor reject is offered;
                // the user must name a place or look up venues.
                saveKeepButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
                introImage.setImageResource(R.drawable.activity_home);
                introText.setText("Move the pin to save your home place");
            }
        }

        Window window = this.getWindow();
        // Colours the system navigation bar to match the screen.
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.galvivo_purple_dark));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        // Pairs with onStop, which removes everything from the map.
        super.onRestart();
        // The map is cleared in onStop, so it is drawn again when the screen comes back.
        if(mapFragment!=null)
            mapFragment.getMapAsync(this);
    }

    @Override
    public void onStop(){
        // Markers are removed and the map cleared when the screen is hidden; the Marker fields
        // still hold their old references, which onMapReady removes again before redrawing.
        if(placeMarker!=null)
            placeMarker.remove();
        if(currentMarker!=null)
            currentMarker.remove();
        if(googleMap!=null)
            googleMap.clear();
        super.onStop();
    }

    /**
     * Starts a background venue loader for this activity, so the network work stays off the UI
     * thread. The first preference takes priority; the second loader runs only with its preference
     * set and debug mode on. With neither, nothing happens.
     */
    static void lookUpVenues(final LocationConfirmActivity refActivity) {
        if(Preferences.getBoolean(23)){
            new Thread(new LocationMarkersLoader(refActivity), "Get foursquare venues").start();
        }else if(Preferences.getBoolean(316)
                && Preferences.debugMode){
            // Each tap starts a new thread; earlier ones are not cancelled.
            new Thread(new LocationMarkersCallbackLoader(refActivity), "Get Google places").start();
        }
    }

}
