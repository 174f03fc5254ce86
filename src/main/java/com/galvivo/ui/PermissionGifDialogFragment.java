/*
 * A dialog that asks for usage access and shows an animated guide image. Allow, and a tap on the
 * image, both request usage access from the host activity and then dismiss the dialog. Deny calls
 * checkUsageAccess(true), turns option H off and dismisses the dialog. The image bytes are read
 * from the app's assets when the view is created, and onResume sizes the window against the
 * screen.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.felipecsl.gifimageview.library.GifImageView;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.UsageTracker;
import com.galvivo.phonetime.R;

import java.io.IOException;
import java.io.InputStream;

public class PermissionGifDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog; its content comes from onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_permission, container, false);

        // Every listener below dismisses through requireDialog, which throws IllegalStateException
        // if the fragment has no dialog, for example when it is shown as a plain embedded
        // fragment.
        final Button buttonAllow = (Button) view.findViewById(R.id.btn_allow);
        final Button buttonDeny = (Button) view.findViewById(R.id.btn_deny);
        buttonAllow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UsageTracker.requestUsageAccess(getActivity());
                requireDialog().dismiss();
            }
        });

        buttonDeny.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UsageTracker.checkUsageAccess(true);
                com.galvivo.config.UserSettings.setOptionH(false);
                requireDialog().dismiss();
            }
        });

        GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gifView);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                UsageTracker.requestUsageAccess(getActivity());
                requireDialog().dismiss();
            }
        });

        {
            // Reads the asset into an array sized by available(), using a single read call, then
            // passes the bytes to f and calls g. If opening or reading throws an IOException, the
            // stack trace is printed and neither f nor g is called.
            InputStream inputStream = null;
            try {
                inputStream = ReportBuilder.appContext.getAssets().open("tutorial_stats_rights.gif");
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                gifImageView.f(bytes);
                gifImageView.g();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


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
        if(window != null) {
            // Sizes the window to the screen minus the margins and centres it; this runs after
            // super.onResume().
            window.setLayout(ActivityIconLoader.getScreenWidth(getActivity()) - Dimens2.horizontalMargin, Dimens2.getScreenHeight(getActivity()) - Dimens2.verticalMargin);
            window.setGravity(Gravity.CENTER);
        }
    }
}
