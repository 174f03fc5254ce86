package com.galvivo.billingclient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;

import java.util.concurrent.Callable;

import c.d_2;
import c.f_2;

/**
 * Drives the sync between stored billing state and the server. All state changes go through
 * BillingStatus, which writes to Preferences and often rebuilds its singleton, so fetch it fresh
 * instead of keeping it.
 */
class BillingController {

	/**
	 * Fetches the subscription from the server and processes it accordingly.
	 */
	f_2<SubscriptionST> refreshSubscription() {
		f_2<SubscriptionST> subscriptionSTTask2 = ApiManager.getInstance().getSubscription();
		f_2<SubscriptionST> subscriptionSTTask = subscriptionSTTask2
				.m(new d_2<SubscriptionST, SubscriptionST>() {
					@Override
					public SubscriptionST a(f_2<SubscriptionST> subscriptionSTTask)
							throws Exception {
						final BillingStatus billingStatus = BillingStatus.getInstance();
						final long expiry = subscriptionSTTask.j().expiry;
						// This judges the expiry already stored in the singleton, not the server
						// value, because saveSubscription only runs further down.
						billingStatus.refreshExpiryStatus();
						// An expiry of zero or less means no subscription is on record. Resuming
						// happens only while the last check is under two weeks old.
						if (!BillingStatus.isExpiryTimestampSet(expiry)
								&& !billingStatus.isTwoWeeksSinceLastCheck()) {
							resumeSubscriptionProcess(billingStatus);
						} else if (BillingStatus.isExpiryTimestampSet(expiry)
								&& billingStatus.isExpired(expiry)
								&& billingStatus.isTwoWeeksSinceLastCheck()) {
							// A purchase state of 2 or more implies a stored purchase token.
							AppConstants.check(BillingStatus.getInstance().getPurchaseState() >= 2, "refresh expired");
						} else if (BillingStatus.isExpiryTimestampSet(expiry) && !billingStatus.isExpired(expiry)) {
							AppConstants.report("refresh not expired");
						}
						// Written after the branches because isTwoWeeksSinceLastCheck reads key
						// 113. Writing it first would make every check see a fresh timestamp.
						Preferences.setLong(112, expiry);
						Preferences.setLong(113,
								System.currentTimeMillis());
						// saveSubscription writes Preferences only. The singleton keeps its old
						// fields until something calls resetInstance.
						billingStatus.saveSubscription(subscriptionSTTask.j());
						return subscriptionSTTask.j();
					}
				}, f_2.i);

		return subscriptionSTTask.f(new d_2<SubscriptionST, SubscriptionST>() {
			@Override
			public SubscriptionST a(f_2<SubscriptionST> subscriptionSTTask) throws Exception {
				if (listener != null) {
					if (!subscriptionSTTask.l()) {
						listener.onGetSubStSuccess(subscriptionSTTask.j());
						LogRegistry.billingLog.log("refreshSubscriptionFromSTServer "
								
								+ subscriptionSTTask.j().toString());
						return subscriptionSTTask.j();
					} else {
						listener.onGetSubStError("refreshSubscriptionFromSTServer "
								, subscriptionSTTask.i());
						FirebaseCrashlytics.getInstance().recordException(subscriptionSTTask.i());
					}
				} else {
					LogRegistry.billingLog.log("refreshSubscriptionFromSTServer billingStUpdateListener null ");
				}
				return null;
			}
		}, f_2.k, null);
	}


	/**
	 * Stays null when the constructor is given null, so every callback checks it first.
	 */
	private BillingStateListener listener;

