/*
 * Runs one SKU detail query on the owner's billing client and passes the asynchronous result,
 * unchanged, to the caller's listener; PlayBillingManager runs it directly when connected or hands
 * it to BillingSetupListener as the post-setup callback.
 */
package com.galvivo.billingclient;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuQueryTask implements Runnable {
    final PlayBillingManager owner;
    final SkuDetailsResponseListener listener;
     final List skus;

    SkuQueryTask(PlayBillingManager playBillingManager, List list, SkuDetailsResponseListener listener) {
        this.owner = playBillingManager;
        this.skus = list;
        this.listener = listener;
    }

    @Override
    public void run() {
        SkuDetailsParams.Builder querySkuDetailsParams = SkuDetailsParams.newBuilder();
        querySkuDetailsParams.setSkusList(this.skus);
        // Only subscription products are looked up; SKUs of another type are not returned.
        querySkuDetailsParams.setType("subs");
        this.owner.billingClient.querySkuDetailsAsync(querySkuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult i, List<SkuDetails> list) {
                SkuQueryTask.this.listener.onSkuDetailsResponse( i, list);
            }
        });
    }
}
