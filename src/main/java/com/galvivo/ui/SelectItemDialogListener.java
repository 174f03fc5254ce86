/*
 * Filter dialog handler: maps the chosen row through filterIdMap to a filter mode, stores it,
 * dismisses the dialog and refilters the adapter.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

class SelectItemDialogListener implements DialogInterface.OnClickListener {
    final MyActivitiesFragment owner;

    SelectItemDialogListener(MyActivitiesFragment myActivitiesFragment) {
        this.owner = myActivitiesFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the tapped row; for row 2 the mode is filterIdMap.get(2).
        this.owner.setFilterMode((Integer) this.owner.filterIdMap.get(i));
        dialogInterface.dismiss();
        // It reads owner.filterMode after setFilterMode has run.
        this.owner.adapter.filterByMode(this.owner.emptyLayout, this.owner.filterMode);
    }
}