	BillingController(BillingStateListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	void resumeSubscriptionProcess(BillingStatus billingStatus) {
		// A null type or "init" means nothing to resume, and the method only logs.
		final boolean haveOrResetSubscription =
				billingStatus.getSubscriptionType() != null
						&& !billingStatus.getSubscriptionType()
						.equals("init");

		if (haveOrResetSubscription) {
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
					billingStatus.updateStatusFlags(false, false, false, false);
					Preferences.setBoolean(144, true);
					// if not succeeded yet with server, try to send it again
				} else if (!billingStatus.isSubscriptionWithServerDone()
						|| billingStatus.isExpired(billingStatus.getSubscriptionExpiryTimestamp())) {
					// Codes 401, 403 and 500 leave the flags as started, store done, finish and
					// server undone. That makes shouldRetrySubscription false on the next call, so
					// the server step is tried again.
					switch (billingStatus.getLastApiAtStatus()) {
						case 200:
							if (listener != null) {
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
								// Rebuilds the singleton from Preferences. The billingStatus
								// passed in keeps its old fields for the flag update below.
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
	 * Returns null when the flag is false, so callers must check. The chain builds the request,
	 * posts it, saves or marks the failure, then tells the listener.
	 */
	f_2<Void> startSubscriptionWithServer(boolean startSubscriptionWithServer) {
		final BillingStatus billingStatus = BillingStatus.getInstance();


		if (!startSubscriptionWithServer) {
			return null;
		}
		// mark the stored subscription type as pending until the server answers
		if (!billingStatus.getSubscriptionType().equals("init")) {
			Preferences.setString(138
					, "subscription_pending");
		}
		return f_2.c(new Callable<PurchaseAndroid>() {
			@Override
			public PurchaseAndroid call() throws Exception {
				final BillingStatus billingStatus = BillingStatus.getInstance();
				// The request needs all four purchase fields; if any is empty, null is passed down
				// the chain.
				if (billingStatus.isEmptyPurchase()) {
					LogRegistry.billingLog.log("E:/startSubscriptionWithServerTask isEmptyPurchase  = true");
					return null;
				}
				String userId = Preferences.getString(109);
				if (!AppConstants.isLoggedIn()) {
					// Logged-out users are sent with the placeholder ID.
					userId = "NOT_LOG_IN";
				}
				// build purchaseAndroid
				PurchaseAndroid billingSubscriptionST = new PurchaseAndroid(billingStatus.getPurchaseData64(),
						billingStatus.getPurchaseSignature(), userId);
				LogRegistry.billingLog.log("D:/startSubscriptionWithServerTask prepare subscription \n  " + billingSubscriptionST.toString());
				return billingSubscriptionST;
			}
		})
				.g(new d_2<PurchaseAndroid, f_2<SubscriptionST>>() {
					@Override
					public f_2<SubscriptionST> a(f_2<PurchaseAndroid> billingSTTask) throws Exception {
						if (billingSTTask.l()) {
							String msg = "subWithServer - Failed to build SubAndroid with error "
									+ billingSTTask.i();
							LogRegistry.billingLog.log("E:/startSubscriptionWithServerTask  " + msg);
							// Throwing stops this step before sendSubscriptionPurchase is called.
							throw new RuntimeException(msg);
						}
						LogRegistry.billingLog.log("prepare SubscriptionAndroid done \n" + billingSTTask.j().toString());
						return ApiManager.getInstance().sendSubscriptionPurchase(billingSTTask.j());
					}
				}, f_2.i)
				.f(new d_2<SubscriptionST, SubscriptionST>() {
					@Override
					public SubscriptionST a(f_2<SubscriptionST> subscriptionSTTask) throws Exception {
						BillingStatus billingStatus = BillingStatus.getInstance();
						SubscriptionST result = null;
						// A missing result is handled like a server error code, so the next resume
						// retries.
						if (subscriptionSTTask.j() == null || subscriptionSTTask.l()) {
							billingStatus.updateStatusFlags(true, false,
									true, false);
						} else {
							billingStatus.saveBillingInformation(billingStatus, subscriptionSTTask.j());
							result = subscriptionSTTask.j();
						}
						return result;
					}
				}, f_2.i, null)
				.f(new d_2<SubscriptionST, Void>() {
					@Override
					public Void a(f_2<SubscriptionST> subscriptionSTTask) throws Exception {
						if (listener != null) {
							if (!subscriptionSTTask.l() && subscriptionSTTask.j() != null) {
								listener.onPostStSuccess(subscriptionSTTask.j());
							} else {
								// Both checks can be true, so the listener may get onPostStError
								// twice for one post.
								if (subscriptionSTTask.l()) {
									listener.onPostStError(String.valueOf(subscriptionSTTask.j()),
											subscriptionSTTask.i());
								}
								if (subscriptionSTTask.j() == null) {
									listener.onPostStError("subscriptionSTTask.getResult() == null ",
											subscriptionSTTask.i());
								}

							}
						} else {
							LogRegistry.billingLog.log("billingStUpdateListener null ");
						}
						return null;
					}
				}, f_2.k, null);
	}

}
