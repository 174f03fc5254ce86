/*
 * An inactive DAY_CHANGE entry whose text is the given zone id.
 */
package com.galvivo.event;

public class DayChangeEvent extends TimelineEvent {
	public DayChangeEvent(boolean midnight, long time, String zoneId) {
		super();
		type = DAY_CHANGE;
		active = false;
		text = zoneId;
	}
}
