/*
 * Orders map entries by value, largest first, comparing the second argument's value to the
 * first's; values must be Comparable.
 */
package com.galvivo.categorization;

import java.util.Comparator;
import java.util.Map;

final class DescendingValueComparator implements Comparator {

    public int compare(Object obj, Object obj1)
    {
        Map.Entry map = (Map.Entry) obj1;
        Map.Entry map1 = (Map.Entry) obj;
        return ((Comparable) ((Map.Entry) map).getValue()).compareTo(((Map.Entry) map1).getValue());
    }

}
