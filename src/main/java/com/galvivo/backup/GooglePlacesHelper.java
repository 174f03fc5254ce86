package com.galvivo.backup;

import com.galvivo.core.AppComponents;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Place;
import com.galvivo.config.PlaceRepository;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * All methods share one static client, which is built lazily and reused.
 */
public class GooglePlacesHelper {
  private static com.google.android.gms.common.api.d_2 client;

  /**
   * Line breaks are dropped because readLine strips them. Returns null only if available() throws.
   * A failure partway through returns the text read so far.
   */
  static String readStream(InputStream is) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8").newDecoder()));
    StringBuilder builder = null;
    try {
      builder = new StringBuilder(is.available());
      String line;
      while ((line = reader.readLine()) != null) {
        builder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return builder == null ? null : builder.toString();
  }

  public static void fetchCurrentPlace(final PlaceRepository.OnPlacesListener listener) {
    // Any permission state other than 1 answers null at once, without a query.
    if (DriveBackupHelper.locationPermissionState(null) != 1) {
      listener.onPlacesResult(null);
      return;
    }
    // With no client, or when m() is false, this connects and re-runs from the w callback. The q
    // callback answers null.
    if (client == null || !client.m()) {
      connectClient(ReportBuilder.appContext, new com.google.android.gms.common.api.d_2.b_2() {
        @Override
        public void w(Bundle bundle) {
          fetchCurrentPlace(listener);
        }

        @Override
        public void m(int i) {}
      }, new com.google.android.gms.common.api.d_2.c_2() {
        @Override
        public void q(@NonNull ConnectionResult connectionResult) {
          if (listener != null) listener.onPlacesResult(null);
        }
      });
    } else {
      AppComponents.analytics.logEvent("APP_REQUESTS", "GOOGLE_CURRENT_PLACE_REQUEST");
      com.google.android.gms.location.places.e_2.d.a(client, null).c(new com.google.android.gms.common.api.j_2() {
        @Override
        public void a(@NonNull com.google.android.gms.common.api.i_2 places) {
          com.google.android.gms.location.places.d_2 places1 = (com.google.android.gms.location.places.d_2) places;
          ArrayList<Place> placeList = new ArrayList<>();
          if (places1 != null) {
            com.google.android.gms.common.data.c_2 iterator = new com.google.android.gms.common.data.c_2<>(places1);
            while (iterator.hasNext()) {
              com.google.android.gms.location.places.c_2 place = (com.google.android.gms.location.places.c_2) iterator.next();
              com.google.android.gms.location.places.a_2 place2 = place.d();
              if (place2 != null) {
                Place placeEntity = new Place(place2.a().toString());
                List<Integer> types = place2.b();
                for (int type : types) {
                  // The first type accepted by ConfigLoader.findType wins. sourceId stays 0 until
                  // then.
                  if (placeEntity.sourceId == 0 && ConfigLoader.findType(type) != null) placeEntity.sourceId = type;
                }
                // If no type is known, the first listed type is used instead. An empty list leaves
                // sourceId at 0.
                if (placeEntity.sourceId == 0 && !types.isEmpty()) placeEntity.sourceId = types.get(0);
                LatLng latLng = place2.e();
                placeEntity.latitude = latLng.b;
                placeEntity.longitude = latLng.c;
                // Scaled by 100 and truncated, so a score of 0.5 becomes 50.
                placeEntity.sourceType = (int) (place.c() * 100);
                placeList.add(placeEntity);
              }
            }
            places1.b();
          }
          // The listener gets an empty list, not null, when places1 is null or holds no usable
          // entries.
          if (listener != null) listener.onPlacesResult(placeList);
        }
      });
    }
  }

  public static void connectClient(Context context, com.google.android.gms.common.api.d_2.b_2 callbacks,
          com.google.android.gms.common.api.d_2.c_2 failListener) {
    // Outside debug mode this returns immediately, so none of the passed callbacks ever fire and
    // fetchCurrentPlace's listener gets no answer.
    if (!Preferences.debugMode) return;
    if (client == null) {
      com.google.android.gms.common.api.d_2.a_2 builder = new com.google.android.gms.common.api.d_2.a_2(context);
      builder.a(com.google.android.gms.location.places.e_2.c);
      client = builder.e();
    }
    // Listeners passed while m() is false are added to the same reused client on every call.
    if (!client.m()) {
      if (callbacks != null) client.q(callbacks);
      if (failListener != null) client.r(failListener);
      client.e();
    }
  }

  /**
   * Does not connect. With no client, or when m() is false, nothing is shown.
   */
  public static void showNearbyPlaces(final Activity activity) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (client != null && client.m()) {
          com.google.android.gms.location.places.e_2.d.a(client, null).c(new com.google.android.gms.common.api.j_2() {
            @Override
            public void a(@NonNull com.google.android.gms.common.api.i_2 places) {
              com.google.android.gms.location.places.d_2 places1 = (com.google.android.gms.location.places.d_2) places;
              String message = "";
              if (places1 != null) {
                com.google.android.gms.common.data.c_2 iterator = new com.google.android.gms.common.data.c_2<>(places1);
                int i = 0;
                while (iterator.hasNext()) {
                  com.google.android.gms.location.places.c_2 place = (com.google.android.gms.location.places.c_2) iterator.next();
                  // Entries are numbered from 0 with the score as a percentage, e.g. "0. Cafe
                  // (50.0%)" for 0.5.
                  message = new StringBuilder().append(message).append(i++).append(". ").append(place.d().a())
                          .append(" (").append(place.c() * 100).append("%)\n").toString();
                }
                places1.b();
              }
              // An empty message is still shown when places1 is null.
              ReportBuilder.handler.post(new PlacesDialogRunnable(activity, message));
            }
          });
        }
      }
    }, "Get google places").start();
  }
}
