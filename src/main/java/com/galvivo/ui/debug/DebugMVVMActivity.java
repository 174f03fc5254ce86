package com.galvivo.ui.debug;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.phonetime.R;

/**
 * Debug screen whose create-event button (wired in DebugMVVMActivity_ViewBinding) shows an
 * AssistantFragment in the el_content container.
 */
public class DebugMVVMActivity extends AppCompatActivity {

    TextView textView;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_mvvm);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
