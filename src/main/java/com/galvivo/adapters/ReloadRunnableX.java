/*
 * A Runnable whose only action is to call afterSave on the given editor.
 */
package com.galvivo.adapters;

class ReloadRunnableX implements Runnable {
   final TimeslotEditor owner;

   ReloadRunnableX(TimeslotEditor owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.afterSave();
   }
}
