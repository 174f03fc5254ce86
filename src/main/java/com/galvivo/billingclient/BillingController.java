/*
 * Keeps the app's subscription state in step with the server through chained bolts tasks.
 * refreshSubscription fetches the server subscription and decides in the background whether
 * premium is kept or revoked, or whether a stalled subscription process is resumed. It then stores
 * the expiry and the check time and reports to the listener on the UI thread.
 * resumeSubscriptionProcess reads BillingStatus flags and the last API status to reset flags,
 * report server errors, or call startSubscriptionWithServer. That method builds a payload from the
 * stored purchase, posts it, saves the reply and reports the outcome. The listener is optional,
 * and every call to it is guarded by a null check.
 */
package com.galvivo.billingclient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

class BillingController {

	/**
	 * Fetches the subscription from the server and processes it accordingly.
	 */
	Task<SubscriptionST> refreshSubscription() {
		Task<SubscriptionST> subscriptionSTTask2 = ApiManager.getInstance().getSubscription();
		// onSuccess runs only when getSubscription succeeded; a fault skips this block and passes
		// straight to the continueWith below.
		Task<SubscriptionST> subscriptionSTTask = subscriptionSTTask2
				.onSuccess(new Continuation<SubscriptionST, SubscriptionST>() {
					@Override
					public SubscriptionST then(Task<SubscriptionST> subscriptionSTTask)
							throws Exception {
						final BillingStatus billingStatus = BillingStatus.getInstance();
						final long expiry = subscriptionSTTask.getResult().expiry;
						// The expiry-passed flag is written from the stored expiry, before the new
						// server expiry is saved further down.
						billingStatus.refreshExpiryStatus();
						// The branches are these: no expiry (value 0 or less) with the last check
						// under two weeks ago resumes the process; a set and passed expiry with
						// two weeks elapsed revokes premium; a set and unpassed expiry keeps it.
						// Other combinations, such as an expired value that was checked three days
						// ago, change neither.
						if (!BillingStatus.isExpiryTimestampSet(expiry)
								&& !billingStatus.isTwoWeeksSinceLastCheck()) {
							resumeSubscriptionProcess(billingStatus);
						} else if (BillingStatus.isExpiryTimestampSet(expiry)
								&& billingStatus.isExpired(expiry)
								&& billingStatus.isTwoWeeksSinceLastCheck()) {
							// The first argument is true only when the purchase state is 2 or
							// higher.
							AppConstants.revokePremium(BillingStatus.getInstance().getPurchaseState() >= 2, "refresh expired");
						} else if (BillingStatus.isExpiryTimestampSet(expiry) && !billingStatus.isExpired(expiry)) {
							AppConstants.keepPremium("refresh not expired");
						}
						// The check time is written after isTwoWeeksSinceLastCheck has read key
						// 113, so the two-week window is measured from the previous refresh.
						// Moving these writes above the branches would make that check false every
						// time.
						Preferences.setLong(112, expiry);
						Preferences.setLong(113,
								System.currentTimeMillis());
						// saveSubscription writes the type and expiry to storage only, so the
						// current BillingStatus instance keeps its old values until it is rebuilt.
						billingStatus.saveSubscription(subscriptionSTTask.getResult());
						return subscriptionSTTask.getResult();
					}
				}, Task.BACKGROUND_EXECUTOR);

		// continueWith runs whether or not the steps before it faulted, so a failure of
		// getSubscription or of the block above reaches here through isFaulted. The value returned
		// is null on error or when there is no listener.
		return subscriptionSTTask.continueWith(new Continuation<SubscriptionST, SubscriptionST>() {
			@Override
			public SubscriptionST then(Task<SubscriptionST> subscriptionSTTask) throws Exception {
				if (listener != null) {
					if (!subscriptionSTTask.isFaulted()) {
						listener.onGetSubStSuccess(subscriptionSTTask.getResult());
						LogRegistry.billingLog.log("refreshSubscriptionFromSTServer "
								
								+ subscriptionSTTask.getResult().toString());
						return subscriptionSTTask.getResult();
					} else {
						listener.onGetSubStError("refreshSubscriptionFromSTServer "
								, subscriptionSTTask.getError());
						FirebaseCrashlytics.getInstance().recordException(subscriptionSTTask.getError());
					}
				} else {
					LogRegistry.billingLog.log("refreshSubscriptionFromSTServer billingStUpdateListener null ");
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR, null);
	}


	/**
	 * Stays null when the constructor receives null, so every use below checks it first.
	 */
	private BillingStateListener listener;

	BillingController(BillingStateListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	void resumeSubscriptionProcess(BillingStatus billingStatus) {
		// A null type or the "init" type means there is nothing to resume; that case only logs the
		// current state.
		final boolean haveOrResetSubscription =
				billingStatus.getSubscriptionType() != null
						&& !billingStatus.getSubscriptionType()
						.equals("init");

		if (haveOrResetSubscription) {
			// Both inner branches set all four flags true, and the second check reads the same
			// singleton fields as the first.
			if (billingStatus.shouldRetrySubscription()) {
				if (BillingStatus.isSubscriptionActive()) {
					billingStatus.updateStatusFlags(true, true,
							true, true);
				} else if (billingStatus.shouldRetrySubscription()) {
					billingStatus.updateStatusFlags(true, true,
							true, true);
				}

			} else {

				// if not succeeded yet with playstore, reset everything
				if (!billingStatus.isSubscriptionWithPlaystoreDone()) {
					// This runs after updateStatusFlags has rebuilt the singleton, so the stored
					// finish flag becomes true while the current instance still holds false until
					// the next rebuild.
					billingStatus.updateStatusFlags(false, false, false, false);
					Preferences.setBoolean(144, true);
					// if not succeeded yet with server, try to send it again
				} else if (!billingStatus.isSubscriptionWithServerDone()
						|| billingStatus.isExpired(billingStatus.getSubscriptionExpiryTimestamp())) {
					// Status 200 re-posts the purchase; 401, 403 and 500 notify the listener and
					// mark the process started, unfinished, store-done and server-not-done; any
					// other code is only logged.
					switch (billingStatus.getLastApiAtStatus()) {
						case 200:
							if (listener != null) {
								// For 200 the listener is only checked for null and is never
								// called.
								LogRegistry.billingLog.log("I/billing controller, :onPostStError:  200");
							}
							LogRegistry.billingLog.log("resumeSubscriptionProcess I/:200 ");
							startSubscriptionWithServer(true);
							break;

						case 401:
							if (listener != null) {
								listener.onServerError(401);
							}
							LogRegistry.billingLog.log("resumeSubscriptionProcess E/:401");
							billingStatus.updateStatusFlags(true, false,
									true, false);
							break;

						case 403:
							if (listener != null) {
								listener.onServerError(403);
							}
							// at most one error report per day
							if (billingStatus.getLastTimestampSendSubscriptionError() + 86400000L < System.currentTimeMillis()) {
								LogRegistry.billingLog.log("resumeSubscriptionProcess E/:403 MAX_SERVER_ERROR_SEND");
								billingStatus.setLastTimestampSendSubscriptionError(System.currentTimeMillis());
								billingStatus.resetInstance();
							}
							LogRegistry.billingLog.log("resumeSubscriptionProcess E/:403 ");
							billingStatus.updateStatusFlags(true, false,
									true, false);
							break;

						case 500:
							if (listener != null) {
								listener.onServerError(500);
								LogRegistry.billingLog.log("resumeSubscriptionProcess E/:500 ");
							}
							billingStatus.updateStatusFlags(true, false,
									true, false);
							break;

						default:
							LogRegistry.billingLog.log("resumeSubscriptionProcess E/: Unknown API Code "
									
									+ billingStatus.getLastApiAtStatus());
							break;
					}
				}
			}
		} else {
			LogRegistry.billingLog.log("resumeSubscriptionProcess Billing : " + billingStatus.toString());
		}
	}


	/**
	 * Passing false returns null instead of a task, so callers must handle a null return.
	 */
	Task<Void> startSubscriptionWithServer(boolean startSubscriptionWithServer) {
		final BillingStatus billingStatus = BillingStatus.getInstance();


		if (!startSubscriptionWithServer) {
			return null;
		}
		// mark the stored subscription type as pending until the server answers
		if (!billingStatus.getSubscriptionType().equals("init")) {
			// Only the stored preference changes here; the in-memory type, and so isPending, keeps
			// its old value until the singleton is rebuilt.
			Preferences.setString(138
					, "subscription_pending");
		}
		return Task.callInBackground(new Callable<PurchaseAndroid>() {
			@Override
			public PurchaseAndroid call() throws Exception {
				final BillingStatus billingStatus = BillingStatus.getInstance();
				// An incomplete stored purchase yields a null payload instead of a fault.
				if (billingStatus.isEmptyPurchase()) {
					LogRegistry.billingLog.log("E:/startSubscriptionWithServerTask isEmptyPurchase  = true");
					return null;
				}
				// The user id comes from key 109 and is replaced by "NOT_LOG_IN" when the user is
				// not logged in.
				String userId = Preferences.getString(109);
				if (!AppConstants.isLoggedIn()) {
					userId = "NOT_LOG_IN";
				}
				// build purchaseAndroid
				PurchaseAndroid billingSubscriptionST = new PurchaseAndroid(billingStatus.getPurchaseData64(),
						billingStatus.getPurchaseSignature(), userId);
				LogRegistry.billingLog.log("D:/startSubscriptionWithServerTask prepare subscription \n  " + billingSubscriptionST.toString());
				return billingSubscriptionST;
			}
		})
				.continueWithTask(new Continuation<PurchaseAndroid, Task<SubscriptionST>>() {
					@Override
					public Task<SubscriptionST> then(Task<PurchaseAndroid> billingSTTask) throws Exception {
						if (billingSTTask.isFaulted()) {
							String msg = "subWithServer - Failed to build SubAndroid with error "
									+ billingSTTask.getError();
							LogRegistry.billingLog.log("E:/startSubscriptionWithServerTask  " + msg);
							// The build error is rethrown so that the chain stays faulted and the
							// next step sees isFaulted.
							throw new RuntimeException(msg);
						}
						LogRegistry.billingLog.log("prepare SubscriptionAndroid done \n" + billingSTTask.getResult().toString());
						// continueWithTask unwraps the returned API task, so the next step sees
						// the server's SubscriptionST directly.
						return ApiManager.getInstance().sendSubscriptionPurchase(billingSTTask.getResult());
					}
				}, Task.BACKGROUND_EXECUTOR)
				.continueWith(new Continuation<SubscriptionST, SubscriptionST>() {
					@Override
					public SubscriptionST then(Task<SubscriptionST> subscriptionSTTask) throws Exception {
						BillingStatus billingStatus = BillingStatus.getInstance();
						SubscriptionST result = null;
						// In bolts a faulted task's result is null, so both failure cases take
						// this branch. On success, saveBillingInformation stores the expiry and
						// type, sets all flags true and rebuilds the singleton.
						if (subscriptionSTTask.getResult() == null || subscriptionSTTask.isFaulted()) {
							billingStatus.updateStatusFlags(true, false,
									true, false);
						} else {
							billingStatus.saveBillingInformation(billingStatus, subscriptionSTTask.getResult());
							result = subscriptionSTTask.getResult();
						}
						// A failure comes out as a null result on a non-faulted task, so the next
						// step reports it through the null-result branch.
						return result;
					}
				}, Task.BACKGROUND_EXECUTOR, null)
				.continueWith(new Continuation<SubscriptionST, Void>() {
					@Override
					public Void then(Task<SubscriptionST> subscriptionSTTask) throws Exception {
						if (listener != null) {
							if (!subscriptionSTTask.isFaulted() && subscriptionSTTask.getResult() != null) {
								listener.onPostStSuccess(subscriptionSTTask.getResult());
							} else {
								// A fault here also leaves the result null, so the listener then
								// receives both onPostStError calls.
								if (subscriptionSTTask.isFaulted()) {
									listener.onPostStError(String.valueOf(subscriptionSTTask.getResult()),
											subscriptionSTTask.getError());
								}
								if (subscriptionSTTask.getResult() == null) {
									listener.onPostStError("subscriptionSTTask.getResult() == null ",
											subscriptionSTTask.getError());
								}

							}
						} else {
							LogRegistry.billingLog.log("billingStUpdateListener null ");
						}
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR, null);
	}

}
