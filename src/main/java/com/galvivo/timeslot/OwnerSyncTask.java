package com.galvivo.timeslot;

class OwnerSyncTask implements Runnable {
    final TimeslotEditor owner;
    OwnerSyncTask(TimeslotEditor c) { owner = c; }
    public void run() {
        owner.isPersisted = false;
        // parentId and groupId change only when lastValue differs. isPersisted is always cleared.
        if (owner.currentRequest.lastValue != owner.parentId) {
            owner.parentId = owner.currentRequest.lastValue;
            owner.groupId = owner.currentRequest.loadedAt;
        }
        owner.saveChanges();
    }
}
