/*
 * Connects DeviceCodeDialogFragment to its layout. The constructor looks up each required view,
 * stores it in the fragment's fields and attaches debounced click handlers that open the download
 * page, compose a mail or generate a code. unbind reverses this by clearing the stored views and
 * detaching the handlers, and it may run only once.
 */
package com.galvivo.ui.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;
import com.galvivo.core.AppComponents;

public class DeviceCodeDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private DeviceCodeDialogFragment target;

  private View downloadView;

  private View mailView;

  private View generateView;

  public DeviceCodeDialogFragment_ViewBinding(final DeviceCodeDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id. The description string names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.devices_download_linear_layout, "field 'llDownload' and method 'onClickDownload'");
    target.llDownload = Utils.castView(view, R.id.devices_download_linear_layout, "field 'llDownload'", LinearLayout.class);
    downloadView = view;
    // Debounced: a click that arrives before the previous one has been processed on the main
    // thread is ignored, so a double tap opens one browser intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AppComponents.analytics.logEvent("APP_NAV", "login_compclient_dlpage");
        Uri uri = Uri.parse("http://www.desktop-client.example/downloads.html");
        // Starts the view intent from the fragment and leaves the choice of app to the system.
        target.startActivity(new Intent("android.intent.action.VIEW", uri));
      }
    });
    view = Utils.findRequiredView(source, R.id.devices_mail_linear_layout, "field 'llMail' and method 'onClickMail'");
    // The mail layout is kept only in this local variable and in mailView, never on the fragment.
    LinearLayout llMail = Utils.castView(view, R.id.devices_mail_linear_layout, "field 'llMail'", LinearLayout.class);
    mailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        AppComponents.analytics.logEvent("APP_NAV", "login_compclient_mail");
        // SENDTO with a bare mailto: URI limits the chooser to mail apps. The recipient is the
        // user's own address from AppConstants.getEmail(), and the body is the download link.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{AppConstants.getEmail()});
        intent.putExtra("android.intent.extra.SUBJECT", "Download the Tempo Tracker desktop client");
        intent.putExtra("android.intent.extra.TEXT", "http://www.desktop-client.example/downloads.html");
        target.getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));
      }
    });
    target.llCodeResult = Utils.findRequiredViewAsType(source, R.id.ll_code_result, "field 'llCodeResult'", LinearLayout.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.cvDeviceCode = Utils.findRequiredViewAsType(source, R.id.cv_device_code, "field 'cvDeviceCode'", CountdownView.class);
    view = Utils.findRequiredView(source, R.id.button_generate_device_code, "field 'buttonGenerateCode' and method 'onClickBtnCode'");
    target.buttonGenerateCode = Utils.castView(view, R.id.button_generate_device_code, "field 'buttonGenerateCode'", Button.class);
    generateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The generate button calls the same method the fragment calls from onCreateView, so each
        // tap repeats the code request.
        target.onClickBtnCode();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceCodeDialogFragment target = this.target;
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // GenerateCodeCallback tests llCodeResult for null to skip results that arrive after
    // unbinding.
    target.llCodeResult = null;
    target.tvCode = null;
    target.tvEmail = null;
    target.cvDeviceCode = null;
    target.buttonGenerateCode = null;

    // Listeners are detached before their references are dropped, so the views no longer hold
    // handlers that capture the fragment.
    downloadView.setOnClickListener(null);
    downloadView = null;
    mailView.setOnClickListener(null);
    mailView = null;
    generateView.setOnClickListener(null);
    generateView = null;
  }
}
