/*
 * Abstract Runnable base with an empty constructor; each subclass must supply run().
 */
package com.galvivo.timeslot;

public abstract class BaseTask implements Runnable {

    public BaseTask() {
    }

    @Override
    public abstract void run();
}
