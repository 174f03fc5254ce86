package com.galvivo.matching;

import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ActivityCache;
import com.galvivo.model.DaySummary;
import com.galvivo.model.Episode;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.LocationFix;
import com.galvivo.model.TimeRange;
import com.galvivo.core.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class handles a new trajectory by:
 * - comparing it to the previous recorded ones of the same move type
 * - choosing the previous that was more similar and returning its activity label
 * - storing the new one as a previous, or updating the labels of the ones already linked to it
 */
public class TrajectoryMatcher {
    /**
     * These statics are shared by every call. lastMessage and scores are only written in debug
     * mode, and scores is only allocated there.
     */
    public static String lastMessage = "";
    public static int searchCount;
    public static HashMap<String, Double> scores;

    /**
     * Persists a particular trajectory instance, optionally removing a detail and the links of an old trajectory.
     */
    public static void persist(DaySummary oneplace, TimeRange range, long oldtrajId){
        DataMaintenance.saveItem(oneplace);
        if (range != null) {DataMaintenance.removeDetail(range);}
        if (oldtrajId != 0) {DataMaintenance.deleteRoomLinks(oldtrajId);}
    }

    /**
     * Searches for trajectories and computes the most similar to the sent timeslot
     * @param currentSlotTT the timeslot to match
     * @param noStore when true, the match is not linked to the timeslot
     * @return the activity label of the most similar trajectory, or 0 if none
     */
    public static long findTrajectory(Episode currentSlotTT, boolean noStore){
        if (currentSlotTT == null) return 0;

        if (Preferences.debugMode) {scores = new HashMap<>();}

        if (currentSlotTT.moveType != 3) { //Vehicle
            if (Preferences.debugMode) {TrajectoryMatcher.lastMessage = "Selected timeslot doesn't represent a Vehicle movement";}
            return 0;
        }

        // Fixes run from the slot start up to the slot end, or up to now while the slot is still open.
        ArrayList<LocationFix> currentRawdata = DataStore.getLocationsInPeriod(currentSlotTT.startTime, currentSlotTT.next != null ? currentSlotTT.next.startTime : System.currentTimeMillis());
        int currentSlice = currentRawdata.size();
        if (currentSlice <= 0) {
            if (Preferences.debugMode) {lastMessage = "We don't have data for current trajectory";}
            return 0;
        }

        //Load the stored trajectories of the same move type
        ArrayList<DaySummary> pooledTimeslots = DataMaintenance.getItemsByCount(currentSlotTT.moveType);
        if (pooledTimeslots.isEmpty()) {
            if (Preferences.debugMode) {lastMessage = "in this area, we can't find trajectories with " + Episode.moveTypeName(currentSlotTT.moveType);}
            return 0;
        }

        double score;
        double maxScore = 0.000;
        boolean found = false;
        DaySummary tss = null;

        TrajectoryMatcher.searchCount ++;

        //Compute bounds from the first and last points of the current timeslot
        double[] longTerm_bounds = orderedPair(currentRawdata.get(0).longitude, currentRawdata.get(currentSlice -1).longitude);
        double[] latTerm_bounds = orderedPair(currentRawdata.get(0).latitude, currentRawdata.get(currentSlice -1).latitude);

        for (DaySummary oneplace : pooledTimeslots) {
            ArrayList<GeoPoint> previousRawData = DataMaintenance.getNearbyRooms(oneplace.rowId, longTerm_bounds[0] - 0.001, latTerm_bounds[0] - 0.001, longTerm_bounds[1] + 0.001, latTerm_bounds[1] + 0.001);
            if (previousRawData.isEmpty()) {continue;}

            double[] synced_bounds = GridUtil.bounds(previousRawData, null);
            double[] current_bounds = GridUtil.bounds(null, currentRawdata);

            // The 0.0005 margin keeps the extreme points inside the grid after rounding up.
            double minX = Math.min(synced_bounds[0], current_bounds[0]) - 0.0005;
            double minY = Math.min(synced_bounds[1], current_bounds[1]) - 0.0005;
            double maxX = Math.max(synced_bounds[2], current_bounds[2]) + 0.0005;
            double maxY = Math.max(synced_bounds[3], current_bounds[3]) + 0.0005;

            //Compute Height and width of bounds
            double boundsHeight = GeneralUtils.distanceMeters(minX, minY, minX, maxY)/1000;
            double boundsWidth = GeneralUtils.distanceMeters(maxX, maxY, minX, maxY)/1000;

            //Compute size of a cell (N * N)
            double N = 25; //in meters
            double cellSize = N / 1000;

            //Compute width and heigth of grid needed
            int gridWidth = (int)(boundsWidth/cellSize);
            int gridHeight = (int)(boundsHeight/cellSize);

            //Cells are stored as a one dimensional index: x * gridHeight + y
            HashSet<Integer> syncedGrid = new HashSet<>();

            //Register the first point
            int xCell = 0, yCell = 0, xPrevCell = 0, yPrevCell = 0;
            GeoPoint firstPoint = previousRawData.get(0);
            // x counts cells from maxX and y counts cells from minY. Math.ceil puts any point off
            // the minY line into a cell of at least 1.
            xPrevCell = (int)Math.ceil(GeneralUtils.distanceMeters(firstPoint.latitude, firstPoint.longitude, maxX, firstPoint.longitude)/1000/cellSize);
            yPrevCell = (int)Math.ceil(GeneralUtils.distanceMeters(firstPoint.latitude, firstPoint.longitude, firstPoint.latitude, minY)/1000 /cellSize);
            if (xPrevCell < 0 || xPrevCell >= gridWidth|| yPrevCell <0 || yPrevCell >= gridHeight) {//if point is actually outside bounds we drop it
                // A dropped first point is not added to the grid, and the previous cell falls back
                // to (0,0).
                xPrevCell = 0;
                yPrevCell = 0;
            } else {
                syncedGrid.add(xPrevCell *gridHeight +yPrevCell);
            }

            //Start indexing in grid ALL points
            for (int i =1; i <previousRawData.size();i++) {
                GeoPoint point = previousRawData.get(i);

                xCell= (int)Math.ceil(GeneralUtils.distanceMeters(point.latitude, point.longitude, maxX, point.longitude)/1000/cellSize);
                yCell = (int)Math.ceil(GeneralUtils.distanceMeters(point.latitude, point.longitude, point.latitude, minY)/1000/cellSize);

                // A dropped point does not update the previous cell, so the next gap is filled
                // from the last kept point.
                if (xCell < 0 || xCell >= gridWidth|| yCell<0 || yCell >= gridHeight) {continue;}//if point is actually outside bounds we drop it

                //Add it to the grid
                syncedGrid.add(xCell* gridHeight +yCell);

                // A gap is filled only when the jump is more than one cell on some axis. The axis
                // with the larger jump is stepped one cell at a time, and gridHeight is passed as
                // width to match the index.
                if (((Math.abs(xCell-xPrevCell) > 1) && (Math.abs(xCell-xPrevCell) < gridWidth)) || ((Math.abs(yCell-yPrevCell) > 1) && (Math.abs(yCell-yPrevCell) < gridHeight))) {
                    //Fill the cells missing between the 2 points
                    if ((Math.abs(yCell-yPrevCell)) > (Math.abs(xCell-xPrevCell))) {
                        syncedGrid.addAll(GridUtil.rasterLine(gridHeight, false, xPrevCell, yPrevCell , xCell, yCell));
                    } else {
                        syncedGrid.addAll(GridUtil.rasterLine(gridHeight, true, xPrevCell, yPrevCell , xCell, yCell));
                    }
                }

                //Save current index for later use
                xPrevCell = xCell;
                yPrevCell = yCell;
            }

            //Register the first point
            HashSet<Integer> grid = new HashSet<>();
            LocationFix firstFix = currentRawdata.get(0);
            // The current fixes use the same origin, cell size and indexing as the stored points,
            // so equal indexes mean the same ground cell.
            xPrevCell = (int)Math.ceil(GeneralUtils.distanceMeters(firstFix.latitude, firstFix.longitude, maxX, firstFix.longitude)/1000/cellSize);
            yPrevCell = (int)Math.ceil(GeneralUtils.distanceMeters(firstFix.latitude, firstFix.longitude, firstFix.latitude, minY)/1000 /cellSize);
            if (xPrevCell <0 || xPrevCell >= gridWidth|| yPrevCell <0 || yPrevCell >= gridHeight) {//if point is actually outside bounds we drop it
                xPrevCell = 0;
                yPrevCell = 0;
            } else {
                grid.add(xPrevCell *gridHeight +yPrevCell);
            }

            //Start indexing in grid ALL points
            for (int i =1; i <currentRawdata.size(); i++) {
                LocationFix fix = currentRawdata.get(i);

                xCell= (int)Math.ceil(GeneralUtils.distanceMeters(fix.latitude, fix.longitude, maxX, fix.longitude)/1000/cellSize);
                yCell = (int)Math.ceil(GeneralUtils.distanceMeters(fix.latitude, fix.longitude, fix.latitude, minY)/1000/cellSize);

                if (xCell < 0 || xCell >= gridWidth|| yCell<0 || yCell >= gridHeight) {continue;}//if point is actually outside bounds we drop it

                //Add it to the grid
                grid.add(xCell* gridHeight +yCell);

                if (((Math.abs(xCell-xPrevCell) > 1) && (Math.abs(xCell-xPrevCell) < gridWidth)) || ((Math.abs(yCell-yPrevCell) > 1) && (Math.abs(yCell-yPrevCell) < gridHeight))) {
                    //Fill the cells missing between the 2 points
                    if ((Math.abs(yCell-yPrevCell)) > (Math.abs(xCell-xPrevCell))) {
                        grid.addAll(GridUtil.rasterLine(gridHeight, false, xPrevCell, yPrevCell , xCell, yCell));
                    } else {
                        grid.addAll(GridUtil.rasterLine(gridHeight, true, xPrevCell, yPrevCell , xCell, yCell));
                    }
                }

                //Save current index for later use
                xPrevCell = xCell;
                yPrevCell = yCell;
            }

            //Add the neighbours of the stored trajectory's cells
            HashSet<Integer> neighbours = new HashSet<>();
            for (int cellWaypoint : syncedGrid) {
                // Decodes the index back into x and y. Cells in row or column 0 get no neighbours,
                // which keeps x - 1 and y - 1 from going negative.
                xCell = (int)Math.floor(cellWaypoint/ gridHeight);
                yCell = cellWaypoint -(xCell * gridHeight);
                if (xCell == 0 || xCell == gridWidth || yCell == 0 || yCell == gridHeight) {continue;}
                //Add the 8 surrounding cells
                neighbours.add((xCell - 1) * gridHeight + (yCell - 1));
                neighbours.add((xCell - 1) * gridHeight + yCell);
                neighbours.add((xCell - 1) * gridHeight + (yCell + 1));
                neighbours.add(xCell * gridHeight + (yCell - 1));
                neighbours.add(xCell * gridHeight + (yCell + 1));
                neighbours.add((xCell + 1) * gridHeight + (yCell - 1));
                neighbours.add((xCell + 1) * gridHeight + yCell);
                neighbours.add((xCell + 1) * gridHeight + (yCell + 1));
            }
            // Only the stored trajectory is widened by one cell, so the current path may drift one
            // cell and still match.
            syncedGrid.addAll(neighbours);

            if (syncedGrid.size() == 0) {score =0.00;} else {

                //Now go and count for synced how many cells match from total
                //We'll hold them in another set
                HashSet<Integer> intersectCells = new HashSet<>(syncedGrid);
                intersectCells.retainAll(grid);

                //We'll compute a score
                score =  1.000 * intersectCells.size() / syncedGrid.size();
            }

            if (Preferences.debugMode) {TrajectoryMatcher.scores.put(ActivityCache.getKey(oneplace.labelActivityId), score);}

            // The test is strict, so a score of 0 never matches and a tie keeps the earlier
            // trajectory.
            if (score > maxScore) {
                maxScore = score;
                tss = oneplace;
                found = true;
            }
        }

        if (found) {
            // Lookup uses idleTime as the key for both the check and the new link.
            if (!noStore && DataMaintenance.getDetailsForPlace(currentSlotTT.idleTime).isEmpty()) { //Link the match only if the timeslot has no trajectory yet
                DataMaintenance.fillDetails(new TimeRange(tss.rowId, currentSlotTT.idleTime));
            }
            return tss.labelActivityId;
        } else {
            if (Preferences.debugMode) {lastMessage = "We've found potential trajectories, but none is similar.";}
            return 0;
        }
    }

