/*
 * An inactive DATABASE entry carrying a message as text, plus its duration.
 */
package com.galvivo.event;

public class DatabaseEvent extends TimelineEvent {
	public DatabaseEvent(String message, long duration) {
		super();
        type = DATABASE;
        active = false;
		text = message;
		this.duration = duration;
	}
}
