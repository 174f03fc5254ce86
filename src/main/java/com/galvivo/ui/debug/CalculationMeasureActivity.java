/*
 * Lays out a calculation-measure debug screen and registers itself in
 * ActivityRegistry.calculationMeasureActivity while it is in the foreground. onResume sets that
 * reference and onPause clears it, so it is non-null only between those two calls.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.phonetime.R;

public class CalculationMeasureActivity extends AppCompatActivity implements View.OnClickListener {

    private Button startCalculButton;

    @Override
    public void onBackPressed() {
        // Call normal button handler
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_location_calcul_measure);

        TextView info = findViewById(R.id.textViewInfoTime);
        startCalculButton = findViewById(R.id.buttonStartCalcul);
        // The activity itself is the click listener, so any button press is routed to onClick
        // below.
        startCalculButton.setOnClickListener(this);

        TextView tvCalcul = findViewById(R.id.textviewNbCalcul);

        TextView tvStart = findViewById(R.id.textViewStartTime);
        TextView tvEnd = findViewById(R.id.textViewEndTime);

        Window window = this.getWindow();
        window.setNavigationBarColor(this.getResources().getColor(R.color.galvivo_purple_dark));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        // Cleared before the superclass pause, so other code holding the registry no longer sees
        // this screen once it leaves the foreground.
        ActivityRegistry.calculationMeasureActivity = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.calculationMeasureActivity = this;
    }
}
