/*
 * On each button press, fetches a verification code on a background thread through
 * VerificationCodeCallable and shows it in a text view. The continuation runs on the UI thread,
 * which is what allows it to set the text. A failed fetch is reported to the logger and displays
 * "error".
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ErrorLogger;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.phonetime.R;

import bolts.Continuation;
import bolts.Task;

/**
 * Activity that fetches and shows a device verification code.
 */
public class AddDeviceSTActivity extends AppCompatActivity {

  @BindView(R.id.button_device_code)
  Button buttonDeviceCode;
  @BindView(R.id.text_view_device_code)
  TextView tvDeviceCode;

  /**
   * The logger is tagged with MyDevicesActivity's simple name and shared by every instance.
   */
  static ErrorLogger logger = new ErrorLogger(MyDevicesActivity.class.getSimpleName());

  /**
   * Runs the callable on Bolts' background executor. The returned task completes with the code or
   * faults with whatever the callable throws.
   */
  static Task<VerificationCode> fetchVerificationCode(final AddDeviceSTActivity addDeviceSTActivity) {
    return Task.callInBackground(new VerificationCodeCallable(addDeviceSTActivity));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_device_st);

    // Must follow setContentView so that the views being looked up exist before the listener is
    // attached.
    ButterKnife.bind(this);
    buttonDeviceCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click starts a new fetch. If clicks overlap, the text ends up showing whichever
        // fetch finishes last.
        fetchVerificationCode(AddDeviceSTActivity.this).continueWith(new Continuation<VerificationCode, Void>() {
          @Override
          public Void then(Task<VerificationCode> task) throws Exception {
            String code;
            if (task.isFaulted()) {
              logger.reportException(task.getError());
              code = "error";
            } else {
              // The text shown is the result's toString.
              code = task.getResult().toString();
            }
            tvDeviceCode.setText(code);
            return null;
          }
        }, Task.UI_THREAD_EXECUTOR, null);
      }
    });
  }
}
