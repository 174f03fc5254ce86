/*
 * Sends the backup-success notice through the current ApiManager singleton and discards the
 * response.
 */
package com.galvivo.api;

import java.util.concurrent.Callable;

class PostBackupTask implements Callable<Object> {

  PostBackupTask(SyncBackupTask syncBackupTask) {
  }

  @Override
  public Object call() throws Exception {
    ApiManager.getInstance().postBackupSuccess();
    return null;
  }
}
