/*
 * Supplies positions to a map as a LocationSource, fed by fused location updates whose priority
 * tier comes from config LocationTracker.computeStatus. The constructor gets the system
 * LocationManager, starts updates and seeds a first fix from last-known or stored positions. Every
 * fix, whether it comes from the fused callback or from a last-known lookup, goes through
 * onLocation. That method logs the fix, resets the watchdog backoff, validates it with
 * checkGeoloc, passes accepted fixes to the listener and map, and re-evaluates the priority.
 * checkLastReceived acts as a watchdog that, when fixes stop, tries last-known fixes and otherwise
 * escalates accuracy and backs off. These paths share nextCheckTime, backoff, baseIntervalMillis,
 * highPriorityUntil and priority.
 */
package com.galvivo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.LocationScheduler;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.model.LocationFix;
import com.galvivo.activity2.StayTracker;
import com.galvivo.ui.MapFragment2;
import com.galvivo.core.AppComponents;
import com.galvivo.core.MinuteBatch;
import com.galvivo.core.TimeFormatter;

public class LocationTracker implements LocationSource {
    /**
     * Watchdog deadline. checkLastReceived acts only once the clock is a minute past it.
     * createLocationRequest, each received fix and each failed check overwrite it.
     */
    private long nextCheckTime = System.currentTimeMillis();
    /**
     * Watchdog interval. It starts at five minutes, and createLocationRequest replaces it with the
     * max wait plus one minute. For tier 0 that is 60 s + 60 s = 120000 ms.
     */
    private long baseIntervalMillis = 5 * 60000L;
    /**
     * Multiplier on baseIntervalMillis. It is reset to 1 by every received fix and doubled by
     * every failed check, and the next delay is capped at two hours. With a base of 120000 ms and
     * backoff 8, the delay is 960000 ms, or 16 minutes.
     */
    private long backoff = 1;

    /**
     * Last accepted fix, already adjusted by the config tracker; activate replays it to a new
     * listener.
     */
    private Location lastLocation = null;
    private LocationSource.OnLocationChangedListener listener = null;


    /**
     * A stay-tracker point updated within the last two minutes counts as recent. In that case
     * fillFromLastKnown skips the device providers and only considers the stored point.
     */
    LocationTracker() {

        locationManager = (LocationManager) ReportBuilder.appContext.getSystemService(Context.LOCATION_SERVICE);
        initialize();
        LocationFix e = StayTracker.getLastVisiblePoint();
        if (e!=null && System.currentTimeMillis()-e.updateTime<2 * 60000L)
            fillFromLastKnown(true);
        else fillFromLastKnown(false);
    }

    private FusedLocationProviderClient fusedClient;
    private LocationRequest locationRequest;
    /**
     * -1 means no tier is requested or updates were stopped, 0 to 3 are active tiers, and 4 means
     * frozen. Only updatePriority and stopUpdates change it.
     */
    private int priority = -1;

    /**
     * Wall-clock time at which onLocation last processed a non-mock fix; createLocationRequest
     * bases the deadline on it.
     */
    private long lastReceivedTime;

