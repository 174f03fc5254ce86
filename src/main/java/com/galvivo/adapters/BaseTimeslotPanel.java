/*
 * Publishes each new timeslot editor as the shared ActivityRegistry.listAdapter, and clears that
 * global in finish before the base editor finishes.
 */
package com.galvivo.adapters;

import com.galvivo.ActivityRegistry;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.model.Episode;

public class BaseTimeslotPanel extends TimeslotEditor2 {

   public BaseTimeslotPanel(Episode episode, boolean isCurrent) {
      super(episode, isCurrent);
      ActivityRegistry.listAdapter = this;
   }

   @Override
   public void finish() {
      ActivityRegistry.listAdapter = null;
      super.finish();
   }
}
