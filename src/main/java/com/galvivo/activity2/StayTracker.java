/*
 * Keeps the day's list of location fixes, thinning and smoothing it as fixes arrive. addPoint
 * snaps a fix onto its known place and keeps it only if it lies 20 m or more from the last kept
 * fix. It then reviews the two previous fixes that are neither valid nor synced: the middle one is
 * dropped when the path is nearly straight or bends sharply, or otherwise averaged with its
 * neighbours by accuracy. mergeNearbyPoints folds consecutive fixes closer than 20 m. loadPoints
 * and addMidnightPoint start a day's list, and updateLastPoint refreshes the last fix when a new
 * fix is too close to keep.
 */
package com.galvivo.activity2;

import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.MoveTracker;
import com.galvivo.core.GeneralUtils;
import com.galvivo.logging.GeolocationLog;
import com.galvivo.model.LocationFix;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;

import java.util.ArrayList;

public class StayTracker {
	
	/**
	 * Null until loadPoints runs; addPoint loads it on demand, but mergeNearbyPoints and
	 * renameActivity need it already set.
	 */
	public static ArrayList<LocationFix> points;
	public static int activityId; // Set at midnight or when points are loaded
	/**
	 * Most recent kept fix. New fixes are measured from it, and merges redirect it to the fix that
	 * absorbs it.
	 */
	private static LocationFix lastPoint;

    /**
     * Marks the fix ignored. Unless told to skip known places, it moves the fix onto the centre of
     * its groupId place when the fix lies within radius + 50 m, clears ignored and returns true.
     * With a radius of 100 m, a fix 140 m away snaps and one 160 m away does not. Only fixes left
     * ignored qualify for the later smoothing.
     */
    public static boolean snapToKnownPlace(LocationFix point, boolean ignoreKnownPlace) {
        point.ignored = true;
        if (point.groupId != 0 && !ignoreKnownPlace) {
            Place place = PlaceCache.getById(point.groupId);
            if (place != null && GeneralUtils.distanceMeters(point.latitude, point.longitude, place.latitude, place.longitude) <= place.radius + 50) {
                point.latitude = place.latitude;
                point.longitude = place.longitude;
                point.ignored = false;
                return true;
            }
        }
        return false;
    }

	public static void mergeNearbyPoints() {
		// With fewer than two fixes there is nothing to merge.
		if (points.size() < 2) return;

        // Merge consecutive points that are similar
        ArrayList<LocationFix> deletedPoints = new ArrayList<>();
        LocationFix pointA = points.get(0);
        LocationFix pointB;
        // pointA is the last surviving fix. Each later fix within 20 m of it is absorbed,
        // extending pointA's updateTime; a farther fix becomes the new pointA. A run of close
        // fixes therefore collapses onto its first fix. The first pass compares pointA with itself
        // and is skipped.
        for (LocationFix point : points) {
            boolean mergePoints = false;
            pointB = point;
            if (pointA != pointB && (GeneralUtils.distanceMeters(pointA.latitude, pointA.longitude, pointB.latitude, pointB.longitude) < 20)) mergePoints = true;

            if (mergePoints) {
                deletedPoints.add(pointB);
                if (pointB == lastPoint) lastPoint = pointA;
                pointA.updateTime = Math.max(pointA.updateTime, pointB.updateTime);

                pointA.pending = true;
                pointA.savePending();
            } else {
                pointA = pointB;
            }
        }

        // Removal happens after the loop so the list is not changed while it is being iterated.
        // Each absorbed fix goes to DataStore.saveLocation before it leaves the list.
        for (LocationFix deletedPoint : deletedPoints) {
            DataStore.saveLocation(deletedPoint);
            points.remove(deletedPoint);
        }

	}

