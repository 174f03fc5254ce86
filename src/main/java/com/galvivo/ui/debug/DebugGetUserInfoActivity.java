/*
 * A debug screen that takes a user email and a provider choice (facebook or google) and sends an
 * info request for that user to the API on a background thread. It then shows the pretty-printed
 * reply or the error on the UI thread. A second button opens DebugOfferSubTimeActivity with the
 * current email and provider as the extras "email" and "idprovider". onCreate reads the same keys,
 * so the two screens prefill each other. ButterKnife.bind fills the view fields in onCreate before
 * the listeners that use them are attached.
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
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.logging.LogRegistry;
import com.galvivo.phonetime.R;

import java.util.Date;
import java.util.concurrent.Callable;

import retrofit2.Response;

public class DebugGetUserInfoActivity extends AppCompatActivity {

    /**
     * Assigned directly by the generated binding class during ButterKnife.bind, so they stay null
     * until then and need at least package access.
     */
    @BindView(R.id.edit_text_user_email) EditText     editTextUserEmail;
    @BindView(R.id.radio_button_facebook) RadioButton  radioButtonFacebook;
    @BindView(R.id.radio_button_google) RadioButton  radioButtonGoogle;
    @BindView(R.id.button_send) Button       sendRequest;
    @BindView(R.id.button_offer) Button       offerActivity;
    @BindView(R.id.text_view_last_action) TextView     tvLastAction;
    @BindView(R.id.text_view_last_res) TextView     tvLastRes;

    private static final ErrorLogger logger = new ErrorLogger(DebugGetUserInfoActivity.class.getSimpleName());
    /**
     * Holds the activity for Toast calls inside the anonymous listeners, where this would mean the
     * listener.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_getuserinfo_layout);
        // Binding looks up views in the layout just set, so it has to follow setContentView; a
        // missing id throws here.
        ButterKnife.bind(this);

        context = this;
        // Google is the default; the extras below can switch it.
        radioButtonGoogle.setChecked(true);

        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            editTextUserEmail.setText(intent.getString("email"));
            // Constant-first equals handles a missing extra: null, or any value but exactly
            // "facebook", selects Google.
            if ("facebook".equals(intent.getString("idprovider"))) {
                radioButtonFacebook.setChecked(true);
            } else {
                radioButtonGoogle.setChecked(true);
            }
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
        }

        offerActivity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent offerSubActivity = new Intent(DebugGetUserInfoActivity.this, DebugOfferSubTimeActivity.class);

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
                final String isProvider;

                // The toast branch runs only when neither button is checked; nothing is then
                // logged or sent.
                if (radioButtonFacebook.isChecked()) {
                    isProvider = "facebook";
                } else if (radioButtonGoogle.isChecked()) {
                    isProvider = "google";
                } else {
                    Toast.makeText(context, "Pick up fb/g u genius", Toast.LENGTH_SHORT).show();
                    return;
                }

                LogRegistry.admInfosLog.log(String.format("%s,%s", userEmail, isProvider));

                final InfoRequest infoRequest = new InfoRequest(userEmail, isProvider);
                tvLastAction.setText(String.format("Offering sub %s \nat %s", infoRequest, new Date()));
                // The network call runs on the background executor, and continueWith runs its
                // continuation on the UI thread, where tvLastRes may be updated; null means no
                // cancellation token.
                Task.call(new Callable<String>() {
                    public String call() throws Exception {
                        ApiManager apiManager = ApiManager.getInstance();
                        Response<InfoResponse> res = apiManager.getInfoUser(infoRequest);
                        // isSuccessful means an HTTP code from 200 to 299. Any other code is
                        // thrown so the task faults. A 404 with message "Not Found" shows as "Err
                        // java.lang.RuntimeException: 404: Not Found," and then "body:" with the
                        // error body on the next line.
                        if (res.isSuccessful()) {
                            return res.body().toPrettyString();
                        } else {
                            throw new RuntimeException(
                                    String.format("%s: %s,%nbody:%s",
                                            res.code(), res.message(), res.errorBody().string()));
                        }
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        String labelToDisplay;
                        // Faulted covers both the RuntimeException thrown above and any exception
                        // from getInfoUser itself.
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
