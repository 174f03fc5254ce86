/*
 * Keeps the app's billing and subscription state as a process-wide singleton whose fields are
 * loaded from numbered Preferences keys when the object is built. Getters read the in-memory
 * fields, while most writers store to Preferences and then call resetInstance, which swaps in a
 * fresh object read back from storage. References obtained before a rebuild keep the old values.
 * BillingController reads the flags and the last API status to decide whether to resend a
 * purchase. savePurchase, saveBillingInformation and saveSubscription persist store and server
 * results, and derived checks cover expiry, purchase completeness and a numeric purchase state.
 */
package com.galvivo.billingclient;

import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.galvivo.activity.Preferences;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.config.AppConstants;
import com.galvivo.logging.LogRegistry;
import com.galvivo.model.CalendarDate;

import java.nio.charset.StandardCharsets;

public class BillingStatus {

    static {
        // only touches AppConstants' flags before the instance is built
        if (AppConstants.class.desiredAssertionStatus()) {
            boolean debug = AppConstants.debugBuild;
        }

    }

    private String subscriptionType;
    private long subscriptionExpiryTimestamp;
    /**
     * True means the expiry has passed; it is loaded from key 140, which refreshExpiryStatus
     * writes without touching this field.
     */
    private boolean subscriptionExpiryStatus;
    private boolean subscriptionProcessStarted;
    private boolean subscriptionWithServerDone;
    private boolean subscriptionProcessFinish;
    private boolean subscriptionWithPlaystoreDone;
    private boolean showOnMainActivity;
    /**
     * The status code of the last server call, read by resumeSubscriptionProcess (200, 401, 403,
     * 500) and by shouldRetrySubscription (300 or above).
     */
    private int lastApiAtStatus;
    private long lastShowUser;
    private String purchasePackageName;
    private String purchaseSku;
    private String purchaseToken;
    private String purchaseOrderId;
    private long lastTimestampSendSubscriptionError;
    /**
     * Base64 text of the store purchase's JSON, written by savePurchase and sent by
     * startSubscriptionWithServer together with the signature.
     */
    private String purchaseData64;
    private String purchaseSignature;
    /**
     * Built eagerly when the class loads, and the constructor reads Preferences, so Preferences
     * must be usable the first time BillingStatus is touched.
     */
    private static BillingStatus instance = new BillingStatus();

    /**
     * isEmptyPurchase, isPurchased and toString call isEmpty on the purchase strings, so these
     * reads are expected to return non-null values.
     */
    private BillingStatus() {
        subscriptionType = Preferences.getString(138);
        subscriptionExpiryTimestamp = Preferences.getLong(139);
        subscriptionExpiryStatus = Preferences.getBoolean(140);
        subscriptionProcessStarted = Preferences.getBoolean(141);
        subscriptionWithPlaystoreDone = Preferences.getBoolean(142);
        subscriptionWithServerDone = Preferences.getBoolean(143);
        subscriptionProcessFinish = Preferences.getBoolean(144);
        lastApiAtStatus = Preferences.getInt(145);
        lastShowUser = Preferences.getLong(146);
        showOnMainActivity = Preferences.getBoolean(147);
        lastTimestampSendSubscriptionError = Preferences.getLong(163);
        purchasePackageName = Preferences.getString(150);
        purchaseSku = Preferences.getString(152);
        purchaseToken = Preferences.getString(151);
        purchaseOrderId = Preferences.getString(210);
        purchaseSignature = Preferences.getString(258);
        purchaseData64 = Preferences.getString(257);
    }

    /**
     * @return true if the stored subscription is not expired
     */
    static boolean isSubscriptionActive() {
        // The result comes from the field loaded at construction; refreshExpiryStatus updates key
        // 140, which the field picks up only on the next rebuild.
        BillingStatus.getInstance().refreshExpiryStatus();
        return !BillingStatus.getInstance().subscriptionExpiryStatus;
    }

    public static synchronized BillingStatus getInstance() {
        // The instance is normally set at class load and replaced by resetInstance, so this branch
        // only covers a null instance.
        if (instance == null) {
            instance = new BillingStatus();
        }
        return instance;
    }

    void setLastTimestampSendSubscriptionError(long lastTimestampSendSubscriptionError) {
        // Writes both the field and key 163, without rebuilding the singleton.
        this.lastTimestampSendSubscriptionError = lastTimestampSendSubscriptionError;
        Preferences.setLong(163, lastTimestampSendSubscriptionError);
    }

    public int getLastApiAtStatus() {
        return lastApiAtStatus;
    }

    public long getLastShowUser() {
        return lastShowUser;
    }

    public long getLastTimestampSendSubscriptionError() {
        return lastTimestampSendSubscriptionError;
    }

