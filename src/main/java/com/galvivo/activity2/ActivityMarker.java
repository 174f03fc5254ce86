/*
 * Declares an empty interface with no members.
 */
package com.galvivo.activity2;

public interface ActivityMarker {
}
