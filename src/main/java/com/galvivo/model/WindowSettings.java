/*
 * Holds a day count and a step size, which default to 7 days with a step of 1.
 */
package com.galvivo.model;

public class WindowSettings {
    public int days;
    public int step;

    public WindowSettings() {
        this.days = 7;
        this.step = 1;
    }

    public WindowSettings(int days, int step) {
        this.days = days;
        this.step = step;
    }
}
