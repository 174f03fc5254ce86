package com.galvivo.timeslot;

class OwnerSyncTask implements Runnable {
    final TimeslotEditor owner;
    OwnerSyncTask(TimeslotEditor c) { owner = c; }
    public void run() {
        owner.isPersisted = false;
        // parentId and groupId change only when currentPlaceId differs. isPersisted is always cleared.
        if (owner.currentRequest.currentPlaceId != owner.parentId) {
            owner.parentId = owner.currentRequest.currentPlaceId;
            owner.groupId = owner.currentRequest.currentRoomId;
        }
        owner.saveChanges();
    }
}
