package com.galvivo.billingclient;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What BillingManager reports the store's purchases to.
 */
interface BillingCallback {
    void onPurchasesUpdated(List<Purchase> purchases);
}
