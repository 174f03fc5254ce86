/*
 * Wraps the editor's afterSave call in a Runnable so it can be passed along.
 */
package com.galvivo.adapters;

class ReloadRunnableB implements Runnable {
   final TimeslotEditor owner;

   ReloadRunnableB(TimeslotEditor owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.afterSave();
   }
}
