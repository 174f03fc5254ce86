/*
 * Queries the Google Places Nearby Search web service for places ranked by distance from a point,
 * parses the JSON results into Place objects and passes the list to the callback. The HTTP request
 * blocks, so this must run off the main thread. The callback gets a list, possibly empty, on
 * success, or null when the body can't be read or any step throws. The stream and connection are
 * closed in finally.
 */
package com.galvivo.backup;

import com.galvivo.activity.ConfigLoader;
import com.galvivo.model.Place;
import com.galvivo.config.PlaceRepository;

import com.galvivo.core.AppComponents;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class NearbyPlacesFetcher implements Runnable {
  final double latitude;
  final double longitude;
  final PlaceRepository.OnPlacesListener callback;

  NearbyPlacesFetcher(double latitude, double longitude, PlaceRepository.OnPlacesListener callback) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.callback = callback;
  }

  @Override
  public void run() {
    HttpURLConnection connection = null;
    InputStream is = null;
    // Location is sent as "lat,lng" using double's default text form.
    String urlString = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
            + "location=" + latitude + "," + longitude
            + "&rankby=distance" +
            "&key=" + "YOUR_GOOGLE_API_KEY";
    // Logged before the request, so failed attempts are counted too.
    AppComponents.analytics.logEvent("APP_REQUESTS", "GOOGLE_PLACES_REQUEST");
    ArrayList<Place> placeList = new ArrayList<>();
    try {
      connection = (HttpURLConnection) new URL(urlString).openConnection();
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.connect();
      is = connection.getInputStream();
      String data = GooglePlacesHelper.readStream(is);
      if (data != null) {
        JSONTokener tokener = new JSONTokener(data);
        // The cast expects a top-level JSON object; any other value throws, and the catch turns
        // that into a null result.
        JSONObject json = (JSONObject) tokener.nextValue();
        JSONArray jsonArray = json.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
          JSONObject nextObject = (JSONObject) jsonArray.get(i);
          String name = nextObject.getString("name");
          if (!name.isEmpty()) {
            Place placeEntity = new Place(name);
            // A missing geometry.location key throws, so the whole call answers null and discards
            // places already parsed.
            placeEntity.latitude = nextObject.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            placeEntity.longitude = nextObject.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            JSONArray placeTypes = nextObject.getJSONArray("types");
            int length = placeTypes.length();
            for (int j = 0; j < length; j++) {
              String type = placeTypes.getString(j);
              // Unknown type strings map to 0; sourceId takes the first code that findType
              // accepts, with no fallback to the first type.
              int placeType = ConfigLoader.typeCodes.containsKey(type) ? ConfigLoader.typeCodes.get(type) : 0;
              if (placeEntity.sourceId == 0 && ConfigLoader.findType(placeType) != null) placeEntity.sourceId = placeType;
            }
            placeList.add(placeEntity);
          }
        }
        if (callback != null) callback.onPlacesResult(placeList);
      } else {
        if (callback != null) callback.onPlacesResult(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) callback.onPlacesResult(null);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (connection != null) connection.disconnect();
    }
  }
}
