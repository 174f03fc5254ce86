/*
 * Shows a login dialog whose views are bound by ButterKnife in onCreateView and released in
 * onDestroyView. The underlined privacy text shows or hides a privacy section, and the checkbox
 * shows and saves the backup-data preference. Clicks on the go-to-login button are wired by the
 * generated binding class.
 */
package com.galvivo;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;

public class LoginDialogFragment extends androidx.fragment.app.DialogFragment {
    @BindView(R.id.btn_go_login_dialog_fragment)
    AppCompatButton btnGotoLogin;
    @BindView(R.id.toggle_button_login_dialog)
    AppCompatCheckBox checkBoxBackupData;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.relative_layout_privacy)
    RelativeLayout privacyLayout;
    /**
     * Holds the ButterKnife binding; it stays null if onCreateView never ran.
     */
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_login, container, false);
        // The bound fields are filled here, so they must not be touched before this call.
        unbinder=ButterKnife.bind(this,view);
        // OR-ing the flag keeps the text's existing paint flags and adds the underline.
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than GONE, including INVISIBLE, hides the section; GONE shows
                // it.
                if(privacyLayout.getVisibility()==View.GONE){
                    privacyLayout.setVisibility(View.VISIBLE);
                }else{
                    privacyLayout.setVisibility(View.GONE);
                }
            }
        });
        // The saved state is applied before the listener is attached, so setting it does not write
        // the preference back.
        checkBoxBackupData.setChecked(Preferences.isBackupDataEnabled());
        checkBoxBackupData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; there is no confirm step.
                Preferences.setBackupDataEnabled(isChecked);
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields so they do not outlive the destroyed view.
        if(unbinder!=null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }


}
