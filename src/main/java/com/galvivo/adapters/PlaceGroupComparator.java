/*
 * Orders place groups so home or work places come before all others. Two home or work places
 * compare equal, and the rest are ordered by name.
 */
package com.galvivo.adapters;

import java.util.Comparator;

class PlaceGroupComparator implements Comparator {

    /**
     * The adapter argument is not used.
     */
    PlaceGroupComparator(PlacesExpandableAdapter adapter) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        PlacesExpandableAdapter.PlaceGroup a1 = (PlacesExpandableAdapter.PlaceGroup)obj1;
        PlacesExpandableAdapter.PlaceGroup a2 = (PlacesExpandableAdapter.PlaceGroup)obj2;

        int result;
        boolean b1 = a1.place.isHomeType() || a1.place.isWorkType();
        boolean b2 = a2.place.isHomeType() || a2.place.isWorkType();
        if (b1 && b2) {
            result = 0;
        } else if (b1) {
            result = -1;
        } else if (b2) {
            result = 1;
        } else {
            // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
            result = a1.place.name.compareTo(a2.place.name);
        }

        return result;
    }
}
