/*
 * Shared static state: a switch that starts enabled, a time and a count.
 */
package com.galvivo.config;

public class TrackingFlags {
    public static boolean enabled = true;
    public static long lastTime;
    public static int count = 0;
}
