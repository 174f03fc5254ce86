/*
 * Connects BillingActivity's view fields and click handling to its layout, in the class-name form
 * ButterKnife.bind looks for. The constructor finds each view by id, failing on a missing or
 * wrongly typed one, assigns the activity's fields and attaches debounced click listeners. Some
 * listeners forward to activity methods; others act inline by showing billing status, toggling
 * premium, opening login or the store's subscription page, or showing feature popups. Clickable
 * views are kept in fields so unbind can detach their listeners, and unbind also clears the
 * activity's view fields and may run only once.
 */
package com.galvivo.billingclient;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.galvivo.app.ReportBuilder;
import com.galvivo.core.AppComponents;

import butterknife.Unbinder;

import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.LoginActivity;
import com.galvivo.ui.ActivityIconLoader;

public class BillingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BillingActivity target;

  private View startBillingView;
  private View queryDetailsView;
  private View postStSubscribeView;
  private View getStSubscribeView;
  private View loadDebugView;
  private View changeSubView;
  private View subscribeView;
  private View loginView;
  private View cancelSubscribeView;
  private View computerCardView;
  private View roomCardView;
  private View statsCardView;
  private View dataCardView;

  /**
   * source is the root whose view tree is searched. A missing id or a view of the wrong type
   * throws here, so the layout must contain every id below.
   */
  public BillingActivity_ViewBinding(BillingActivity target, View source) {
    this.target = target;

    target.tvBillingData = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_debug_billing, "field 'tvBillingData'", TextView.class);
    View view;
    // The description string appears only in the exception message for a missing or mistyped view.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_start_billing, "field 'startPSBilling' and method 'startBilling'");
    // The cast result is dropped: only the type check matters, as the activity keeps no field for
    // this button.
    butterknife.internal.Utils.castView(view, R.id.btn_start_billing, "field 'startPSBilling'", Button.class);
    startBillingView = view;
    // The debouncing listener drops further clicks until the main thread's queue runs again, so a
    // quick double tap starts one purchase flow.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBilling();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_query_details, "field 'btnQueryDetails' and method 'queryDetails'");
    butterknife.internal.Utils.castView(view, R.id.btn_query_details, "field 'btnQueryDetails'", Button.class);
    queryDetailsView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queryDetails();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_post_st_subscription, "field 'btnPostStSubscribe' and method 'postStSubscribe'");
    butterknife.internal.Utils.castView(view, R.id.btn_post_st_subscription, "field 'btnPostStSubscribe'", Button.class);
    postStSubscribeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postStSubscribe();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_get_st_subscription, "field 'btnGetStSubscribe' and method 'getStSubscribe'");
    butterknife.internal.Utils.castView(view, R.id.btn_get_st_subscription, "field 'btnGetStSubscribe'", Button.class);
    getStSubscribeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getStSubscribe();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_load_local_billing_debug, "field 'btnLoadData' and method 'displayBillingStatus'");
    butterknife.internal.Utils.castView(view, R.id.btn_load_local_billing_debug, "field 'btnLoadData'", Button.class);
    loadDebugView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handled inline: writes BillingStatus's string form into the debug text view, with no
        // activity method involved.
        target.tvBillingData.setText(BillingStatus.getInstance().toString());
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_change_sub, "field 'btnChangeSubscribe' and method 'changeSub'");
    // Unlike the debug buttons above, this view is also stored in the activity, which sets its
    // label in displaySubscription.
    target.btnChangeSubscribe = butterknife.internal.Utils.castView(view, R.id.btn_change_sub, "field 'btnChangeSubscribe'", Button.class);
    changeSubView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Flips the premium flag with the reason "debug", then updateDebugLayout redraws, so the
        // label follows the new state through displaySubscription.
        if (AppConstants.isPremium()) {
          AppConstants.revokePremium(false, "debug");
        } else {
          AppConstants.enablePremium("debug");
        }
        target.updateDebugLayout();
      }
    });
    // These views get fields but no listeners, so unbind only clears the fields.
    target.layoutDebug = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layoutDebug, "field 'layoutDebug'", LinearLayout.class);
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title_billing_debug, "field 'tvTitle'", TextView.class);
    target.tvPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_price_billing_debug, "field 'tvPrice'", TextView.class);
    target.tvDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_description_billing_debug, "field 'tvDescription'", TextView.class);
    target.textSubscription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textSubscription, "field 'textSubscription'", TextView.class);
    target.textStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.buttonSubscribe, "field 'buttonSubscribe' and method 'prodSubscription'");
    target.buttonSubscribe = butterknife.internal.Utils.castView(view, R.id.buttonSubscribe, "field 'buttonSubscribe'", Button.class);
    subscribeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prodSubscription();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'gotoLogin'");
    target.buttonLogin = butterknife.internal.Utils.castView(view, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Opens the login screen with the boolean extra "INTENT_POSITION_KEY" set to true.
        Intent intent = new Intent(target, LoginActivity.class);
        intent.putExtra("INTENT_POSITION_KEY", true);
        target.startActivity(intent);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_cancel_subscribe, "field 'btnCancelSubscription' and method 'cancelSubscribe'");
    target.btnCancelSubscription = butterknife.internal.Utils.castView(view, R.id.btn_cancel_subscribe, "field 'btnCancelSubscription'", Button.class);
    cancelSubscribeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No cancellation happens in the app: the click logs, records an analytics event and hands
        // the store's subscription management page to whatever app handles VIEW intents.
        com.galvivo.logging.LogRegistry.billingLog.log("cancel subscription clicked");
        AppComponents.analytics.logEvent("APP_NAV", "billing_activity_cancel_subscription");
        target.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")));
      }
    });
    target.internetIssueLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.billing_internet_issue, "field 'internetIssueLayout'", LinearLayout.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cardComputer, "field 'cardComputer' and method 'showComputerPopup'");
    butterknife.internal.Utils.castView(view, R.id.cardComputer, "field 'cardComputer'", CardView.class);
    computerCardView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        // Inflated here rather than passed to setView by id, because the two rows need click
        // listeners before the dialog is shown.
        View popupView = ReportBuilder.layoutInflater.inflate(R.layout.popup_computer, null);
        ((LinearLayout) popupView.findViewById(R.id.login_download_linear_layout))
                .setOnClickListener(new ComputerDownloadListener(target));
        ((LinearLayout) popupView.findViewById(R.id.login_mail_linear_layout))
                .setOnClickListener(new ComputerMailListener(target));
        builder.setView(popupView);
        builder.setPositiveButton("OK", new ComputerPopupOkListener(target));
        Dialog dialog = builder.create();
        dialog.show();
        // Sized after show: the window takes the screen width and height minus the Dimens2
        // margins.
        dialog.getWindow().setLayout(ActivityIconLoader.getScreenWidth(target) - Dimens2.horizontalMargin,
                Dimens2.getScreenHeight(target) - Dimens2.verticalMargin);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cardRoom, "field 'cardRoom' and method 'showRoomPopup'");
    butterknife.internal.Utils.castView(view, R.id.cardRoom, "field 'cardRoom'", CardView.class);
    roomCardView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        // These popups have no inner listeners, so the layout id is passed straight to the
        // builder.
        builder.setView(R.layout.popup_rooms);
        builder.setPositiveButton("OK", new RoomPopupOkListener(target));
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ActivityIconLoader.getScreenWidth(target) - Dimens2.horizontalMargin,
                Dimens2.getScreenHeight(target) - Dimens2.verticalMargin);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cardStats, "field 'cardStats' and method 'showStatsPopup'");
    butterknife.internal.Utils.castView(view, R.id.cardStats, "field 'cardStats'", CardView.class);
    statsCardView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        builder.setView(R.layout.popup_stats);
        builder.setPositiveButton("OK", new StatsPopupOkListener(target));
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ActivityIconLoader.getScreenWidth(target) - Dimens2.horizontalMargin,
                Dimens2.getScreenHeight(target) - Dimens2.verticalMargin);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cardData, "field 'cardData' and method 'showDataPopup'");
    butterknife.internal.Utils.castView(view, R.id.cardData, "field 'cardData'", CardView.class);
    dataCardView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(target);
        builder.setView(R.layout.popup_data);
        builder.setPositiveButton("OK", new DataPopupOkListener(target));
        Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(ActivityIconLoader.getScreenWidth(target) - Dimens2.horizontalMargin,
                Dimens2.getScreenHeight(target) - Dimens2.verticalMargin);
      }
    });
    target.cardAds = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cardAds, "field 'cardAds'", CardView.class);
  }

  /**
   * target is cleared before anything else, so a second call throws IllegalStateException. The
   * activity's view fields are set to null, then every stored listener is removed; those anonymous
   * listeners hold the activity, so removing them stops the views from keeping it reachable.
   */
  @Override
  public void unbind() {
    BillingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBillingData = null;
    target.btnChangeSubscribe = null;
    target.layoutDebug = null;
    target.tvTitle = null;
    target.tvPrice = null;
    target.tvDescription = null;
    target.textSubscription = null;
    target.textStatus = null;
    target.buttonSubscribe = null;
    target.buttonLogin = null;
    target.btnCancelSubscription = null;
    target.internetIssueLayout = null;
    target.cardAds = null;

    // Only views that received a listener are stored, so only those need detaching.
    startBillingView.setOnClickListener(null);
    startBillingView = null;
    queryDetailsView.setOnClickListener(null);
    queryDetailsView = null;
    postStSubscribeView.setOnClickListener(null);
    postStSubscribeView = null;
    getStSubscribeView.setOnClickListener(null);
    getStSubscribeView = null;
    loadDebugView.setOnClickListener(null);
    loadDebugView = null;
    changeSubView.setOnClickListener(null);
    changeSubView = null;
    subscribeView.setOnClickListener(null);
    subscribeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    cancelSubscribeView.setOnClickListener(null);
    cancelSubscribeView = null;
    computerCardView.setOnClickListener(null);
    computerCardView = null;
    roomCardView.setOnClickListener(null);
    roomCardView = null;
    statsCardView.setOnClickListener(null);
    statsCardView = null;
    dataCardView.setOnClickListener(null);
    dataCardView = null;
  }
}
