/*
 * On confirmation, merges the item into the group through the data layer, removes the matching
 * child from the adapter's visible category list, redraws the list and closes the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.activity.DataMaintenance;

class RemoveItemDialogListener implements DialogInterface.OnClickListener
{
  final ActivitiesAdapter owner;
  final long itemId;
  final long groupId;
  final int groupPosition;
  final int childPosition;
  
  RemoveItemDialogListener(ActivitiesAdapter adapter, long paramLong1, long paramLong2, int paramInt1, int paramInt2)
  {
    this.owner = adapter;
    this.itemId = paramLong1;
    this.groupId = paramLong2;
    this.groupPosition = paramInt1;
    this.childPosition = paramInt2;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DataMaintenance.mergePlaces(this.itemId, this.groupId);
    ((ActivitiesAdapter.CategoryItem)this.owner.visibleCategories.get(this.groupPosition)).activities.remove(this.childPosition);
    this.owner.notifyDataSetChanged();
    paramDialogInterface.dismiss();
  }
}
