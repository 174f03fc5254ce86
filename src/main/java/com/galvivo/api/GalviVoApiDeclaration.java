/*
 * Declares the HTTP endpoints as a Retrofit interface: a Retrofit instance generates the client,
 * and each method returns a Call that the caller must execute or enqueue. Most calls identify the
 * account with an X-ST-UserId header and carry the password in Authorization. Paths under v0/u act
 * on the user's data, devices and subscription, and v0/d on a secondary device. The status,
 * app-info and beta calls carry no credentials.
 */
package com.galvivo.api;

import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.api.models.DataFullFromBackup;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.api.models.Invite;
import com.galvivo.api.models.LocCor;
import com.galvivo.api.models.Nsync;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.api.models.Poll;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.api.models.SubscriptionAndroid;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.api.models.VerificationCode;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The GalviVo API endpoints, declared for Retrofit.
 */
public interface GalviVoApiDeclaration {

	/**
	 * Sends no headers, and the reply body comes back as a plain String.
	 */
	@GET("v0")
	Call<String> apiStatus();

	@GET("v0/u/id")
	Call<String> confirmCreds( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	/**
	 * Carries no user id: the password, push, invite and install ids go as headers, and the reply
	 * is a credential set. Retrofit omits any header whose argument is null, so inviteId may be
	 * left out.
	 */
	@GET("v0/u/creds")
	Call<CredentialsApp> getCreds( @Header("Authorization") String password, @Header("X-ST-PushNotificationsId") String pushNotificationsId, @Header("X-ST-InviteId") String inviteId, @Header("X-ST-InstallId") String installId );

	@GET("v0/u/data")
	Call<DataFullFromBackup> getData( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	@GET("v0/u/master/nsync")
	Call<Nsync> getNsync( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	/**
	 * The backup travels as the JSON body, while its sync counter goes in the X-ST-Nsync header; a
	 * null nSync drops that header.
	 */
	@POST("v0/u/data")
	Call<JsonObject> saveDataBackup( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Header("X-ST-Nsync") Long nSync, @Body JsonObject fileBackup );

	@POST("v0/u/data/success")
	Call<String> postBackupSuccess( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	@GET("v0/u/master/reset")
	Call<String> resetData( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	@POST("v0/u/master/pushid")
	Call<String> savePushNotificationId( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Body PushNotificationId pushNotificationId );

    @GET("v0/u/subscription")
    Call<SubscriptionST> getSubscription( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	/**
	 * Subscription state can be posted two ways: as a SubscriptionAndroid here, or as a
	 * PurchaseAndroid to v0/u/subscriptions/android. Both reply with a SubscriptionST.
	 */
	@POST("v0/u/subscription")
	Call<SubscriptionST> sendSubscription( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Body SubscriptionAndroid subscription );

	@POST("v0/u/subscriptions/android")
	Call<SubscriptionST> sendSubscriptionPurchase( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Body PurchaseAndroid purchase );



	/* SECONDARY DEVICE CALLS */

	@POST("v0/d/credentials")
	Call<SecondaryDeviceCredentialsReceived> getSecondaryDeviceCredentials( @Body SecondaryDeviceCredentialsRequest request );

	/**
	 * Authenticates with X-ST-DeviceId instead of a user id.
	 */
	@POST("v0/d/activities/android")
	Call<String> postActivity( @Header("X-ST-DeviceId") String deviceId, @Header("Authorization") String password, @Body SecondaryDevicesActivityEmitted activity );



	@POST("v0/a/in")
	Call<String> offerSubUser( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Body OfferSubTime offerSubTime );

	@POST("v0/a/users/info")
	Call<InfoResponse> getInfoUser( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Body InfoRequest infoRequest );



	/* DEVICES CALLS */

	@GET("v0/u/devices/primary")
	Call<List<DeviceUser>> getDevicePrimary( @Header("Authorization") String password );

	@GET("v0/u/devices")
	Call<List<DeviceUser>> getDevices( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	@POST("v0/u/devices/codes")
	Call<VerificationCode> getDeviceCode( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	/**
	 * Retrofit repeats the id query parameter once per list element, so ids [a, b] give
	 * ?id=a&id=b, and an empty list sends no id at all.
	 */
	@DELETE("v0/u/devices")
	Call<List<String>> deleteDevices( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Query("id") List<String> ids );



    /* INVITES CALLS */

	@POST("v0/invites/create")
	Call<Invite> createInviteId( @Header("X-ST-UserId") String userId, @Header("Authorization") String password );

	/**
	 * The invite id fills the {inviteid} path segment, URL-encoded by Retrofit, and the call is a
	 * GET.
	 */
	@GET("v0/invites/id/{inviteid}")
	Call<Invite> consumeInviteId( @Header("X-ST-UserId") String userId, @Header("Authorization") String password, @Path("inviteid") String inviteId );



    /**
     * This call and the two beta posts below send no credential headers.
     */
    @GET("v0/apps/android/info")
    Call<AndroidAppApiInfo> latestInfo();

    @POST("v0/beta/polls")
	Call<String> betaPoll(@Body Poll poll);

	@POST("v0/beta/locor")
	Call<String>betaLocCor(@Body LocCor locCor);

}
