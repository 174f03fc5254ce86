/*
 * A debug screen that offers a number of subscription days to a user given by email and provider.
 * It parses the day count, builds an OfferSubTime, sends it through ApiManager on a background
 * thread and shows the reply on the UI thread. It exchanges the "email" and "idprovider" extras
 * with DebugGetUserInfoActivity, so either screen opens prefilled. Here a non-2xx reply is
 * returned as text rather than turned into an error.
 */
package com.galvivo.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ErrorLogger;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.logging.LogRegistry;
import com.galvivo.phonetime.R;

import java.util.Date;
import java.util.concurrent.Callable;

import retrofit2.Response;

public class DebugOfferSubTimeActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class; null until then.
     */
    @BindView(R.id.edit_text_user_email) EditText     editTextUserEmail;
    @BindView(R.id.edit_text_number_days) EditText     editTextNbDays;
    @BindView(R.id.radio_button_facebook) RadioButton  radioButtonFacebook;
    @BindView(R.id.radio_button_google) RadioButton  radioButtonGoogle;
    @BindView(R.id.button_send) Button       sendRequest;
    @BindView(R.id.button_info) Button       infoActivity;
    @BindView(R.id.text_view_last_action) TextView     tvLastAction;
    @BindView(R.id.text_view_last_res) TextView     tvLastRes;

    private static final ErrorLogger logger = new ErrorLogger(DebugOfferSubTimeActivity.class.getSimpleName());
    /**
     * The activity, kept for Toast calls inside the anonymous listeners.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_offersub_layout);
        ButterKnife.bind(this);

        context = this;
        radioButtonGoogle.setChecked(true);

        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            editTextUserEmail.setText(intent.getString("email"));
            // A missing extra, or any value but exactly "facebook", leaves Google selected.
            if ("facebook".equals(intent.getString("idprovider"))) {
                radioButtonFacebook.setChecked(true);
            } else {
                radioButtonGoogle.setChecked(true);
            }
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
        }

        infoActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DebugGetUserInfoActivity, which reads these two extras in its onCreate.
                Intent offerSubActivity = new Intent(DebugOfferSubTimeActivity.this, DebugGetUserInfoActivity.class);

                offerSubActivity.putExtra("email", editTextUserEmail.getText().toString());
                if (radioButtonFacebook.isChecked()) {
                    offerSubActivity.putExtra("idprovider", "facebook");
                } else {
                    offerSubActivity.putExtra("idprovider", "google");
                }

                startActivity(offerSubActivity);
            }
        });

        sendRequest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final String userEmail = editTextUserEmail.getText().toString();
                // Empty or non-numeric text is rejected with a toast, before anything is logged
                // or sent. Negative values parse.
                final int days;
                try {
                    // Integer.valueOf also rejects " 5" with spaces and values past the int range
                    // such as "3000000000"; "+5" is accepted.
                    days = Integer.valueOf(editTextNbDays.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Enter a number of days", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String isProvider;
                // Cleared only after the day count parses, so a rejected entry leaves the previous
                // result visible.
                tvLastRes.setText("");

                if (radioButtonFacebook.isChecked()) {
                    isProvider = "facebook";
                } else if (radioButtonGoogle.isChecked()) {
                    isProvider = "google";
                } else {
                    Toast.makeText(context, "Pick up fb/g u genius", Toast.LENGTH_SHORT).show();
                    return;
                }

                LogRegistry.admInvitesLog.log(String.format("%s,%s", userEmail, isProvider));

                final OfferSubTime offerSubTime = new OfferSubTime(userEmail, isProvider, days);
                tvLastAction.setText(String.format("Offering sub %s \nat %s", offerSubTime, new Date()));
                // Same threading as the info screen: the network call on the background executor,
                // the view update on the UI thread.
                Task.call(new Callable<String>() {
                    public String call() throws Exception {
                        ApiManager apiManager = ApiManager.getInstance();
                        Response<String> res = apiManager.offerSubUser(offerSubTime);
                        if (res.isSuccessful()) {
                            // A success body may be null, which the continuation prints as
                            // "Success" followed by "null".
                            return res.body();
                        } else {
                            // A non-2xx reply is returned as its toString rather than thrown, so
                            // it shows under the "Success" label.
                            return res.toString();
                        }
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        String labelToDisplay;
                        // Faulted only when call throws, for example from offerSubUser.
                        if (task.isFaulted()) {
                            labelToDisplay = new StringBuilder("Err ").append(task.getError()).toString();
                        } else {
                            labelToDisplay = new StringBuilder("Success \n").append(task.getResult()).toString();
                        }
                        tvLastRes.setText(labelToDisplay);
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR, null);
            }
        });
    }
}
