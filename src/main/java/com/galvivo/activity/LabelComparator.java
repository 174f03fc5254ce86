/*
 * Orders NameRecord objects alphabetically by their name field, using case-sensitive
 * String.compareTo.
 */
package com.galvivo.activity;

import com.galvivo.model.NameRecord;

import java.util.Comparator;

final class LabelComparator implements Comparator {
	public int compare(Object left, Object right) {
		NameRecord leftRecord = (NameRecord) left;
		NameRecord rightRecord = (NameRecord) right;
		return leftRecord.name.compareTo(rightRecord.name);
	}
}
