/*
 * Shows a Google Map of stored location history for a date range picked with a period spinner,
 * arrow buttons or date pickers, and lets the user open places or delete fixes from marker info
 * windows. Every input path ends in refreshMap. The first call asks the child SupportMapFragment
 * for the map asynchronously, and onMapReady stores it and calls refreshMap again. refreshMap then
 * picks one of three renderers by preference: trajectories, raw route segments, or regular
 * history. Each renderer rebuilds overlays, fills the shared bounding box and marker lookup maps,
 * adds place and position markers, and fits the camera unless the user has moved it.
 */
package com.galvivo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.StayTracker;
import com.galvivo.adapters.PeriodSpinnerAdapter2;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.GooglePlacesHelper;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.StabilityTracker;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DaySummary;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.LocationFilter;
import com.galvivo.phonetime.R;
import com.galvivo.service.GalviVoService;
import com.galvivo.ui.customUI.MarkerInfoAdapter;
import com.galvivo.ui.customUI.PeriodSpinner;
import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapFragment2 extends Fragment implements OnMapReadyCallback {

	/**
	 * Overlays drawn by displayTrajectories, kept so clearOverlays and displayRawHistory can
	 * remove them before another render draws over the same map.
	 */
	private ArrayList<Polyline> trajectoryLines = new ArrayList<>(64);
	private ArrayList<Marker> trajectoryMarkers = new ArrayList<>(64);

	public static final ErrorLogger LOG = new ErrorLogger(MapFragment2.class.getSimpleName());
	Context context;
	Activity activity;
	/**
	 * Delay in milliseconds before the spinner reset posted from onCreateOptionsMenu runs.
	 */
	private static final long LOAD_DELAY = 100;

	/**
	 * Static, so the no-location alert in fitCamera is throttled across fragment instances to at
	 * most one every 300000 ms, which is five minutes.
	 */
	private static long lastAlertTime = 0;
	/**
	 * Two-way lookup between places and their map markers. placeByMarker can also hold
	 * currentPositionMarker when it stands for the current place, so tapping its info window opens
	 * that place.
	 */
	private HashMap<Place, Marker> placeMarkers;
	private HashMap<Marker, Place> placeByMarker;
	/**
	 * Markers for single fixes. The info window click handler uses this map to find the fix, mark
	 * it synced and save it.
	 */
	private HashMap<Marker, LocationFix> dataByMarker;
	/**
	 * Keyed by the place's marker rather than the place, so updatePlaceMarkers can remove a circle
	 * using the marker taken from placeMarkers.
	 */
	private HashMap<Marker, Circle> circleByPlace;

	/**
	 * The trackLine pair is drawn by displayHistory and the rawTrackLine pair by
	 * displayRawHistory. Each pair draws the same points twice: a wide purple line under a
	 * narrower colored one.
	 */
	private Polyline trackLineAlt;
	private Polyline rawTrackLineAlt;
	private Polyline trackLine;
	private Polyline rawTrackLine;
	/**
	 * Set by updatePlaceMarkers to the place whose id equals PlaceTracker.placeId.
	 * addPositionMarkers reads it, so the renderers update place markers before adding position
	 * markers.
	 */
	private Place selectedPlace;
	private BitmapDescriptor placeIconGrey;
	private BitmapDescriptor placeIconWhite;
	private BitmapDescriptor discardedIcon;
	private BitmapDescriptor vehicleIcon;

	private Marker currentPositionMarker;
	private Marker stabilityMarker;
	/**
	 * Starts true so the position info window opens on first display. onMarkerClick sets it to
	 * whether the tapped marker's title is the position marker's title.
	 */
	private boolean positionMarkerSelected = true;
	/**
	 * False while a render runs and for 50 ms afterwards. During that time spinner selections are
	 * ignored and camera changes are not counted as user moves.
	 */
	private boolean displayReady = false;
	/**
	 * Cleared when map initialization in onCreateView throws. refreshMap then never touches the
	 * map.
	 */
	private boolean mapAvailable = true;

	LinearLayout rootLayout;
	ImageView previousDateButton;
	ImageView nextDateButton;
	PeriodSpinner periodSpinner;

	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;

	private ArrayList<Place> places;
	private ArrayList<Long> visitedPlaceIds = new ArrayList<>(64);

	PopupWindow menuPopup;

	private EditText timeBeforeView;
	private EditText timeAfterView;

	private MenuItem removeMenuItem;
    private MenuItem shareMenuItem;
	/**
	 * Once true, renders keep the user's viewport instead of calling fitCamera. Spinner selections
	 * and arrow buttons reset it to false.
	 */
	private boolean cameraMovedByUser = false;
    public MenuItem mapMenuItem;
	/**
	 * Bounding box of the fixes to frame. hasPoints is true only when the list's first fix is
	 * non-null and not at (0,0), and fitCamera uses the box only in that case.
	 */
	private boolean hasPoints;
	private double minLat = 0;
	private double maxLat = 0;
	private double minLng = 0;
	private double maxLng = 0;
	private PeriodSpinnerAdapter2 periodAdapter;
	/**
	 * Inclusive date range being shown. The date listeners keep startDate from falling after
	 * endDate.
	 */
	private CalendarDate startDate = new CalendarDate();
	private CalendarDate endDate = new CalendarDate();

	/**
	 * If the picked start is after the current end, the end is moved to it so the range never
	 * inverts; for example, a start of the 12th with an end of the 10th becomes the 12th to the
	 * 12th. The month is stored as the picker gives it.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			startDate.day = dayOfMonth;
			startDate.month = monthOfYear;
			startDate.year = year;
			if (startDate.isAfter(endDate)) {
				endDate.copyFrom(startDate);
			}
			refreshMap();
		}
	};
	/**
	 * Mirror of startDateListener: an end picked before the start pulls the start to the same day.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			endDate.day = dayOfMonth;
			endDate.month = monthOfYear;
			endDate.year = year;
			if (startDate.isAfter(endDate)) {
				startDate.copyFrom(endDate);
			}
			refreshMap();
		}
	};

	/**
	 * The context comes from ReportBuilder.appContext rather than the activity. setHasOptionsMenu
	 * makes the framework call onCreateOptionsMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		context = ReportBuilder.appContext;
		setHasOptionsMenu(true);
	}

	/**
	 * Inflates the map menu and tints its icons purple only when hosted in MainActivity. It also
	 * consumes one-shot period arguments: the remove item is shown only when INTENT_PERIOD_START
	 * and INTENT_PERIOD_END are both positive and equal, and in that case a spinner reset is
	 * posted after LOAD_DELAY. Both keys are then removed from the arguments, so a later menu
	 * rebuild hides the remove item again and posts no reset.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_map_fragment, menu);
		mapMenuItem = menu.findItem(R.id.item_menu_map_fragment);
		removeMenuItem = menu.findItem(R.id.item_menu_assistant_item_remove);
		shareMenuItem = menu.findItem(R.id.item_menu_map_fragment_share);

		if (getActivity() instanceof MainActivity) {
			mapMenuItem.getIcon().mutate().setColorFilter(ActivityIconLoader.colorPurple, PorterDuff.Mode.SRC_IN);
			removeMenuItem.getIcon().mutate().setColorFilter(ActivityIconLoader.colorPurple, PorterDuff.Mode.SRC_IN);
			shareMenuItem.getIcon().mutate().setColorFilter(ActivityIconLoader.colorPurple, PorterDuff.Mode.SRC_IN);
		}
		MenuItem item = shareMenuItem;
		// The provider lookup gives null when the item is not a SupportMenuItem.
		androidx.appcompat.widget.ShareActionProvider actionView = (androidx.appcompat.widget.ShareActionProvider) (item instanceof androidx.core.internal.view.SupportMenuItem ? ((androidx.core.internal.view.SupportMenuItem) item).getSupportActionProvider() : null);

		final Bundle extras = getArguments();
		if (extras != null) {
			int periodStart = extras.getInt("INTENT_PERIOD_START", -1);
			int periodEnd = extras.getInt("INTENT_PERIOD_END", -1);

			if(removeMenuItem != null){
				removeMenuItem.setVisible(false);
			}
			// For example, start 5 and end 5 qualify. Start 5 and end 6, or the default -1 from a
			// missing key, leave the remove item hidden.
			if (periodStart > 0 && periodEnd > 0 && periodStart == periodEnd) {
				if(removeMenuItem != null) {
					removeMenuItem.setVisible(true);
				}
				((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new ResetSpinnerRunnable(this), LOAD_DELAY);
			}
			extras.remove("INTENT_PERIOD_START");
			extras.remove("INTENT_PERIOD_END");
		}
	}

	/**
	 * Binds the toolbar views and creates the child map fragment when none is found under the tag
	 * main_map. A new map is centered on the last known location at zoom 16.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final long profileTime = Preferences.profilePerformance ? System.nanoTime() : 0;
		final View rootView = inflater.inflate(R.layout.main_map, container, false);

		rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);
		periodSpinner = (PeriodSpinner) rootView.findViewById(R.id.spinnertime_map_fragment);
		periodAdapter = new PeriodSpinnerAdapter2(getActivity());
		periodSpinner.setAdapter(periodAdapter);
		periodSpinner.setDropDownWidth(ActivityIconLoader.getScreenWidth(getActivity()) - ActivityIconLoader.dp16);
		periodSpinner.requestFocus();
		timeBeforeView = (EditText) rootView.findViewById(R.id.editTextTimeBefore);
		timeAfterView = (EditText) rootView.findViewById(R.id.editTextTimeAfter);
		previousDateButton = (ImageView) rootView.findViewById(R.id.dateViewPrevious);
		nextDateButton = (ImageView) rootView.findViewById(R.id.dateViewNext);

		// Looking up by tag first lets a recreated fragment reuse the restored child map fragment
		// instead of adding a second one to rootLayout.
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("main_map");

		try {
			// If anything in this block throws, the lookup maps and icons stay null and
			// mapAvailable becomes false. clearOverlays checks those maps for null for this
			// reason.
			MapsInitializer.initialize(ReportBuilder.appContext);
			if (mapFragment == null) {

				GoogleMapOptions mapOptions = new GoogleMapOptions();
				CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
				cameraBuilder.target(new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude()));
				cameraBuilder.zoom(16);
				mapOptions.camera(cameraBuilder.build());
				mapFragment = SupportMapFragment.newInstance(mapOptions);
				mapFragment.setUserVisibleHint(false);

				FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.rootLayout, mapFragment, "main_map");
				fragmentTransaction.commit();
			}

			placeMarkers = new HashMap<Place, Marker>(32);
			placeByMarker = new HashMap<Marker, Place>(32);
			dataByMarker = new HashMap<Marker, LocationFix>(32);
			circleByPlace = new HashMap<Marker, Circle>(32);
			placeIconGrey = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_grey600_36dp);
			placeIconWhite = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_white_24dp);
			discardedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp);
			vehicleIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_24dp);
		} catch (Exception e) {
			mapAvailable = false;
		}

		// Selections count only when displayReady, so selections that happen during a render do
		// not start a second render. The new range is read from the adapter for the chosen
		// position.
		periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View userSelected, int position, long id) {
				if (displayReady) {
					cameraMovedByUser = false;
					periodAdapter.selectPeriod(position);
					startDate = new CalendarDate(periodAdapter.getRange().first);
					endDate = new CalendarDate(periodAdapter.getRange().second);
					startDate.toIntString();
					endDate.toIntString();
					refreshMap();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Both date fields open a picker on their current date, limited from
		// TimeFormatter.minDate() up to now.
		timeBeforeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDate.toIntString();
				endDate.toIntString();
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), startDateListener, startDate.year, startDate.month, startDate.day);
				dialog.getDatePicker().setMinDate(TimeFormatter.minDate());
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				dialog.show();
			}
		});
		timeAfterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDate.toIntString();
				endDate.toIntString();
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), endDateListener, endDate.year, endDate.month, endDate.day);
				dialog.getDatePicker().setMinDate(TimeFormatter.minDate());
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				dialog.show();
			}
		});
		// The previous button passes TRUE and the next button passes FALSE as the down flag to
		// applyPeriodFromSpinner. The range shift itself is worked out by the adapter.
		previousDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDate.toIntString();
				endDate.toIntString();
				cameraMovedByUser = false;
				applyPeriodFromSpinner(MapFragment2.this, Boolean.TRUE);
			}
		});
		nextDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDate.toIntString();
				endDate.toIntString();
				cameraMovedByUser = false;
				applyPeriodFromSpinner(MapFragment2.this, Boolean.FALSE);
			}
		});
		// Profiling logs the time spent building the view when the performance preference is on.
		if (Preferences.profilePerformance) {
			StringUtil.logElapsed(profileTime, "MapFragment.onCreateView");
		}

		// In debug mode the Places client is connected with null callbacks.
		if (Preferences.debugMode) {
			GooglePlacesHelper.connectClient(ReportBuilder.appContext, null, null);
		}

		return rootView;
	}

	/**
	 * The adapter computes the shifted range from the selected spinner position and the current
	 * dates. The result is copied into the fragment's existing CalendarDate objects. The same
	 * position is then selected again on the adapter before refreshMap redraws.
	 */
	static void applyPeriodFromSpinner(MapFragment2 fragment, Boolean down) {
		Pair2<CalendarDate, CalendarDate> dates = fragment.periodAdapter.moveRange(down,
				fragment.periodSpinner.getSelectedItemPosition(), fragment.startDate, fragment.endDate);
		fragment.startDate.copyFrom(dates.first);
		fragment.endDate.copyFrom(dates.second);

		fragment.periodAdapter.selectPeriod(fragment.periodSpinner.getSelectedItemPosition());
		fragment.refreshMap();
	}

    /**
     * Handles three items. The map item opens a popup of display toggles, the remove item opens
     * AssistantFragment's remove dialog, and share takes a map snapshot. Any other item returns
     * false so other handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_menu_map_fragment) {
            AppComponents.analytics.logEvent("APP_NAV", "map_menu");

            View popupView = ReportBuilder.layoutInflater.inflate(R.layout.main_map_menu, null);
            final RelativeLayout titleBar = (RelativeLayout) popupView.findViewById(R.id.titleBar);
            final ImageView titleIcon = (ImageView) popupView.findViewById(R.id.titleIcon);
            CheckBox displayPositions = (CheckBox) popupView.findViewById(R.id.checkBoxDisplayPositions);
            CheckBox displayPlaces = (CheckBox) popupView.findViewById(R.id.checkBoxDisplayPlaces);
			CheckBox displayTrajectories = (CheckBox) popupView.findViewById(R.id.checkBoxTrajectories);
            CheckBox foursquare = (CheckBox) popupView.findViewById(R.id.checkBoxFoursquare);
            CheckBox googlePlaces = (CheckBox) popupView.findViewById(R.id.checkBoxGooglePlaces);
			CheckBox displaygpsHandlerHistory = (CheckBox) popupView.findViewById(R.id.checkBoxGPSHandler);

			// The trajectory, raw-history, Foursquare and Google Places toggles are shown only in
			// debug mode.
			if(Preferences.debugMode) {
				displayTrajectories.setVisibility(View.VISIBLE);
				displaygpsHandlerHistory.setVisibility(View.VISIBLE);
				foursquare.setVisibility(View.VISIBLE);
				googlePlaces.setVisibility(View.VISIBLE);
			} else {
				displayTrajectories.setVisibility(View.GONE);
				displaygpsHandlerHistory.setVisibility(View.GONE);
				foursquare.setVisibility(View.GONE);
				googlePlaces.setVisibility(View.GONE);
			}

            titleBar.setOnClickListener(new TitleBarClickListener(MapFragment2.this));
            titleIcon.setOnClickListener(new DismissClickListener(MapFragment2.this));
            // Each toggle starts from its numbered preference and writes back through its
            // listener. The Foursquare and Google Places boxes get no initial checked state here.
            displayPositions.setChecked(Preferences.getBoolean(28));
            displayPositions.setOnCheckedChangeListener(new Setting28ToggleListener(MapFragment2.this));

            displayPlaces.setChecked(Preferences.getBoolean(30));
            displayPlaces.setOnCheckedChangeListener(new Setting30ToggleListener(MapFragment2.this));

            foursquare.setOnCheckedChangeListener(new SettingsToggleListener(MapFragment2.this));
            googlePlaces.setOnCheckedChangeListener(new PhoneSettingToggleListener(MapFragment2.this));


			displayTrajectories.setChecked(Preferences.getBoolean(87));
			displayTrajectories.setOnCheckedChangeListener(new SettingToggleListener2(MapFragment2.this));

			displaygpsHandlerHistory.setChecked(Preferences.getBoolean(251));
			displaygpsHandlerHistory.setOnCheckedChangeListener(new SettingsSwitchListener(MapFragment2.this));


            // create the popup window
            menuPopup = new PopupWindow(activity);

            // initialize the pop up window
            menuPopup.setContentView(popupView);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			menuPopup.setTouchable(true);
            // Being focusable with outside touch enabled lets a tap outside the popup dismiss it.
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setAnimationStyle(R.style.AnimationPopup);
            // Anchored at the top end of the window, below the status bar and offset by
            // popupMargin on both axes.
            menuPopup.showAtLocation(getView().getRootView(), Gravity.END | Gravity.TOP, Dimens2.popupMargin,
                    AppUtils.getStatusBarHeight(activity) + Dimens2.popupMargin);
            return true;
        } else if (item.getItemId() == R.id.item_menu_assistant_item_remove) {
            AssistantFragment.showRemoveDialog(activity, 5, true);
            return true;
        } else if (item.getItemId() == R.id.item_menu_map_fragment_share) {
            AppComponents.analytics.logEvent("APP_NAV", "map_menu_share");
            AppConstants.recordScreenShare();
			// The snapshot call can throw, for example a NullPointerException if onMapReady has
			// not yet stored googleMap. The exception is recorded to Crashlytics and a toast is
			// shown; the item is still reported as handled.
			MapShareImageCallback callback = new MapShareImageCallback(this);

			try{
				googleMap.snapshot(callback);
			}catch (Exception ex){
				String message = "Error building image " + ex;
				FirebaseCrashlytics.getInstance().recordException(ex);
				Toast.makeText(context, "Something went wrong :(", Toast.LENGTH_LONG).show();
			}
            return true;
        } else {
            return false;
        }
    }

	/**
	 * First removes the previous position marker, also from placeByMarker. When the service has a
	 * geoTracker, it becomes the map's location source and the blue dot is enabled when the
	 * permission state is 1; any state other than 1 or 3 requests permission. Without a tracker
	 * but with a non-zero last location, a hue-180 marker is drawn instead. Debug mode then adds
	 * diagnostic markers.
	 */
	@SuppressLint("MissingPermission")
	private void addPositionMarkers() {
		/*
         * Remove old current position marker
		 */
		if (currentPositionMarker != null) {
			if (placeByMarker.containsKey(currentPositionMarker)) {
				placeByMarker.remove(currentPositionMarker);
			}
			currentPositionMarker.remove();
		}
		if (GalviVoService.geoTracker != null) {

			final int permissionState = DriveBackupHelper.locationPermissionState(getActivity());
			if (permissionState == 1) {
				googleMap.setMyLocationEnabled(true);
			} else if (permissionState != 3) {
				DriveBackupHelper.requestLocationPermission(getActivity());
			}

			googleMap.setLocationSource(GalviVoService.geoTracker);
		} else if ((GalviVoService.geoTracker == null) && ((LocationTracker.getLatitude() != 0) || (LocationTracker.getLongitude() != 0))) {
			googleMap.setMyLocationEnabled(false);
			LatLng latlng = new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude());
			// When a current place is known and updatePlaceMarkers found it, the position marker
			// is registered in placeByMarker, so its info window opens PlaceActivity for that
			// place.
			if (PlaceTracker.placeId != 0 && selectedPlace != null) {
                currentPositionMarker = googleMap.addMarker(new MarkerOptions().position(latlng).title("Your position")
                        .snippet("Click to edit your current place " + PlaceCache.nameOf(PlaceTracker.placeId)).icon(BitmapDescriptorFactory.defaultMarker(180)));
				placeByMarker.put(currentPositionMarker, selectedPlace);
			} else {
                currentPositionMarker = googleMap.addMarker(new MarkerOptions().position(latlng).title("Your position").icon(BitmapDescriptorFactory.defaultMarker(180)));
			}
			if (currentPositionMarker != null) {
				// The info window opens automatically only while the user has not tapped another
				// marker or moved the camera.
				if (positionMarkerSelected && !cameraMovedByUser) {
					currentPositionMarker.showInfoWindow();
				}
			}
		}
		/*
         * Remove prevously added stability position
		 */
		if (stabilityMarker != null) {
			stabilityMarker.remove();
		}
		// Only in debug mode, only when the range is exactly the session day, and only with no
		// current place. The snippet shows elapsed stable time over the needed waitMillis.
		if (Preferences.debugMode && CalendarDate.sameDate(startDate, ReportBuilder.sessionStore)
				&& CalendarDate.sameDate(endDate, ReportBuilder.sessionStore) && PlaceTracker.placeId == 0) {
			if ((StabilityTracker.centerLat != 0 || StabilityTracker.centerLng != 0) && StabilityTracker.getStableSince() != 0) {
				LatLng latlng = new LatLng(StabilityTracker.centerLat, StabilityTracker.centerLng);
				String now = TimeFormatter.formatDuration(System.currentTimeMillis() - StabilityTracker.getStableSince(), false);
				String needed = TimeFormatter.formatDuration(StabilityTracker.waitMillis, false);
				stabilityMarker = googleMap.addMarker(new MarkerOptions().position(latlng).title("Possible stability position, base")
						.snippet("Accuracy " + Math.round(StabilityTracker.avgAccuracy) + "m, " + now + "/"
								+ needed).icon(BitmapDescriptorFactory.defaultMarker(330)));
			}
		}
		// Same debug conditions. A hue-300 marker is shown at the filter's last fix when that
		// filter reports trusted, with the time since that fix.
		if (Preferences.debugMode && CalendarDate.sameDate(startDate, ReportBuilder.sessionStore)
				&& CalendarDate.sameDate(endDate, ReportBuilder.sessionStore) && PlaceTracker.placeId == 0) {
			if (LocationFilter.trusted) {
				LatLng latlng = new LatLng(LocationFilter.lastLatitude, LocationFilter.lastLongitude);
				String needed = TimeFormatter.formatDuration(System.currentTimeMillis() - LocationFilter.lastFixTime, false);
				stabilityMarker = googleMap.addMarker(new MarkerOptions().position(latlng).title("Possible stability position, Kalman")
						.snippet("Accuracy " + Math.round(LocationFilter.lastAccuracy) + "m, " + needed).icon(BitmapDescriptorFactory.defaultMarker(300)));
			}
		}
	}

	/**
	 * Clears the static registry reference that onResume sets.
	 */
	@Override
	public void onPause() {
		ActivityRegistry.mapFragment = null;
		super.onPause();
	}

	/**
	 * Registers this fragment and redraws only when it is visible and has a view. In MainActivity
	 * that means the current page equals the index of page 3; in any other host it always counts
	 * as visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ActivityRegistry.mapFragment = MapFragment2.this;
		final Activity activity = getActivity();
		boolean selected = false;
		if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
			if (activity instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) activity;
				if (mainActivity.getCurrentPageIndex() == mainActivity.pagerAdapter.getPageIndex(3)) {
					selected = true;
				}
			} else {
				selected = true;
			}
		}
		if (selected && getView() != null) {
			refreshMap();
		}
	}

	/**
	 * Removes every overlay the renderers track. Place markers are removed through placeByMarker's
	 * keys, since each place marker is also a key there, so placeMarkers only needs clearing. The
	 * maps are checked for null because they stay unset when initialization failed.
	 */
	public void clearOverlays() {
		if (placeByMarker != null) {
			for (Marker marker : placeByMarker.keySet()) {
				marker.remove();
			}
			placeByMarker.clear();
		}
		if (circleByPlace != null) {
			for (Map.Entry<Marker, Circle> entry : circleByPlace.entrySet()) {
				Circle o = entry.getValue();
				o.remove();
			}
			circleByPlace.clear();
		}
		if (placeMarkers != null) {
			placeMarkers.clear();
		}
		if (dataByMarker != null) {
			for (Marker marker : dataByMarker.keySet()) {
				marker.remove();
			}
			dataByMarker.clear();
		}
		if (currentPositionMarker != null) {
			currentPositionMarker.remove();
		}
		if (stabilityMarker != null) {
			stabilityMarker.remove();
		}
		if (trackLineAlt != null) {
			trackLineAlt.remove();
		}
		if (trackLine != null) {
			trackLine.remove();
		}
		if (rawTrackLineAlt != null) {
			rawTrackLineAlt.remove();
		}
		if (rawTrackLine != null) {
			rawTrackLine.remove();
		}
		for (Polyline line : trajectoryLines) {
			line.remove();
		}
		trajectoryLines.clear();
		for (Marker marker : trajectoryMarkers) {
			marker.remove();
		}
		trajectoryMarkers.clear();
	}

	/**
	 * Works in three states. If the map is not yet obtained, it is requested asynchronously and
	 * onMapReady calls back here. If the map is ready, one renderer is run: preference 87 wins
	 * over 251, and otherwise regular history is drawn. If the map is unavailable, nothing is
	 * drawn.
	 */
	public void refreshMap() {
		if ((mapFragment != null) && (googleMap == null) && mapAvailable) {
			mapFragment.getMapAsync(MapFragment2.this);
		} else if (googleMap != null && mapAvailable) {
			long startTime = System.currentTimeMillis();

			try {
				if(Preferences.getBoolean(87)) {
					displayTrajectories();
				}else if(Preferences.getBoolean(251)) {
					displayRawHistory();
				}else {
					displayHistory();
				}

			} catch (StackOverflowError e) {
				this.clearOverlays();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Too many points");
				builder.setMessage("Not enough memory on your phone ! Try a shorter period.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing but close the dialog
						dialog.dismiss();
					}
				});
				builder.show();
			}
		} else {
			String mapState = "map " + googleMap;
		}
	}

	/**
	 * Draws regular history first, then overlays route segments for the range from
	 * DataStore.getRouteSegments as an orange line over purple, with fixes drawn in vehicleIcon.
	 * Trajectory overlays are removed. The place markers, position markers and camera fit are then
	 * repeated using the bounding box of the route data.
	 */
	public void displayRawHistory() {

		displayHistory();

		long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;

		displayReady = false;
		updateSpinnerPadding();
		updateDateTexts();

		if (rawTrackLineAlt != null) {
			rawTrackLineAlt.remove();
		}
		if (rawTrackLine != null) {
			rawTrackLine.remove();
		}
		//kill trajectories overlays

		for (Polyline line : trajectoryLines) {
			line.remove();
		}
		trajectoryLines.clear();
		for (Marker marker : trajectoryMarkers) {
			marker.remove();
		}
		trajectoryMarkers.clear();

		places = PlaceCache.getAll();
		startDate.toIntString();
		endDate.toIntString();

		// For example, the 1st to the 6th gives the 2nd, which is after the 1st, so the range is
		// too long: per-fix markers are skipped and only lines are drawn. The 1st to the 5th gives
		// the 1st, which is not after the 1st, so markers are drawn.
		boolean tooLongPeriod = endDate.minusDays(4).isAfter(startDate);
		visitedPlaceIds.clear();
		ArrayList<LocationFix> list = DataStore.getRouteSegments(startDate.toInt(), endDate.toInt());

		hasPoints = false;
		if (list.size() > 0 && list.get(0) != null && (list.get(0).latitude != 0 || list.get(0).longitude != 0)) {
			hasPoints = true;
			minLat = list.get(0).latitude;
			maxLat = list.get(0).latitude;
			minLng = list.get(0).longitude;
			maxLng = list.get(0).longitude;
		}

		if (hasPoints) {

			Iterator<LocationFix> iter = list.iterator();
			LocationFix item = null;
			LocationFix previousItem = null;
			boolean displayDiscardedLocations = Preferences.getBoolean(29);
			boolean displayRejectedLocations = Preferences.getBoolean(28);

			// First pass. Each kept fix gets lastSync set to the time until the next fix in the
			// list, and synced fixes are removed from the list. For example, with fixes at 10:00,
			// 10:05 (synced) and 10:12, the 10:00 fix ends with 12 minutes, because previousItem
			// stays on it.
			while (iter.hasNext()) {
				item = iter.next();
				if (previousItem != null) {
					// insert elapsed
					previousItem.lastSync = item.time - previousItem.time;
				}
				if (item.synced) {
					iter.remove();
				} else {
					previousItem = item;
				}
			}
			// item is the last fix iterated, even if it was synced and removed. It gets its own
			// span, from time to updateTime.
			if (item != null && item.updateTime != 0) {
				item.lastSync = item.updateTime - item.time;
			}

			ArrayList<LocationFix> items = list;
			iter = items.iterator();
			ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
			while (iter.hasNext()) {
				LocationFix itemLocation = iter.next();
				// Group ids are collected so updatePlaceMarkers can hide places not visited in the
				// range when preference 30 is off.
				if (itemLocation.groupId != 0 && !visitedPlaceIds.contains(itemLocation.groupId)) {
					visitedPlaceIds.add(itemLocation.groupId);
				}
				// The bounding box grows with every invalid fix, and with valid fixes only when
				// preference 29 is on.
				if (!itemLocation.valid || displayDiscardedLocations) {
					if (itemLocation.latitude < minLat) {
						minLat = itemLocation.latitude;
					}
					if (itemLocation.latitude > maxLat) {
						maxLat = itemLocation.latitude;
					}
					if (itemLocation.longitude < minLng) {
						minLng = itemLocation.longitude;
					}
					if (itemLocation.longitude > maxLng) {
						maxLng = itemLocation.longitude;
					}
				}
				LatLng latlng = new LatLng(itemLocation.latitude, itemLocation.longitude);

				// Only fixes whose valid flag is false go into the polyline.
				if (!itemLocation.valid) {
					latlngs.add(latlng);
				}
				String address = itemLocation.label;
				if (address == null || address.isEmpty()) {
					address = "RAW item, Accuracy : " + (int) itemLocation.accuracy + "m \nid: " + itemLocation.id;
				}
				if (!tooLongPeriod) {
					Marker marker = null;
					// Valid fixes get a marker only with preference 29 and invalid ones only with
					// preference 28. Each marker is recorded in dataByMarker so a tap on its info
					// window can mark that fix synced.
					if (itemLocation.valid && displayDiscardedLocations) {
						marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(discardedIcon)
								.title(TimeFormatter.formatTime(itemLocation.time, itemLocation.startTime,
										Preferences.amPm) + " discarded : click to delete").snippet(address));
					} else if (!itemLocation.valid && displayRejectedLocations) {
						marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(vehicleIcon)
								.title(TimeFormatter.formatTime(itemLocation.time, itemLocation.startTime,
										Preferences.amPm) + " : click to delete").snippet(address));
					}
					if (marker != null) {
						dataByMarker.put(marker, itemLocation);
					}
				}
			}

			PolylineOptions lineOptions = new PolylineOptions().color(ActivityIconLoader.colorPurple)
					.width(ActivityIconLoader.dp4).addAll(latlngs);
			rawTrackLine = googleMap.addPolyline(lineOptions);

			PolylineOptions lineOptions2 = new PolylineOptions().color(ActivityIconLoader.colorOrange)
					.width(ActivityIconLoader.dp2).addAll(latlngs);
			rawTrackLineAlt = googleMap.addPolyline(lineOptions2);
		}
		// When preference 30 is off, only places visited in the range keep markers.
		updatePlaceMarkers(!Preferences.getBoolean(30));
		addPositionMarkers();
		if (!cameraMovedByUser) {
			fitCamera();
		}

		((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
			@Override
			public void run() {
				displayReady = true;
			}
		}, 50);
		if (Preferences.profilePerformance) {
			StringUtil.logElapsed(startTime, "MapFragment.displayHistory");
		}
	}

	/**
	 * Same steps as displayRawHistory but starting from cleared overlays. When the range is
	 * exactly the session day the source is StayTracker.points; otherwise it is
	 * DataStore.getLocationsByRange.
	 */
	public void displayHistory() {

		long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;

		displayReady = false;
		updateSpinnerPadding();
		updateDateTexts();
		clearOverlays();
		places = PlaceCache.getAll();
		startDate.toIntString();
		endDate.toIntString();

		boolean tooLongPeriod = endDate.minusDays(4).isAfter(startDate);
		visitedPlaceIds.clear();
		ArrayList<LocationFix> list;
		if (CalendarDate.sameDate(startDate, ReportBuilder.sessionStore)
				&& CalendarDate.sameDate(endDate, ReportBuilder.sessionStore)) {
			// The synced-fix removal below runs on this list itself, so it also removes entries
			// from StayTracker.points.
			list = StayTracker.points;
		} else {
			list = DataStore.getLocationsByRange(startDate.toInt(), endDate.toInt());
		}

		hasPoints = false;
		if (list.size() > 0 && list.get(0) != null && (list.get(0).latitude != 0 || list.get(0).longitude != 0)) {
			hasPoints = true;
			minLat = list.get(0).latitude;
			maxLat = list.get(0).latitude;
			minLng = list.get(0).longitude;
			maxLng = list.get(0).longitude;
		}

		if (hasPoints) {

			Iterator<LocationFix> iter = list.iterator();
			LocationFix item = null;
			LocationFix previousItem = null;
			boolean displayDiscardedLocations = Preferences.getBoolean(29);
			boolean displayRejectedLocations = Preferences.getBoolean(28);

			while (iter.hasNext()) {
				item = iter.next();
				if (previousItem != null) {
					// insert elapsed
					previousItem.lastSync = item.time - previousItem.time;
				}
				if (item.synced) {
					iter.remove();
				} else {
					previousItem = item;
				}
			}
			if (item != null && item.updateTime != 0) {
				item.lastSync = item.updateTime - item.time;
			}

			ArrayList<LocationFix> items = list;
			iter = items.iterator();
			ArrayList<LatLng> latlngs = new ArrayList<LatLng>();
			new ArrayList<LatLng>();
			while (iter.hasNext()) {
				LocationFix itemLocation = iter.next();
				if (itemLocation.groupId != 0 && !visitedPlaceIds.contains(itemLocation.groupId)) {
					visitedPlaceIds.add(itemLocation.groupId);
				}
				if (!itemLocation.valid || displayDiscardedLocations) {
					if (itemLocation.latitude < minLat) {
						minLat = itemLocation.latitude;
					}
					if (itemLocation.latitude > maxLat) {
						maxLat = itemLocation.latitude;
					}
					if (itemLocation.longitude < minLng) {
						minLng = itemLocation.longitude;
					}
					if (itemLocation.longitude > maxLng) {
						maxLng = itemLocation.longitude;
					}
				}
				LatLng latlng = new LatLng(itemLocation.latitude, itemLocation.longitude);
				if (!itemLocation.valid) {
					latlngs.add(latlng);
				}
				String address = itemLocation.label;
				if (address == null || address.isEmpty()) {
					address = "Accuracy : " + (int) itemLocation.accuracy + "m";
				}
				if (!tooLongPeriod) {
					Marker marker = null;
					if (itemLocation.valid && displayDiscardedLocations) {
						marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(discardedIcon)
								.title(TimeFormatter.formatTime(itemLocation.time, itemLocation.startTime,
										Preferences.amPm) + " discarded : click to delete").snippet(address));
					} else if (!itemLocation.valid && displayRejectedLocations) {
						// Invalid fixes use the white place icon here, instead of vehicleIcon as
						// in raw mode.
						marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(placeIconWhite)
								.title(TimeFormatter.formatTime(itemLocation.time, itemLocation.startTime,
										Preferences.amPm) + " : click to delete").snippet(address));
					}
					if (marker != null) {
						dataByMarker.put(marker, itemLocation);
					}
				}
			}
			PolylineOptions lineOptions = new PolylineOptions().color(ActivityIconLoader.colorPurple)
					.width(ActivityIconLoader.dp4).addAll(latlngs);
			trackLine = googleMap.addPolyline(lineOptions);

			PolylineOptions lineOptions2 = new PolylineOptions().color(ActivityIconLoader.colorBlue)
					.width(ActivityIconLoader.dp2).addAll(latlngs);
			trackLineAlt = googleMap.addPolyline(lineOptions2);
		}
		updatePlaceMarkers(!Preferences.getBoolean(30));
		addPositionMarkers();
		if (!cameraMovedByUser) {
			fitCamera();
		}

		((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
			@Override
			public void run() {
				displayReady = true;
			}
		}, 50);
		if (Preferences.profilePerformance) {
			StringUtil.logElapsed(startTime, "MapFragment.displayHistory");
		}
	}

	/**
	 * Stores the map and installs the click, info window and camera listeners. It then calls
	 * refreshMap, which now finds googleMap set and draws. The adapter, camera listener and
	 * refresh are set up only while an activity is attached.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// A place marker opens PlaceActivity with the place's id and name. A fix marker
				// instead marks its fix synced, saves it and redraws; because synced fixes are
				// dropped from the lists, the fix then disappears.
				Place place = placeByMarker.get(marker);
				if (place != null) {
					Intent intent = new Intent(getActivity(), PlaceActivity.class);
					intent.putExtra("placeId", place.id);
					intent.putExtra("placeName", place.name);
					startActivity(intent);
				} else {
					LocationFix location = dataByMarker.get(marker);
					if (location != null) {
						TimeFormatter.formatTime(location.time, location.startTime, false);
						marker.remove();
						location.synced = true;
						DataStore.saveLocation(location);
						refreshMap();
					}
				}
			}
		});
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			// Any marker tap counts as a user camera move. Returning false keeps the map's default
			// handling, which centers on the marker and opens its info window.
			@Override
			public boolean onMarkerClick(Marker marker) {
				cameraMovedByUser = true;
				String title = marker.getTitle();
				positionMarkerSelected = GeneralUtils.sameTextIgnoreCase(title, "Your position");
				return false;
			}
		});
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				markCameraMoved();
			}
		});
		if (getActivity() != null) {
			googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(getActivity().getLayoutInflater()));
			// Every camera change recomputes place markers for the new visible region. It counts
			// as a user move only outside the render window.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition arg0) {
					if (displayReady) {
						markCameraMoved();
					}
					updatePlaceMarkers(!Preferences.getBoolean(30));
				}
			});
			refreshMap();
		}
	}

	/**
	 * For each DaySummary from DataMaintenance.getItems, draws a blue polyline through the
	 * GeoPoints from getRoomsForPlace(rowId) and a marker at the first point, with an icon chosen
	 * from the activity name. The bounding box starts at the first point of the first non-empty
	 * trajectory. hasPoints is not changed here.
	 */
	public void displayTrajectories() {

		long startTime = Preferences.profilePerformance ? System.nanoTime() : 0;

		displayReady = false;
		updateSpinnerPadding();
		updateDateTexts();
		clearOverlays();

		boolean firstTrajectory = true;
		for(DaySummary trajectory : DataMaintenance.getItems()) {
			ArrayList<GeoPoint> geopoints = DataMaintenance.getRoomsForPlace(trajectory.rowId);
			if(firstTrajectory && geopoints.size() > 0) {
				minLat = geopoints.get(0).latitude;
				maxLat = geopoints.get(0).latitude;
				minLng = geopoints.get(0).longitude;
				maxLng = geopoints.get(0).longitude;
				firstTrajectory = false;
			}

			PolylineOptions lineOptions = new PolylineOptions().color(ActivityIconLoader.colorBlue)
					.width(ActivityIconLoader.dp4);
			boolean firstCoordinates = true;
			for(GeoPoint item : geopoints) {
				LatLng latlng = new LatLng(item.latitude, item.longitude);
				lineOptions.add(latlng);

				// Picks the icon from the lowercased activity name; the first matching substring
				// wins. For example, "Subway car" gets the car icon because the car check comes
				// before subway, and "Motorbike" gets the motorcycle icon. A name matching none,
				// or a null name, keeps the vehicle icon.
				int id = R.drawable.activity_vehicle;
				String iconName = ActivityCache.getName(trajectory.labelActivityId);
				if(iconName != null) {
					iconName = iconName.toLowerCase();
					if(iconName.contains("bus")) {
						id = R.drawable.activity_bus;
					} else if(iconName.contains("car") || iconName.contains("voiture")) {
						id = R.drawable.activity_car;
					} else if(iconName.contains("tgv") || iconName.contains("train") || iconName.contains("rer")) {
						id = R.drawable.activity_train;
					} else if(iconName.contains("subway") || iconName.contains("metro")) {
						id = R.drawable.activity_tube;
					} else if(iconName.contains("moto") || iconName.contains("bike")) {
						id = R.drawable.activity_motorcycle;
					} else if(iconName.contains("plane") || iconName.contains("avion")) {
						id = R.drawable.activity_plane;
					} else if(iconName.contains("boat") || iconName.contains("bateau") || iconName.contains("yacht")) {
						id = R.drawable.activity_boat;
					}
				}
				vehicleIcon = BitmapDescriptorFactory.fromResource(id);
				//place first trajectory marker
				if(firstCoordinates) {
					String description = "Duration: " + TimeFormatter.formatDurationMinutes(trajectory.elapsedMillis, 0) + " minutes";
					String countryCode = DebugFlags.getCountryCode().toLowerCase();
					// For the codes lb, us and uk, distance is meters divided by 1609.5 without
					// rounding; for example, 3219 m shows as 2.0 miles.
					if(countryCode.equals("lb") || countryCode.equals("us") || countryCode.equals("uk")) {
						double distanceMiles = trajectory.distanceMeters / 1609.5;
						description += " \nDistance: " + distanceMiles + " miles";
					} else {
						// Other codes show 1000 m or more in kilometers, rounded half up to two
						// decimals; for example, 1236 m shows 1.24 KM. Shorter distances are shown
						// in meters.
						if(trajectory.distanceMeters >= 1000) {
							double distanceKms = trajectory.distanceMeters / 1000.0;
							BigDecimal bd = new BigDecimal(distanceKms);
							bd = bd.setScale(2, RoundingMode.HALF_UP);
							description += " \nDistance: " + bd.doubleValue() +" KM";
						} else {
							description += " \nDistance: " + trajectory.distanceMeters + " meters";
						}
					}
					Marker marker = googleMap.addMarker(new MarkerOptions().position(latlng).icon(vehicleIcon)
							.title(ActivityCache.getName(trajectory.labelActivityId))
							.snippet(description));
					trajectoryMarkers.add(marker);
					firstCoordinates = false;
				}
			}

			Polyline line = googleMap.addPolyline(lineOptions);
			trajectoryLines.add(line);
		}

		addPositionMarkers();
		if (!cameraMovedByUser) {
			fitCamera();
		}

		((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
			@Override
			public void run() {
				displayReady = true;
			}
		}, 50);
		if (Preferences.profilePerformance) {
			StringUtil.logElapsed(startTime, "MapFragment.displayTrajectories");
		}
	}

	/**
	 * With points, frames the bounding box into the screen width and the content height less dp16
	 * and bottomOffset, using larger padding during the move and dp8 padding afterwards. With no
	 * points and no last location, it alerts at most every five minutes, and only when the range
	 * is the session day. Otherwise it centers on the last location at zoom 17.
	 */
	public void fitCamera() {
		if (hasPoints) {
			double diagonalMeters = GeneralUtils.distanceMeters(minLat, minLng, maxLat, maxLng);
			googleMap.setPadding(2 * ActivityIconLoader.dp8, 4 * ActivityIconLoader.dp8,
					2 * ActivityIconLoader.dp8, 2 * ActivityIconLoader.dp8);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(minLat, minLng),
							new LatLng(maxLat, maxLng)), ActivityIconLoader.getScreenWidth(getActivity()),
					ActivityIconLoader.getContentHeight(getActivity()) - ActivityIconLoader.dp16 - Dimens2.bottomOffset, 0));
			googleMap.setPadding(ActivityIconLoader.dp8, ActivityIconLoader.dp8,
					ActivityIconLoader.dp8, ActivityIconLoader.dp8);

			// A tight box would zoom in too far. For example, fixes spread over a 50 m square give
			// about a 71 m diagonal, so the zoom is set to 17.
			if(diagonalMeters<200) {
				googleMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			}
		} else if (LocationTracker.getLatitude() == 0 && LocationTracker.getLongitude() == 0) {
			if (CalendarDate.sameDate(startDate, ReportBuilder.sessionStore)
					&& CalendarDate.sameDate(endDate, ReportBuilder.sessionStore)
					&& (System.currentTimeMillis() - lastAlertTime >= 300000L)) {
				lastAlertTime = System.currentTimeMillis();
				// no position yet, alert user
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Map display");
				builder.setMessage("You have no geolocation history or current geolocation position. Please enable location for your phone !");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing but close the dialog
						dialog.dismiss();
					}
				});
				builder.show();
			}
		} else {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(LocationTracker.getLatitude(), LocationTracker.getLongitude())));
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
	}

	/**
	 * Redraws only when the range is exactly the session day and the map exists, so other days'
	 * views are left as they are.
	 */
	public void refreshIfDatesSet() {
		if (CalendarDate.sameDate(startDate, ReportBuilder.sessionStore)
				&& CalendarDate.sameDate(endDate, ReportBuilder.sessionStore) && googleMap != null) {
			refreshMap();
		}
	}

	public void markCameraMoved() {
		cameraMovedByUser = true;
	}

	/**
	 * Adds a marker and a radius circle for each place inside the visible region, and removes both
	 * for places that left it or sit at (0,0). Existing markers are kept, so a camera move only
	 * changes the difference. With hideAllPlaces, places not in visitedPlaceIds are skipped
	 * without removing any marker they already have.
	 */
	void updatePlaceMarkers(boolean hideAllPlaces) {
		if (places == null) {
			return;
		}
		LatLngBounds visibleBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		for (Place place : places) {
			if (hideAllPlaces && !visitedPlaceIds.contains(place.id)) {
				continue;
			}
			// selectedPlace is updated only for places that are not skipped.
			if (PlaceTracker.placeId == place.id) {
				selectedPlace = place;
			}
			LatLng latlng = new LatLng(place.latitude, place.longitude);
			// visible region test, the longitude range may wrap around the antimeridian
			boolean visible = false;
			if (visibleBounds.southwest.latitude <= latlng.latitude && latlng.latitude <= visibleBounds.northeast.latitude) {
				double west = visibleBounds.southwest.longitude;
				double east = visibleBounds.northeast.longitude;
				double longitude = latlng.longitude;
				// When the box crosses the antimeridian, west is greater than east. For example,
				// with west 170 and east -170, longitudes 175 and -175 are visible and 0 is not.
				visible = west <= east ? (west <= longitude && longitude <= east) : (west <= longitude || longitude <= east);
			}
			if ((place.latitude == 0 && place.longitude == 0)
					|| !visible) {
				if (placeMarkers.containsKey(place)) {
					Marker marker = placeMarkers.get(place);
					marker.remove();
					placeByMarker.remove(marker);
					if (circleByPlace.get(marker) != null) {
						circleByPlace.get(marker).remove();
						circleByPlace.remove(marker);
					}
					placeMarkers.remove(place);
				}
				continue;
			}
			if (!placeMarkers.containsKey(place)) {
				Marker marker = googleMap.addMarker(new MarkerOptions().position(latlng).title(place.name)
						.icon(placeIconGrey).snippet("Click to edit"));
				placeByMarker.put(marker, place);
				placeMarkers.put(place, marker);
				Circle circle = googleMap.addCircle(new CircleOptions().center(latlng)
						.radius(place.radius).strokeWidth(Dimens2.strokeWidth).fillColor(Dimens2.fillColor));
				circleByPlace.put(marker, circle);
			}
		}
	}

	/**
	 * Spinner position 7 shows the two date fields instead of the arrows, position 6 hides both,
	 * and any other position shows the arrows. Padding leaves room for whichever controls are
	 * visible.
	 */
	void updateSpinnerPadding() {
		if (periodSpinner.getSelectedItemPosition() == 7) {
			periodSpinner.setPadding(ActivityIconLoader.dp48, 0, 0, 0);
			previousDateButton.setVisibility(View.GONE);
			nextDateButton.setVisibility(View.GONE);
			timeBeforeView.setVisibility(View.VISIBLE);
			timeAfterView.setVisibility(View.VISIBLE);
		}

		else if (periodSpinner.getSelectedItemPosition() == 6) {
			periodSpinner.setPadding(ActivityIconLoader.dp48, 0, ActivityIconLoader.dp48, 0);
			previousDateButton.setVisibility(View.GONE);
			nextDateButton.setVisibility(View.GONE);
			timeBeforeView.setVisibility(View.GONE);
			timeAfterView.setVisibility(View.GONE);
		} else {
			periodSpinner.setPadding(0, 0, 0, 0);
			previousDateButton.setVisibility(View.VISIBLE);
			nextDateButton.setVisibility(View.VISIBLE);
			timeBeforeView.setVisibility(View.GONE);
			timeAfterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the date fields from the current range; each renderer calls this before drawing.
	 */
	void updateDateTexts() {
		timeAfterView.setText(endDate.formatShort());
		timeBeforeView.setText(startDate.formatShort());
	}

	@Override
	public String toString() {
		return "MapFragment " + super.toString();
	}

}