    /**
     * Updates the label of the trajectories already linked to the current timeslot
     * Or it stores the timeslot as a new trajectory to compare
     * @param currentSlotTT the timeslot to store
     * @param noGPS when true, the trajectory is stored without location data
     */
    public static void storeTrajectory(Episode currentSlotTT, boolean noGPS){
        if (currentSlotTT == null) return;

        //Check if we have any trajectories linked to this timeslot
        ArrayList<TimeRange> trajdetails = DataMaintenance.getDetailsForPlace(currentSlotTT.idleTime);
        long trajectoryId;

        if (trajdetails.isEmpty()) {
            if (noGPS) {
                //Store trajectory with no GPS data, its length being 0
                DaySummary noGPSTS = new DaySummary(currentSlotTT, 0);
                DataMaintenance.fillItem(noGPSTS);
                DataMaintenance.fillDetails(new TimeRange(noGPSTS.rowId, currentSlotTT.idleTime));

            } else {
                //Otherwise use current timeslot from overall data
                ArrayList<LocationFix> currentData= DataStore.getLocationsInPeriod(currentSlotTT.startTime, currentSlotTT.next.startTime);

                if (currentData.size() > 2) {//We need more than 2 points for it to be actually relevant
                    // The value stored is the path length in metres, not a row id.
                    trajectoryId = computeLength(currentData);

                    DaySummary placeToAdd = new DaySummary(currentSlotTT, trajectoryId);
                    DataMaintenance.fillItem(placeToAdd);
                    DataMaintenance.updateRoomList(currentData, placeToAdd.rowId);
                    //Link this trajectory to the timeslot
                    DataMaintenance.fillDetails(new TimeRange(placeToAdd.rowId, currentSlotTT.idleTime));
                }
            }
        } else {
            //Update the label of the linked trajectories
            for (TimeRange trajdetail : trajdetails) {
                // get(0) throws if no item exists for the link. The null check covers only a null
                // element.
                DaySummary placeToUpdate = (DaySummary) DataMaintenance.getItemsForPlace(trajdetail.startTime).get(0);
                if (placeToUpdate != null && placeToUpdate.labelActivityId != currentSlotTT.activityId) {
                    placeToUpdate.labelActivityId = currentSlotTT.activityId;
                    DataMaintenance.removeItem(placeToUpdate);
                }
            }
        }
    }

    /**
     * Computes the length of the list of location fixes
     * @param locations the location fixes of the trajectory
     * @return the summed distance between consecutive fixes
     */
    public static long computeLength(ArrayList<LocationFix> locations) {
        long trajectoryId = 0;
        for (int i=1; i<locations.size(); i++) {
            // A compound assignment to long truncates after every addition. Example: three 10.6 m
            // steps give 30, not 31.8. Zero or one fix gives 0.
            trajectoryId += GeneralUtils.distanceMeters(locations.get(i).latitude, locations.get(i).longitude, locations.get(i -1).latitude, locations.get(i -1).longitude);
        }
        return trajectoryId;
    }

    /**
     * Returns an array of doubles with the first argument containing the smallest value
     */
    public static double[] orderedPair(double x, double y) {
        double[] pair = new double[2];
        // Equal values are returned unchanged as (x, y).
        if (x > y) {
            pair[0] = y;
            pair[1] = x;
        } else {
            pair[0] = x;
            pair[1] = y;
        }
        return pair;
    }
}
