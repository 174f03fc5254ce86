/*
 * Shows the subscription upgrade screen and starts the store purchase flow from it. onCreate binds
 * the views, then creates the purchase helper, the billing provider, the billing manager and the
 * controller, in that order. onBillingSetupFinished asks the manager for SKU details through
 * skuListener, which stores the store price and redraws the screen. displaySubscription picks one
 * of three layouts from the login state, the premium flag, the helper's connection and the stored
 * expiry timestamp, then starts a background SubscriptionTask whose result is handled on the UI
 * thread. onResume refreshes purchases and reads the intent extra that lets onSubscriptionFetched
 * close the screen once a valid subscription arrives.
 */
package com.galvivo.billingclient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.core.AppComponents;

import bolts.Task;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvivo.AppUtils;
import com.galvivo.ErrorLogger;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.config.AppConstants;
import com.galvivo.config.DebugFlags;
import com.galvivo.phonetime.R;
import com.galvivo.activity.Preferences;
import com.galvivo.core.TimeFormatter;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.util.Date;
import java.util.List;

public class BillingActivity extends AppCompatActivity {

    private static final String TAG = BillingActivity.class.getSimpleName();
    /**
     * Static, so one logger serves every instance; it reports failures of the delayed back press
     * in onSubscriptionFetched.
     */
    private static ErrorLogger LOGGER = new ErrorLogger(TAG);

    /**
     * Created in onCreate from the provider's view, so skuListener and the click handlers assume
     * onCreate has run.
     */
    private BillingController subscriptionPresenter;

    /**
     * Set from the launching intent in onResume. It is reset to false before the delayed back
     * press is posted, so later fetches post no second one until onResume reads the extra again.
     */
    private boolean backOnSuccess = false;

    private Unbinder unbinder;

    /**
     * Shown until the store answers. While priceLoaded is false, displaySubscription may swap in a
     * country fallback; skuListener writes the store price and sets priceLoaded, which ends the
     * fallbacks.
     */
    private String price = "USD 5";
    private boolean priceLoaded = false;

