/*
 * Wraps the editor's afterSave call in a Runnable for use as a callback.
 */
package com.galvivo.adapters;

class ReloadRunnableY implements Runnable {
   final TimeslotEditor owner;

   ReloadRunnableY(TimeslotEditor owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.afterSave();
   }
}
