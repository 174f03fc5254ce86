/*
 * A concrete entry with only the base defaults: type 0, the current time, and that time as text.
 */
package com.galvivo.event;

public class GenericEvent extends TimelineEvent {
}
