/*
 * Abstract unit of repeated work, whose subclasses supply each run's body in runTask.
 */
package com.galvivo.service;

public abstract class PeriodicTask {
    public abstract void runTask();
}
