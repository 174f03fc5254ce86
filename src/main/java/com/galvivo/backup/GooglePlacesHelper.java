/*
 * Gets likely current places from the Play services Place Detection API through one shared
 * GoogleApiClient. The results become app Place objects for a listener, or a text list shown in a
 * dialog. fetchCurrentPlace needs location permission state 1 and debug mode; it connects the
 * client when needed and re-enters itself from onConnected. connectClient builds the client lazily
 * and registers listeners, while showNearbyPlaces only queries a client that is already connected.
 * readStream also serves NearbyPlacesFetcher.
 */
package com.galvivo.backup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.common.data.DataBufferIterator;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.model.LatLng;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ConfigLoader;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Place;
import com.galvivo.config.PlaceRepository;

import com.galvivo.core.AppComponents;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GooglePlacesHelper {
  private static GoogleApiClient client;

  /**
   * Decodes UTF-8 and joins lines with no separator, so line breaks are dropped; is.available()
   * only sizes the builder. A fresh decoder reports malformed bytes as an IOException, which ends
   * reading and returns the text read so far; null comes back only if available() itself threw.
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

  /**
   * Answers with null when permission state isn't 1, when the client is not connected outside
   * debug mode, or when a connection fails; otherwise with a list, possibly empty. The listener
   * must be non-null on the permission branch, which calls it unchecked.
   */
  public static void fetchCurrentPlace(final PlaceRepository.OnPlacesListener listener) {
    if (DriveBackupHelper.locationPermissionState(null) != 1) {
      listener.onPlacesResult(null);
      return;
    }
    // With no client, or when isConnected() is false, this connects and re-runs from onConnected.
    // onConnectionFailed answers null.
    if (client == null || !client.isConnected()) {
      // connectClient does nothing outside debug mode, so answer null here instead.
      if (!Preferences.debugMode) {
        if (listener != null) listener.onPlacesResult(null);
        return;
      }
      connectClient(ReportBuilder.appContext, new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
          // Re-runs the whole method once connected, which now takes the detection branch.
          fetchCurrentPlace(listener);
        }

        @Override
        public void onConnectionSuspended(int i) {}
      }, new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
          if (listener != null) listener.onPlacesResult(null);
        }
      });
    } else {
      AppComponents.analytics.logEvent("APP_REQUESTS", "GOOGLE_CURRENT_PLACE_REQUEST");
      // A null filter asks for all likely places; the result arrives asynchronously in onResult.
      Places.PlaceDetectionApi.getCurrentPlace(client, null).setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
        @Override
        public void onResult(@NonNull PlaceLikelihoodBuffer places) {
          PlaceLikelihoodBuffer places1 = places;
          ArrayList<Place> placeList = new ArrayList<>();
          if (places1 != null) {
            DataBufferIterator<PlaceLikelihood> iterator = new DataBufferIterator<>(places1);
            while (iterator.hasNext()) {
              PlaceLikelihood place = iterator.next();
              com.google.android.gms.location.places.Place place2 = place.getPlace();
              if (place2 != null) {
                Place placeEntity = new Place(place2.getName().toString());
                List<Integer> types = place2.getPlaceTypes();
                // sourceId takes the first type that ConfigLoader.findType recognises, else the
                // first type listed, and stays 0 if the list is empty. Example: types [a, b, c]
                // with only b known give b.
                for (int type : types) {
                  if (placeEntity.sourceId == 0 && ConfigLoader.findType(type) != null) placeEntity.sourceId = type;
                }
                if (placeEntity.sourceId == 0 && !types.isEmpty()) placeEntity.sourceId = types.get(0);
                LatLng latLng = place2.getLatLng();
                placeEntity.latitude = latLng.latitude;
                placeEntity.longitude = latLng.longitude;
                // Likelihood from 0 to 1 is stored as a truncated whole percent: 0.637 becomes 63.
                placeEntity.sourceType = (int) (place.getLikelihood() * 100);
                placeList.add(placeEntity);
              }
            }
            // The buffer is released only after every row has been copied into a Place.
            places1.release();
          }
          // A null buffer still yields a call here, with an empty list rather than null.
          if (listener != null) listener.onPlacesResult(placeList);
        }
      });
    }
  }

  public static void connectClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks,
          GoogleApiClient.OnConnectionFailedListener failListener) {
    // Outside debug mode this returns immediately, so none of the passed callbacks ever fire.
    if (!Preferences.debugMode) return;
    if (client == null) {
      GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
      builder.addApi(Places.PLACE_DETECTION_API);
      // Built once and reused by every later call, whether or not it is connected.
      client = builder.build();
    }
    // Listeners passed while isConnected() is false are added to the same reused client on every call.
    if (!client.isConnected()) {
      if (callbacks != null) client.registerConnectionCallbacks(callbacks);
      if (failListener != null) client.registerConnectionFailedListener(failListener);
      client.connect();
    }
  }

  /**
   * Does not connect. With no client, or when isConnected() is false, nothing is shown.
   */
  public static void showNearbyPlaces(final Activity activity) {
    // The query runs off the calling thread, and the dialog is posted back to
    // ReportBuilder.handler.
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (client != null && client.isConnected()) {
          Places.PlaceDetectionApi.getCurrentPlace(client, null).setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
            @Override
            public void onResult(@NonNull PlaceLikelihoodBuffer places) {
              PlaceLikelihoodBuffer places1 = places;
              String message = "";
              if (places1 != null) {
                DataBufferIterator<PlaceLikelihood> iterator = new DataBufferIterator<>(places1);
                int i = 0;
                while (iterator.hasNext()) {
                  PlaceLikelihood place = iterator.next();
                  // Each line reads "index. name (percent%)", numbered from 0, with the percentage
                  // printed unrounded as a float.
                  message = new StringBuilder().append(message).append(i++).append(". ").append(place.getPlace().getName())
                          .append(" (").append(place.getLikelihood() * 100).append("%)\n").toString();
                }
                places1.release();
              }
              // Posted whether or not any places came back, so the dialog can show an empty
              // message.
              ReportBuilder.handler.post(new PlacesDialogRunnable(activity, message));
            }
          });
        }
      }
    }, "Get google places").start();
  }
}
