/*
 * Binds views for MyDevicesActivity. The constructor finds four required views in source by id and
 * assigns them to the activity's fields; Utils.findRequiredViewAsType throws if a view is missing
 * or of the wrong type. unbind nulls those fields and may be called only once.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class MyDevicesActivity_ViewBinding implements Unbinder {
  private MyDevicesActivity target;

  public MyDevicesActivity_ViewBinding(MyDevicesActivity target, View source) {
    this.target = target;

    target.devicesHeader = Utils.findRequiredViewAsType(source, R.id.devices_header, "field 'devicesHeader'", CardView.class);
    target.devicesHeaderInfo = Utils.findRequiredViewAsType(source, R.id.devices_header_info, "field 'devicesHeaderInfo'", TextView.class);
    target.devicesListView = Utils.findRequiredViewAsType(source, R.id.list_view_devices, "field 'devicesListView'", ListView.class);
    target.empty_view_devices = Utils.findRequiredViewAsType(source, R.id.empty_view_devices, "field 'empty_view_devices'", TextView.class);
  }

  @Override
  public void unbind() {
    MyDevicesActivity target = this.target;
    // target is cleared below, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // updateHeader and its continuation check devicesHeaderInfo for null, and that check relies on
    // this nulling.
    target.devicesHeader = null;
    target.devicesHeaderInfo = null;
    target.devicesListView = null;
    target.empty_view_devices = null;
  }
}
