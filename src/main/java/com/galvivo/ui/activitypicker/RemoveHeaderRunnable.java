/*
 * Removes the current-address header from the owning dialog's place list, which it reaches through
 * the AddressUpdater that created it.
 */
package com.galvivo.ui.activitypicker;

class RemoveHeaderRunnable implements Runnable {
  final AddressUpdater updater;

  RemoveHeaderRunnable(AddressUpdater updater) {
    this.updater = updater;
  }

  @Override public void run() {
    updater.lookup.owner.placeList.removeHeaderView(updater.lookup.owner.currentAddressHeader);
  }
}
