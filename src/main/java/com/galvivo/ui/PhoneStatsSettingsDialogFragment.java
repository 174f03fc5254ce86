/*
 * A short dialog that sends the user to grant usage access. Both clickable areas do the same
 * thing: they request usage access from the host activity and dismiss the dialog. Creating the
 * fragment logs a navigation analytics event, and onResume sizes and centres the window.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.galvivo.backup.UsageTracker;
import com.galvivo.phonetime.R;
import com.galvivo.core.AppComponents;

public class PhoneStatsSettingsDialogFragment extends DialogFragment {
    public PhoneStatsSettingsDialogFragment() {
        // The event is logged in the constructor, so every instance logs once, including instances
        // the framework recreates after a configuration change.
        AppComponents.analytics.logEvent("APP_NAV", "phone_stats_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_permission_short, container, false);

        final FrameLayout buttonAllow = (FrameLayout) view.findViewById(R.id.layoutClickSettings);
        // The second area, held in buttonDeny, gets a listener identical to the first, so it also
        // requests access.
        final FrameLayout buttonDeny = (FrameLayout) view.findViewById(R.id.layoutClickSettings2);
        buttonAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageTracker.requestUsageAccess(getActivity());
                requireDialog().dismiss();
            }
        });

        buttonDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsageTracker.requestUsageAccess(getActivity());
                requireDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // change the dialog dimensions
        Window window = requireDialog().getWindow();
        if (window != null) {
            // Width is the screen width minus horizontalMargin, and height is the screen height
            // minus verticalMargin. When the window is null, the default size stays.
            window.setLayout(ActivityIconLoader.getScreenWidth(getActivity()) - Dimens2.horizontalMargin, Dimens2.getScreenHeight(getActivity()) - Dimens2.verticalMargin);
            window.setGravity(Gravity.CENTER);
        }
    }
}
