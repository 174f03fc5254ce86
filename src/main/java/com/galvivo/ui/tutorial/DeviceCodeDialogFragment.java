/*
 * A dialog that asks for a device code as soon as its view is created, and again each time the
 * generate button is tapped. The request runs on a background thread through
 * VerificationCodeCallable. GenerateCodeCallback then applies the result on the UI thread to the
 * bound views, which the view binding fills in and clears on unbind.
 */
package com.galvivo.ui.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import bolts.Task;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.ErrorLogger;
import com.galvivo.phonetime.R;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.core.AppComponents;

public class DeviceCodeDialogFragment extends DialogFragment {
    static ErrorLogger logger = AppComponents.errorLogger.getLogger(DeviceCodeDialogFragment.class.getSimpleName());
    private static String eventName = "devices_fragment_generate";
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.ll_code_result)
    LinearLayout llCodeResult;
    @BindView(R.id.button_generate_device_code)
    Button buttonGenerateCode;
    @BindView(R.id.cv_device_code)
    CountdownView cvDeviceCode;
    @BindView(R.id.devices_download_linear_layout)
    LinearLayout llDownload;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_device_code, container);
        unbinder = ButterKnife.bind(this, view);

        // The result panel and the button both start hidden. The callback makes one of them
        // visible once the first request finishes.
        llCodeResult.setVisibility(View.GONE);
        buttonGenerateCode.setVisibility(View.GONE);

        onClickBtnCode();

        return view;
    }

    @Override
    public void onDestroyView() {
        // do not forget release  the Unbinder
        if (unbinder != null) {
            // Unbinding sets the bound view fields to null. GenerateCodeCallback checks for that
            // null, so a result that arrives after the view is gone is dropped.
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.button_generate_device_code)
    public void onClickBtnCode() {
        // The analytics event is logged only outside debug builds.
        if (!DatabaseDebugHelper.isDebugBuild)
            AppComponents.analytics.logEvent("APP_NAV", eventName);
        // The callable runs off the UI thread. The continuation touches views, so it is run on the
        // UI thread executor.
        Task.callInBackground(new VerificationCodeCallable(this))
                .continueWith(new GenerateCodeCallback(this), Task.UI_THREAD_EXECUTOR, null);
    }

}
