/*
 * A Runnable whose only action is to call afterSave on the given editor.
 */
package com.galvivo.adapters;

class ReloadRunnableZ implements Runnable {
   final TimeslotEditor owner;

   ReloadRunnableZ(TimeslotEditor owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.afterSave();
   }
}
