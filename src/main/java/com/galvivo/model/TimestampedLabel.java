/*
 * Contract for items that expose a timestamp and a text label.
 */
package com.galvivo.model;

public abstract class TimestampedLabel
{
    public abstract long getTimestamp();
    public abstract String getLabel();
}
