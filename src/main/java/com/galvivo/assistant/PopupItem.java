/*
 * Type-10 card with priority 1.0 whose update task sets its data state to 1.
 */
package com.galvivo.assistant;

public class PopupItem extends AssistantItem {

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                PopupItem.this.setDataState(1);
            }
        };
    }

    private PopupItem() {
    }

    public PopupItem(boolean isDebug) {
        // The flag becomes cached, which decides whether logItemEvent sends "item_added" to
        // analytics; addRatingItem passes its expand value here.
        cached = isDebug;
    }

    @Override
    public double getPriority() {
        return 1.0;
    }

    @Override
    public int getType() {
        return 10;
    }

}