	public static void addPoint(LocationFix newPoint) {
		int lastPointId = -1;
        // Snapping is skipped while MoveTracker.isLongMove() is true.
        snapToKnownPlace(newPoint, MoveTracker.isLongMove());

		// With no last fix, the distance defaults to 20, so the first fix is always kept.
		long distanceFromLast = lastPoint != null ? (long) GeneralUtils.distanceMeters(lastPoint.latitude, lastPoint.longitude, newPoint.latitude, newPoint.longitude) : 20;
		if (distanceFromLast >= 20) {

			if (points == null) loadPoints(ReportBuilder.cleanResult);
			if (lastPoint != null) lastPoint.savePending();
			lastPoint = newPoint;
			lastPoint.save();
			points.add(lastPoint);

	        // The review needs at least three fixes and a new fix that is not valid.
	        if (points.size() > 2 && !lastPoint.valid) {
	        	LocationFix pointBefore = null;
	        	LocationFix pointAbefore = null;	        	
	        	// Scans backwards from the fix before the new one, looking for fixes that are
	        	// neither valid nor synced. The first one found is the middle candidate
	        	// (pointAbefore, with its index kept in lastPointId); the second is its
	        	// predecessor (pointBefore).
	        	for (int i = points.size()-2; i >= 0 && pointBefore == null; --i ) {
	        	    LocationFix point = points.get(i);
	        	    if (!point.valid && !point.synced) {	                    
	        	        if (pointAbefore == null) {
	        	            pointAbefore = point;
	        	            lastPointId = i;
	        	        } else {
	        	            pointBefore = point;
                        }
	        	    }	        	    
				}
	        	
	        	// Smoothing points between pointBefore and lastPoint
	        	if (pointAbefore != null && pointBefore != null && pointAbefore.ignored && pointAbefore.updateTime - pointAbefore.time <= 10 * 60 * 1000l && lastPoint.time - pointBefore.updateTime <= 15*60*1000l) {
	        	    
	        	    double bearing0 = GeneralUtils.bearing(pointBefore.latitude, pointBefore.longitude, pointAbefore.latitude, pointAbefore.longitude);
	        	    double bearing = GeneralUtils.bearing(pointAbefore.latitude, pointAbefore.longitude, lastPoint.latitude, lastPoint.longitude);
	        	    // The turning angle is folded into 0–180: bearings of 350 and 10 differ by
	        	    // 340, which is taken as 20.
	        	    double bearingDif = Math.abs(bearing0 - bearing);
	        	    if (bearingDif > 180) bearingDif = 360 - bearingDif;	        	    
                    pointAbefore.pending = true;
	        	    pointAbefore.ignored = false;
	        	    
	        	    // Forget pointA
        	        if (bearingDif < 2.5) { // If bearing is quite equivalent
        	            LocationFix info = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset); info.label = "Bearing dif = " + bearingDif + ", delete"; GeolocationLog.add(info);
        	            pointAbefore.synced = true;                            
        	            pointBefore.updateTime = pointAbefore.updateTime;
        	            DataStore.saveLocation(pointAbefore);
        	        } else if (bearingDif < 5) { // If bearing is quite equivalent
                        long distanceA1b = GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, pointBefore.latitude, pointBefore.longitude);
                        long distanceA1A2 = GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, lastPoint.latitude, lastPoint.longitude);
        	            if (distanceA1A2 <= 1000 || distanceA1b <= 1000) {
        	                LocationFix info = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset); info.label = "Bearing dif = " + bearingDif + ", delete"; GeolocationLog.add(info);
        	                pointAbefore.synced = true;                            
        	                pointBefore.updateTime = pointAbefore.updateTime;
        	                DataStore.saveLocation(pointAbefore);
        	            }
                    } else if (bearingDif <= 180-LocationTracker.timeoutSeconds ) {
		        
                        // Combine three points for smoothing
                        long distance = GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, pointBefore.latitude, pointBefore.longitude)
                                + GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, lastPoint.latitude, lastPoint.longitude);
        	            
                        // Weight coefficient
                        double weight;
                        // The middle fix's weight grows with the path length through it: up to 10
                        // m gives 1, up to 50 m gives 2, under 500 m gives 3, under 1 km gives 4,
                        // under 10 km gives 5, and longer gives 6.
                        if (distance >= 10000) {
                            weight = 6;
                        } else if (distance >= 1000) {
                            weight = 5;
                        } else if (distance >= 500) {
                            weight = 4;
                        } else if (distance <= 10) {
                            weight = 1;
                        } else if (distance <= 50) {
                            weight = 2;
                        } else {
                            weight = 3;
                        }

	        	        // Runs only with positive neighbour accuracies and a middle accuracy above
	        	        // 50 m. Dividing by accuracy makes tighter fixes count more. With
	        	        // accuracies 10, 100 and 10 and weight 3, weightSum = 0.1 + 0.03 + 0.1 =
	        	        // 0.23, so each neighbour contributes about 43% and the middle fix 13%.
	        	        // The new accuracy is (10 + 300 + 10) / 5 = 64.
	        	        if (pointBefore.accuracy > 0 && pointAbefore.accuracy > 50 && lastPoint.accuracy > 0) {
            	            LocationFix info = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset); info.label = "Bearing dif = " + bearingDif + ", smooth"; GeolocationLog.add(info);
		        
                            // Weighted filter for point AAB'B
                            double weightSum = 1/pointBefore.accuracy + weight/pointAbefore.accuracy + 1/lastPoint.accuracy;
                            pointAbefore.latitude = (pointBefore.latitude / pointBefore.accuracy + weight * pointAbefore.latitude / pointAbefore.accuracy + lastPoint.latitude / lastPoint.accuracy) / weightSum;
                            pointAbefore.longitude = (pointBefore.longitude / pointBefore.accuracy + weight * pointAbefore.longitude / pointAbefore.accuracy + lastPoint.longitude / lastPoint.accuracy) / weightSum;
                            pointAbefore.accuracy = (pointBefore.accuracy + weight * pointAbefore.accuracy + lastPoint.accuracy) / (weight + 2);

                            pointAbefore.savePending();
	        	        }
	        	            
                    } else { // Delete the middle point if it is far enough from its neighbours
	        	        long distanceA1b = GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, pointBefore.latitude, pointBefore.longitude);
	        	        long distanceA1A2 = GeneralUtils.distanceMeters(pointAbefore.latitude, pointAbefore.longitude, lastPoint.latitude, lastPoint.longitude);
	        	        // On a sharp turn the middle fix is dropped when either neighbour is at
	        	        // least 25 m minus its accuracy away. With an accuracy of 30, the bound is
	        	        // negative, so it is always dropped.
	        	        if (distanceA1A2 >= 25 - (long) pointAbefore.accuracy || distanceA1b >= 25  - (long) pointAbefore.accuracy) {
                            LocationFix info = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset); info.label = "Bearing dif = " + bearingDif + ", delete"; GeolocationLog.add(info);
                            pointAbefore.synced = true;                            
                            pointBefore.updateTime = pointAbefore.updateTime;
	        	            DataStore.saveLocation(pointAbefore);
	        	        }
	        	    }

	        	} // End smoothing points between pointBefore and lastPoint

                // A dropped middle fix leaves the in-memory list by the index recorded during the
                // scan.
                if (pointAbefore != null && pointAbefore.synced) {
                    points.remove(lastPointId);
                } // End deleting

	        	// Detect moves from geolocation when no move type is set
	        	if (lastPoint.accuracy <= 2000) {
	        		Pair2 previousPoint = DataStore.interpolateLocation(ReportBuilder.cleanResult, System.currentTimeMillis() - 5 * 60 * 1000);
	        		if (previousPoint != null) {
	        			double previousLatitude = (Double) previousPoint.first;
	        			double previousLongitude = (Double) previousPoint.second;
		
	        			long move = GeneralUtils.distanceMeters(previousLatitude, previousLongitude, lastPoint.latitude, lastPoint.longitude);
	        			// Integer division by 600, then multiplication by 3.6: 3000 m gives 5 and
	        			// 18 km/h, while under 2400 m the value falls below 4 and nothing is
	        			// logged. The log entry is written only when MoveTracker reports no move
	        			// type.
	        			long moveSpeed = move / 600;
	        			long moveSpeedKmh = (long) (moveSpeed * 3.6f);

	        			if (moveSpeed >= 4 && !MoveTracker.hasMoveType()) {
	        				LocationFix info = new LocationFix(ReportBuilder.cleanResult, ReportBuilder.zoneOffset); info.label = "Probable move from geoloc : " + moveSpeedKmh + " km/h"; GeolocationLog.add(info);
	        				System.currentTimeMillis();
	        			}
	        		}
	        	}

		}
		
		// Merging runs after each kept fix, and the assistant's detail items are refreshed
		// afterwards.
		mergeNearbyPoints();
		
        AssistantManager.getInstance().refreshDetailItems();				
		} else {
		    // A fix within 20 m of the last one is not added; it only refreshes the last fix's
		    // group and time.
		    updateLastPoint(newPoint.groupId, newPoint.updateTime);
		}

	}
    
    /**
     * Moves every in-memory fix that overlaps timeFrom–timeTo from the old group to the new one
     * and re-snaps it, skipping the snap when sourceType is non-zero. DataStore then applies the
     * same change to stored fixes. Equal ids return at once.
     */
    public static void renameActivity(long previousActivityId, long activityId, long timeFrom, long timeTo) {        
        if (previousActivityId == activityId) return;
        for (LocationFix point : points) {
            if (point.time <= timeTo && point.updateTime >= timeFrom) {
                if (point.groupId == previousActivityId) {
                    point.groupId = activityId;                    
                    snapToKnownPlace(point, point.sourceType != 0);
                    point.pending = true;
                    point.savePending();
                }                
            }
        }
        DataStore.correctLocationPlace(timeFrom, timeTo, previousActivityId, activityId);
    }

	/**
	 * Closes one day's list and opens the next. The last fix is saved and appended, the list is
	 * cleared, and a clone of its final entry becomes the new list's first fix at the given time,
	 * labelled Midnight. If that final entry is at 0,0, the new day starts empty and the lastPoint
	 * field is left as it was. The local lastPoint shadows the field, which is reached as
	 * StayTracker.lastPoint.
	 */
	public static void addMidnightPoint(int activityId, long time) {
        // Saving last point from current day
        if (lastPoint != null) {
            lastPoint.save();
            points.add(lastPoint);
            StayTracker.activityId = activityId;
        }

        // Adding a duplicated starting point for current day
        if (points != null) {
            int pointCount = points.size();

            if (pointCount > 0) {
                // Closing previous day
                LocationFix lastPoint = points.get(pointCount-1);            
                points.clear();
                if (lastPoint.latitude != 0 || lastPoint.longitude != 0) {
                    // Start new point string at midnight
                    StayTracker.lastPoint = lastPoint.clone();
                    StayTracker.lastPoint.type = activityId;
                    StayTracker.lastPoint.time = time;
                    StayTracker.lastPoint.updateTime = time;
                    StayTracker.lastPoint.label = "Midnight";
                    StayTracker.lastPoint.pending = true;
                    StayTracker.lastPoint.synced = false;
                    StayTracker.lastPoint.ignored = false;
                    StayTracker.lastPoint.save();

                    points.add(StayTracker.lastPoint);
                    StayTracker.activityId = activityId;                
                }
            }
        }
	}
	
	/**
	 * Returns the newest fix whose valid flag is false, or null when there is none or no list.
	 */
	public static LocationFix getLastVisiblePoint() {
	    LocationFix point = null;
	    if (points != null) {
	        for (int i=points.size()-1; i>=0; --i) {
	            if (!points.get(i).valid) {
	                point = points.get(i);
	                break;
	            }
	        }
	    }
	    return point;
	}
	
	/**
	 * Loads the stored fixes for one day id and merges close ones. It then re-snaps the last fix
	 * unless its sourceType is non-zero, and saves the fix if it moved.
	 */
	public static void loadPoints(int dayId) {
		activityId = dayId;
		points = DataStore.getLocationsByRange(dayId, dayId);
		mergeNearbyPoints();
        if (!points.isEmpty()) {
            lastPoint = points.get(points.size()-1);
            if (snapToKnownPlace(lastPoint, lastPoint.sourceType != 0)) {
                lastPoint.pending = true;
                lastPoint.savePending();
            }
        }
	}
	
	/**
	 * Acts only if the last fix was updated within the last 10 minutes, and then only when the
	 * group changes or the new time is at least 5 minutes (300000 ms) past that update. The same
	 * group 3 minutes later is ignored. The fix is re-snapped, saved, and merged into its
	 * predecessor if it now lies within 20 m.
	 */
	public static void updateLastPoint(long groupId, long updateTime) {
	    if (lastPoint == null) return;
	    
	    long now = System.currentTimeMillis();

        // Update last point groupId
        if (now - lastPoint.updateTime <= 10 * 60 * 1000) { // If point has been updated less than 10 minutes ago
            if (lastPoint.groupId != groupId || updateTime - lastPoint.updateTime >= 300000) { // If more than 5 minutes have been spent since lastPoint update            
    	        lastPoint.groupId = groupId;
    	        lastPoint.updateTime = Math.max(lastPoint.updateTime, updateTime);
    	        snapToKnownPlace(lastPoint, MoveTracker.isLongMove());

    	        lastPoint.pending = true;
    	        lastPoint.savePending();
    	        
                mergeNearbyPoints(); // Merge new point if it is near from the previous one
    
            }
	    }                    	        	    
	}

}
