/*
 * Shows a dialog that lets the user choose how to log in on a new device and reports that choice
 * to a SelectionListener. The listener, the age of the previous backup and a flag that picks the
 * message text travel in the argument bundle that newInstance builds. onCreateView reads them back
 * and wires three buttons, each of which reports a code and dismisses the dialog. Cancelling the
 * dialog reports the same code as the cancel button. The listener is read only in onCreateView, so
 * it is null until the view has been created.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ErrorLogger;
import com.galvivo.adapters.SelectionListener;
import com.galvivo.core.TimeFormatter;
import com.galvivo.phonetime.R;

public class LoginNewDeviceDialogFragment extends DialogFragment {
    private static ErrorLogger logger = new ErrorLogger(LoginNewDeviceDialogFragment.class.getSimpleName());
    @BindView(R.id.button_login_as_secondary)
    public Button loginAsSecondary;
    @BindView(R.id.button_login_as_primary)
    public Button loginAsPrimary;
    @BindView(R.id.button_login_cancel)
    public Button loginCancel;
    @BindView(R.id.tv_backup)
    public TextView tv_backup;
    @BindView(R.id.tv_last_backup)
    public TextView tvLastBackup;
    private Unbinder unbinder;
    private long previousBackupAge;
    private SelectionListener listener;
    private boolean deleteServerBackup;
    public LoginNewDeviceDialogFragment() {

    }

    /**
     * The values go into the arguments bundle so the fragment manager can restore them when it
     * recreates the fragment; this requires the listener to be Parcelable.
     */
    public static LoginNewDeviceDialogFragment newInstance(SelectionListener listener, long previousbackupAge, boolean deleteServerBackupAtLogin) {
        final LoginNewDeviceDialogFragment frag = new LoginNewDeviceDialogFragment();
        final Bundle b = new Bundle();
        b.putParcelable("listener", listener);
        b.putLong("agepreviousbackup", previousbackupAge);
        b.putBoolean("deleteServerBackupAtLogin", deleteServerBackupAtLogin);

        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_fragment_login_new_device, container);
        unbinder = ButterKnife.bind(this, v);

        final Bundle bundle = getArguments();

        listener = bundle.getParcelable("listener");
        previousBackupAge = bundle.getLong("agepreviousbackup");
        deleteServerBackup = bundle.getBoolean("deleteServerBackupAtLogin");
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

        loginCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes sent to the listener are 2 for cancel, 1 for the primary button and 0
                // for the secondary button.
                listener.onSelected(2);
                dismiss();
            }
        });

        loginAsPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(1);
                dismiss();
            }
        });

        loginAsSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(0);
                dismiss();
            }
        });

        // An age of zero or less hides the line; a positive age is formatted by TimeFormatter into
        // the "ago" sentence.
        if (previousBackupAge > 0) {
            String ago = TimeFormatter.formatDuration(previousBackupAge, true);
            tvLastBackup.setText(String.format("Last backup %s ago.", ago));
        } else {
            tvLastBackup.setVisibility(View.GONE);
        }

        if (deleteServerBackup) {
            tv_backup.setText("Proceed and delete server backup.");
        } else
            tv_backup.setText("Proceed and download last backup.");

        return v;
    }

    @Override
    public void onDestroyView() {
        // The unbinder is null if onCreateView never ran. The views are unbound before the base
        // class destroys the view.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        listener.onSelected(2);
    }
}
