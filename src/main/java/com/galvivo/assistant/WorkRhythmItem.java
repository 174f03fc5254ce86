/*
 * Type-12 card titled "Work rhythm" with priority 1.75 and an update task that does nothing.
 */
package com.galvivo.assistant;

public class WorkRhythmItem extends AssistantItem {

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public String getTitle() {
        return "Work rhythm";
    }

    @Override
    public double getPriority() {
        return 1.75;
    }

    @Override
    public int getType() {
        return 12;
    }

    /**
     * The only constructor is private, so no other class can create one; AssistantManager builds a
     * WorkRhythmItem2 instead.
     */
    private WorkRhythmItem() {
    }

}
