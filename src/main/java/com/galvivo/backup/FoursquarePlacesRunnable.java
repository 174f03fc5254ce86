/*
 * Fetches debug text about places near a point from PlaceLookup on whatever thread runs it. It
 * then posts to ReportBuilder.handler a dialog titled "Foursquare places" built with the stored
 * context, whose only button, labelled Cancel, dismisses it.
 */
package com.galvivo.backup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.app.ReportBuilder;
import com.galvivo.config.PlaceLookup;

final class FoursquarePlacesRunnable implements Runnable {
  final double latitude;
  final double longitude;
  final float radius;
  final Context context;

  FoursquarePlacesRunnable(double latitude, double longitude, float radius, Context context) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      final String info = PlaceLookup.getDebugInfo(latitude, longitude, radius);
      ReportBuilder.handler.post(new Runnable() {
        @Override
        public void run() {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("Foursquare places");
          builder.setMessage(info).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.show();
        }
      });
    } catch (Exception ignored) {}
  }
}
