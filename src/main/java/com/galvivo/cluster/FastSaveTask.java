/*
 * Carries a burst start token back into postFastSaveTask, continuing its 200 ms loop.
 */
package com.galvivo.cluster;

final class FastSaveTask implements Runnable {

  final long placeId;

  FastSaveTask(long placeId) {
    this.placeId = placeId;
  }

  @Override
  public void run() {
    FastSaveManager.postFastSaveTask(placeId);
  }
}
