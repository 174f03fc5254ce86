/*
 * Receives the activity chosen in a picker dialog, plus a boolean flag that the picker supplies
 * with it.
 */
package com.galvivo.adapters;

import com.galvivo.model.Activity2;

public interface SelectionCallback {
   void onSelected(Activity2 activity, boolean isNew);
}
