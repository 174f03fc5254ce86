package com.galvivo.matching;

import com.galvivo.model.GeoPoint;
import com.galvivo.model.LocationFix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers for laying trajectories on a square grid; a cell is stored as the single int x *
 * width + y.
 */
public class GridUtil {

    /**
     * Rasterizes a line between 2 cells of the grid. It returns the cells in between
     * as grid indexes (x * width + y)
     */
    public static Set<Integer> rasterLine(int width, boolean steep, int startX, int startY, int endX, int endY) {
        Set<Integer> cells = new HashSet<>();

        // When steep, x is stepped and y interpolated. Only x from lo + 1 up to hi - 1 is produced
        // here, as the other branch runs y up to hi - 1.
        if (steep) {
            int lo = Math.min(startX, endX);
            int hi = Math.max(startX, endX);
            for (int x = lo + 1; x < hi; x++) {
                // Rounding snaps the interpolated coordinate to the nearest cell.
                int y = (int) Math.round(GridUtil.interpolate(x, startX, startY, endX, endY, false));
                cells.add((x * width) + y);
            }
        } else {
            int lo = Math.min(startY, endY);
            int hi = Math.max(startY, endY);
            for (int y = lo + 1; y < hi; y++) {
                int x = (int) Math.round(GridUtil.interpolate(y, startX, startY, endX, endY, true));
                cells.add((x * width) + y);
            }
        }

        return cells;
    }

    /**
     * Returns the max X bound of the sent list of points or locationfixes
     */
    public static double maxX(ArrayList<GeoPoint> list1, ArrayList<LocationFix> list2) {
        if (list2 == null && list1 != null) {
            // For GeoPoint, x is field b and y is field c. For LocationFix, x is e and y is f.
            double maxX = list1.get(0).latitude;
            for (GeoPoint item : list1) {
                if (item.latitude > maxX) {
                    maxX = item.latitude;
                }
            }
            return maxX;
        } else if (list2 != null && list1 == null) {
            double maxX = list2.get(0).latitude;
            for (LocationFix item : list2) {
                if (item.latitude > maxX) {
                    maxX = item.latitude;
                }
            }
            return maxX;
        } else {
            return 0;
        }
    }

    /**
     * Returns the max Y bound of the sent list of points or locationfixes
     */
    public static double maxY(ArrayList<GeoPoint> list1, ArrayList<LocationFix> list2) {
        if (list2 == null && list1 != null) {
            double maxY = list1.get(0).longitude;
            for (GeoPoint item : list1) {
                if (item.longitude > maxY) {
                    maxY = item.longitude;
                }
            }
            return maxY;
        } else if (list2 != null && list1 == null) {
            double maxY = list2.get(0).longitude;
            for (LocationFix item : list2) {
                if (item.longitude > maxY) {
                    maxY = item.longitude;
                }
            }
            return maxY;
        } else {
            return 0;
        }
    }

    /**
     * Returns an array of 4 elements representing the minX, minY, maxX and maxY for the recieved list of points or locationfixes
     */
    public static double[] bounds(ArrayList<GeoPoint> list1, ArrayList<LocationFix> list2) {
        double[] bounds = new double[4];

        if (list2 == null && list1 != null) {
            bounds[0] = GridUtil.minX(list1, null); //minX
            bounds[1] = GridUtil.minY(list1, null); //minY
            bounds[2] = GridUtil.maxX(list1, null); //maxX
            bounds[3] = GridUtil.maxY(list1, null); //maxY
        } else if (list2 != null && list1 == null) {
            bounds[0] = GridUtil.minX(null, list2); //minX
            bounds[1] = GridUtil.minY(null, list2); //minY
            bounds[2] = GridUtil.maxX(null, list2); //maxX
            bounds[3] = GridUtil.maxY(null, list2); //maxY
        }

        return bounds;
    }

    /**
     * Returns the min X bound of the sent list of points or locationfixes
     */
    public static double minX(ArrayList<GeoPoint> list1, ArrayList<LocationFix> list2) {
        if (list2 == null && list1 != null) {
            double minX = list1.get(0).latitude;
            for (GeoPoint item : list1) {
                if (item.latitude < minX) {
                    minX = item.latitude;
                }
            }
            return minX;
        } else if (list2 != null && list1 == null) {
            double minX = list2.get(0).latitude;
            for (LocationFix item : list2) {
                if (item.latitude < minX) {
                    minX = item.latitude;
                }
            }
            return minX;
        } else {
            return 0;
        }
    }

    /**
     * Returns the min Y bound of the sent list of points or locationfixes
     */
    public static double minY(ArrayList<GeoPoint> list1, ArrayList<LocationFix> list2) {
        if (list2 == null && list1 != null) {
            double minY = list1.get(0).longitude;
            for (GeoPoint item : list1) {
                if (item.longitude < minY) {
                    minY = item.longitude;
                }
            }
            return minY;
        } else if (list2 != null && list1 == null) {
            double minY = list2.get(0).longitude;
            for (LocationFix item : list2) {
                if (item.longitude < minY) {
                    minY = item.longitude;
                }
            }
            return minY;
        } else {
            return 0;
        }
    }

    /**
     * Interpolates linearly between two points.
     * With swapXY the value is a y coordinate and the x coordinate is returned, otherwise the reverse.
     */
    public  static double interpolate(int value, int startX, int startY, int endX, int endY, boolean swapXY){
        double result = startX;
        if(swapXY){
            // a horizontal line keeps the start x
            if (endY != startY) {
                result += (value - startY) * ((double) (endX - startX) / (endY - startY));
            }
        } else if (endX == startX) {
            result = startY;
        } else {
            result = (value - startX) * ((double) (endY - startY) / (endX - startX)) + startY;
        }
        return result;
    }

}
