/*
 * Stand-in for the app's own server, for tests and local runs. It answers the endpoints that
 * com.galvivo.api.GalviVoApiDeclaration declares, on 127.0.0.1, with the JSON field names of the
 * app's api/models. Users, devices, device codes, credentials, tokens, invites and posted backup
 * rows live in memory, and every answer comes from what was posted. Subscriptions answer unpaid;
 * only a test's own call to setSubscription changes that. Point the app at it with
 * -Dgalvivo.api.base=http://127.0.0.1:PORT/ (read by ApiManager.BASE_URL).
 */
package com.galvivo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StubServer {

  /** How long a device code stays valid; sent to the app as ttl in milliseconds (its countdown). */
  static final long CODE_TTL_MILLIS = 10 * 60 * 1000L;

  /**
   * For each table, the columns the app's restore reads from a backup line, in order, before the
   * sync timestamp (DataMaintenance.applySyncLine hands each line to its table's INSERT OR REPLACE,
   * which appends ",1,1" for _synchronized and _sync_sent).
   */
  static final Map<String, String[]> RESTORE_COLUMNS = new HashMap<>();

  static {
    String[][] tables = {
      {"preferences", "_id,_type_save,_type_data,_num_value,_string_value,_deleted"},
      {"categories", "_category_id,_category_name,_category_color,_default_id,_deleted"},
      {"activities", "_id,_name,_image,_image_type,_category_id,_activity_aliases,_classification,_default_id,_update_timestamp,_type,_guessed_category,_move_type,_archived,_deleted"},
      {"devices", "_device_id,_device_external_id,_device_name,_device_type,_deleted"},
      {"places", "_id,_name,_latitude,_longitude,_rooms,_timestamp,_timestamp_update,_radius,_weight,_nearby_places_confirmed,_type,_foursquare_time,_foursquare_places,_foursquare_id,_foursquare_category,_archived,_deleted"},
      {"rooms", "_id,_place_id,_room_name,_deleted"},
      {"phone_stats", "_id,_type,_start_time,_end_time,_activity_id,_device_id,_details,_deleted"},
      {"calendar_events", "_id,_timestamp_insert,_timestamp_update,_event_id,_instance_id,_title,_description,_location,_begin,_end,_guessed_place,_guessed_room,_guessed_activity,_corrected_place,_corrected_room,_corrected_activity,_removed,_calendar_id,_deleted"},
      {"timeslots", "_id,_timestamp,_date_int,_place_id,_room_id,_is_moving,_is_user_input,_is_phone,_is_computer,_is_light_off,_is_default,_category_id,_activity_id,_duration,_nb_steps,_minutes,_device_id,_resource_id,_calendar_event_id,_secondary_activity_id,_category_id,_offset,_checked,_deleted"},
      {"goals", "_id,_type,_name,_activity_id,_category_id,_more,_target_duration,_frequency,_period,_enabled,_notification_enabled,_notification_frequency,_notification_minutes,_last_notif_shown,_notification_days,_deleted"},
      {"location_wifi_records", "_id,_place_id,_room_id,_timestamp,_wifi_bssid_long,_intensity,_save_type,_deleted"},
      {"geolocation_positions", "_id,_date_int,_timestamp_first,_timestamp_last,_latitude,_longitude,_accuracy,_place_id,_move_type,_offset,_deleted"},
    };
    for (String[] table : tables) RESTORE_COLUMNS.put(table[0], table[1].split(","));
  }

  static final class User {
    String id, token, auth, provider, email, firstName, installId, inviteId, pushProvider, pushId;
    long firstLog, lastBackupSuccess, nsync;
    /** Backup rows by "table,id", in the order they were first posted: fields by name, and the nsync they came under. */
    final Map<String, JsonObject> rows = new LinkedHashMap<>();
    final Map<String, Long> rowNsync = new HashMap<>();
    final List<JsonObject> purchases = new ArrayList<>();
    JsonObject subscription;
  }

  static final class Device {
    String id, userId, type, name, os, token;
    long timestamp;
    final List<JsonObject> activities = new ArrayList<>();
  }

  static final class Failure extends RuntimeException {
    final int status;

    Failure(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private final SecureRandom random = new SecureRandom();
  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, User> usersByAuth = new HashMap<>();
  private final Map<String, Device> primaries = new HashMap<>();
  private final Map<String, Device> secondaries = new LinkedHashMap<>();
  private final Map<String, String[]> codes = new HashMap<>();
  private final Map<String, String[]> invites = new HashMap<>();
  private final List<JsonObject> betaPosts = new ArrayList<>();
  private Integer latestAppVersion;
  private final HttpServer server;

  public StubServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
  }

  public StubServer start() {
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** The value for ApiManager.BASE_URL (system property galvivo.api.base). */
  public String baseUrl() {
    return "http://127.0.0.1:" + port() + "/";
  }

  /** For a test's own use only: sets what the subscription endpoints answer for this user. */
  public synchronized void setSubscription(String userId, String type, long expiry) {
    User user = users.get(userId);
    if (user == null) throw new IllegalArgumentException("no user " + userId);
    user.subscription = subscription(type, expiry);
  }

  public static void main(String[] args) throws IOException {
    StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    System.out.println(stub.baseUrl());
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    JsonElement answer;
    try {
      String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
      String version = exchange.getRequestHeaders().getFirst("X-ST-AppVersion");
      synchronized (this) {
        if (version != null && version.matches("0-\\d+")) {
          int v = Integer.parseInt(version.substring(2));
          latestAppVersion = latestAppVersion == null ? v : Math.max(latestAppVersion, v);
        }
        answer = route(exchange, exchange.getRequestMethod() + " " + path, readBody(exchange));
      }
    } catch (Failure f) {
      status = f.status;
      answer = new JsonPrimitive(f.getMessage());
    } catch (RuntimeException | IOException e) {
      status = 400;
      answer = new JsonPrimitive("bad request: " + e);
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private JsonElement route(HttpExchange ex, String call, JsonObject body) {
    switch (call) {
      case "GET v0":
        return new JsonPrimitive("up, " + users.size() + " users");
      case "GET v0/u/id":
        return new JsonPrimitive(user(ex).id);
      case "GET v0/u/creds":
        return creds(ex);
      case "GET v0/u/data": {
        User user = user(ex);
        JsonObject data = new JsonObject();
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, JsonObject> row : user.rows.entrySet())
          lines.add(backupLine(row.getValue(), user.rowNsync.get(row.getKey())));
        data.addProperty("content", String.join("\n", lines));
        data.addProperty("nsync", user.nsync);
        return data;
      }
      case "GET v0/u/master/nsync":
        return nsync(user(ex).nsync);
      case "POST v0/u/data":
        return saveData(ex, user(ex), body);
      case "POST v0/u/data/success":
        user(ex).lastBackupSuccess = System.currentTimeMillis();
        return new JsonPrimitive("backup recorded");
      case "GET v0/u/master/reset": {
        User user = user(ex);
        user.rows.clear();
        user.rowNsync.clear();
        user.nsync = 0;
        return new JsonPrimitive("data reset");
      }
      case "POST v0/u/master/pushid": {
        User user = user(ex);
        user.pushProvider = str(body, "provider");
        user.pushId = str(body, "id");
        return new JsonPrimitive("push id saved");
      }
      case "GET v0/u/subscription":
        return subscriptionOf(user(ex));
      case "POST v0/u/subscription":
      case "POST v0/u/subscriptions/android": {
        // Kept, but not verified with any store: the answer stays what the user has (unpaid).
        User user = user(ex);
        user.purchases.add(body);
        return subscriptionOf(user);
      }
      case "POST v0/d/credentials":
        return secondaryCredentials(body);
      case "POST v0/d/activities/android": {
        Device device = secondaries.get(ex.getRequestHeaders().getFirst("X-ST-DeviceId"));
        if (device == null || !device.token.equals(stripBearer(header(ex, "Authorization"))))
          throw new Failure(401, "unknown device or token");
        device.activities.add(body);
        device.timestamp = body.has("timestamp_current") ? body.get("timestamp_current").getAsLong() : System.currentTimeMillis();
        return new JsonPrimitive("activity saved");
      }
      case "POST v0/a/in":
        user(ex);
        throw new Failure(403, "offering subscription time needs an admin; this stand-in has none");
      case "POST v0/a/users/info":
        user(ex);
        return userInfo(body);
      case "GET v0/u/devices/primary": {
        JsonArray list = new JsonArray();
        User user = usersByAuth.get(header(ex, "Authorization"));
        if (user != null && primaries.containsKey(user.id)) list.add(device(primaries.get(user.id)));
        return list;
      }
      case "GET v0/u/devices": {
        User user = user(ex);
        JsonArray list = new JsonArray();
        for (Device d : secondaries.values()) if (d.userId.equals(user.id)) list.add(device(d));
        return list;
      }
      case "POST v0/u/devices/codes": {
        User user = user(ex);
        String code;
        do code = String.format("%06d", random.nextInt(1000000)); while (codes.containsKey(code));
        codes.put(code, new String[] {user.id, String.valueOf(System.currentTimeMillis() + CODE_TTL_MILLIS)});
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("email", user.email);
        answer.addProperty("ttl", CODE_TTL_MILLIS);
        return answer;
      }
      case "DELETE v0/u/devices": {
        User user = user(ex);
        JsonArray deleted = new JsonArray();
        for (String id : query(ex, "id")) {
          Device d = secondaries.get(id);
          if (d != null && d.userId.equals(user.id)) {
            secondaries.remove(id);
            deleted.add(id);
          }
        }
        return deleted;
      }
      case "POST v0/invites/create": {
        User user = user(ex);
        String id = newToken().substring(0, 10);
        invites.put(id, new String[] {user.id, null});
        return invite(id);
      }
      case "GET v0/apps/android/info": {
        JsonObject info = new JsonObject();
        info.addProperty("latest", latestAppVersion);
        return info;
      }
      case "POST v0/beta/polls":
      case "POST v0/beta/locor":
        betaPosts.add(body);
        return new JsonPrimitive("saved");
      default:
        if (call.startsWith("GET v0/invites/id/")) {
          User user = user(ex);
          String id = decode(call.substring("GET v0/invites/id/".length()));
          String[] invite = invites.get(id);
          if (invite == null) throw new Failure(404, "no invite " + id);
          invite[1] = user.id;
          return invite(id);
        }
        throw new Failure(404, "no endpoint " + call);
    }
  }

  /** Signs in with "provider token" (google, facebook or guest), creating the user on first use. */
  private JsonElement creds(HttpExchange ex) {
    String auth = header(ex, "Authorization");
    String[] parts = auth.split(" ", 2);
    if (parts.length < 2 || parts[1].isEmpty() || !parts[0].matches("google|facebook|guest"))
      throw new Failure(401, "expected Authorization: google|facebook|guest <token>");
    User user = usersByAuth.get(auth);
    if (user == null) {
      user = new User();
      user.id = newToken().substring(0, 16);
      user.token = newToken();
      user.auth = auth;
      user.provider = parts[0];
      user.firstLog = System.currentTimeMillis();
      JsonObject claims = jwtClaims(parts[1]);
      user.email = str(claims, "email");
      user.firstName = str(claims, "given_name");
      users.put(user.id, user);
      usersByAuth.put(auth, user);
    }
    String push = ex.getRequestHeaders().getFirst("X-ST-PushNotificationsId");
    if (push != null) {
      String[] p = push.split(" ", 2);
      user.pushProvider = p[0];
      user.pushId = p.length > 1 ? p[1] : null;
    }
    String inviteId = ex.getRequestHeaders().getFirst("X-ST-InviteId");
    if (inviteId != null && invites.containsKey(inviteId)) {
      user.inviteId = inviteId;
      invites.get(inviteId)[1] = user.id;
    }
    String installId = ex.getRequestHeaders().getFirst("X-ST-InstallId");
    if (installId != null) user.installId = installId;
    Device primary = new Device();
    primary.id = user.installId != null ? user.installId : user.id;
    primary.userId = user.id;
    primary.type = "phone";
    primary.name = "";
    primary.os = "android";
    primary.timestamp = System.currentTimeMillis();
    primaries.put(user.id, primary);
    JsonObject answer = new JsonObject();
    answer.addProperty("userid", user.id);
    answer.addProperty("token", user.token);
    answer.addProperty("nsync", user.nsync);
    return answer;
  }

  /**
   * Keeps each posted row's fields by name, with the sequence number it came under. A later row
   * with the same table and id replaces the earlier.
   */
  private JsonElement saveData(HttpExchange ex, User user, JsonObject body) {
    String header = ex.getRequestHeaders().getFirst("X-ST-Nsync");
    long nsync = header != null ? Long.parseLong(header.trim()) : user.nsync;
    int saved = 0;
    JsonArray data = body.has("data") ? body.getAsJsonArray("data") : new JsonArray();
    for (JsonElement element : data) {
      JsonObject row = element.getAsJsonObject();
      String table = str(row, "table");
      if (table == null || !RESTORE_COLUMNS.containsKey(table)) throw new Failure(400, "row without a known table: " + row);
      String key = table + "," + sqlLiteral(row.get(RESTORE_COLUMNS.get(table)[0]));
      user.rows.put(key, row);
      user.rowNsync.put(key, nsync);
      saved++;
    }
    user.nsync = nsync;
    JsonObject answer = nsync(nsync);
    answer.addProperty("saved", saved);
    return answer;
  }

  /**
   * A backup line "table,v1,v2,...,nsync": the row's values as SQL literals in the column order
   * the app's restore reads (RESTORE_COLUMNS; a field not posted is NULL), then the sequence number
   * the row came under, which fills the sync timestamp when the app restores the line.
   */
  private static String backupLine(JsonObject row, long nsync) {
    String table = str(row, "table");
    StringBuilder line = new StringBuilder(table);
    for (String column : RESTORE_COLUMNS.get(table)) line.append(',').append(sqlLiteral(row.get(column)));
    return line.append(',').append(nsync).toString();
  }

  private JsonElement secondaryCredentials(JsonObject body) {
    String code = str(body, "code");
    String[] entry = code == null ? null : codes.get(code.trim());
    if (entry == null || Long.parseLong(entry[1]) < System.currentTimeMillis())
      throw new Failure(401, "unknown or expired code");
    User user = users.get(entry[0]);
    String email = str(body, "email");
    if (user.email != null && (email == null || !user.email.equalsIgnoreCase(email.trim())))
      throw new Failure(401, "code and email do not match");
    codes.remove(code.trim());
    JsonObject info = body.has("device") && body.get("device").isJsonObject() ? body.getAsJsonObject("device") : new JsonObject();
    Device device = new Device();
    device.id = str(info, "id") != null ? str(info, "id") : newToken().substring(0, 16);
    device.userId = user.id;
    device.type = str(info, "type");
    device.name = str(info, "name");
    device.os = str(info, "os");
    device.token = newToken();
    device.timestamp = System.currentTimeMillis();
    secondaries.put(device.id, device);
    JsonObject answer = new JsonObject();
    answer.addProperty("device_type", device.type);
    answer.addProperty("token", device.token);
    answer.addProperty("user_id", user.id);
    answer.addProperty("device_id", device.id);
    answer.addProperty("name", device.name);
    return answer;
  }

  private JsonElement userInfo(JsonObject body) {
    String email = str(body, "email"), provider = str(body, "idprovidername");
    for (User user : users.values()) {
      if (email != null && email.equalsIgnoreCase(user.email) && (provider == null || provider.equalsIgnoreCase(user.provider))) {
        JsonObject info = new JsonObject();
        info.addProperty("email", user.email);
        info.addProperty("idprovidername", user.provider);
        info.addProperty("firstlog", user.firstLog);
        info.add("subscription", subscriptionOf(user));
        return info;
      }
    }
    throw new Failure(404, "no user with email " + email);
  }

  /** Authenticates X-ST-UserId with "Authorization: bearer TOKEN"; 401 otherwise. */
  private User user(HttpExchange ex) {
    User user = users.get(ex.getRequestHeaders().getFirst("X-ST-UserId"));
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (user == null || auth == null || !auth.regionMatches(true, 0, "bearer ", 0, 7) || !user.token.equals(auth.substring(7).trim()))
      throw new Failure(401, "unknown user or token");
    return user;
  }

  private JsonObject subscriptionOf(User user) {
    return user.subscription != null ? user.subscription.deepCopy() : subscription("none", 0L);
  }

  private static JsonObject subscription(String type, long expiry) {
    JsonObject sub = new JsonObject();
    sub.addProperty("type", type);
    sub.addProperty("expiry", expiry);
    sub.addProperty("is_new", false);
    return sub;
  }

  private static JsonObject nsync(long value) {
    JsonObject answer = new JsonObject();
    answer.addProperty("nsync", value);
    return answer;
  }

  private JsonObject invite(String id) {
    JsonObject invite = new JsonObject();
    invite.addProperty("inviteid", id);
    invite.addProperty("firstname", users.get(invites.get(id)[0]).firstName);
    return invite;
  }

  private static JsonObject device(Device d) {
    JsonObject json = new JsonObject();
    json.addProperty("id", d.id);
    json.addProperty("userid", d.userId);
    json.addProperty("type", d.type);
    json.addProperty("name", d.name);
    json.addProperty("timestamp", d.timestamp);
    json.addProperty("os", d.os);
    return json;
  }

  private static String sqlLiteral(JsonElement value) {
    if (value == null || value.isJsonNull()) return "NULL";
    JsonPrimitive p = value.getAsJsonPrimitive();
    if (p.isBoolean()) return p.getAsBoolean() ? "1" : "0";
    if (p.isNumber()) return p.getAsString();
    return "'" + p.getAsString().replace("'", "''") + "'";
  }

  /** The claims of a JWT id token (where the email comes from), or an empty object. */
  private static JsonObject jwtClaims(String token) {
    String[] parts = token.split("\\.");
    try {
      if (parts.length == 3)
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    } catch (RuntimeException notJwt) {
      // an opaque token carries no claims
    }
    return new JsonObject();
  }

  private String newToken() {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) hex.append(String.format("%02x", b));
    return hex.toString();
  }

  private static String str(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
  }

  private static String header(HttpExchange ex, String name) {
    String value = ex.getRequestHeaders().getFirst(name);
    if (value == null) throw new Failure(401, "missing " + name);
    return value;
  }

  private static String stripBearer(String auth) {
    return auth.regionMatches(true, 0, "bearer ", 0, 7) ? auth.substring(7).trim() : auth;
  }

  private static List<String> query(HttpExchange ex, String name) {
    List<String> values = new ArrayList<>();
    String query = ex.getRequestURI().getRawQuery();
    if (query != null)
      for (String pair : query.split("&")) {
        String[] kv = pair.split("=", 2);
        if (kv.length == 2 && decode(kv[0]).equals(name)) values.add(decode(kv[1]));
      }
    return values;
  }

  private static String decode(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  /** The request body as a JSON object (empty when there is none); gzip bodies are inflated. */
  private static JsonObject readBody(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    in.transferTo(bytes);
    String text = bytes.toString(StandardCharsets.UTF_8).trim();
    if (text.isEmpty()) return new JsonObject();
    JsonElement json = JsonParser.parseString(text);
    if (!json.isJsonObject()) throw new Failure(400, "expected a JSON object");
    return json.getAsJsonObject();
  }
}
