/*
 * Builds and shows a dialog for picking a place. show2 first settles on a coordinate from the
 * caller's values, the live location tracker or the stored place named by placeId. It then fills a
 * fixed top area (edit row, action icons, search and new-place inputs) and a list whose headers
 * offer address, home/work, permission and venue rows above the suggested places. Callers
 * configure the instance through the setters and public fields before calling show2, and receive
 * the picked place through selectionListener. Background threads fetch nearby venues and post a
 * merged, sorted list back to replace the adapter's items. waitForLocation polls for a fix and,
 * once one arrives, rebuilds the dialog through dismissDialog, which calls show2 again.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.WeekendDayCache;
import com.galvivo.adapters.PickerCallback;
import com.galvivo.adapters.Refreshable;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.AppConstants;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceLookup;
import com.galvivo.config.PlaceRepository;
import com.galvivo.config.Scheduler;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Place;
import com.galvivo.location.schedule.PlaceGuesser;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PlaceActivity;
import com.galvivo.ui.PlacesMapActivity;
import com.galvivo.ui.customUI.NoCrashListView;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.tutorial.ColorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.galvivo.core.AppComponents;

public class PlacePickerDialog2 {
    // Mutable
    AlertDialog dialog;
    /**
     * Suggested places taken from PlaceCache.suggestPlaces through Place.copyList on each show2
     * call and handed to placesAdapter.
     */
    ArrayList<Place> places;
    // UI
    NoCrashListView placeList;
    TextView addressLabel;
    /**
     * List header holding the address row; kept in a field so a tap on the search row can remove
     * it again. It stays null until show2 finds a coordinate.
     */
    View currentAddressHeader;
    RelativeLayout currentAddressLoading;
    Activity activity;
    /**
     * Created near the end of show2, after the search and new-place watchers that call its filter
     * are registered; those watchers only fire on later edits.
     */
    private PlaceListAdapter placesAdapter;
    private EditText searchEdit;
    private EditText newPlaceEdit;
    /**
     * Venue-lookup list header; removed when the search row is opened or when the lookup returns
     * nothing.
     */
    private View foursquareHeader;
    private View googleHeader;
    private View searchView;
    private View saveNewView;
    private RelativeLayout saveNewInputLayout;
    /**
     * Start time in milliseconds of the running location poll; 0 means no poll is running, and
     * most call sites check this before starting one.
     */
    private long waitStart;
    // Input
    private Refreshable cancelListener;
    /**
     * When set, show2 fires the permission request or shows a settings alert by itself instead of
     * only adding a tappable row.
     */
    private boolean locationDisabled;
    /**
     * Passed through to PlaceCache.suggestPlaces and PlaceCache.nearbyPlaces.
     */
    private boolean includeNearby;
    /**
     * Passed only to PlaceCache.suggestPlaces.
     */
    private boolean includeAll;
    /**
     * Id of the place being edited, 0 for none. A non-zero id adds the edit row, supplies fallback
     * coordinates and makes the home/work rows update that place instead of creating one.
     */
    public long placeId;
    /**
     * The pair 0.0, 0.0 is treated as no location throughout show2.
     */
    public double latitude;
    public double longitude;
    public float accuracy;
    /**
     * Whether the coordinate is good enough for venue lookups; it can be false while latitude and
     * longitude are set.
     */
    public boolean hasLocation;
    /**
     * Lets show2 take the tracker's fix and enables the location permission and settings rows.
     */
    public boolean useCurrentLocation;
    // Output
    PickerCallback selectionListener;

    public PlacePickerDialog2(Activity activity) {
        this.activity = activity;
    }

    public void enableNearbySearch() {
        this.includeNearby = true;
    }

    /**
     * Closes the current dialog and at once builds a fresh one with show2, so new coordinates or
     * permission state take effect. An IllegalArgumentException from dismiss is swallowed, so the
     * rebuild still happens.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogIn) {
                }
            });
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
            // Cleared here because show2 returns null while the flag is still raised from a
            // previous call.
            ActivityRegistry.sessionFlag = false;
        }
        show2();
    }

    public void setLocationDisabled() {
        this.locationDisabled = true;
    }

    public void setCancelListener(Refreshable listener) {
        cancelListener = listener;
    }

    /**
     * Stores a coordinate that show2 may still override: with useCurrentLocation, a tracker fix
     * with accuracy of 100 or better replaces it.
     */
    public void setLocation(double latitude, double longitude, float accuracy, boolean hasLocation, boolean useCurrentLocation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.hasLocation = hasLocation;
        this.useCurrentLocation = useCurrentLocation;
    }

    public void setSelectionListener(PickerCallback listener) {
        selectionListener = listener;
    }

    public void enableIncludeAll() {
        this.includeAll = true;
    }

    /**
     * Builds and shows the dialog and returns it. It returns null when the activity is finishing
     * or destroyed, or when sessionFlag is still raised. The sections run in order because later
     * ones read the resolved coordinate and hasPointToCurrentPlace. List headers appear in the
     * order they are added: address, debug, home, work, location and venue.
     */
    public AlertDialog show2() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            if (activity.isFinishing() && AppComponents.errorLogger == null) throw null;
            if (activity.isDestroyed() && AppComponents.errorLogger == null) throw null;
            MainActivity mainActivity = ActivityRegistry.mainActivity;
            if (mainActivity != null && activity != mainActivity && AppComponents.errorLogger == null) throw null;
            return null;
        }
        // Guards against building a second dialog while the flag is raised. The flag is raised
        // here and lowered by a runnable posted to the main thread with delay 10, so calls in
        // quick succession produce one dialog.
        if (ActivityRegistry.sessionFlag) {
            if (AppComponents.errorLogger == null) throw null;
            return null;
        }
        ActivityRegistry.sessionFlag = true;
        Runnable r = new Runnable() {
            public void run() {
                ActivityRegistry.sessionFlag = false;
            }
        };
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(r, 10);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // Inflated without a parent. The top rows go into dialogIconsLayout, and the list is
        // looked up from the shown dialog further down.
        View dialogView = ReportBuilder.layoutInflater.inflate(R.layout.input_list_root, null);
        ViewGroup content = dialogView.findViewById(R.id.dialogIconsLayout);
        alertDialogBuilder.setView(dialogView);
        // show is called before the content is filled, so dialog.findViewById works for the rest
        // of the method.
        dialog = alertDialogBuilder.show();
        // First choice is the tracker's fix when it is non-zero and its accuracy is 100 or better.
        // For example, accuracy 60 replaces any caller coordinate and sets hasLocation.
        if (this.useCurrentLocation) {
            if ((LocationTracker.getLatitude() != 0.0 || LocationTracker.getLongitude() != 0.0) && LocationTracker.lastAccuracy <= 100.0F) {
                if (AppComponents.errorLogger == null) throw null;
                this.latitude = LocationTracker.getLatitude();
                this.longitude = LocationTracker.getLongitude();
                this.hasLocation = true;
            }
        }
        // Second choice, only when both coordinates are still exactly 0.0: the stored coordinates
        // of the place being edited.
        if (this.latitude == 0.0) {
            if (this.longitude == 0.0) {
                if (this.placeId != 0) {
                    Place place = PlaceCache.getById(this.placeId);
                    if (place != null) {
                        if (AppComponents.errorLogger == null) throw null;
                        this.latitude = place.latitude;
                        this.longitude = place.longitude;
                        this.hasLocation = true;
                    }
                }
            }
        }
        // Last resort is the tracker's fix at any accuracy, with hasLocation true only up to 2000.
        // With no caller coordinate and accuracy 500, this step sets hasLocation true. With 3000
        // the coordinate still drives the map icon and address header, but hasLocation stays false
        // and no venue lookup starts.
        if (this.latitude == 0.0) {
            if (this.longitude == 0.0) {
                if (this.useCurrentLocation && (LocationTracker.getLatitude() != 0.0 || LocationTracker.getLongitude() != 0.0)) {
                    if (AppComponents.errorLogger == null) throw null;
                    this.latitude = LocationTracker.getLatitude();
                    this.longitude = LocationTracker.getLongitude();
                    this.hasLocation = LocationTracker.lastAccuracy <= 2000.0F;
                }
            }
        }
        // True when either coordinate is non-zero. It controls the map icon, the address header,
        // the venue lookups and the choice of location rows.
        boolean hasPointToCurrentPlace = false;
        if (this.latitude != 0.0 || this.longitude != 0.0) {
            hasPointToCurrentPlace = true;
        }
        this.placeList = dialog.findViewById(R.id.inputListView);
        // The edit row opens PlaceActivity for placeId. Place types 1, 12 and 11 get the naming
        // label; any other type, or a missing place, gets the edit label.
        if (placeId != 0) {
            View custom2PrevView = View.inflate(activity, R.layout.input_list_edit, null);
            final LinearLayout registerLayout = custom2PrevView.findViewById(R.id.layoutEdit);
            TextView registerText = custom2PrevView.findViewById(R.id.textEdit);
            Place place = PlaceCache.getById(placeId);
            if (place != null) {
                if (place.type == 1 || place.type == 12 || place.type == 11) {
                    registerText.setText("Give name to " + PlaceCache.nameOf(placeId));
                } else {
                    registerText.setText("Edit place " + PlaceCache.nameOf(placeId));
                }
            } else {
                registerText.setText("Edit place " + PlaceCache.nameOf(placeId));
            }
            registerLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent placeIntent = new Intent(activity, PlaceActivity.class);
                    placeIntent.putExtra("placeId", placeId);
                    activity.startActivity(placeIntent);
                }
            });
            content.addView(custom2PrevView);
        }
        /* Input Searches */
        View inputList1View = View.inflate(activity, R.layout.input_list_place_icons, null);
        // Row of four action icons: Search, New, Map and Clear.
        TextView iconSearchText = inputList1View.findViewById(R.id.placeIconSearchLabel);
        iconSearchText.setText("Search");
        final ImageView iconSearchView = inputList1View.findViewById(R.id.placeIconSearch);
        // Switches the inputs to search mode, then reuses searchView's click handler to remove
        // headers and bring up the keyboard.
        iconSearchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimationUtils2.fadeIn(iconSearchView);
                saveNewInputLayout.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchView.performClick();
            }
        });
        TextView iconSaveText = inputList1View.findViewById(R.id.placeIconSaveLabel);
        iconSaveText.setText("New");
        final ImageView iconSaveView = inputList1View.findViewById(R.id.placeIconSave);
        // Switches to the new-place input, then reuses saveNewView's click handler, which prefills
        // the name from the search text.
        iconSaveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnimationUtils2.fadeIn(iconSaveView);
                searchEdit.setVisibility(View.GONE);
                newPlaceEdit.setVisibility(View.VISIBLE);
                saveNewInputLayout.setVisibility(View.VISIBLE);
                saveNewView.performClick();
            }
        });
        TextView iconMapText = inputList1View.findViewById(R.id.placeIconMapLabel);
        iconMapText.setText("Map");
        final ImageView iconMapView = inputList1View.findViewById(R.id.placeIconMap);
        // The map icon is offered only when there is a coordinate. INVISIBLE rather than GONE
        // keeps the space, so the other icons keep their positions.
        if (hasPointToCurrentPlace) {
            iconMapView.setVisibility(View.VISIBLE);
            iconMapText.setVisibility(View.VISIBLE);
            iconMapView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideKeyboard(PlacePickerDialog2.this);
                    AnimationUtils2.fadeIn(iconMapView);
                    Intent intent = new Intent(activity, PlacesMapActivity.class);
                    activity.startActivity(intent);
                    // The picker is dismissed, not cancelled, so cancelListener is not called.
                    dialog.dismiss();
                }
            });
        } else {
            iconMapView.setVisibility(View.INVISIBLE);
            iconMapText.setVisibility(View.INVISIBLE);
        }
        TextView iconRemoveText = inputList1View.findViewById(R.id.placeIconRemoveLabel);
        iconRemoveText.setText("Clear");
        final ImageView iconRemoveView = inputList1View.findViewById(R.id.placeIconRemove);
        // Clear reports a Place with id 0 and an empty name. The dialog then closes whether or not
        // a listener is set.
        iconRemoveView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(PlacePickerDialog2.this);
                AnimationUtils2.fadeIn(iconRemoveView);
                if (selectionListener != null) {
                    selectionListener.onSelected(new Place(0, ""), true);
                }
                dialog.dismiss();
            }
        });
        /* Place Search */
        content.addView(inputList1View);
        View inputList2View = View.inflate(activity, R.layout.input_list_search, null);
        final LinearLayout searchLayout = inputList2View.findViewById(R.id.layoutSearch);
        // The clickable label row starts hidden; only the search edit is visible.
        searchLayout.setVisibility(View.GONE);
        TextView searchText = inputList2View.findViewById(R.id.textSearch);
        // searchView is the whole inflated row, so its click handler runs both on a tap and on
        // performClick from the Search icon.
        searchView = inputList2View;
        searchEdit = inputList2View.findViewById(R.id.editTextSearch);
        // Placeholder
        searchEdit.setHint("Search place");
        // Clickable text
        searchText.setText("Search place");
        // Back with text in the box clears the text and hides the keyboard, consuming the event.
        // Back on an empty box is not consumed, so the dialog handles it as usual.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        !searchEdit.getText().toString().isEmpty()) {
                    searchEdit.setText("");
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Opening search drops the address and venue headers so filtered results sit right under
        // the inputs; they return only when the dialog is rebuilt.
        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (foursquareHeader != null) {
                    placeList.removeHeaderView(foursquareHeader);
                }
                if (currentAddressHeader != null) {
                    placeList.removeHeaderView(currentAddressHeader);
                }
                searchLayout.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                dialog.getWindow().clearFlags(131080); // 0x00020008
                dialog.getWindow().setSoftInputMode(5);
            }
        });
        // Each edit filters the adapter by the trimmed text, so leading or trailing spaces do not
        // change the results.
        searchEdit.addTextChangedListener(new TextWatcher() {
                                              public void afterTextChanged(Editable editable) {
                                                  placesAdapter.filter(editable.toString().trim());
                                              }

                                              public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                                              }

                                              public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                              }
                                          }
        );
        content.addView(searchView);
        /* Save Place New */
        View registerView = View.inflate(activity, R.layout.input_list_new, null);
        final LinearLayout registerNewLayout = registerView.findViewById(R.id.layoutSaveNew);
        // The label row starts hidden, like the search label.
        registerNewLayout.setVisibility(View.GONE);
        // Clickable text
        TextView registerNewText = registerView.findViewById(R.id.textSaveNew);
        // The whole inflated row acts as the click target, so the New icon can trigger it with
        // performClick.
        saveNewView = registerView;
        saveNewInputLayout = registerView.findViewById(R.id.layoutSaveNewInput);
        newPlaceEdit = registerView.findViewById(R.id.editTextNew);
        ImageView input_list_imageNew = registerView.findViewById(R.id.imageNew);
        registerNewText.setText("Save new place");

        // Mirrors the search box's back-key handling but acts on the label registerNewText.
        registerNewText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        !registerNewText.getText().toString().isEmpty()) {
                    registerNewText.setText("");
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(registerNewText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Prefills the new name from the trimmed search text, so a search that found nothing can
        // be saved directly.
        saveNewView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchEdit != null) {
                    newPlaceEdit.setText(searchEdit.getText().toString().trim());
                }
                registerNewLayout.setVisibility(View.GONE);
                saveNewInputLayout.setVisibility(View.VISIBLE);
                newPlaceEdit.setHint("Please write a new place name");
                newPlaceEdit.requestFocus();
                dialog.getWindow().clearFlags(131080); // 0x00020008
                dialog.getWindow().setSoftInputMode(5);
            }
        });
        // The new-name field filters the same list, so existing places close to the typed name
        // stay visible.
        newPlaceEdit.addTextChangedListener(new TextWatcher() {
                                                public void afterTextChanged(Editable editable) {
                                                    placesAdapter.filter(editable.toString().trim());
                                                }

                                                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                }

                                                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                }
                                            }
        );
        // Save button. If PlaceCache.idOf returns a non-zero id for the trimmed name, an alert is
        // shown and nothing is saved. Otherwise an empty name does nothing and leaves the dialog
        // open, and any other name is found or inserted at the dialog's coordinate and reported.
        // Without a selectionListener nothing is inserted, but the keyboard is hidden and the
        // dialog still closes.
        input_list_imageNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String newPlaceName = newPlaceEdit.getText().toString().trim();
                long id = PlaceCache.idOf(newPlaceName);
                if (id != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("New place");
                    builder.setMessage("There is already a place named " + newPlaceName);
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else if (!newPlaceName.isEmpty()) {
                    if (selectionListener != null) {
                        Place newPlace = new Place(newPlaceName);
                        // findOrInsert receives the current coordinate and accuracy, plus empty
                        // strings and 0 for the remaining fields. The id it returns is stored on
                        // the reported Place.
                        newPlace.id = PlaceCache.findOrInsert(newPlaceName, latitude, longitude, accuracy, "", "", 0);
                        selectionListener.onSelected(newPlace, true);
                    }
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(saveNewView.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
        content.addView(saveNewView);

        /* Address */
        if (hasPointToCurrentPlace) {
            // The address header starts with its spinner shown and the clickable address hidden.
            // PlaceAddressLookup then runs on its own thread with this dialog as its argument.
            currentAddressHeader = View.inflate(activity, R.layout.input_list_current_place_address, null);
            currentAddressHeader.setVisibility(View.VISIBLE);
            currentAddressLoading = (RelativeLayout) currentAddressHeader.findViewById(R.id.currentPlaceAddressLayoutLoading);
            currentAddressLoading.setVisibility(View.VISIBLE);
            addressLabel = currentAddressHeader.findViewById(R.id.currentPlaceAddressLayoutLabel);
            View addressClick = currentAddressHeader.findViewById(R.id.currentPlaceAddress);
            addressClick.setVisibility(View.GONE);
            // headers
            placeList.addHeaderView(currentAddressHeader);
            new Thread(new PlaceAddressLookup(PlacePickerDialog2.this)).start();
        }
        /* Diag Reset */
        if (DatabaseDebugHelper.isDebugBuild && (AppConstants.devBuild || AppConstants.debugBuild)) {
            // Debug-only header; it needs DatabaseDebugHelper.isDebugBuild and also either the dev
            // or the debug build constant.
            View resetView = View.inflate(activity, R.layout.debug_place_dialog_reset_model, null);
            resetView.findViewById(R.id.debugResetPlaceModel).setOnClickListener(new DismissClickListener(PlacePickerDialog2.this));
            resetView.findViewById(R.id.debugInfoPlaceModel).setOnClickListener(new ShowToastClickListener(PlacePickerDialog2.this));
            // headers
            placeList.addHeaderView(resetView);
        }
        /* Home and Work */
        boolean isWorkDay = false;
        // A work day here means a non-weekend day with a local hour from 8 through 22. For
        // example, minuteOfDay 1379 gives hour 22 and counts, while 1380 gives hour 23 and does
        // not.
        if (!WeekendDayCache.isWeekendDay(new CalendarDate().dayOfWeek())) {
            int hour = TimeFormatter.minuteOfDay(System.currentTimeMillis(), ReportBuilder.zoneOffset) / 60;
            if (hour >= 8 && hour <= 22) {
                isWorkDay = true;
            }
        }
        // The home row is offered only while PlaceGuesser knows no home place; it calls
        // saveHomeOrWorkPlace with type 1.
        if (PlaceGuesser.getHomeId() == 0) {
            View home2View = View.inflate(activity, R.layout.input_list_set_home_work_place, null);
            TextView textView = home2View.findViewById(R.id.textEdit);
            textView.setText("Set place as 'Home'");
            ImageView image = home2View.findViewById(R.id.ivIcon);
            image.setImageResource(R.drawable.activity_home);
            image.setColorFilter(ColorUtils.parseColor("#FFD282B4"));
            home2View.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    saveHomeOrWorkPlace(PlacePickerDialog2.this, 1);
                }
            });
            // headers
            placeList.addHeaderView(home2View);
        }
        // The work row needs both the work-day window and no known work place; it uses type 2.
        if (isWorkDay) {
            if (PlaceGuesser.getWorkId() == 0) {
                View work2View = View.inflate(activity, R.layout.input_list_set_home_work_place, null);
                TextView textView = work2View.findViewById(R.id.textEdit);
                textView.setText("Set place as 'Work'");
                ImageView image = work2View.findViewById(R.id.ivIcon);
                image.setImageResource(R.drawable.activity_work);
                image.setColorFilter(ColorUtils.parseColor("#FFE6465A"));
                work2View.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        saveHomeOrWorkPlace(PlacePickerDialog2.this, 2);
                    }
                });
                placeList.addHeaderView(work2View);
            }
        }
        /* Location */
        if (useCurrentLocation) {
            // Location rows are chosen from the permission code and the location mode. With no
            // coordinate, permission code 1 and a mode other than 1, the outer else adds a reload
            // row. With a coordinate, code 1 and a mode other than 1, none of the inner branches
            // match and no location row is added.
            int permissionCode = DriveBackupHelper.locationPermissionState(this.activity);
            int locationMode = ((DeviceInfoHelper) AppComponents.scheduler).readLocationMode();
            if (hasPointToCurrentPlace || permissionCode != 1 || locationMode == 1) {
                // Codes 0 and 2 get a row that requests the permission. With locationDisabled set,
                // the request also fires by itself after 100, and a location poll starts so the
                // dialog rebuilds once a fix arrives.
                if (permissionCode == 0 || permissionCode == 2) {
                    View permissionView = View.inflate(activity, R.layout.input_list_permission, null);
                    final LinearLayout permissionLayout = permissionView.findViewById(R.id.layoutPermission);
                    permissionLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DriveBackupHelper.requestLocationPermission(activity);
                        }
                    });
                    placeList.addHeaderView(permissionView);
                    if (locationDisabled) {
                        placeList.postDelayed(new Runnable() {
                            public void run() {
                                DriveBackupHelper.requestLocationPermission(activity);
                            }
                        }, 100);
                        if (waitStart == 0) {
                            waitForLocation();
                        }
                    }
                } else if (permissionCode == 3) {
                    // Code 3 gets a row that opens the app's settings page instead of requesting
                    // the permission.
                    View permissionView = View.inflate(activity, R.layout.input_list_permission, null);
                    final LinearLayout permissionLayout = permissionView.findViewById(R.id.layoutPermission);
                    permissionLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DriveBackupHelper.openAppSettings(activity);
                        }
                    });
                    placeList.addHeaderView(permissionView);
                } else if (locationMode == 1) {
                    // Mode 1 gets a row that opens the system location settings; tapping it also
                    // starts a poll so the dialog refreshes once a fix arrives.
                    View geolocView = View.inflate(activity, R.layout.input_list_geoloc, null);
                    final LinearLayout geolocLayout = geolocView.findViewById(R.id.layoutEnable);
                    geolocLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                            if (waitStart == 0) {
                                waitForLocation();
                            }
                        }
                    });
                    placeList.addHeaderView(geolocView);

                    // With locationDisabled set, an alert offers the same settings screen, and
                    // both of its buttons log an analytics event.
                    if (locationDisabled) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setTitle("Geolocation disabled !");
                        builder.setMessage(" Daylog needs your location to measure your time.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_DISABLED_SETTINGS_CLICK");
                                                 if (waitStart == 0) {
                                                     waitForLocation();
                                                 }
                                                 activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                                                 dialog.dismiss();
                                             }
                                         }
                        );
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface dialog, int which) {
                                                 AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_DISABLED_CANCEL");
                                                 dialog.dismiss();
                                             }
                                         }
                        );
                        // This local alert shadows the dialog field, and the listeners' dialog
                        // parameter refers to the alert, so their dismiss calls do not close the
                        // picker.
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            } else {
                // Reload starts a location poll and then rebuilds the dialog at once; the poll
                // rebuilds it again if a fix shows up later.
                View reloadView = View.inflate(activity, R.layout.input_list_reload, null);
                final LinearLayout geolocLayout = reloadView.findViewById(R.id.layoutReload);
                geolocLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        reload();
                        dismissDialog();
                    }
                });
                placeList.addHeaderView(reloadView);
            }
        }
        /* Foursquare */
        if (hasPointToCurrentPlace && hasLocation && Preferences.getBoolean(23)) {
            // The venue lookup needs a coordinate, hasLocation and preference 23. Its header shows
            // a spinner until the thread finishes.
            foursquareHeader = View.inflate(activity, R.layout.input_list_foursquare, null);
            final LinearLayout foursquareLayout = foursquareHeader.findViewById(R.id.layoutLoading);
            final TextView loadedText = foursquareHeader.findViewById(R.id.textViewLoaded);
            foursquareLayout.setVisibility(View.VISIBLE);
            loadedText.setVisibility(View.GONE);
            placeList.addHeaderView(foursquareHeader);
            new Thread(new Runnable() {
                public void run() {
                    final boolean hasVenues;
                    ArrayList<Place> venues;
                    // Runs off the main thread. Known nearby places and their distances are merged
                    // with looked-up venues for which PlaceCache.containsName is false, each with
                    // its distance in metres from the dialog's coordinate. sortedUniquePlaces then
                    // turns the map into the final list.
                    LinkedHashMap<Place, Long> sorted = PlaceCache.nearbyPlaces(latitude, longitude, includeNearby, false);
                    venues = PlaceLookup.getVenues(placeId, latitude, longitude, true);
                    // Null or empty results still replace the list, now holding only the nearby
                    // places, and the header is removed.
                    if (venues != null && !venues.isEmpty()) {
                        hasVenues = true;
                        for (Place place : venues) {
                            if (!PlaceCache.containsName(place)) {
                                long distance = GeneralUtils.distanceMeters(latitude, longitude, place.latitude, place.longitude);
                                sorted.put(place, distance);
                            }
                        }
                    } else {
                        hasVenues = false;
                    }
                    final ArrayList<Place> sorted2 = PlaceCache.sortedUniquePlaces(sorted);
                    // UI changes go through ReportBuilder.handler. The posted runnable swaps the
                    // adapter's items for the merged list and either shows the loaded label or
                    // removes the header.
                    ReportBuilder.handler.post(new Runnable() {
                        public void run() {
                            if (hasVenues) {
                                foursquareLayout.setVisibility(View.GONE);
                                loadedText.setVisibility(View.VISIBLE);
                            } else {
                                foursquareLayout.setVisibility(View.GONE);
                                loadedText.setVisibility(View.GONE);
                                placeList.removeHeaderView(foursquareHeader);
                            }
                            placesAdapter.clear();
                            placesAdapter.addItems(sorted2);
                            placesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }, "Get foursquare venues").start();
        } else if (hasPointToCurrentPlace && hasLocation && Preferences.getBoolean(316) && Preferences.debugMode) {
            googleHeader = View.inflate(activity, R.layout.input_list_google, null);
            final LinearLayout googleLayout = googleHeader.findViewById(R.id.layoutLoading);
            final LinearLayout loadedLayout = googleHeader.findViewById(R.id.layoutLoaded);
            googleLayout.setVisibility(View.VISIBLE);
            loadedLayout.setVisibility(View.GONE);
            placeList.addHeaderView(googleHeader);
            new Thread(new Runnable() {
                public void run() {
                    PlaceRepository.OnPlacesListener onPlacesListener = new PlaceRepository.OnPlacesListener() {
                        @Override
                        public void onPlacesResult(final ArrayList<Place> places) {
                            // Nearby places are read inside the callback, so they reflect the
                            // cache at the moment the results arrive.
                            LinkedHashMap<Place, Long> sorted = PlaceCache.nearbyPlaces(latitude, longitude, includeNearby, false);
                            final boolean hasVenues;
                            if (places != null && !places.isEmpty()) {
                                hasVenues = true;
                                for (Place place : places) {
                                    if (!PlaceCache.containsName(place)) {
                                        long distance = GeneralUtils.distanceMeters(latitude, longitude, place.latitude, place.longitude);
                                        sorted.put(place, distance);
                                    }
                                }
                            } else {
                                hasVenues = false;
                            }
                            final ArrayList<Place> sorted2 = PlaceCache.sortedUniquePlaces(sorted);
                            ReportBuilder.handler.post(new Runnable() {
                                public void run() {
                                    if (hasVenues) {
                                        googleLayout.setVisibility(View.GONE);
                                        loadedLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        googleLayout.setVisibility(View.GONE);
                                        loadedLayout.setVisibility(View.GONE);
                                        placeList.removeHeaderView(googleHeader);
                                    }
                                    placesAdapter.clear();
                                    placesAdapter.addItems(sorted2);
                                    placesAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    // queryPlaces is started from a new thread. The UI update inside the callback
                    // is posted through the handler regardless of which thread delivers it.
                    PlaceRepository.queryPlaces(onPlacesListener, placeId, latitude, longitude);
                }
            }, "Get Google Places").start();
        }
        // The initial list, shown before any lookup returns: suggestions for the resolved
        // coordinate, passed through Place.copyList.
        places = Place.copyList(PlaceCache.suggestPlaces(latitude, longitude, includeNearby, includeAll));
        placesAdapter = new PlaceListAdapter(activity, places, latitude, longitude);
        placeList.setAdapter(placesAdapter);
        // Only items that are Place instances trigger a selection; clicks on any other row are
        // ignored. A selection hides the keyboard, reports the place and dismisses the dialog.
        placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard(PlacePickerDialog2.this);
                Object object = parent.getItemAtPosition(position);
                if (object instanceof Place) {
                    Place place = (Place) object;
                    if (selectionListener != null) {
                        selectionListener.onSelected(place, true);
                    }
                    dialog.dismiss();
                }
            }
        });
        // Published globally. This class clears it only in the cancel listener, so a dismiss after
        // a selection leaves it pointing at this instance.
        ActivityRegistry.placePickerDialog = this;
        // Cancel, unlike dismiss, notifies cancelListener so the caller can refresh.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.refresh();
                }
                ActivityRegistry.placePickerDialog = null;
            }
        });
        // The size is applied after show so it overrides the default window layout.
        dialog.getWindow().setLayout(Dimens2.getDialogWidth(this.activity), Dimens2.getDialogHeight(this.activity));
        return dialog;
    }

    /**
     * Polls for a location fix, rescheduling itself on the main thread with delay 100 until a fix
     * appears or 120000 ms have passed since waitStart. A fix counts only when the location mode
     * is not 1 and either coordinate is non-zero. waitStart is reset to 0 on success or timeout,
     * so a later call starts a fresh two-minute window.
     */
    private void waitForLocation() {
        if (waitStart == 0) {
            waitStart = System.currentTimeMillis();
            if (AppComponents.errorLogger == null) throw null;
        }
        if (((DeviceInfoHelper) AppComponents.scheduler).readLocationMode() != 1) {
            if (LocationTracker.getLatitude() != 0 || LocationTracker.getLongitude() != 0) {
                if (AppComponents.errorLogger == null) throw null;
                // Passing useCurrentLocation true lets the rebuilt dialog read the tracker again.
                // hasLocation is set to true whatever the accuracy.
                setLocation(LocationTracker.getLatitude(), LocationTracker.getLongitude(), LocationTracker.lastAccuracy, true, true);
                dismissDialog();
                waitStart = 0;
                return;
            }
        }
        // Keep polling for a location fix for up to two minutes
        if (System.currentTimeMillis() - waitStart <= 120 * 1000) {
            if (AppComponents.errorLogger == null) throw null;
            Scheduler scheduler = AppComponents.scheduler;
            Runnable r = new Runnable() {
                public void run() {
                    waitForLocation();
                }
            };
            ((DeviceInfoHelper) scheduler).postOnMainThread(r, 100);
        } else {
            if (AppComponents.errorLogger == null) throw null;
            waitStart = 0;
        }
    }

    /**
     * Starts a location poll, or continues the running one; an existing waitStart is kept.
     */
    public void reload() {
        waitForLocation();
    }

    /**
     * Hides the soft keyboard through the window tokens of both input views, skipping any that are
     * not yet created.
     */
    static void hideKeyboard(PlacePickerDialog2 placePickerDialog) {
        if (placePickerDialog.saveNewView != null) {
            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(placePickerDialog.saveNewView.getWindowToken(), 0);
        }
        if (placePickerDialog.searchEdit != null) {
            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(placePickerDialog.searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Marks a place as home (type 1) or work (any other value; show2 passes 2). With placeId set
     * it edits that place; otherwise it creates a new place named after the type at the dialog's
     * coordinate. Both paths raise the radius to at least 35, so 20 becomes 35 and 50 stays. Both
     * call selectionListener without a null check, so it must be set before these rows are tapped.
     */
    static void saveHomeOrWorkPlace(PlacePickerDialog2 placePickerDialog, int placeType) {
        String alternativeName = PlaceGuesser.typeName(placeType);
        // Editing instead of registering
        if (placePickerDialog.placeId != 0) {
            final Place place = PlaceCache.getById(placePickerDialog.placeId);
            if (place != null) {
                if (place.radius < 35) {
                    place.radius = 35;
                }
                String defaultName;
                if (placeType == 1) {
                    defaultName = PlaceGuesser.homeLabelFor(place);
                } else {
                    defaultName = PlaceGuesser.workLabelFor(place);
                }
                // A non-null label from PlaceGuesser is applied directly. The name is replaced,
                // the venue id, category and source are cleared, and timestampSync gets
                // ActivityCache type id 102 for home or 100 for work. The place is then saved and
                // reported.
                if (defaultName != null) {
                    place.name = defaultName;
                    place.foursquareId = "";
                    place.foursquareCategory = "";
                    place.sourceId = 0;
                    if (placeType == 1) {
                        place.timestampSync = ActivityCache.getTypeId(102);
                    } else {
                        place.timestampSync = ActivityCache.getTypeId(100);
                    }
                    PlaceCache.update(place);
                    PlaceGuesser.onPlaceAddedUserSetAs(place, placeType);
                    placePickerDialog.selectionListener.onSelected(place, true);
                    placePickerDialog.dialog.dismiss();
                } else {
                    // Without a suggested label the user is asked. The neutral button renames the
                    // place to the type name and the positive button keeps the current name; each
                    // is handled by its own listener class, given this dialog, the place and the
                    // type.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(placePickerDialog.activity);
                    final AlertDialog dialog = alertDialogBuilder.create();
                    dialog.setTitle(String.format("Rename place to '%s'?", alternativeName));
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Rename",
                            new SaveNewPlaceClickListener(placePickerDialog, place, alternativeName, placeType));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, String.format("Keep '%s'?", place.name),
                            new ConfirmSelectionClickListener(placePickerDialog, placeType, place));
                    dialog.show();
                }
            } else {
                // A placeId with no stored place just closes the picker without reporting
                // anything.
                placePickerDialog.dialog.dismiss();
            }
        } else {
            // Creating new place
            Place place = new Place(alternativeName);
            // The new place takes the dialog's coordinate, which is 0.0, 0.0 if none was resolved.
            place.latitude = placePickerDialog.latitude;
            place.longitude = placePickerDialog.longitude;
            place.foursquareId = "";
            place.foursquareCategory = "";
            place.sourceId = 0;
            if (placeType == 1) {
                place.timestampSync = ActivityCache.getTypeId(102);
            } else {
                place.timestampSync = ActivityCache.getTypeId(100);
            }
            if (place.radius < 35) {
                place.radius = 35;
            }
            PlaceCache.insert(place);
            // Unlike the edit path, this calls onPlaceAdded rather than onPlaceAddedUserSetAs, so
            // placeType reaches PlaceGuesser only through the name and timestampSync.
            PlaceGuesser.onPlaceAdded(place);
            placePickerDialog.selectionListener.onSelected(place, true);
            placePickerDialog.dialog.dismiss();
        }
    }

    /**
     * Records that the user set the place as the given type, reports it and closes the picker.
     * Like saveHomeOrWorkPlace, it needs a non-null selectionListener.
     */
    static void saveChosenPlace(PlacePickerDialog2 placePickerDialog, int placeChosen, Place place) {
        PlaceGuesser.onPlaceAddedUserSetAs(place, placeChosen);
        placePickerDialog.selectionListener.onSelected(place, true);
        placePickerDialog.dialog.dismiss();
    }
}
