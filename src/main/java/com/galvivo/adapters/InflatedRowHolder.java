/*
 * Binds a timeline row whose lower part is inflated lazily from a stub and filled by the slot's
 * session marker when that marker is a CardRenderer. The base holder binds first, the header is
 * forced visible, and the stub is inflated once and reused on later binds.
 */
package com.galvivo.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.galvivo.ErrorLogger;
import com.galvivo.model.Episode;
import com.galvivo.timeslot.TimeslotEditor2;

import com.galvivo.core.AppComponents;

public class InflatedRowHolder extends TimeslotViewHolder {
  
  private ViewGroup inflatedView;
  
  public InflatedRowHolder(TimelineAdapter paramTimelineAdapter, View paramView) {
    super(paramTimelineAdapter, paramView);
  }

  @Override
  public void bind(TimelineAdapter paramTimelineAdapter, Episode paramEpisode, int paramInt, boolean paramBoolean) {
    super.bind(paramTimelineAdapter, paramEpisode, paramInt, paramBoolean);
    // The header text comes from the bound slot, so it is shown here rather than at creation.
    if (!isHeaderVisible()) {
      setHeaderVisible(true);
    }
    // A ViewStub can be inflated only once, so the inflated group is kept and reused when the
    // holder is bound again.
    if (this.inflatedView == null) {
      this.inflatedView = ((ViewGroup) this.lineStub.inflate());
    }
    if ((paramEpisode != null) && (paramEpisode.sessionMarker != null) && ((paramEpisode.sessionMarker instanceof CardRenderer))) {
      ((CardRenderer) paramEpisode.sessionMarker).bind(this.inflatedView, paramEpisode, this.content, paramTimelineAdapter.hostActivity, paramTimelineAdapter);
      return;
    }
    // Only the error logger's null checks remain for slots that cannot be rendered
    if (paramEpisode == null) {
      if (AppComponents.errorLogger == null) {
        // With no error logger, throw null raises a NullPointerException and the bind fails.
        throw null;
      }
    } else {
      TimeslotEditor2 marker = paramEpisode.sessionMarker;
      if (marker == null) {
        if (AppComponents.errorLogger == null) {
          throw null;
        }
      } else {
        ErrorLogger errorLogger = AppComponents.errorLogger;
        marker.toString();
        if (errorLogger == null) {
          throw null;
        }
      }
    }
  }
}