    public String getPurchaseData64() {
        return purchaseData64;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public long getSubscriptionExpiryTimestamp() {
        return subscriptionExpiryTimestamp;
    }

    /**
     * @return true if there is a existing subscription
     */
    public static boolean isExpiryTimestampSet(long subscriptionExpiryTimestamp) {
        // Only positive values count, so 0 and negative timestamps mean there is no expiry.
        return subscriptionExpiryTimestamp > 0;
    }


    /**
     * @return get the user purchase state over multiple part validations
     */
    public int getPurchaseState() {
        // A user who is not logged in gets 0. An empty token without a purchase gives 1. A
        // purchase with at most 11 days between CalendarDate(0) and now gives 2. Otherwise a
        // purchase gives 3 when the stored expiry is 691,200,000 ms (8 × 86,400,000) or less and 5
        // when it is greater, and no purchase gives 4. For example, a logged-in purchase with
        // expiry 0 gives 3.
        int result = 0;

        BillingStatus billingStatus = BillingStatus.getInstance();
        if (!AppConstants.isLoggedIn()) {
            return result;
        }

        if (billingStatus.purchaseToken.isEmpty() && !isPurchased()) {
            result = 1;
        } else {
            boolean purchased = isPurchased();
            if (CalendarDate.daysBetween(new CalendarDate(0)
                    , new CalendarDate(System.currentTimeMillis())) <= 11 && purchased) {
                result = 2;
            } else {
                if (isPurchased()) {
                    // eight days
                    if (billingStatus.subscriptionExpiryTimestamp - 0L <= 691200000L) {
                        result = 3;
                    } else {
                        result = 5;
                    }
                } else {
                    result = 4;
                }
            }
        }
        return result;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public boolean isEmptyPurchase() {
        // Any one of the four purchase strings being empty makes the purchase count as empty.
        return purchasePackageName.isEmpty() ||
                purchaseSku.isEmpty() ||
                purchaseToken.isEmpty() ||
                purchaseOrderId.isEmpty();
    }


    boolean isExpired(long stStoredExpiry) {
        long now = System.currentTimeMillis();
        // The comparison is strict, so an expiry equal to the current time is not expired, while
        // an expiry of 0 is expired at any current time.
        boolean isExpired = now > stStoredExpiry;
        return isExpired;
    }

    public boolean isPurchased() {
        final boolean isPurchased;
        // An incomplete purchase is only logged here; the result needs both the order id and the
        // token to be non-empty.
        if (purchaseOrderId.isEmpty() || purchaseToken.isEmpty()) {
            LogRegistry.billingLog.log("isPurchased Empty PurchaseOrderId:\n" + purchaseOrderId
                    + "\nPurchaseToken:\n" + purchaseToken);
        }
        isPurchased = !purchaseOrderId.isEmpty() && !purchaseToken.isEmpty();
        return isPurchased;
    }

    /**
     * @return true while startSubscriptionWithServer has marked the type "subscription_pending"
     */
    public boolean isPending() {
        return "subscription_pending".equals(subscriptionType);
    }

    /**
     * @return true if the server's subscription type is "lifetime"
     */
    public boolean isLifetime() {
        return "lifetime".equals(subscriptionType);
    }

    public boolean isShowOnMainActivity() {
        return showOnMainActivity;
    }

    /**
     * @return false while a started, unfinished process still needs a store or server sync,
     * or has no stored server error with a set expiry
     */
    boolean shouldRetrySubscription() {
        boolean startSubscriptionWithServer;
        // The checks read the static instance, not this. Not started, or already finished, gives
        // true. Started and unfinished gives false while the store or server sync is pending, or
        // while there is no status of 300 or above with a set expiry. For example, both syncs
        // done, status 403 and a set expiry gives true.
        boolean resubscribeProcess = instance.subscriptionProcessStarted && !instance.subscriptionProcessFinish;
        boolean needReScbscribe = !instance.subscriptionWithServerDone || !instance.subscriptionWithPlaystoreDone;
        boolean isServerErrorAndExpire = instance.lastApiAtStatus >= 300
                && BillingStatus.isExpiryTimestampSet(instance.subscriptionExpiryTimestamp);
        if (resubscribeProcess && (needReScbscribe
                || !isServerErrorAndExpire)) {
            startSubscriptionWithServer = false;
        } else {
            startSubscriptionWithServer = true;
        }
        return startSubscriptionWithServer;
    }

    public boolean isSubscriptionWithPlaystoreDone() {
        return subscriptionWithPlaystoreDone;
    }

    public boolean isSubscriptionWithServerDone() {
        return subscriptionWithServerDone;
    }

    boolean isTwoWeeksSinceLastCheck() {
        // Key 113 is written by refreshSubscription and saveBillingInformation; 1209600000 ms is
        // 14 × 86,400,000.
        long userLastSubscriptionCheck = Preferences.getLong(113);
        // two weeks
        return System.currentTimeMillis() >= (userLastSubscriptionCheck + 1209600000L);
    }

    synchronized void resetInstance() {
        // This instance method replaces the static singleton, so any caller still holding the
        // previous object keeps its stale fields.
        instance = new BillingStatus();
    }

    @Override
    public String toString() {
        // Used in log lines by BillingController and saveBillingInformation; it calls
        // isEmptyPurchase, so the purchase strings must be non-null.
        return "BillingStatus{" +
                ", subscriptionType='" + subscriptionType + '\'' +
                ", subscriptionExpiryTimestamp=" + subscriptionExpiryTimestamp +
                ", subscriptionExpiryStatus=" + subscriptionExpiryStatus +
                ", subscriptionProcessStarted=" + subscriptionProcessStarted +
                ", subscriptionWithServerDone=" + subscriptionWithServerDone +
                ", subscriptionProcessFinish=" + subscriptionProcessFinish +
                ", subscriptionWithPlaystoreDone=" + subscriptionWithPlaystoreDone +
                ", showOnMainActivity=" + showOnMainActivity +
                ", lastApiAtStatus=" + lastApiAtStatus +
                ", lastShowUser=" + lastShowUser +
                ", purchasePackageName='" + purchasePackageName + '\'' +
                ", purchaseSku='" + purchaseSku + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", purchaseOrderId='" + purchaseOrderId + '\'' +
                ", purchaseTime=" + 0 +
                ", startSubscribeTimestampAfterTrial=" + 0 +
                ", lastTimestampSendSubscriptionError=" + lastTimestampSendSubscriptionError +
                ", purchaseData64='" + purchaseData64 + '\'' +
                ", purchaseSignature='" + purchaseSignature + '\'' +
                ",isEmptyPurchase " + isEmptyPurchase() +
                '\n' +
                '}';
    }

    /**
     * Stores whether the saved expiry timestamp has passed.
     */
    public void refreshExpiryStatus() {
        Preferences.setBoolean(140,
                isExpired(BillingStatus.getInstance().subscriptionExpiryTimestamp));
    }

    public void saveBillingInformation(BillingStatus billingStatus,
                                       SubscriptionST subscriptionST) {
        billingStatus.toString();
        subscriptionST.toString();
        // Keys 112 and 113 are written as in refreshSubscription, which restarts the two-week
        // window, and key 139 takes the new expiry.
        Preferences.setLong(112, subscriptionST.expiry);
        Preferences.setLong(113,
                System.currentTimeMillis());
        Preferences.setLong(139, subscriptionST.expiry);
        billingStatus.refreshExpiryStatus();

        // The type is lowercased here, unlike saveSubscription, which stores it as received.
        Preferences.setString(138, subscriptionST.type.toLowerCase());
        // updateStatusFlags rebuilds the singleton itself, and the resetInstance below rebuilds it
        // again.
        updateStatusFlags(true, true,
                true, true);
        LogRegistry.billingLog.log("saveBillingInformation: " + billingStatus.toString());

        resetInstance();
    }

    void savePurchase(Purchase purchase) {
        Preferences.setString(150, purchase.getPackageName());
        // Only the first SKU of the purchase is kept.
        Preferences.setString(152, purchase.getSkus().get(0));
        Preferences.setString(151, purchase.getPurchaseToken());
        Preferences.setString(210, purchase.getOrderId());
        // Key 171 is written but not read back by the constructor.
        Preferences.setLong(171, purchase.getPurchaseTime());
        Preferences.setString(258, purchase.getSignature());
        // NO_WRAP gives single-line Base64 of the UTF-8 JSON bytes.
        Preferences.setString(257, Base64.encodeToString(
                purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        LogRegistry.billingLog.log("Purchase saved: " + purchase.toString());

        // Rebuilding makes the new purchase fields visible to later getInstance callers.
        resetInstance();
    }

    void saveSubscription(SubscriptionST subscriptionST) {
        // Nothing is rebuilt here, so the new type and expiry reach the fields only at the next
        // resetInstance.
        Preferences.setString(138, subscriptionST.type);
        Preferences.setLong(139, subscriptionST.expiry);
    }

    public void updateStatusFlags(boolean subscriptionProcessStarted,
                                  boolean subscriptionProcessFinish,
                                  boolean subscriptionWithPlaystoreDone,
                                  boolean subscriptionWithServerDone) {
        // The parameter order differs from the key order (141, 144, 142, 143); each field and its
        // key are written before the final rebuild.
        this.subscriptionProcessStarted = subscriptionProcessStarted;
        Preferences.setBoolean(141,
                subscriptionProcessStarted);
        this.subscriptionProcessFinish = subscriptionProcessFinish;
        Preferences.setBoolean(144,
                subscriptionProcessFinish);
        this.subscriptionWithPlaystoreDone = subscriptionWithPlaystoreDone;
        Preferences.setBoolean(142,
                subscriptionWithPlaystoreDone);
        this.subscriptionWithServerDone = subscriptionWithServerDone;
        Preferences.setBoolean(143,
                subscriptionWithServerDone);
        resetInstance();
    }

    public void setLastApiAtStatus(int lastApiAtStatus) {
        // The field and key 145 are both updated directly, without a rebuild.
        this.lastApiAtStatus = lastApiAtStatus;
        Preferences.setInt(145, lastApiAtStatus);
    }

}
