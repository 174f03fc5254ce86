/*
 * Delayed task posted by RoomActivity's reset that redraws the room details, skipping the redraw
 * while the name field is unbound.
 */
package com.galvivo.ui;

class RefreshRoomRunnable implements Runnable {
    final RoomActivity roomActivity;

    RefreshRoomRunnable(RoomActivity roomActivity) {
        this.roomActivity = roomActivity;
    }

    public void run() {
        if (this.roomActivity.nameEditText != null) {
            this.roomActivity.updateRoomDisplay();
        }
    }
}
