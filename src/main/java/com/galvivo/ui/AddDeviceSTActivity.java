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

import c.d_2;
import c.f_2;

/**
 * Activity that fetches and shows a device verification code.
 */
public class AddDeviceSTActivity extends AppCompatActivity {

  @BindView(R.id.button_device_code)
  Button buttonDeviceCode;
  @BindView(R.id.text_view_device_code)
  TextView tvDeviceCode;

  static ErrorLogger logger = new ErrorLogger(MyDevicesActivity.class.getSimpleName());

  /**
   * Each click starts a fresh task with its own VerificationCodeCallable.
   */
  static f_2<VerificationCode> fetchVerificationCode(final AddDeviceSTActivity addDeviceSTActivity) {
    return f_2.c(new VerificationCodeCallable(addDeviceSTActivity));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_device_st);

    // Must follow setContentView, since binding looks up the ids in the inflated layout.
    ButterKnife.bind(this);
    buttonDeviceCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchVerificationCode(AddDeviceSTActivity.this).f(new d_2<VerificationCode, Void>() {
          @Override
          public Void a(f_2<VerificationCode> task) throws Exception {
            String code;
            // When task.l() is true, task.i() is logged and the text shows "error" instead of a
            // code.
            if (task.l()) {
              logger.error(task.i());
              code = "error";
            } else {
              code = task.j().toString();
            }
            // This continuation touches a view, so the executor passed below must run it on the
            // main thread.
            tvDeviceCode.setText(code);
            return null;
          }
        }, f_2.k, null);
      }
    });
  }
}
