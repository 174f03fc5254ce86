/*
 * Central client for the backend. A lazily created singleton builds two Retrofit clients on the
 * same base URL, one using LoganSquare conversion and one using Gson conversion, plus a JobManager
 * for background jobs. Most calls send the stored device id and a bearer token read from
 * preferences. Some calls run synchronously, so the caller must be off the main thread; others are
 * wrapped in Bolts tasks. trySync throttles and gates backups, checks connectivity, runs
 * SyncBackupTask and then adjusts its retry delay from the outcome. Credential checks and
 * instance-id fetches hand off to FcmTokenListener and GuestLoginTask, which store guest
 * credentials for later calls.
 */
package com.galvivo.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.api.models.Nsync;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.app.ReportBuilder;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.UserSettings;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.Credentials;
import com.galvivo.model.LoginCredsST;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bolts.Continuation;
import bolts.Task;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ApiManager {

  /**
   * Written only by the checkCredentials continuation, which runs on the UI thread and refreshes
   * the main screen right after each write.
   */
  public static boolean credentialsNeeded = false;
  private static final Long HOUR_MILLIS = 3600000L;
  private static final Long FIVE_MINUTES_MILLIS = 300000L;
  private static final Long THREE_HOURS_MILLIS = 3*60*60*1000L;
  private static ApiManager instance;
  static Retrofit loganRetrofit;
  static Retrofit gsonRetrofit;
  public GalviVoApiDeclaration loganApi, gsonApi;
  private static boolean initialized = false;
  /**
   * In-memory time of the last sync attempt that passed the throttle. It is separate from the
   * persisted timestamp that trySync reads into a local variable of the same name.
   */
  private Long lastSyncTime = 0L;
  /**
   * Minimum gap between sync attempts. Each faulted sync doubles it up to three hours: 5, 10, 20,
   * 40, 80 and 160 minutes, then capped at 180. Any successful run resets it to five minutes.
   */
  private Long retryDelay = FIVE_MINUTES_MILLIS;
  static ErrorLogger logger = new ErrorLogger("BackendApi");
  private JobManager jobManager;
  /**
   * Static, yet guarded by locking the instance. It is set before a sync starts and cleared only
   * in the continuation, so a second trySync returns early while one is in flight.
   */
  public static boolean syncing = false;
  /**
   * Read once per instance at construction. A system property overrides the default, and
   * resetInstance is the only way to pick up a change.
   */
  public String BASE_URL = System.getProperty("galvivo.api.base", "https://api.backend.example/");

  /**
   * Requires ReportBuilder.appContext to be set before the first getInstance call, because the
   * JobManager configuration is built from it. initialized is set last, so trySync ignores calls
   * until both clients and the job queue exist.
   */
  public ApiManager() {
    loganRetrofit = createRetrofit(30, "logan", BASE_URL);
    gsonRetrofit = createRetrofit(30, "gson", BASE_URL);

    loganApi = loganRetrofit.create(GalviVoApiDeclaration.class);
    gsonApi = gsonRetrofit.create(GalviVoApiDeclaration.class);

    Configuration configuration = new Configuration.Builder(ReportBuilder.appContext).build();
    jobManager = new JobManager(configuration);
    initialized = true;
  }

  public static String getDeviceId() {
    return Preferences.getString(57);
  }

  /**
   * The same "bearer " plus key-58 string is also built inline by several methods below.
   * GuestLoginTask writes that key.
   */
  static String getBearerToken() {
    return "bearer " + Preferences.getString(58);
  }


  /**
   * Interceptor order is fixed: the app-version header always comes first, logging and network
   * checks only when debugMode is on at build time, and gzip only outside debug builds. "logan"
   * selects LoganSquare, "gson" selects Gson, and any other value falls back to Moshi.
   */
  private static Retrofit createRetrofit(long timeoutInSeconds, String convertor, String baseUrl) {
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    builder.connectTimeout(timeoutInSeconds, TimeUnit.SECONDS);
    builder.readTimeout(timeoutInSeconds, TimeUnit.SECONDS);
    builder.addInterceptor(new AppVersionInterceptor());
    if (Preferences.debugMode) {
      builder.addInterceptor(new LoggingInterceptor());
      builder.addInterceptor(new NetworkCheckInterceptor());
    }
    if (!DatabaseDebugHelper.isDebugBuild) {
      builder.addInterceptor(new GzipRequestInterceptor());
    }
    OkHttpClient httpClient = builder.build();
    Retrofit retrofit;
    if (convertor.equals("logan")) {
      Retrofit.Builder builder2 = new Retrofit.Builder().baseUrl(baseUrl);
      builder2.addConverterFactory(com.github.aurae.retrofit2.LoganSquareConverterFactory.create());
      builder2.client(httpClient);
      retrofit = builder2.build();
    } else if (convertor.equals("gson")) {
      Retrofit.Builder builder2 = new Retrofit.Builder().baseUrl(baseUrl);
      builder2.addConverterFactory(GsonConverterFactory.create());
      builder2.client(httpClient);
      retrofit = builder2.build();
    } else {
      Retrofit.Builder builder2 = new Retrofit.Builder().baseUrl(baseUrl);
      builder2.addConverterFactory(MoshiConverterFactory.create());
      builder2.client(httpClient);
      retrofit = builder2.build();
    }
    return retrofit;
  }


  /**
   * Synchronized so that concurrent first calls construct only one instance. resetInstance
   * replaces it without this lock.
   */
  public static synchronized ApiManager getInstance() {
    if (instance == null) {
      instance = new ApiManager();
    }
    return instance;
  }

  /**
   * Uses the user id and token carried in creds rather than the stored ones. On success it resets
   * the local nsync to 0, so the next backup starts again from offset 0. A non-2xx response is
   * logged to analytics and the network log, then thrown, which faults the returned task.
   */
  public Task<String> resetData(final LoginCredsST creds) {
    return Task.call(new Callable<String>() {
      public String call() throws Exception {
        Response<String> loginResponse = loganApi.resetData(creds.getUserId(), "bearer " + creds.getToken()).execute();
        if (loginResponse.isSuccessful()) {
          logger.debug("resetData " + loginResponse.message());
          AppConstants.setNsync(0L);
          return "la49@!^&*(";
        } else {
          String message = String.format("failed to save data to server, trying later, with " +
            "error code %s  with message %s ", loginResponse.code(), loginResponse.message());
          AppComponents.analytics.logActionWithLabel("APP_ERROR",
            "RESET_CODE_" + String.valueOf(loginResponse.code()), loginResponse.message());
          LogRegistry.networkLog.log(message);
          throw new RuntimeException("failed deleting data with error " + loginResponse
            .errorBody());
        }
      }
    });
  }

  /**
   * Same reset as resetData, but with stored credentials. When not logged in it returns a
   * completed task without any network call.
   */
  public Task<String> resetServerData() {
    if (AppConstants.isLoggedIn()) {
      return Task.call(new Callable<String>() {
        @Override
        public String call() throws Exception {
          Response<String> reposne = loganApi.resetData(getDeviceId(),
            getBearerToken()).execute();

          if (reposne.isSuccessful()) {
            logger.debug("resetServerData " + reposne.message());
            AppConstants.setNsync(0L);
            return "youhoo";
          } else {
            String message = String.format("failed to reset server data, trying later, with" +
              " error " + "code %s  with message %s ", reposne.code(), reposne.message());
            AppComponents.analytics.logActionWithLabel("APP_ERROR",
              "RESETLOG_CODE_" + String.valueOf(reposne.code()), reposne.message());
            LogRegistry.networkLog.log(message);
            throw new RuntimeException("failed deleting data with error " + reposne.errorBody());
          }
        }
      });
    }
    return Task.forResult("not logged");
  }

  /**
   * Two gates apply. The in-memory gate uses lastSyncTime and retryDelay and is skipped when
   * sendFullDatabase is true. The persisted gate requires the stored sync time to be over an hour
   * old or a full send, plus a login, a finished tutorial and no serial experiment. Every path
   * that passes the first gate reaches the continuation that clears syncing.
   */
  public void trySync(boolean sendFullDatabase) {
    synchronized (this) {
      if (!initialized || syncing) {
        return;
      }
    }
    Long now = System.currentTimeMillis();
    // Example: with retryDelay at 10 minutes and the last attempt 7 minutes ago, this skips unless
    // a full send is requested.
    if (now - lastSyncTime > retryDelay || sendFullDatabase) {
      synchronized (ApiManager.this) {
        syncing = true;
      }
      lastSyncTime = now;

      // Shadows the field. This is the persisted time of the last successful backup, which
      // SyncBackupTask writes under the same key.
      Long lastSyncTime = Preferences.getLong(64);
      Long lastSyncTimeDelta = HOUR_MILLIS;
      boolean syncDisabled = !UserSettings.isOptionC();
      boolean backupMissing = !Preferences.isOnlineBackupEnabled();
      boolean serialExperiment = DebugFlags.serialExperiment;
      boolean loggedIn = AppConstants.isLoggedIn();
      boolean tutorialOver = TutorialStatus.isOver();
      boolean forceUpdate = ((Long.valueOf(System.currentTimeMillis()) - lastSyncTime >
        lastSyncTimeDelta) || sendFullDatabase) &&
        !serialExperiment && loggedIn && tutorialOver;
      Task<String> syncCompleted;
      if (forceUpdate) {
        ConnectivityManager cm = (ConnectivityManager) ReportBuilder.appContext
          .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
          activeNetwork.isConnected();
        boolean isWifi = false;
        boolean canDownloadViaCell = false;
        // Wi-Fi always counts. Mobile counts only for the subtypes marked true below, and any
        // other network type leaves both flags false.
        if (activeNetwork != null) {
          int networkType = activeNetwork.getType();
          switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
              isWifi = true;
              break;
            case ConnectivityManager.TYPE_MOBILE:
              switch (activeNetwork.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                  canDownloadViaCell = false;
                  break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                  canDownloadViaCell = false;
                  break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                  canDownloadViaCell = false;
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                  canDownloadViaCell = false;
                  break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                  canDownloadViaCell = false;
                  break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                  canDownloadViaCell = true;
                  break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                  canDownloadViaCell = false;
                  break;
              }
              break;
            default:
              canDownloadViaCell = false;
              break;
          }


        }
        final boolean isOnline = (isWifi || canDownloadViaCell) && isConnected;
        if (isOnline) {
          boolean updateNsync = false;
          // True only when option C is enabled and online backup is on. It becomes
          // SyncBackupTask's forceCredentials, which controls full-database sending and the
          // post-backup notifications.
          if (!syncDisabled && !backupMissing) {
            updateNsync = true;
          }
          final boolean finalUpdateNsync = updateNsync;
          final long startTime = System.currentTimeMillis();
          final Boolean finalUpdateNsync1 = finalUpdateNsync;
          // These run synchronously on the calling thread before the backup task is started.
          DataStore.resetStats(ReportBuilder.cleanResult);
          DataMaintenance.clearAllData();
          syncCompleted = Task.call(new SyncBackupTask(this, finalUpdateNsync1, startTime));
        } else {
          syncCompleted = Task.forResult("nothing to do");
        }
      } else {
        syncCompleted = Task.forResult("nothing to do");
      }
      // Runs for the completed "nothing to do" results too, so a skipped sync also resets
      // retryDelay to five minutes.
      syncCompleted.continueWith(new Continuation<String, Object>() {
        @Override
        public Object then(Task<String> task) throws Exception {
          if (task.isFaulted()) {
            retryDelay = Math.min(retryDelay * 2, THREE_HOURS_MILLIS);
          } else {
            retryDelay = FIVE_MINUTES_MILLIS;
          }
          synchronized (ApiManager.this) {
            syncing = false;
          }
          return null;
        }
      });
    }
  }

  /**
   * credentialsNeeded ends up true only when credentials are needed and the auth provider is
   * neither NONE nor GUEST. Those two providers schedule an InstanceIdFetchJob instead. A fault
   * sets the flag to false. The main screen is refreshed on the UI thread in every branch.
   */
  public void checkCredentials() {

    Task.call(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        // Short-circuits: confirmCredentials makes a network call only when logged in, and returns
        // true for a 401.
        Boolean shouldGetCredentials = !AppConstants.isLoggedIn() ||
          confirmCredentials();
        logger.debug("shouldRefreshCredentials : " + shouldGetCredentials);
        if (shouldGetCredentials) {
          AuthProvider authProvider = AppConstants.getAuthProvider();
          if (authProvider == AuthProvider.NONE || authProvider == AuthProvider.GUEST) {
            scheduleCredentialCheck();
            return false;
          } else {
            return true;
          }
        } else {
          return false;
        }
      }
    }).continueWith(new Continuation<Boolean, Object>() {
      @Override
      public Object then(Task<Boolean> task) throws Exception {
        if (task.isFaulted()) {
          logger.e("failed checkCredsAtBoot with error " + task.getError());
          credentialsNeeded = false;
          ActivityRegistry.refreshMain();
        } else {
          Boolean shouldGetCredentials = task.getResult();
          if (shouldGetCredentials) {
            credentialsNeeded = true;
            ActivityRegistry.refreshMain();
          } else {
            credentialsNeeded = false;
            ActivityRegistry.refreshMain();
          }
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR, null);
  }

  /**
   * An empty list makes no network call. Instead it returns a synthetic 200 OK with an empty list
   * body, built on a localhost request, so callers handle it like a real success. Otherwise the
   * device ids are collected and sent in one request.
   */
  public Response<List<String>> deleteDevices(List<DeviceUser> linkedDevices) throws IOException {
    List<String> cards = new ArrayList<>();
    if (linkedDevices.isEmpty()) {

      okhttp3.Response.Builder builder = new okhttp3.Response.Builder();
      builder.code(200);
      builder.message("OK");
      builder.protocol(Protocol.HTTP_1_1);
      Request.Builder requestBuilder = new Request.Builder();
      String url = "http://localhost/";
      if (url.regionMatches(true, 0, "ws:", 0, 3)) {
        url = "http:p://localhost/";
      } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
        url = "https:://localhost/";
      }
      requestBuilder.url(HttpUrl.parse(url));
      Request request = requestBuilder.build();
      builder.request(request);
      return Response.success(cards, builder.build());
    } else {
      for (DeviceUser card : linkedDevices) {
        cards.add(card.id);
      }
      return loganApi.deleteDevices(getDeviceId(), getBearerToken(), cards).execute();
    }


  }


  public Response<VerificationCode> getDeviceCode() throws IOException {
    Response<VerificationCode> reposne = loganApi.getDeviceCode(getDeviceId(),
      getBearerToken()).execute();
    return reposne;
  }

  public Response<List<DeviceUser>> getDevices() throws IOException {
    return loganApi.getDevices(getDeviceId(), getBearerToken()).execute();
  }


  /**
   * The job is queued in the background and persists according to the JobManager configuration.
   */
  public void scheduleCredentialCheck() {
    jobManager.addJobInBackground(new InstanceIdFetchJob());
  }

  /**
   * Fetches the FCM instance id; FcmTokenListener registers it and asks for guest credentials.
   */
  public void issueFetchInstanceId() {
    com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId()
      .addOnSuccessListener(new FcmTokenListener(this));
  }

  /**
   * Call for public info from the server
   */
  public Task<AndroidAppApiInfo> getLatestInfo() {
    return Task.call(new Callable<AndroidAppApiInfo>() {
      @Override
      public AndroidAppApiInfo call() throws Exception {
        // A non-2xx response has a null body in Retrofit, so the task result is null rather than
        // faulted.
        Response<AndroidAppApiInfo> reposne = loganApi.latestInfo().execute();

        AndroidAppApiInfo latestInfoResponse = reposne.body();
        return latestInfoResponse;
      }
    });
  }

  public Response<InfoResponse> getInfoUser(InfoRequest infoRequest)
    throws IOException {
    return loganApi.getInfoUser(getDeviceId(), getBearerToken(), infoRequest).execute();
  }

  /**
   * Expects a successful response. On a non-2xx response body() is null and dereferencing it
   * throws NullPointerException, which faults SyncBackupTask before anything is sent.
   */
  public Long getNsync() throws IOException {
    Response<Nsync> response = loganApi.getNsync(getDeviceId(),
      getBearerToken()).execute();

    return response.body().nsync;
  }


  public Task<SubscriptionST> getSubscription() {
    return Task.call(new Callable<SubscriptionST>() {
      public SubscriptionST call() throws Exception {
        SubscriptionST subscription;
        Response<SubscriptionST> pingResult = loganApi.getSubscription(getDeviceId(),
          getBearerToken()).execute();
        // The status code is recorded for billing before success is checked, so failures are
        // recorded too. A failure returns null and logs to analytics.
        BillingStatus.getInstance().setLastApiAtStatus(pingResult.code());
        if (pingResult.isSuccessful()) {
          logger.debug("ping returned " + pingResult.body());
          subscription = pingResult.body();
        } else {
          subscription = null;
          AppComponents.analytics.logActionWithLabel("APP_ERROR",
            "GETSUB_CODE_" + String.valueOf(pingResult.code()), pingResult.message());
        }
        return subscription;
      }
    });
  }

  /**
   * Only a 401 counts as needing credentials. Any other code, including server errors, returns
   * false.
   */
  public boolean confirmCredentials() throws IOException {
    Response<?> response2 = loganApi.confirmCreds(getDeviceId(),getBearerToken()).execute();
    int respCode = response2.code();
    if(respCode ==401){
      return true;
    }else{
      return false;
    }
  }


  public Response<String> offerSubUser(OfferSubTime subUser) throws IOException {
    return loganApi.offerSubUser(getDeviceId(),
        "bearer " + Preferences.getString(58), subUser)
        .execute();
  }

  /**
   * Use this once you finished backing up
   */
  public Response<String> postBackupSuccess() throws IOException {
    return loganApi.postBackupSuccess(getDeviceId(),
        "bearer " + Preferences.getString(58)
    ).execute();
  }

  /**
   * Use this once you need to save your notification id
   */
  protected Response<String> savePushNotificationId(
    PushNotificationId notificationId) throws IOException {
    String notId = notificationId.regId;
    return loganApi.savePushNotificationId(getDeviceId(),
      "bearer " + Preferences.getString(58),
      notificationId).execute();
  }

  /**
   * A null token is ignored. Otherwise registration is queued as a background job rather than sent
   * directly.
   */
  public void registerPushToken(final String token) {
    if (token != null) {
      jobManager.addJobInBackground(new PushTokenRegistrationJob(token));
    }
  }

  /**
   * Returns null, not a task, when the stored credentials are invalid, so callers must check
   * before chaining. The continuation logs both outcomes and always yields null.
   */
  public Task<Void> postSecondaryActivity(final SecondaryDevicesActivityEmitted activity){
    final Credentials credentials = UserSettings.loadCredentials();
    logger.debug("In secondary device activity "+credentials);
    if(credentials.isValid()){
      logger.debug("In secondary device activity 2 "+activity+credentials);
      return Task.call(new Callable<Response<?>>(){
        @Override
        public Response<?> call() throws Exception {
          return loganApi.postActivity(credentials.getUser(),credentials.getDomain(),activity).execute();
        }
      }).continueWith(new Continuation<Response<?>,Void>() {
        @Override
        public Void then(Task<Response<?>> task) throws Exception {
          if(task.isFaulted()){
            logger.e("Failed with "+task.getError());
          }else{
            logger.e(task.getResult().toString());
          }
          return null;
        }
      });
    }
    return null;
  }

  /**
   * Unlike getSubscription, this does not check success. A non-2xx response still records its
   * status code but yields a null subscription.
   */
  public Task<SubscriptionST> sendSubscriptionPurchase(final PurchaseAndroid PurchaseAndroid) {
    return Task.call(new Callable<SubscriptionST>() {
      public SubscriptionST call() throws Exception {
        SubscriptionST subscription = null;
        Response<SubscriptionST> pingResult;

        pingResult = loganApi.sendSubscriptionPurchase(getDeviceId(),
            "bearer " + Preferences.getString(58),
            PurchaseAndroid).execute();

        LogRegistry.billingLog.log("postSubscription subscriptionAndroid before post " +
          PurchaseAndroid.toString());
        BillingStatus.getInstance().setLastApiAtStatus(pingResult.code());
        logger.debug("ping returned " + pingResult.body());
        subscription = pingResult.body();

        return subscription;
      }
    });
  }

  /**
   * Builds fresh clients and a new job manager, re-reading debug flags and BASE_URL. It also
   * overwrites the static Retrofit fields shared with the previous instance.
   */
  public ApiManager resetInstance() {
    instance = new ApiManager();
    return instance;
  }

}
