/*
 * Click listener that does nothing; the adapter argument is ignored.
 */
package com.galvivo.adapters;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener
{
  NoOpClickListener2(StatsAdapter adapter) {}
  
  @Override
  public void onClick(View paramView) {}
}
