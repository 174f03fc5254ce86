/*
 * Asks for location permission through DriveBackupHelper, using the Activity that hosts the map
 * card.
 */
package com.galvivo.adapters;

import android.view.View;

import com.galvivo.backup.DriveBackupHelper;

class MapClickListener implements View.OnClickListener {
    final AssistantListHolderMap holder;

    MapClickListener(AssistantListHolderMap map) {
        holder = map;
    }

    @Override
    public void onClick(View view) {
        DriveBackupHelper.requestLocationPermission(holder.getActivity());
    }
}
