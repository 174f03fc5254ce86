package com.galvivo.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows a banner over the screen while an app of the watchlist (preference 338) is in front.
 * NotificationHelper starts it when such an app comes to the front and stops it otherwise; it is
 * the watchlist's sibling of LockScreenOverlayService. Without the overlay permission it shows
 * nothing.
 */
public class WatchlistOverlayService extends Service {

    private TextView banner;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) return;
        banner = new TextView(this);
        banner.setText("This app is on your watchlist");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xCC7B1FA2);
        banner.setGravity(Gravity.CENTER);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(banner, params);
        } catch (RuntimeException e) {
            banner = null;
        }
    }

    @Override
    public void onDestroy() {
        if (banner != null) {
            try {
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(banner);
            } catch (RuntimeException e) {
            }
            banner = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
