/*
 * Empty interface that declares no members.
 */
package com.galvivo.config;

public interface Scheduler {
}