    /**
     * Rebuilds button visibility and texts from the current state. It needs the bound views (so it
     * must run after ButterKnife.bind), and in the logged-in branch it also needs purchaseHelper.
     * It is called from updateDebugLayout, skuListener and onSubscriptionFetched.
     */
    public void displaySubscription() {

        com.galvivo.logging.LogRegistry.billingLog.log("displaySubscription");

        // Hidden up front; only the premium or active branch shows it again.
        btnCancelSubscription.setVisibility(View.GONE);

        // Logged-out branch: only the login button is offered, while the debug toggle's label
        // still follows the premium flag.
        if (!AppConstants.isLoggedIn()) {

            textStatus.setVisibility(View.VISIBLE);
            textStatus.setText("You need to log in before you can upgrade.");

            buttonLogin.setVisibility(View.VISIBLE);
            buttonSubscribe.setVisibility(View.GONE);

            if (AppConstants.isPremium()) {
                btnChangeSubscribe.setText("Go lite");
            } else {
                btnChangeSubscribe.setText("Go plus");
            }

            com.galvivo.logging.LogRegistry.billingLog.log("displaySubscription User not logged");

        } else {

            BillingStatus billingStatus = BillingStatus.getInstance();
            com.galvivo.logging.LogRegistry.billingLog.log("getPurchaseTime() : " + TimeFormatter.formatDateTime(0, com.galvivo.app.ReportBuilder.zoneOffset, true));

            long timeStamp = billingStatus.getSubscriptionExpiryTimestamp();

            boolean itemPurchased = purchaseHelper.isConnected();
            // Both checks must pass: an unset timestamp or one already in the past gives false.
            boolean availableSubscription = BillingStatus.isExpiryTimestampSet(timeStamp) && !billingStatus.isExpired(timeStamp);

            com.galvivo.logging.LogRegistry.billingLog.log("User logged and Plus : premium " + AppConstants.isPremium() + ", itemPurchased  " +
                    itemPurchased + " availableSubscription " + availableSubscription);
            // The lite layout is chosen only when none of premium flag, helper connection or
            // active subscription holds.
            if (!AppConstants.isPremium() && !itemPurchased && !availableSubscription) {

                com.galvivo.logging.LogRegistry.billingLog.log("displaySubscription User logged and lite");

                textStatus.setVisibility(View.VISIBLE);

                buttonLogin.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.VISIBLE);

                btnChangeSubscribe.setText("Go plus");

                String message;

                textSubscription.setText("Try the Plus version to get:");

                String countryCode = DebugFlags.getCountryCode();
                // Fallbacks apply only before the store price arrives. A null, empty or unlisted
                // country code keeps the current price, so for country "US" the text reads "USD
                // 5"; for "DE" it becomes "Early bird offer : 5€ per month! Try it for free for 7
                // days."
                if (!priceLoaded) {
                    // Fallback prices until the store price has been loaded
                    if (countryCode != null && !countryCode.isEmpty()) {
                        if (countryCode.equals("RU")) {
                            price = "RUB 200";
                        } else if (countryCode.equals("IN")) {
                            price = "INR 88";
                        } else if (countryCode.equals("GB")) {
                            price = "£4";
                        } else if (countryCode.equals("RO")) {
                            price = "RON 10";
                        } else if (countryCode.equals("PL")) {
                            price = "PLN 10";
                        } else if (countryCode.equals("FR") || countryCode.equals("IT") || countryCode.equals("DE") || countryCode.equals("PT")) {
                            price = "5€";
                        }
                    }
                }

                message = "Early bird offer : " + price + " per month! Try it for free for 7 days.";
                textStatus.setText(message);


            } else {

                textStatus.setVisibility(View.GONE);

                // Reached when the premium flag, the helper connection or an active subscription
                // holds.
                if (availableSubscription) {

                    String date = TimeFormatter.formatDate(new Date(BillingStatus.getInstance().getSubscriptionExpiryTimestamp()));

                    textSubscription.setText("\nYou have the Plus version " + (DatabaseDebugHelper.isDebugBuild ? " (DEV) " : "") + "until " + date + "! Click on the features to get more information on how to use them:");

                } else {
                    com.galvivo.logging.LogRegistry.billingLog.log("No availableSubscription");
                    textSubscription.setText("Try the Plus version to get:");
                }

                btnCancelSubscription.setVisibility(View.VISIBLE);

                buttonLogin.setVisibility(View.GONE);
                buttonSubscribe.setVisibility(View.GONE);

                btnChangeSubscribe.setText("Go lite");

                // Without a helper connection, the cancel button is hidden again and subscribing
                // is offered, even with an active subscription or the premium flag set.
                if (!itemPurchased) {
                    btnCancelSubscription.setVisibility(View.GONE);
                    buttonSubscribe.setVisibility(View.VISIBLE);
                }
            }

            // SubscriptionTask runs off the main thread. UI_THREAD_EXECUTOR makes
            // SubscriptionSuccessListener run on the main thread, where views may be touched; the
            // null is the cancellation token. The task is started only for logged-in users.
            Task.callInBackground(new SubscriptionTask(this)).continueWith(new SubscriptionSuccessListener(this), Task.UI_THREAD_EXECUTOR, null);
        }
    }

    public BillingController getSubscriptionPresenter() {
        return subscriptionPresenter;
    }

    /**
     * All three are created in onCreate. The manager gets the helper's listener, so purchase
     * updates go to the helper.
     */
    private BillingManager billingManager;
    private BillingActivityHolder purchaseHelper;
    private BillingProvider billingProvider;

    /**
     * The view fields are assigned by the BillingActivity_ViewBinding constructor and set back to
     * null by its unbind in onDestroy.
     */
    @BindView(R.id.tv_debug_billing)
    TextView tvBillingData;

    @BindView(R.id.btn_change_sub)
    Button btnChangeSubscribe;

    @BindView(R.id.layoutDebug)
    LinearLayout layoutDebug;

    @BindView(R.id.tv_title_billing_debug)
    TextView tvTitle;

    @BindView(R.id.tv_price_billing_debug)
    TextView tvPrice;

    @BindView(R.id.tv_description_billing_debug)
    TextView tvDescription;
    @BindView(R.id.textSubscription)
    TextView textSubscription;
    @BindView(R.id.textStatus)
    TextView textStatus;

    @BindView(R.id.buttonSubscribe)
    Button buttonSubscribe;

    @BindView(R.id.buttonLogin)
    Button buttonLogin;

    @BindView(R.id.btn_cancel_subscribe)
    Button btnCancelSubscription;

    @BindView(R.id.billing_internet_issue)
    LinearLayout internetIssueLayout;

    @BindView(R.id.cardAds)
    CardView cardAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks up every id in the
        // content view and fails on a missing one.
        setContentView(R.layout.billing);
        unbinder = ButterKnife.bind(this);

        AppComponents.analytics.logEvent("APP_NAV", "billing_activity");

        // The ads card stays visible only if at least one of the two preference flags is true.
        if (!(Preferences.getBoolean(298) || Preferences.getBoolean(302))) {
            cardAds.setVisibility(View.GONE);
        }

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));

        purchaseHelper = new BillingActivityHolder(this);
        billingProvider = new BillingProvider(this);
        billingManager = new BillingManager(this, purchaseHelper.getListener());

        subscriptionPresenter = new BillingController(billingProvider.getSubscriptionView());

        updateDebugLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Plus version");
        }

        return true;
    }

    /**
     * On OK, scans the returned SKUs for "sub_early_bird_2". For that SKU it fills the debug
     * fields in debug mode, stores the store price, redraws and refreshes the subscription; other
     * SKUs are only logged. A non-OK code is logged by name and still triggers a refresh, so the
     * subscription state loads even without a price.
     */
    private SkuDetailsResponseListener skuListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
            int billingResponseCode = billingResult.getResponseCode();
            if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                for (SkuDetails skuDetail : skuDetails) {

                    if (skuDetail.getSku().equals("sub_early_bird_2")) {

                        if (Preferences.debugMode) {

                            tvTitle.setText(skuDetail.getTitle());
                            tvDescription.setText(skuDetail.getDescription());
                            tvPrice.setText(skuDetail.getPrice());
                            tvBillingData.setText("onSkuDetailsResponse: -> " + skuDetail.toString());

                            com.galvivo.logging.LogRegistry.billingLog.log("onSkuDetailsResponse: " + " title " + skuDetail.getTitle() + " description " + skuDetail.getDescription() + " price " + skuDetail.getPrice());
                        }
                        price = skuDetail.getPrice();
                        priceLoaded = true;
                        // A rendering exception is reported to Crashlytics instead of propagating,
                        // so refreshSubscription below still runs.
                        try {
                            displaySubscription();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        subscriptionPresenter.refreshSubscription();

                    } else {
                        com.galvivo.logging.LogRegistry.billingLog.log("skuDetails getSku not equal PRODUCT_ID_SUBS_2 but " + skuDetail.getSku());
                    }
                }
            } else {
                com.galvivo.logging.LogRegistry.billingLog.log("onSkuDetailsResponse responseCode " + BillingResponses.name(billingResponseCode));
                subscriptionPresenter.refreshSubscription();

            }
        }
    };

    /**
     * Called once billing setup has finished; queries the supported SKUs.
     */
    void onBillingSetupFinished() {


        // The debug view is null before binding or after unbind, so the append is skipped then.
        if (tvBillingData != null) {
            tvBillingData.append("onBillingManagerSetupFinished -> queryDetailSkus");
        }

        // Fetch data
        billingManager.querySkuDetails(skuListener);
    }

    /**
     * Appends the fetched type and expiry to the debug text and redraws. If backOnSuccess is set
     * and the subscription is new or expires after now (an expiry 1000 ms ahead passes, one in the
     * past fails), a back press is posted to run 400 ms later.
     */
    public void onSubscriptionFetched(SubscriptionST st) {

        tvBillingData.append("onGetSubStSuccess  \n" + st.type + " " + st.expiry);

        displaySubscription();

        if (backOnSuccess && (st.isNew() || st.expiry > System.currentTimeMillis())) {
            backOnSuccess = false;
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The back press runs 400 ms after posting; a NullPointerException from it is
                    // logged rather than propagated.
                    try {
                        onBackPressed();
                    } catch (NullPointerException e) {
                        LOGGER.e("onGetSubStSuccess onBackPressed() ", e);
                    }
                }
            }, 400);
        }
    }


    /**
     * Wired by the binding to the debug button btn_get_st_subscription.
     */
    @OnClick
    public void getStSubscribe() {
        subscriptionPresenter.refreshSubscription();
    }

    /**
     * The null check makes this a no-op before binding or after unbind. displaySubscription
     * changes only the text of btnChangeSubscribe, so the visibility set here for it remains.
     */
    public void updateDebugLayout() {

        // N.P.E.
        if (layoutDebug != null) {

            if (Preferences.debugMode) {

                layoutDebug.setVisibility(View.VISIBLE);
                btnChangeSubscribe.setVisibility(View.VISIBLE);
                buttonSubscribe.setVisibility(View.VISIBLE);


            } else {
                layoutDebug.setVisibility(View.GONE);
                btnChangeSubscribe.setVisibility(View.GONE);

            }
            displaySubscription();
        }
    }

    @Override
    public void onDestroy() {
        com.galvivo.logging.LogRegistry.billingLog.log("Destroying helper.");
        // The manager is torn down before unbind; after unbind all view fields are null.
        if (billingManager != null) {
            billingManager.destroy();
        }

        com.galvivo.logging.LogRegistry.billingLog.getLines().toString();
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no network, the banner is shown and subscribing is disabled until a later resume
        // finds a connection.
        if (AppUtils.isWifiOrMobileConnected(this)) {
            internetIssueLayout.setVisibility(View.GONE);
            buttonSubscribe.setEnabled(true);
        } else {
            internetIssueLayout.setVisibility(View.VISIBLE);
            buttonSubscribe.setEnabled(false);
        }

        // Refresh subscription
        if (billingManager != null && billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Purchases are queried only once the billing client has reported OK.
            billingManager.queryPurchases();
        }


        // Read the back-on-success flag unless relaunched from history
        Intent intent = getIntent();
        boolean startedByLauncher = false;
        if (intent != null) {
            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a relaunch from the recents list. In that
            // case backOnSuccess keeps its previous value, which starts as false.
            startedByLauncher = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        }

        if (!startedByLauncher) {
            backOnSuccess = intent.getBooleanExtra("BACK_CLICK_ON_SUCCESS_BILLING_JSAFKJHSLFJASF", false);
        }
    }

    /**
     * Bound to the debug button btn_start_billing; unlike prodSubscription, it starts the purchase
     * flow with no connectivity check.
     */
    @OnClick
    public void startBilling() {
        billingManager.initiatePurchaseFlow();
    }

    @OnClick
    public void postStSubscribe() {
        // The true argument is passed through as is; its meaning lies in BillingController.
        subscriptionPresenter.startSubscriptionWithServer(true);
    }


    @OnClick
    public void queryDetails() {
        // Reuses skuListener, so a manual query updates the price and redraws just as the setup
        // path does.
        billingManager.querySkuDetails(skuListener);
    }

    /**
     * Bound to the main subscribe button. It logs a separate analytics event for debug builds, and
     * starts the purchase only when a network is connected; offline, the only change is the debug
     * text colour.
     */
    @OnClick
    public void prodSubscription() {
        com.galvivo.logging.LogRegistry.billingLog.log("prodSubscription Click");

        if (DatabaseDebugHelper.isDebugBuild) {
            AppComponents.analytics.logEvent("APP_NAV", "billing_activity_subscribe_start_dev");
        } else {
            AppComponents.analytics.logEvent("APP_NAV", "billing_activity_subscribe_start");
        }
        if (AppUtils.isWifiOrMobileConnected(this)) {
            billingManager.initiatePurchaseFlow();
        } else {
            tvBillingData.setTextColor(Color.BLUE);
        }
    }

}
