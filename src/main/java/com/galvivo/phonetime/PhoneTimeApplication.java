/*
 * Application subclass whose onCreate activates AppState, runs AppBootstrap with this application,
 * then sets DebugFlags.state to -1.
 */
package com.galvivo.phonetime;

import android.app.Application;

import com.galvivo.AppBootstrap;
import com.galvivo.AppState;
import com.galvivo.config.DebugFlags;

public class PhoneTimeApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AppState.activate();
        AppBootstrap.onCreate(this);
        DebugFlags.state = -1;
    }
}
