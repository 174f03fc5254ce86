/*
 * Callbacks a sync reports to: an error, completion, or an integer status.
 */
package com.galvivo.backup;

public interface SyncListener {
  void onError(Exception ex);
  void onComplete();
  void onStatus(int state);
}
