/*
 * Lets the user view and edit one place, or create a new one, inside a contextual action mode that
 * stays open for the life of the screen. onCreate finds the place from the intent extras, first by
 * id and then by name, or builds a new one at the current location. It then wires text watchers
 * that write each field straight into the shared place object and starts the action mode. The map
 * shows a draggable pin and a radius circle; updatePlaceMarker rebuilds both whenever the
 * coordinates or radius change, and dragging writes the new position back into the place and the
 * fields. Edits are held in memory until the accept action inserts or updates through PlaceCache,
 * though the reset buttons persist at once; when the action mode ends in any way, the activity
 * finishes.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.AppComponents;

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
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.adapters.PickerCallback;
import com.galvivo.adapters.SelectionCallback;
import com.galvivo.app.ReportBuilder;
import com.galvivo.cluster.DeviceTracker;
import com.galvivo.cluster.Scan;
import com.galvivo.cluster.ScanCluster;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.TimeslotUpdate;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.Activity2;
import com.galvivo.model.AssetReader;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;
import com.galvivo.ui.activitypicker.PlacePickerDialog2;
import com.galvivo.ui.debug.LocationRoomCheckActivity;

import java.util.Date;

public class PlaceActivity extends AppCompatActivity implements ActionMode.Callback, OnMapReadyCallback {

	/**
	 * Its ready flag is cleared in onCreateActionMode and set true only just before mode.finish()
	 * on a completed action (removing an unsaved place or a successful accept); when the mode ends
	 * any other way it stays false.
	 */
	AssetReader	actionResult = new AssetReader();

	private MapFragment mapFragment;
	/**
	 * Stays null until onMapReady runs, which is why every drawing method checks it before
	 * touching the map.
	 */
	private GoogleMap	googleMap;

	/**
	 * The three overlay handles are kept so that each redraw can remove the previous overlay
	 * before adding a new one; without this, pins and circles would pile up on the map.
	 */
	private Marker placeMarker;
	private Circle radiusCircle;
	private Marker currentPositionMarker;

	/**
	 * The name the place had when the screen opened, taken from the extra or from the loaded
	 * place. Accept compares it with the edited place.name to choose between a plain update and a
	 * rename, and a null value gives the action mode the "Save new place" title.
	 */
	private String placeName;

	/**
	 * The one object that every watcher, listener and dialog reads and writes; reassigning it, as
	 * the reset-and-save poll does, makes every watcher write into the new object from then on.
	 */
	Place place;

	private ScrollView scrollView;
	private LinearLayout focusLayout;

	private EditText nameEdit;
	private EditText latitudeEdit;
	private EditText longitudeEdit;
	private EditText radiusEdit;
	private TextView saveTimeView;
	private TextView updateTimeView;
	private ImageView activityImage;
	private TextView activityText;
	private Button roomsButton;
	private Button resetButton;
	private Button resetSaveButton;
	private Button fusionButton;
	private TextView debugMatrixView;
	private TextView debugInfoView;
	private RelativeLayout setAsWorkLayout;
	private Button setAsHomeButton;

	/**
	 * Deletes all stored data for the place id, then sets the shared list adapter to an empty
	 * Place and dismisses the shared place picker, so neither keeps showing the deleted place.
	 * Either registry entry may be null, and each is skipped when it is.
	 */
	static void deletePlace(final PlaceActivity c) {
		DataMaintenance.deleteForPlace(c.place.id);
		if (ActivityRegistry.listAdapter != null) {
			ActivityRegistry.listAdapter.setPlace(new Place(""));
		}
		if (ActivityRegistry.placePickerDialog != null) {
			ActivityRegistry.placePickerDialog.dismissDialog();
		}
	}

	/**
	 * Keeps the id and name, so the place stays in history. It zeroes coordinates, weight and the
	 * activity id, restores the default radius of 25 (the same as a new place), persists the
	 * change and then drops the stored scans. The zeroed coordinates make updatePlaceMarker hide
	 * the map afterwards.
	 */
	static void resetPlaceData(final PlaceActivity c) {
		c.place.latitude = 0;
		c.place.longitude = 0;
		c.place.weight = 0;
		c.place.radius = 25;
		c.place.timestampSync = 0;
		PlaceCache.update(c.place);
		ScanCache.removeAllScansForLocation(c.place.id);
	}

	/**
	 * When the boolean preference is set, the activity row is hidden. Otherwise the icon, the
	 * capitalised key and the group colour are all looked up from the activity id kept in
	 * place.timestampSync.
	 */
	private void updateActivityView() {
		if (Preferences.getBoolean(306)) {
			activityImage.setVisibility(View.GONE);
			activityText.setVisibility(View.GONE);
		} else {
			activityImage.setVisibility(View.VISIBLE);
			activityText.setVisibility(View.VISIBLE);
			ActivityIconLoader.bindIcon(activityImage, place.timestampSync, null, true, false, 1, 0L);
			activityText.setText(GeneralUtils.capitalize(ActivityCache.getKey(place.timestampSync)));
			activityText.setTextColor(ActivityCache.getGroupColor(place.timestampSync));
		}
	}

	/**
	 * Copies the place into the widgets and finishes the screen if there is no place. Each setText
	 * fires the matching watcher, which parses the text back into the place and redraws the
	 * marker. The values survive the round trip; for example, radius 25 is shown as "25m", and the
	 * radius watcher strips the "m" and parses 25 again.
	 */
	private void refreshFields() {
		if (place != null) {
			final String placeNameField = place.name;
			final long placeId = place.id;
			nameEdit.setText(placeNameField);
			// Focus is moved off the name field onto the focus layout, so the field is not left
			// focused after its text is replaced.
			nameEdit.clearFocus();
			focusLayout.requestFocus();
			latitudeEdit.setText(Double.toString(place.latitude));
			longitudeEdit.setText(Double.toString(place.longitude));
			radiusEdit.setText(Integer.toString(place.radius) + "m");
			updateActivityView();
			saveTimeView.setText(new StringBuilder().append("First saved : ")
					.append(TimeFormatter.formatDate(place.timestampFirst, ReportBuilder.zoneOffset, Preferences.amPm)).toString());
			updateTimeView.setText(new StringBuilder().append("Last updated : ")
					.append(TimeFormatter.formatDate(place.timestampUpdate, ReportBuilder.zoneOffset, Preferences.amPm)).toString());

			// In debug mode only, builds a text dump of the scan group stored for this place.
			if (Preferences.debugMode) {
				final DeviceTracker scanGroup = ScanCache.getScanGroup(place.id);
				debugInfoView.setVisibility(View.VISIBLE);

				// Rooms are the clusters that have a room id
				int numRooms = 0;
				// Counts clusters with a nonzero groupId. This computed count is shown next to the
				// stored place.rooms, so the two can be compared.
				for (ScanCluster sg : scanGroup.clusters) {
					if (sg.groupId != 0) {
						numRooms++;
					}
				}

				String debugInfoTxt = "Rooms : " + String.valueOf(place.rooms)
						+ ", Confirmed : " + place.confirmed
						+ "," + Place.typeName(place.type)
						+ "\nFoursquare id : " + place.foursquareId
						+ ", category : " + place.foursquareCategory
						+ "\nRooms : " + numRooms + ", scans : "
						+ scanGroup.totalSize()
						+ ", records : " + scanGroup.totalCount();
				// Adds one line per scan; a scan with a nonzero groupId is prefixed with its room
				// name from DataStore.
				for (ScanCluster sg : scanGroup.clusters) {
					for (Scan scan : sg.scans) {
						if (scan.groupId != 0) {
							debugInfoTxt = debugInfoTxt + "\n" + DataStore.getRoomName(scan.groupId) + " / "
									+ TimeFormatter.formatDateTime(new Date(scan.time))
									+ " : " + scan.count + " networks, "
									+ scan.score + "%";
						} else {
							debugInfoTxt = debugInfoTxt + "\n" + TimeFormatter.formatDateTime(new Date(scan.time))
									+ " : " + scan.count + " networks, "
									+ scan.score + "%";
						}
					}
				}
				debugInfoView.setText(debugInfoTxt);
			} else {
				debugInfoView.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
	}

	/**
	 * Redraws the pin at LocationTracker's latest position using the default marker at hue 180
	 * (cyan), replacing the previous pin. It does nothing before the map is ready.
	 */
	private void updateCurrentPositionMarker() {
		if (googleMap != null) {
			final LatLng position = new LatLng(LocationTracker.getLatitude(),
					LocationTracker.getLongitude());
			if (currentPositionMarker != null) {
				currentPositionMarker.remove();
			}
			currentPositionMarker = googleMap.addMarker(new MarkerOptions().position(position)
					.title("Your position")
					.icon(BitmapDescriptorFactory.defaultMarker(180)));
		}
	}

	/**
	 * Hides the map view when the map is not ready, the place is null, or both coordinates are
	 * exactly zero. Otherwise it rebuilds the draggable named pin and the radius circle and moves
	 * the camera. Calls come from the watchers, drag end, resets and lifecycle hooks.
	 */
	private void updatePlaceMarker() {
		if (googleMap == null ||
				place == null) {
			if (mapFragment.getView() != null) {
				mapFragment.getView().setVisibility(View.GONE);
			}
			return;
		}
		// Only the exact point (0,0) counts as "no location", matching what resetPlaceData writes;
		// a place on the equator with a nonzero longitude is still shown.
		if (place.latitude != 0 || place.longitude != 0) {
			if (mapFragment.getView() != null) {
				mapFragment.getView().setVisibility(View.VISIBLE);
			}
		} else {
			if (mapFragment.getView() != null) {
				mapFragment.getView().setVisibility(View.GONE);
			}
			return;
		}

		final LatLng position = new LatLng(place.latitude, place.longitude);
		if (placeMarker != null) {
			placeMarker.remove();
		}
		placeMarker = googleMap.addMarker(new MarkerOptions().position(position)
				.title(place.name)
				.draggable(true)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_48dp)));
		placeMarker.showInfoWindow();

		if (radiusCircle != null) {
			radiusCircle.remove();
		}
		final CircleOptions circleOptions = new CircleOptions();

		radiusCircle = googleMap.addCircle(circleOptions
				.center(position)
				.radius(place.radius)
				.strokeWidth(Dimens2.strokeWidth)
				.fillColor(Dimens2.fillColor));
		// A radius under 200 m gets a fixed zoom of 17 centred on the pin; a larger radius gets a
		// camera fitted to a box around the circle.
		if (place.radius < 200) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		} else {
			// Roughly 111325 meters per degree of latitude
			final double latDist = place.radius / 111325.0;
			// One degree of longitude shrinks by cos(latitude), so the east-west half-width is
			// widened to match. For example, radius 500 at latitude 48 gives latDist ≈ 500/111325
			// ≈ 0.00449° and lonDist ≈ 0.00449/0.669 ≈ 0.00671°.
			final double lonDist = 1.0 / Math.cos(Math.toRadians(place.latitude)) * latDist;
			final LatLngBounds bounds = new LatLngBounds(
					new LatLng(place.latitude - latDist, place.longitude - lonDist),
					new LatLng(place.latitude + latDist, place.longitude + lonDist));
			// The overload with an explicit width and height is used, with the screen width, a
			// fixed map height and a padding of three margins.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
					ActivityIconLoader.getScreenWidth(this), Dimens2.mapHeight, Dimens2.margin * 3));
		}
	}

	/**
	 * Stores the map, installs the drag listener and draws both pins. It then draws them again
	 * 1000 ms later through the scheduler's main-thread post.
	 */
	@Override
	public void onMapReady(GoogleMap arg0) {
		googleMap = arg0;
		googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDragEnd(Marker marker) {
				final LatLng position = marker.getPosition();
				place.latitude = position.latitude;
				place.longitude = position.longitude;
				latitudeEdit.setText(Double.toString(place.latitude));
				longitudeEdit.setText(Double.toString(place.longitude));
				updatePlaceMarker();
				scrollView.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				// The circle is removed so it does not stay at the old centre during the drag.
				// Blocking the scroll view's touch interception lets a vertical drag move the pin
				// instead of scrolling the page.
				if (radiusCircle != null) {
					radiusCircle.remove();
				}
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onMarkerDrag(Marker marker) {
			}

		});
		updatePlaceMarker();
		updateCurrentPositionMarker();
		((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
			@Override
			public void run() {
				updatePlaceMarker();
				updateCurrentPositionMarker();
			}
		}, 1000);
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
		// For an unsaved place (id 0), delete simply ends the mode with ready set to true. For a
		// saved place, a three-button dialog opens; its listeners are separate classes that
		// receive this activity and, for the destructive choices, the mode.
		if (item.getItemId() == R.id.action_delete) {
			if (place.id == 0) {
				actionResult.ready = true;
				mode.finish();
			} else {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Delete or Archive Place");
				dialog.setMessage("Archived places stay in your history, but will not be guessed again");
				//only offer 'archive' as option when its not archived already

				if (place.ignored) {
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Unarchive", new PlaceDialogListener(this));
				} else {
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Archive", new PlaceConfirmListener(this, mode));
				}
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Delete", new PlaceDeleteConfirmListener2(this, mode));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DismissDialogListener(this));
				dialog.show();
			}
			return true;
		} else if (item.getItemId() == R.id.action_accept) {
			AppComponents.analytics.logEvent("APP_NAV", "placeactivity_edit_complete");
			boolean done = false;
			// A new place needs a non-empty name that matches no cached place, ignoring case. An
			// empty name flashes the name field, and a duplicate name shows an explanatory dialog;
			// in both cases done stays false, so the mode stays open for correction.
			if (place.id == 0) {
				if (!place.name.isEmpty()) {
					final String name = place.name;
					boolean found = false;
					// This is a linear scan over every cached place.
					for (Place p : PlaceCache.places.valueCollection()) {
						if (GeneralUtils.sameTextIgnoreCase(name, p.name)) {
							found = true;
							break;
						}
					}
					if (!found) {
						PlaceCache.insert(place);
						done = true;
					} else {
						final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle("Save new place");
						dialog.setMessage(new StringBuilder().append("You have already saved a place named ").append(place.name).toString());
						dialog.setPositiveButton("OK", new DialogDismissListener2(this));
						dialog.show();
					}
				} else {
					AnimationUtils2.flashBackground(nameEdit, R.color.galvivo_blue);
				}
			} else {
				// If the name is unchanged (ignoring case), the edits are saved with a plain
				// update. Otherwise renameIfFree runs, and a nonzero result is treated as the id
				// of a place already bearing that name, which leads to the merge dialog. A zero
				// result refreshes the shared adapter, the picker and all dispatcher views.
				if (GeneralUtils.sameTextIgnoreCase(placeName, place.name)) {
					PlaceCache.update(place);
					done = true;
				} else {
					final long mergeId = PlaceCache.renameIfFree(place.id, place.name, null);
					if (mergeId != 0) {
						final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
						dialog.setTitle(new StringBuilder().append("Rename place ").append(placeName).toString());
						dialog.setMessage("There is already a place named " + place.name + " in your places, do you want to fusion them ?");
						dialog.setPositiveButton("OK", new PlaceDeleteConfirmListener(this, mergeId, mode));
						dialog.setNegativeButton("Cancel", new ActionModeDismissListener(this, mode));
						dialog.show();
					} else {
						if (ActivityRegistry.listAdapter != null) {
							ActivityRegistry.listAdapter.setPlace(place);
						}
						if (ActivityRegistry.placePickerDialog != null) {
							ActivityRegistry.placePickerDialog.dismissDialog();
						}
						ActivityDispatcher.refreshAll(false);
						done = true;
					}
				}
			}
			// Finishing the mode triggers onDestroyActionMode, which closes the screen, so this is
			// reached only when the work is complete.
			if (done) {
				actionResult.ready = true;
				mode.finish();
			}
			return true;
		} else {
			// ALL OTHER CASES would not do anything
			switch (item.getItemId()) {
			}
		}
		// Reached for any menu item other than delete and accept, reporting the click as
		// unhandled.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The place is resolved before super.onCreate and setContentView. getLong returns 0 for a
		// missing id, which fails the > 0 check; the name is then tried when the id is absent or
		// unknown. If only an id was given, placeName is filled from the loaded place.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final long placeId = extras.getLong("placeId");
			if (placeId > 0) {
				place = PlaceCache.getById(placeId);
			}
			placeName = extras.getString("placeName");
			if (place == null && placeName != null && !placeName.isEmpty()) {
				place = PlaceCache.getByName(placeName);
			}
			if (placeName == null && place != null) {
				placeName = place.name;
			}
		}
		// A new place starts at the tracker's current position with radius 25 and a weight ranked
		// from the last fix accuracy. Elsewhere in this class, id 0 marks it as unsaved. The drag
		// hint is shown as a toast after 500 ms.
		if (place == null) { // If no place or wrong place id was set, a new place is created
			place = new Place("");
			place.latitude = LocationTracker.getLatitude();
			place.longitude = LocationTracker.getLongitude();
			place.rooms = 0;
			place.radius = 25;
			place.weight = Place.accuracyRank(LocationTracker.lastAccuracy);
			place.confirmed = false;
			place.type = 0;
			((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PlaceActivity.this, "Drag and drop the black pin to move the place", Toast.LENGTH_LONG).show();
				}
			}, 500);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_place);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		focusLayout = (LinearLayout) findViewById(R.id.focus);
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// The map loads asynchronously; onMapReady is called back later, and until then googleMap
		// stays null.
		mapFragment.getMapAsync(this);

		nameEdit = (EditText) findViewById(R.id.editTextName);
		latitudeEdit = (EditText) findViewById(R.id.editTextLatitude);
		longitudeEdit = (EditText) findViewById(R.id.editTextLongitude);
		radiusEdit = (EditText) findViewById(R.id.editTextRadius);
		saveTimeView = (TextView) findViewById(R.id.textViewSaveTime);
		updateTimeView = (TextView) findViewById(R.id.textViewUpdateTime);
		activityImage = (ImageView) findViewById(R.id.imageActivty);
		activityText = (TextView) findViewById(R.id.textViewActivity);
		roomsButton = (Button) findViewById(R.id.buttonRooms);
		resetButton = (Button) findViewById(R.id.buttonReset);
		resetSaveButton = (Button) findViewById(R.id.buttonResetSave);
		fusionButton = (Button) findViewById(R.id.buttonFusion);
		debugMatrixView = (TextView) findViewById(R.id.textViewDebugMatrix);
		debugInfoView = (TextView) findViewById(R.id.textViewDebugInfo);

		setAsWorkLayout = (RelativeLayout) findViewById(R.id.rl_set_as_work);
		setAsHomeButton = (Button) findViewById(R.id.button_set_as_home);

		// A new place has no stored data, so the reset and rooms buttons are hidden. The rooms
		// button's visibility is set again below, and that later setting decides its final state.
		if (place.id == 0) {
			roomsButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
			resetSaveButton.setVisibility(View.GONE);
		}

		// Each keystroke is written into place.name, while placeName keeps the original name for
		// the rename check on accept.
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				place.name = nameEdit.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});

		latitudeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Text that does not parse, such as "", "-" or "1.", leaves the previous value in
				// place. The marker is redrawn either way.
				try {
					place.latitude = Double.valueOf(latitudeEdit.getText().toString());
				} catch (NumberFormatException e) {

				}
				updatePlaceMarker();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		longitudeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The same rules apply as for latitude: a parse failure keeps the old longitude,
				// and the redraw still runs.
				try {
					place.longitude = Double.valueOf(longitudeEdit.getText().toString());
				} catch (NumberFormatException e) {

				}
				updatePlaceMarker();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		radiusEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				final String txt = radiusEdit.getText().toString();
				try {
					// For example, "120m" has the "m" removed and parses to 120, and "120" parses
					// directly. A lone "m" is shorter than two characters, goes to parseInt,
					// throws, and leaves the old radius.
					if (txt.length() >= 2 && txt.contains("m")) {
						place.radius = Integer.parseInt(txt.replace("m", ""));
					} else {
						place.radius = Integer.parseInt(txt);
					}
				} catch (NumberFormatException e) {
				}
				updatePlaceMarker();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		activityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a single-choice picker with the current activity preselected. On a pick,
				// this activity is registered as current and goals for the pick are loaded 200 ms
				// later. Only a different id is stored in place.timestampSync, which is saved on
				// accept, and the row is then flashed and rebound.
				final ActivityPickerDialog picker = new ActivityPickerDialog(PlaceActivity.this);
				picker.setSingleChoice(true);
				picker.setDefaultActivityId(place.timestampSync);
				picker.setOnActivitySelected(new SelectionCallback() {
					@Override
					public void onSelected(final Activity2 pickedActivity, boolean fromList) {
						ActivityRegistry.setCurrentActivity(PlaceActivity.this);
						final long pickedActivityId = pickedActivity.id;
						((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
							@Override
							public void run() {
								AppComponents.dialogHelper.loadGoals(pickedActivityId);
							}
						}, 200);

						if (pickedActivityId != place.timestampSync) {
							place.timestampSync = pickedActivityId;
							AnimationUtils2.flashBackground(activityText, R.color.galvivo_blue);
							updateActivityView();
						}
					}
				});
				picker.buildDialog();
			}
		});

		roomsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Room visits open only when the tracker's current place id equals this place;
				// otherwise a dialog explains that the user must be in the place.
				if (PlaceTracker.placeId == place.id) {
					final Intent placeVisitActivity = new Intent(PlaceActivity.this, PlaceVisitActivity.class);
					placeVisitActivity.putExtra("placeId", place.id);
					startActivity(placeVisitActivity);
				} else {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
					dialog.setTitle("Save rooms");
					dialog.setMessage("You can only save rooms when you are currently in the place, " +
							"so that the app can find them again.\n\nPlease come back when you are in "
							+ place.name + " !");
					dialog.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		// The rooms button is shown when the boolean preference is set or the place already has at
		// least one room.
		if (!Preferences.getBoolean(19) && (place == null || place.rooms <= 0)) {
			roomsButton.setVisibility(View.GONE);
		} else {
			roomsButton.setVisibility(View.VISIBLE);
		}

		// After confirmation, resetPlaceData persists immediately and the screen is redrawn. The
		// map then hides because the coordinates are now (0,0).
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
				dialog.setTitle(new StringBuilder().append("Reset place ").append(place.name).toString());
				dialog.setMessage("The place will stay in your history, but all location data will be erased.");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetPlaceData(PlaceActivity.this);
						updatePlaceMarker();
						updateCurrentPositionMarker();
						refreshFields();
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		resetSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tracker position of exactly (0,0) is treated as having no fix, so the reset is
				// refused.
				if (LocationTracker.getLatitude() == 0 && LocationTracker.getLongitude() == 0) {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
					dialog.setTitle(new StringBuilder().append("Reset place ").append(place.name).toString());
					dialog.setMessage("Your geolocation status is not fixed, the place cannot be reset now.");
					dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
					dialog.setTitle(new StringBuilder().append("Reset place ").append(place.name).toString());
					dialog.setMessage("The place will stay in your history, but all location data will be erased.\n\nThis place will be saved again now.");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Resets the place, runs the correction flow for this place id, then
							// schedules six reloads at 0, 1000 … 5000 ms. Each reload replaces the
							// in-memory place with the cached copy and redraws, so the screen
							// shows whatever the flow saves during those seconds.
							resetPlaceData(PlaceActivity.this);
							ActivityRegistry.setCurrentActivity(PlaceActivity.this);
							(new TimeslotUpdate(1, place.id, 0, 0, null)).runCorrectionFlow();
							for (int i=0; i < 6; ++i) {
								((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
									@Override
									public void run() {
										place = PlaceCache.getById(place.id);
										updatePlaceMarker();
										updateCurrentPositionMarker();
										refreshFields();
									}
								}, i * 1000);
							}
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});

		fusionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker includes every place. Only a picked place with a nonzero id leads to
				// a confirmation; mergeRooms then receives the picked id first and this place's id
				// second, matching the dialog text, which says the picked place is merged into
				// this one.
				final PlacePickerDialog2 picker = new PlacePickerDialog2(PlaceActivity.this);
				picker.enableIncludeAll();
				picker.setSelectionListener(new PickerCallback() {
					@Override
					public void onSelected(final Place pickedPlace, boolean fromList) {
						if (pickedPlace != null && pickedPlace.id != 0) {
							final long id = pickedPlace.id;
							final AlertDialog.Builder dialog = new AlertDialog.Builder(PlaceActivity.this);
							dialog.setTitle("Fusion places");
							dialog.setMessage("The place " + pickedPlace.name + " will be fusioned into " + place.name);
							dialog.setPositiveButton("Fusion", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DataMaintenance.mergeRooms(id, place.id, null);
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				});
				picker.show2();
			}
		});

		debugMatrixView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the room check screen, passing the place's name rather than its id.
				final Intent getLocationRoomCheckActivity = new Intent(PlaceActivity.this, LocationRoomCheckActivity.class);
				getLocationRoomCheckActivity.putExtra("place", place.name);
				startActivity(getLocationRoomCheckActivity);
			}
		});

		setAsWorkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Long workId = PlaceGuesser.getWorkId();
				// There are three cases: with no work place stored (null or 0), this place is set
				// directly; if it is already the work place, only a toast is shown; otherwise the
				// user confirms, and resetPlaceType(2) runs before userSetWork.
				if (workId == null || workId == 0) { //if no work is saved at all 
					PlaceGuesser.userSetWork(place.id);
					Toast.makeText(PlaceActivity.this, "This is now your work place", Toast.LENGTH_LONG).show();
				} else if (workId == place.id) { //if place is already saved as work
					Toast.makeText(PlaceActivity.this, "This already is your work place", Toast.LENGTH_SHORT).show();
				} else {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(PlaceActivity.this);

					alert.setTitle("Set as work place?");
					alert.setMessage(String.format("Replace %s with %s as your new work place?",
							PlaceCache.nameOf(workId), PlaceCache.nameOf(place.id)));
					alert.setPositiveButton("Yes", (dialog, which) -> {
						dialog.dismiss();

						PlaceGuesser.resetPlaceType(2);
						PlaceGuesser.userSetWork(place.id);

						Toast.makeText(PlaceActivity.this,
								"This is now your work place", Toast.LENGTH_LONG).show();
					});

					alert.setNegativeButton("Cancel", (dialog, which) -> {
						dialog.dismiss();
					});
					alert.create()
						.show();
				}
			}
		});

		setAsHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Long homeId = PlaceGuesser.getHomeId();
				// This mirrors the work button, using getHomeId and userSetHome, with
				// resetPlaceType(1) before the replacement.
				if (homeId == null || homeId == 0) { //if no home is saved at all 

					PlaceGuesser.userSetHome(place.id);
					Toast.makeText(PlaceActivity.this,
							"Place now saved as your Home.", Toast.LENGTH_LONG).show();
				} else if (homeId == place.id) { //if place is already saved as home
					Toast.makeText(PlaceActivity.this,
							"Place already saved as your home.", Toast.LENGTH_SHORT).show();
				} else {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(PlaceActivity.this);
					alert.setTitle("Set as home?");
					alert.setMessage(String.format("Replace %s with %s as your home?",
							PlaceCache.nameOf(homeId), PlaceCache.nameOf(place.id)));
					alert.setPositiveButton("Yes", (dialog, which) -> {
						dialog.dismiss();

						PlaceGuesser.resetPlaceType(1);
						PlaceGuesser.userSetHome(place.id);

						Toast.makeText(PlaceActivity.this,
								"Place now saved as your Home.", Toast.LENGTH_LONG).show();
					});

					alert.setNegativeButton("Cancel", (dialog, which) -> {
						dialog.dismiss();
					});
					alert.create()
						.show();

				}
			}
		});

		// The action mode starts only after every view and listener is set up, and refreshFields
		// runs after the watchers exist, so the initial values also pass through them.
		startActionMode(this);
		refreshFields();

		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));

	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.action_edit, menu);

		if (placeName != null) {
			mode.setTitle(new StringBuilder().append("Edit ").append(placeName).toString());
		} else {
			mode.setTitle("Save new place");
		}

		actionResult.ready = false;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was left unchanged.
		return false; // Return false if nothing is done
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		ReportBuilder.inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (place != null) {
			updatePlaceMarker();
			updateCurrentPositionMarker();
		} else {
			finish();
		}
	}

	@Override
	public void onStop() {
		if (placeMarker != null) {
			placeMarker.remove();
		}
		if (currentPositionMarker != null) {
			currentPositionMarker.remove();
		}
		if (googleMap != null) {
			googleMap.clear();
		}
		super.onStop();
	}
}