    /**
     * Expected to be called repeatedly. It returns at once unless track mode is 2 or 3, the tier
     * is not frozen, serviceStarted is false, tracking is on, preference 26 is true, permission
     * state is 1, the deadline plus one minute has passed and no high-priority window is open.
     * Otherwise it logs the gap and tries, in order, the last-known GPS fix, the fused last
     * location and the network fix, and escalates if none qualifies.
     */
    @SuppressLint("MissingPermission")
    void checkLastReceived() {
        long tt = System.currentTimeMillis();
        if ((Preferences.trackMode!=2 && Preferences.trackMode!=3) || priority==4
                || com.galvivo.config.LocationTracker.serviceStarted
                || com.galvivo.config.LocationTracker.isTrackingOff() || !Preferences.getBoolean(26)
                || DriveBackupHelper.locationPermissionState(null) != 1
                || tt <= nextCheckTime + 60*1000 // 1 minute
                || tt <= highPriorityUntil
                ) return;

        // A positive lastCheckTime gives the gap since that time; otherwise the gap is measured
        // from nextCheckTime.
        if (com.galvivo.config.LocationTracker.lastCheckTime>0) {
            LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            String val = "No geoloc for " + TimeFormatter.formatDuration(tt - com.galvivo.config.LocationTracker.lastCheckTime, false);
            data.label = val;
            GeolocationLog.add(data);
        }
        else {
            LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            String val = "No geoloc received since start " + TimeFormatter.formatDuration(tt - nextCheckTime, false);
            data.label = val;
            GeolocationLog.add(data);
        }

        boolean done = false;

        // A GPS fix is used only if it is at most 15 minutes old and more than a minute newer than
        // lastCheckTime. It is replayed as cached through onLocation, which also resets backoff
        // and the deadline.
        if (locationManager != null) try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                String locationProvider = LocationManager.GPS_PROVIDER;
                Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                if (lastKnownLocation != null) {
                    if (System.currentTimeMillis() - lastKnownLocation.getTime() > 15 * 60000L) lastKnownLocation = null;
                    if (lastKnownLocation != null) {
                        if(lastKnownLocation.getTime() > com.galvivo.config.LocationTracker.lastCheckTime + 60*1000) {
                            done = true;

                            LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                            data.latitude = lastKnownLocation.getLatitude();
                            data.longitude = lastKnownLocation.getLongitude();
                            data.accuracy = (int) lastKnownLocation.getAccuracy();
                            String val = "checkLastReceived Found GPS location (" + TimeFormatter.formatDuration(System.currentTimeMillis()-lastKnownLocation.getTime(), false)+" old)";
                            data.label = val;
                            GeolocationLog.add(data);

                            this.onLocation(lastKnownLocation, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Provider errors are only printed, so control continues to the fused lookup.
            e.printStackTrace();
        }

        // The fused lookup is asynchronous, so the network fallback and the escalation run in the
        // completion listener after this method has returned. That listener keeps its own done
        // flag.
        if(fusedClient != null && !done && DriveBackupHelper.locationPermissionState(null) == 1) {
            fusedClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            boolean done = false;
                            if(task.isSuccessful()) {
                                Location lastKnownLocation = task.getResult();
                                if(lastKnownLocation != null) {
                                    if (System.currentTimeMillis() - lastKnownLocation.getTime() > 15 * 60000L) lastKnownLocation = null;
                                    if (lastKnownLocation != null)
                                    if(lastKnownLocation.getTime() > com.galvivo.config.LocationTracker.lastCheckTime + 60*1000) {
                                        done = true;

                                        LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                                        data.latitude = lastKnownLocation.getLatitude();
                                        data.longitude = lastKnownLocation.getLongitude();
                                        data.accuracy = (int) lastKnownLocation.getAccuracy();
                                        String val = "checkLastReceived Found fused location (" + TimeFormatter.formatDuration(System.currentTimeMillis()-lastKnownLocation.getTime(), false)+" old)";
                                        data.label = val;
                                        GeolocationLog.add(data);

                                        LocationTracker.this.onLocation(lastKnownLocation, true);
                                    }
                                }
                            }
                            // The network fallback applies the same 15-minute age limit and the
                            // same one-minute margin over lastCheckTime as the GPS and fused
                            // checks.
                            if (locationManager != null && !done) try {
                                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    String locationProvider = LocationManager.NETWORK_PROVIDER;
                                    Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                                    if (lastKnownLocation != null) {
                                        if (System.currentTimeMillis() - lastKnownLocation.getTime() > 15 * 60000L) lastKnownLocation = null;
                                        if (lastKnownLocation != null) {
                                            if (lastKnownLocation.getTime() > com.galvivo.config.LocationTracker.lastCheckTime + 60 * 1000) {
                                                LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                                                data.latitude = lastKnownLocation.getLatitude();
                                                data.longitude = lastKnownLocation.getLongitude();
                                                data.accuracy = (int) lastKnownLocation.getAccuracy();
                                                String val = "checkLastReceived Found network location (" + TimeFormatter.formatDuration(System.currentTimeMillis() - lastKnownLocation.getTime(), false) + " old)";
                                                data.label = val;
                                                GeolocationLog.add(data);

                                                LocationTracker.this.onLocation(lastKnownLocation, true);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(!done) {
                                // The wait is 5 minutes once a fix arrived inside a high-priority
                                // window, otherwise 30 minutes. If the deadline is older than
                                // that, a five-minute high-accuracy window opens and highPriority
                                // is cleared. The window makes createLocationRequest force high
                                // accuracy when updates restart below, and it keeps this watchdog
                                // quiet until it ends.
                                long maxWait = highPriority? 5*60000L : 30*60000L;
                                if(System.currentTimeMillis() > nextCheckTime + maxWait) {
                                    LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                                    data.label = "Asking higher priority for 5 min";
                                    GeolocationLog.add(data);
                                    highPriorityUntil = System.currentTimeMillis()+ 5*60000L;
                                    highPriority = false;
                                }
                                else if(System.currentTimeMillis() - com.galvivo.config.LocationTracker.lastCheckTime > 30 * 60000L) {
                                    LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                                    data.label = "Geolocation too old";
                                    GeolocationLog.add(data);
                                    com.galvivo.config.LocationTracker.setInactiveStatus();
                                }
                                // Backoff doubles on each failed check, so successive delays are
                                // 2, 4, 8 times the base, up to two hours.
                                backoff *= 2;
                                long t = System.currentTimeMillis();
                                // This is set both before and after the restart because
                                // createLocationRequest, reached through updatePriority,
                                // overwrites nextCheckTime with lastReceivedTime plus the base.
                                // The second assignment restores the backoff deadline from the
                                // same t, using the base the new request just set.
                                nextCheckTime = t + Math.min(backoff * baseIntervalMillis, 2 * 60 * 60 * 1000);
                                LocationScheduler.checkLocation(false);
                                // Stopping sets the tier to -1, and the forced updatePriority
                                // re-requests at the computed tier so that a new high-accuracy
                                // window takes effect.
                                stopUpdates("restart", false);
                                updatePriority(true);
                                nextCheckTime = t + Math.min(backoff * baseIntervalMillis, 2 * 60 * 60 * 1000);
                            }
                        }
                    });
        }
    } //checkLastReceived

    /**
     * End of the high-accuracy window. Before it, createLocationRequest forces high accuracy and
     * checkLastReceived returns early.
     */
    private long highPriorityUntil;
    /**
     * onLocation sets this when a fix is timed inside the window, which shortens the watchdog's
     * wait to five minutes; escalation clears it.
     */
    private boolean highPriority;

    private LocationManager locationManager;

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Replaying the stored fix lets the map show a position without waiting for the next
        // update.
        this.listener = listener;
        if (this.lastLocation != null) listener.onLocationChanged(this.lastLocation);
    }

    @Override
    public void deactivate() {
        this.listener = null;
    }

    void initialize() {
        // Without Play services fusedClient stays null, and each requestUpdates call retries this.
        // fusedClient is assigned before updatePriority, so the nested requestUpdates finds it set
        // and does not recurse back here.
        if (GalviVoService.checkPlayServices()) {
            fusedClient = LocationServices.getFusedLocationProviderClient(ReportBuilder.appContext);

            updatePriority(true);
            com.galvivo.config.LocationTracker.setOffStatus();
            ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(false);
        }
    }

    /**
     * Stopping without freezing leaves the tier at -1, so any later non-negative status differs
     * from it and re-requests updates.
     */
    public void destroy() {
        if (Preferences.debugMode) {
            String debug=null;
        }
        stopUpdates("destroy", false);
    }

    /**
     * The frozen tier 4 silences checkLastReceived until updatePriority picks another tier.
     */
    public void freeze() {
        stopUpdates("frozen start", true);
    }

    /**
     * Maps statuses 0 to 3 to interval, fastest interval and max wait in seconds; for example, 0
     * gives 20, 10 and 60 at high accuracy. Status 4 stops updates as frozen, and a negative
     * status changes nothing. Without force, it re-requests only when the tier changes.
     */
    void updatePriority(boolean force) {
        int wanted = com.galvivo.config.LocationTracker.computeStatus();
        if (force || priority!=wanted) if (wanted>=0) {
            priority=wanted;
            if (priority==0)
                requestUpdates(20, 10, 60, LocationRequest.PRIORITY_HIGH_ACCURACY);
            else
            if (priority==1)
                requestUpdates(30, 20, 120, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            else
            if (priority==2)
                requestUpdates(120, 60, 360, LocationRequest.PRIORITY_LOW_POWER);
            else
            if (priority==3)
                requestUpdates(3600, 60, 2*3600, LocationRequest.PRIORITY_LOW_POWER);
            else
            if (priority==4)
                stopUpdates("frozen", true);
        }
    }

    // intervals are given in seconds
    private LocationRequest createLocationRequest(long interval, long fastestInterval, long maxInterval, int priority) {
        // One LocationRequest is created lazily and then changed in place on every call.
        if (locationRequest==null) locationRequest = new LocationRequest();
        locationRequest.setInterval(interval*1000);
        locationRequest.setFastestInterval(fastestInterval*1000);
        // An open high-priority window overrides whatever priority the tier asked for.
        if(System.currentTimeMillis() < highPriorityUntil) {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        locationRequest.setPriority(priority);
        locationRequest.setMaxWaitTime(maxInterval*1000);
        // The max wait plus one minute becomes the watchdog base; for tier 3, 7200 s gives 7260000
        // ms.
        baseIntervalMillis = maxInterval*1000 + 60*1000;
        nextCheckTime = lastReceivedTime + baseIntervalMillis;
        // Updates are also held back until the device moves at least 15 metres.
        locationRequest.setSmallestDisplacement(15);
        return locationRequest;
    }

    private void requestUpdates(long interval, long fastestInterval, long maxInterval, int priority) {
        // The request is built before the permission check, so the base interval and deadline
        // change even when this returns without requesting.
        LocationRequest locationRequest = createLocationRequest(interval, fastestInterval, maxInterval, priority);
        try {
            if(fusedClient == null) {
                initialize();
            }
            if(DriveBackupHelper.locationPermissionState(null) != 1 || fusedClient==null) return;

            // Any earlier registration of the same callback is removed, then the callback is
            // registered again with the new request on the calling thread's looper.
            fusedClient.removeLocationUpdates(locationCallback);
            fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            String val = "Asking for geolocation updates ";
            // The log reads the request's final priority, so a window override shows as
            // HIGH_ACCURACY.
            switch(locationRequest.getPriority()) {
                case LocationRequest.PRIORITY_HIGH_ACCURACY:
                    val += "HIGH_ACCURACY";
                    break;
                case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
                    val += "BALANCED_POWER_ACCURACY";
                    break;
                case LocationRequest.PRIORITY_LOW_POWER:
                    val += "LOW_POWER";
                    break;
                default:
                    val += "?";
            }
            val += " , wait " + TimeFormatter.formatDuration(locationRequest.getMaxWaitTime(), false);
            data.label = val;
            GeolocationLog.add(data);
        } catch (SecurityException ex) {

        }
    }

    /**
     * Asks the fused provider to deliver any fixes it is holding back under the max wait time now;
     * state and security exceptions are swallowed.
     */
    public void flush() {
        if(fusedClient != null && DriveBackupHelper.locationPermissionState(null) == 1) {
            try {
                fusedClient.flushLocations();
            } catch (IllegalStateException ex) {

            } catch (SecurityException ex2) {

            }
        }
    }


    /**
     * Without permission this returns before touching the tier. Otherwise the tier becomes 4 when
     * frozen and -1 when not, and the callback is removed.
     */
    private void stopUpdates(String reason, boolean frozen) {
        try {
            if(DriveBackupHelper.locationPermissionState(null) != 1) return;

            if (fusedClient != null) {
                this.priority = frozen ? 4 : -1;
                fusedClient.removeLocationUpdates(locationCallback);
                GeolocationLog.recordPlace("Stopping geolocation updates (" + reason +")");
            }
        } catch (SecurityException ex) {

        }
    }

    /**
     * Every location in a delivered batch goes to onLocation in order; the cached flag is true
     * only for the batch's last location.
     */
    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {

            Location lastLocation = locationResult.getLastLocation();
            for(Location location : locationResult.getLocations()) {
                onLocation(location, location==lastLocation);
            }
        }
    };

    public void onLocation(Location location, boolean isCached) {
        // Null fixes are ignored before any state changes.
        if(location == null) return;

        // In debug mode each raw fix is stored as a route segment labelled with its provider,
        // before the mock check runs.
        if (Preferences.debugMode && location.getLongitude()!=0 && location.getLongitude()!=0) {
            LocationFix routePoint = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
            routePoint.time = location.getTime();
            routePoint.latitude = location.getLatitude();
            routePoint.longitude = location.getLongitude();
            routePoint.accuracy = (int) location.getAccuracy();
            routePoint.label = "RAW " + location.getProvider();
            DataStore.addRouteSegment(routePoint);
        }
        boolean isMock = location.isFromMockProvider();
        // Outside debug mode, mock fixes set mock status and are dropped before the watchdog
        // reset, so they do not count as received.
        if (!Preferences.debugMode && isMock) {
            com.galvivo.config.LocationTracker.setMockStatus();
            return;
        }

        if (location.getTime()<=highPriorityUntil) {
            highPriority = true;
        }

        lastReceivedTime = System.currentTimeMillis();

        com.galvivo.config.LocationTracker.rawLatitude = location.getLatitude();
        com.galvivo.config.LocationTracker.rawLongitude = location.getLongitude();
        long tt = System.currentTimeMillis();
        long tg = location.getTime();

        boolean ghasCellAccuracy = false;
        double gCellLatitude = 0, gCellLongitude = 0;

        if (locationManager!=null && DriveBackupHelper.locationPermissionState(null) == 1) {

            try {
                // The GPS last-known fix is preferred, and the network one is looked at only when
                // no GPS fix lies within three minutes before this fix's time.
                long LAST_GEOLOC_THRESHOLD = 3 * 60000; // 3 minutes

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (lastKnownLocation!=null && lastKnownLocation.getTime()>=location.getTime()-LAST_GEOLOC_THRESHOLD) {
                        ghasCellAccuracy = true;
                        gCellLatitude = lastKnownLocation.getLatitude();
                        gCellLongitude = lastKnownLocation.getLongitude();
                    }
                }

                if (!ghasCellAccuracy) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastKnownLocation!=null && lastKnownLocation.getTime()>=location.getTime()-LAST_GEOLOC_THRESHOLD) {
                            ghasCellAccuracy = true;
                            gCellLatitude = lastKnownLocation.getLatitude();
                            gCellLongitude = lastKnownLocation.getLongitude();
                        }
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }



        LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
        data.time = location.getTime();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.accuracy = (int) location.getAccuracy();
        data.label = "Received";
        GeolocationLog.add(data);

        // Any non-mock fix, accepted or not, resets the backoff and pushes the deadline one base
        // interval ahead.
        this.backoff = 1L;
        this.nextCheckTime = System.currentTimeMillis() + baseIntervalMillis;

        // The provider name "database" marks fixes that fillFromLastKnown builds from stored
        // points.
        boolean ok = com.galvivo.config.LocationTracker.checkGeoloc(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime(), Preferences.debugMode, isCached, location.getProvider().equals("database"));
        com.galvivo.config.LocationTracker.locationAccepted = ok;

        if (ok) {
            // The Location object itself is overwritten with the tracker's filtered coordinates
            // and accuracy before it is stored and handed to the listener.
            location.setLatitude(com.galvivo.config.LocationTracker.getLatitude());
            location.setLongitude(com.galvivo.config.LocationTracker.getLongitude());
            location.setAccuracy(com.galvivo.config.LocationTracker.lastAccuracy);


            this.lastLocation = location;
            if (listener != null) listener.onLocationChanged(location);

            MapFragment2 mapFragment = ActivityRegistry.mapFragment;
            if (mapFragment!=null)
                mapFragment.refreshIfDatesSet();
        }


        // The tier is re-evaluated after every fix, including rejected ones.
        updatePriority(false);

        MinuteBatch.runIfDue();

        ((ActivityRegistry) AppComponents.activityRegistry).refreshAll(true);

    }

    // Seeds a first location from the last known GPS, fused, network or stored fix
    public void fillFromLastKnown(boolean hasRecentPoint) {
        // This stays null unless the stored-point branch runs, and the final fallback depends on
        // that.
        LocationFix lastPoint = null;
        boolean done = false;

        Location gpsLocation = null;
        // A GPS fix at most 15 minutes old is used and ends the search. An older one is kept for
        // the 60-minute fallback, and hasGpsLastKnown is set whenever one exists.
        if (locationManager != null && !hasRecentPoint) {
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
            if (gpsLocation != null) {
                com.galvivo.config.LocationTracker.hasGpsLastKnown = true;
                if (System.currentTimeMillis() - gpsLocation.getTime() <= 15 * 60000L) {
                    try {
                        onLocation(gpsLocation, true);
                    } catch (Exception e) {
                    }
                    done = true;
                }
            }
        }

        // The fused result arrives asynchronously and does not set done, so the network and
        // stored-point steps still run now and the fused fix may reach onLocation later as well.
        if (fusedClient != null && !done && !hasRecentPoint) {
            try {
                if (DriveBackupHelper.locationPermissionState(null) == 1) {
                    fusedClient.getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(Task<Location> task) {
                                    if (task.isSuccessful() && task.getResult() != null) {
                                        Location lastKnownLocation = task.getResult();
                                        if (lastKnownLocation != null
                                                && System.currentTimeMillis() - lastKnownLocation.getTime() <= 15 * 60000L
                                                && lastKnownLocation.getTime() > com.galvivo.config.LocationTracker.lastCheckTime + 60 * 1000) {
                                            LocationFix data = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset);
                                            data.latitude = lastKnownLocation.getLatitude();
                                            data.longitude = lastKnownLocation.getLongitude();
                                            data.accuracy = (int) lastKnownLocation.getAccuracy();
                                            String val = "tryFillGeoloc Found fused location (" + TimeFormatter.formatDuration(System.currentTimeMillis() - lastKnownLocation.getTime(), false) + " old)";
                                            data.label = val;
                                            GeolocationLog.add(data);

                                            LocationTracker.this.onLocation(lastKnownLocation, true);
                                        }
                                    }
                                }
                            });
                }
            } catch (Exception e) {
            }
        }

        Location networkLocation = null;
        // The network fix follows the same 15-minute rule as GPS and is also kept for the
        // fallback.
        if (locationManager != null && !done && !hasRecentPoint) {
            try {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }
            if (networkLocation != null) {
                com.galvivo.config.LocationTracker.hasNetworkLastKnown = true;
                if (System.currentTimeMillis() - networkLocation.getTime() <= 15 * 60000L) {
                    try {
                        onLocation(networkLocation, true);
                    } catch (Exception e) {
                    }
                    done = true;
                }
            }
        }

        // The stored points are loaded when the cache is empty. A stored point at 0,0 is skipped,
        // and a point is used only if it was updated within 15 minutes and after
        // minDatabaseFixTime.
        if (!done) {
            lastPoint = StayTracker.getLastVisiblePoint();
            if (lastPoint == null) {
                StayTracker.loadPoints(ReportBuilder.cleanResult);
                lastPoint = StayTracker.getLastVisiblePoint();
            }
            if (lastPoint != null && (lastPoint.latitude != 0 || lastPoint.longitude != 0)) {
                long tt = System.currentTimeMillis();
                long pointTime = lastPoint.updateTime;
                if (tt - pointTime <= 15 * 60000L && pointTime > com.galvivo.config.LocationTracker.minDatabaseFixTime) {
                    Location location = new Location("database");
                    location.setLatitude(lastPoint.latitude);
                    location.setLongitude(lastPoint.longitude);
                    location.setTime(lastPoint.updateTime);
                    location.setAccuracy((float) lastPoint.accuracy);
                    onLocation(location, true);
                    done = true;
                }
            }
        }

        // This runs only when no stored point exists and the caller had none, and it accepts a GPS
        // or network fix up to 60 minutes old. A 40-minute-old GPS fix skipped by the 15-minute
        // rule above is used here.
        if (!done && lastPoint == null && !hasRecentPoint) {
            if (gpsLocation != null && System.currentTimeMillis() - gpsLocation.getTime() <= 60 * 60000L) {
                onLocation(gpsLocation, true);
                done = true;
            }
            if (!done && networkLocation != null && System.currentTimeMillis() - networkLocation.getTime() <= 60 * 60000L) {
                onLocation(networkLocation, true);
            }
        }
    }
}
