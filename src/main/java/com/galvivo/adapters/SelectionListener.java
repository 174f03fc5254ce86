/*
 * Selection callback that is Parcelable, so it can be passed inside a Bundle.
 */
package com.galvivo.adapters;

import android.os.Parcelable;

public abstract interface SelectionListener extends Parcelable
{
  public abstract void onSelected(int paramInt);
}
