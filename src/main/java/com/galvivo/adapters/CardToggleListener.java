/*
 * Callback for a NameRecord card opening or closing; open tells which.
 */
package com.galvivo.adapters;

import com.galvivo.model.NameRecord;

public interface CardToggleListener {
	 void onCardToggled(NameRecord item, boolean open);
}
