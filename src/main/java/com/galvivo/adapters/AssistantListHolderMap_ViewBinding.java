/*
 * Extends the base binder: super binds the shared card views, and then this constructor binds the
 * map view, overlay image and waiting text with required lookups that throw if an id is missing.
 * unbind clears them before delegating to the base unbind.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.galvivo.phonetime.R;

public class AssistantListHolderMap_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderMap target;

  public AssistantListHolderMap_ViewBinding(AssistantListHolderMap target, View source) {
    super(target, source);

    this.target = target;

    // The map holder's constructor uses these three fields right after binding, so they are
    // required lookups here.
    target.mapView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gmap, "field 'mapView'", MapView.class);
    target.ivTransparentClickImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.assistant_map_transparent_click_image, "field 'ivTransparentClickImage'", ImageView.class);
    target.tvWaitingForLocation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.assistant_map_waiting_for_location, "field 'tvWaitingForLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.ivTransparentClickImage = null;
    target.tvWaitingForLocation = null;

    super.unbind();
  }
}
