/*
 * Card toggle callback that stores the chosen NameRecord as the dialog's room and shows its name.
 */
package com.galvivo.ui;

import com.galvivo.adapters.CardToggleListener;
import com.galvivo.model.NameRecord;

class RoomSelectListener implements CardToggleListener {
    final EditMultiDialogFragment fragment;

    RoomSelectListener(EditMultiDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCardToggled(NameRecord nameRecord, boolean z) {
        // A null record leaves the previous room in place; the toggle flag is not used.
        if (nameRecord != null) {
            fragment.room = nameRecord;
            fragment.tvInputRoom.setText(fragment.room.name);
        }
    }
}
