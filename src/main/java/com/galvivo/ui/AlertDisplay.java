/*
 * A service that shows a floating view telling the user how much phone time they've spent today.
 * onCreate looks for the assistant item of type 14 to read an unfiltered duration, adds the view
 * to the window manager, and wires both the OK text and the whole view to stopSelf. onDestroy
 * stores the current time under preference key 326 and removes the view.
 */
package com.galvivo.ui;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvivo.activity.Preferences;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneLimit;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.core.TimeFormatter;
import com.galvivo.phonetime.R;

public class AlertDisplay extends Service {
    private View myView;
    private AssistantItemPhoneLimit phoneLimitItem;
    private TextView tv;
    private WindowManager winManager;

    public void onCreate() {
        super.onCreate();
        myView = LayoutInflater.from(this).inflate(R.layout.debug_floating_view, null);
        this.tv = (TextView) this.myView.findViewById(R.id.textViewImageViewTop);
        // All items are scanned. If several have type 14, the last one wins; if none does, the
        // generic message is shown.
        for (AssistantItem assistantItem : AssistantManager.getInstance().getAllItems()) {
            if (assistantItem.getType() == 14) {
                this.phoneLimitItem = (AssistantItemPhoneLimit) assistantItem;
            }
        }
        if (this.phoneLimitItem != null) {
            this.tv.setText(new StringBuilder("You have spent ").append(TimeFormatter.formatDuration(this.phoneLimitItem.getUnfilteredDuration(), false)).append(" on your phone today!").toString());
        } else {
            this.tv.setText("You have spent too much time on your phone today!");
        }
        // From API 26 on, only the window type is replaced with 2038; size, flags and format stay
        // as constructed here.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, 2002, 8, PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038;
        }
        layoutParams.gravity = 17;
        this.winManager = (WindowManager) getSystemService("window");
        try {
            // If addView throws, the exception is only printed and onCreate continues setting
            // listeners on the detached view.
            this.winManager.addView(this.myView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        }
        ((TextView) this.myView.findViewById(R.id.textViewOKButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDisplay.this.stopSelf();
            }
        });
        this.myView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDisplay.this.stopSelf();
            }
        });
    }

    public void onDestroy() {
        // The timestamp is stored before teardown, so it is recorded even when removing the view
        // fails.
        Preferences.setLong(326, System.currentTimeMillis());
        super.onDestroy();
        if (this.myView != null) {
            try {
                // IllegalArgumentException is ignored; removeView throws it for a view that is not
                // attached, for example after addView failed.
                this.winManager.removeView(this.myView);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Binding is not supported; the service only works when started.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}
