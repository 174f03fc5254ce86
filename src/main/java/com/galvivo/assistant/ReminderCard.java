/*
 * A reminder card with a no-op update task, fixed type 17 and a fixed priority of about 0.85.
 */
package com.galvivo.assistant;

public class ReminderCard extends AssistantItem {

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public double getPriority() {
        return 0.8500000000000001;
    }

    @Override
    public int getType() {
        return 17;
    }

}
