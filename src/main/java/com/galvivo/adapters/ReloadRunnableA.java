/*
 * Wraps the editor's afterSave call in a Runnable for use as a callback.
 */
package com.galvivo.adapters;

class ReloadRunnableA implements Runnable {
   final TimeslotEditor owner;

   ReloadRunnableA(TimeslotEditor owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.afterSave();
   }
}
