package com.galvivo.billingclient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvivo.logging.LogRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing screen's own store connection: set up on creation, it reports to the screen when
 * ready, queries the subscription SKUs and purchases, and starts the purchase flow. Purchases are
 * stored in BillingStatus and handed to the callback; only the server decides on premium.
 */
class BillingManager implements PurchasesUpdatedListener {
    private final BillingActivity activity;
    private final BillingCallback callback;
    private final BillingClient billingClient;
    private int billingClientResponseCode = -1;

    BillingManager(BillingActivity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingClientResponseCode = billingResult.getResponseCode();
                LogRegistry.billingLog.log("BillingManager setup: " + BillingResponses.name(billingClientResponseCode));
                if (billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.activity.onBillingSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    void querySkuDetails(SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(BillingUtils.getSkuList()).setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handlePurchases(purchases);
                }
            }
        });
    }

    void initiatePurchaseFlow() {
        querySkuDetails(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetails == null) {
                    LogRegistry.billingLog.log("initiatePurchaseFlow: " + BillingResponses.name(billingResult.getResponseCode()));
                    return;
                }
                for (SkuDetails skuDetail : skuDetails) {
                    if (skuDetail.getSku().equals("sub_early_bird_2")) {
                        billingClient.launchBillingFlow(activity,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build());
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchases);
        } else {
            LogRegistry.billingLog.log("onPurchasesUpdated: " + BillingResponses.name(billingResult.getResponseCode()));
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        List<Purchase> list = purchases != null ? purchases : new ArrayList<Purchase>();
        for (Purchase purchase : list) {
            BillingStatus.getInstance().savePurchase(purchase);
        }
        callback.onPurchasesUpdated(list);
    }

    void destroy() {
        billingClient.endConnection();
    }
}
