/*
 * Wraps one Play BillingClient for subscription checks. SKU queries run at once when the shared
 * ready flag is set; otherwise they go to BillingSetupListener and run after a successful
 * connection. Purchase updates are signature-checked before being kept. checkStillPremium chains a
 * Play-side resume and a blocking server subscription fetch on a background thread, then a
 * UI-thread continuation that saves the server result and passes its expiry to
 * updatePremiumStatus, which resumes, keeps or revokes premium through one BillingController and
 * the BillingStatus singleton.
 */
package com.galvivo.billingclient;

import android.content.Context;
import bolts.Continuation;
import bolts.Task;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.activity.Preferences;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.logging.LogRegistry;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class PlayBillingManager implements PurchasesUpdatedListener {
    /**
     * Created by the first getInstance call; later calls return it and ignore their Context.
     */
    private static PlayBillingManager instance;
    /**
     * Written by BillingSetupListener (true on setup code 0, false on disconnect) and read before
     * each SKU query to decide whether to connect first.
     */
    boolean ready;
    BillingClient billingClient;
    /**
     * Holds purchases whose signature passed in onPurchasesUpdated; a rejected one is never added.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingController subscriptionState = new BillingController(null);

    private PlayBillingManager(Context context) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
    }
    public static PlayBillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayBillingManager(context);
        }
        return instance;
    }
    // Queries the subscription SKUs once the billing client is connected.
    private void whenReady(final SkuDetailsResponseListener listener) {
        Runnable runnable = new Runnable() {
			@Override
			public void run()
			{
				 querySkuDetails(PlayBillingManager.this, BillingUtils.getSkuList(), listener);
			}
		};
        // Not connected yet: the query runs from BillingSetupListener after setup succeeds; if
        // setup fails, the listener is never called.
        if (ready) {
            runnable.run();
        } else {
            billingClient.startConnection(new BillingSetupListener(this, runnable));
        }
    }

    /**
     * True only if the cached status is purchased and AppConstants does not block premium.
     */
    public static boolean isPremiumUser() {
        BillingStatus status = BillingStatus.getInstance();
        return status.isPurchased() && !AppConstants.isPremiumBlocked();
    }
    public static boolean isPremiumCheckDue()
    {
        BillingStatus status = BillingStatus.getInstance();
        // Due when no subscription is active, one day (86400000 ms) has passed since the time
        // stored under preference 113, and the status is neither lifetime nor pending; e.g. a
        // stored 1000 makes it due from 86401000 on.
        return !BillingStatus.isSubscriptionActive() && Preferences.getLong(113) + 86400000L <= System.currentTimeMillis() && !status.isLifetime() && !status.isPending();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        int billingResult = result.getResponseCode();
        // Response code 0 is OK in the billing library; each purchase in the list is verified in
        // order.
        if (billingResult == 0) {
            for (Purchase purchase : list) {
                boolean validPurchase;
                try {
                    String purchaseData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    validPurchase = PurchaseVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", purchaseData, signature);
                } catch (IOException evar2) {
                    LogRegistry.billingLog.log(" E/Got an exception trying to validate a purchase: " + evar2);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(" E/Got an exception trying to validate a purchase: " + evar2));
                    validPurchase = false;
                }
                if (validPurchase) {
                    LogRegistry.billingLog.log("Got a verified purchase: " + purchase);
                    this.purchases.add(purchase);
                } else {
                    LogRegistry.billingLog.log(" INFO/Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    // Returns rather than skipping, so purchases after the first bad one in the
                    // same list are not added.
                    return;
                }
            }
        }else if(billingResult == 1)
        {
            // Code 1 is a user cancel; all four status flags are cleared.
            BillingStatus.getInstance().updateStatusFlags(false,false,false,false);
            LogRegistry.billingLog.log(" INFO/onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }else
        {
            // Every other code is only logged and reported; status is left as it was.
            LogRegistry.billingLog.log("E/onPurchasesUpdated()");
            FirebaseCrashlytics.getInstance().recordException(new Exception(" E/onPurchasesUpdated "));
        }
    }
    public void checkStillPremium(boolean forceCheck) {
        // The check runs at most every two days unless forced.
        boolean attesationDue = (System.currentTimeMillis() > Preferences.getLong(113) + 172800000L);
        // In a debug build (R.bool.gradle_debug) no check runs, even when forced.
        if (DatabaseDebugHelper.isDebugBuild) {
            return;
        }
        // With the due window at two days (172800000 ms), a call one day after the stored time
        // does nothing unless forceCheck is true.
        if (attesationDue || forceCheck ) {
            LogRegistry.billingLog.log("checkStillPremium: "+System.currentTimeMillis());
            Task.callInBackground(new Callable() {
                @Override
				public Object call() throws Exception
				{
					// false resumes from the cached status without a new SKU query.
					verifySubscriptions(false);
                    LogRegistry.billingLog.log("checkStillPremium: result playstore  "+BillingStatus.getInstance().toString());
					Task<SubscriptionST> subscriptionTask = ApiManager.getInstance().getSubscription();
					// Blocks this background thread until the server call ends; a failed call
					// leaves the result null.
					subscriptionTask.waitForCompletion();
					return subscriptionTask.getResult();
				}
              } ).continueWith(new Continuation() {
                @Override
				public Object then(Task task) throws Exception
				{
                    LogRegistry.billingLog.log("checkStillPremium: result server "+task.getResult());
                    final BillingStatus status = BillingStatus.getInstance();
                    // No server result: premium is revoked only once 14 days (1209600000 ms) have
                    // passed since the time under preference 113; before that nothing changes.
                    if (task.getResult() == null) {
                        if (System.currentTimeMillis() > Preferences.getLong(113) + 1209600000L) {
                            AppConstants.revokePremium(BillingStatus.getInstance().getPurchaseState()>= 2, "no result expired");
                        }
                    } else {
						// The server data is saved and the expiry refreshed on the status object
						// that updatePremiumStatus then reads together with the server expiry.
						BillingStatus.getInstance().saveBillingInformation(status, (SubscriptionST)task.getResult());
                        status.refreshExpiryStatus();
                        updatePremiumStatus(PlayBillingManager.this, status, ((SubscriptionST)task.getResult()).expiry);
                    }
                    return null;
                }
              }, Task.UI_THREAD_EXECUTOR, null);
        }
        // Logged as soon as the task is queued, before any result, and also when no check ran.
        LogRegistry.billingLog.log("checkStillPremium: finish at "+System.currentTimeMillis());
    }
    /**
     * Looks up SKU details; for each sub_early_bird_2 entry found while the status is purchased,
     * starts the subscription on the server and stores the app version under key 189 and the time
     * under key 168.
     */
    public void postSubscription() {
       SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list)
            {
                if(list != null) {
                    Iterator itr = list.iterator();
                    SkuDetails skuDetails;
                    while (itr.hasNext()) {
                        skuDetails = (SkuDetails) itr.next();
                        if (skuDetails != null && skuDetails.getSku().equals("sub_early_bird_2")) {
                            if (BillingStatus.getInstance().isPurchased()) {
                                subscriptionState.startSubscriptionWithServer(true);
								Preferences.setInt(189, AppConstants.versionCode);
                                Preferences.setLong(168, System.currentTimeMillis());
                                LogRegistry.billingLog.log(" postSubscription on-Version " + Preferences.getInt(189) + "\nTimestamp " + Preferences.getLong(168));
                            } else {
                                LogRegistry.billingLog.log(" postSubscription on-Version Purchase null");
                            }
                        }
                    }
                }else
                {
                    LogRegistry.billingLog.log(" postSubscription skuDetailsList null");
                }
            }
        };
        whenReady(listener);
    }

	/**
	 * true waits for a SKU query and resumes once per returned early-bird SKU, so twice if both
	 * ids come back; false resumes at once from the cached status.
	 */
	public void verifySubscriptions(boolean forceNetworkRequest) {
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
			public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList)
			{
                if (skuDetailsList != null) {
                    Iterator itr = skuDetailsList.iterator();
                    SkuDetails skuDetails;
                    while (itr.hasNext()) {
                        skuDetails = (SkuDetails) itr.next();
                        if (skuDetails.getSku().equals("sub_early_bird_2") || skuDetails.getSku().equals("sub_early_birds")) {
                            subscriptionState.resumeSubscriptionProcess(BillingStatus.getInstance());
                        }
                    }
                }
            }
        };
        if (forceNetworkRequest) {
            whenReady(listener);
        } else {
            subscriptionState.resumeSubscriptionProcess(BillingStatus.getInstance());
        }
    }
	
	/**
	 * Resumes the subscription process from the given status instead of the cached singleton.
	 */
	public void cacheSubscription(BillingStatus purchase) {
        subscriptionState.resumeSubscriptionProcess(purchase);
    }

    /**
     * Chooses by expiry and purchase: no expiry set and not purchased resumes; no expiry set but
     * purchased, or expiry set, past and purchased, revokes; expiry set and not past keeps
     * premium; expiry set, past and not purchased does nothing.
     */
    static void updatePremiumStatus(PlayBillingManager mPlayBillingManager, BillingStatus purchase, long expiry) {
        if (!BillingStatus.isExpiryTimestampSet(expiry) && !purchase.isPurchased()) {
            mPlayBillingManager.subscriptionState.resumeSubscriptionProcess(purchase);
        } else if (!BillingStatus.isExpiryTimestampSet(expiry) || (BillingStatus.isExpiryTimestampSet(expiry) && purchase.isExpired(expiry) && purchase.isPurchased())) {
            AppConstants.revokePremium(BillingStatus.getInstance().getPurchaseState()>= 2, "store expired");
        } else if (BillingStatus.isExpiryTimestampSet(expiry) && !purchase.isExpired(expiry)) {
            AppConstants.keepPremium("store ok");
        }
    }

    /**
     * Same connect-or-run choice as whenReady, with SkuQueryTask forwarding the query result to
     * listener.
     */
    static void querySkuDetails(PlayBillingManager mPlayBillingManager, List skuList, SkuDetailsResponseListener listener) {
        Runnable task = new SkuQueryTask(mPlayBillingManager, skuList, listener);
        if (mPlayBillingManager.ready) {
            task.run();
        } else {
            mPlayBillingManager.billingClient.startConnection(new BillingSetupListener(mPlayBillingManager, task));
        }
    }
}
