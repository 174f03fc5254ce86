/*
 * Adds a "Test debug" button to the assistant's floating action menu when debug mode is on in
 * Preferences. The button's clicks are handled by a DebugMenuClickListener that holds this
 * installer, the menu and the assistant.
 */
package com.galvivo.ui.debug2;

import android.content.Context;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;

public class DebugMenuInstaller {
    private static final String TAG = "b";
    static final ErrorLogger LOG = new ErrorLogger(TAG);
    /**
     * The value is read once when the class initialises and is not read again in this class.
     */
    static final boolean debugEnabled = AppConstants.debugBuild;

    /**
     * Adds the button only when Preferences.debugMode is set. Its click actions also need
     * AppConstants.debugBuild, so without that flag a click does nothing else.
     */
    public DebugMenuInstaller(Context context, AssistantManager target, FloatingActionMenu assistantMenu) {
        if (!Preferences.debugMode) {
            return;
        }
        // The button is built in code with no attribute set, so its label, image and listener are
        // all set below.
        FloatingActionButton testTest = new FloatingActionButton(context, null);
        testTest.setLabelText("Test debug");
        testTest.setButtonSize(1);
        testTest.setImageResource(R.drawable.ic_close_white_24dp);
        testTest.setOnClickListener(new DebugMenuClickListener(this, assistantMenu, target));
        // The button becomes part of the menu passed in, and the listener closes that same menu on
        // click.
        assistantMenu.addMenuButton(testTest);
    }
}
