/*
 * Shows a feedback screen that starts with a mood question and moves to one of three answer
 * panels, and it can email a report. Button clicks and the intent extra each pick a state through
 * applyHappyState, applyConfusedState or applyUnhappyState. These set the show flags, the panel
 * text and the email subject, and store the mood under preference key 136. updateViews then copies
 * those flags and texts onto the bound views, so it must follow every state change. The report and
 * write-us paths both go through sendFeedbackEmail, which builds the report on a worker thread and
 * opens an email chooser from a posted runnable.
 */
package com.galvivo.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.galvivo.core.AppComponents;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static ErrorLogger log = new ErrorLogger("FeedbackActivity");

    // Feedback types
    public static final String feedbackExtraKey = "feedback";
    // feedback type that opens the report email right away
    public static final int reportFeedbackType = 6;

    @BindView(R.id.feedback_logoview)
    LinearLayout logoView;
    @BindView(R.id.feedback_logotext)
    TextView logoText;

    @BindView(R.id.feedback_question_view)
    LinearLayout questionView;
    @BindView(R.id.feedback_question_text)
    TextView questionTextView;

    @BindView(R.id.feedback_happy_button)
    Button happyButton;
    @BindView(R.id.feedback_confused_button)
    Button confusedButton;
    @BindView(R.id.feedback_unhappy_button)
    Button unhappyButton;
    @BindView(R.id.feedback_report_button)
    Button reportButton;

    @BindView(R.id.feedback_feedback_view)
    LinearLayout feedbackView;
    @BindView(R.id.feedback_textfeedback)
    TextView textViewFeedback;
    @BindView(R.id.feedback_rate_button)
    Button rateStoreButton;
    @BindView(R.id.feedback_faq_button)
    Button faqButton;
    @BindView(R.id.feedback_writeus_button)
    Button writeusButton;

    /**
     * These visibility flags are read only by updateViews. Each state method sets all seven, and
     * onCreate sets the default layout, which shows only the logo, the logo text and the question.
     */
    private boolean showLogo;
    private boolean showLogoText;
    private boolean showQuestion;
    private boolean showFeedback;
    private boolean showRateStore;
    private boolean showFaq;
    private boolean showWriteUs;

    /**
     * emailSubject goes into the email intent and stays null until a state method,
     * buildReportSubject or the report extra sets it. questionText is set once in onCreate, and
     * feedbackText is set only by the state methods.
     */
    private String emailSubject;
    private String questionText;
    private String feedbackText;

    /**
     * savedMood is the mood read back in onCreate, where 0 selects the first-time question. The
     * state methods write 1 for happy, 2 for unhappy and 3 for confused.
     */
    private int savedMood;
    private int feedbackMode;
    /**
     * The sending flag stops sendFeedbackEmail from starting a second build while one is running.
     * It is set on the UI thread and cleared by the worker thread.
     */
    private boolean sending;

    /**
     * This dialog is shown while the report zip is built. It is dismissed after the chooser
     * starts, or in onDestroy.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Log the navigation event
        AppComponents.analytics.logEvent("APP_NAV", "feedback_activity");
        // The content view must be set before ButterKnife.bind, because binding looks the views up
        // in this layout.
        setContentView(R.layout.feedback_layout);

        // Store the time the feedback screen was opened
        Preferences.setLong(133, System.currentTimeMillis());

        // Binding has to happen before the listeners below are attached, otherwise the button
        // fields are still null.
        ButterKnife.bind(this);

        // applyHappyState is static and takes the activity explicitly. Like the other two mood
        // buttons, the state change is followed by updateViews so the new flags become visible.
        happyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_happy");
                applyHappyState(FeedbackActivity.this);
                updateViews();
            }
        });
        confusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_confused");
                applyConfusedState();
                updateViews();
            }
        });
        unhappyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_unhappy");
                applyUnhappyState();
                updateViews();
            }
        });
        rateStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_rate");
                // Tries the store app's own scheme first. If no activity handles it, the catch
                // falls back to the web page for the same package id.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.galvivo"));
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galvivo")));
                }
            }
        });
        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_faq");
                // Opens the FAQ page in whatever app handles a VIEW intent for this URI.
                Uri uri = Uri.parse("http://www.daylog.example/faq.html");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_report");
                // The report button overwrites emailSubject before sending. A later write-us tap
                // therefore also uses the report subject until a mood button replaces it.
                buildReportSubject(FeedbackActivity.this);
                sendReport(FeedbackActivity.this);
            }
        });
        writeusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppComponents.analytics.logEvent("APP_NAV", "feedback_writeus");
                // Uses whatever subject the current state set.
                sendFeedbackEmail(emailSubject);
            }
        });

        // Check intent for past states
        Intent intent = getIntent();

        // Default view
        showLogo = true;
        showLogoText = true;
        showQuestion = true;
        showFeedback = false;
        showRateStore = false;
        showFaq = false;
        showWriteUs = false;

        // Reads back the mood that the state methods store under key 136. A value of 0 gives the
        // first-time question, 1 gives happy, 3 gives confused, and any other value gives unhappy.
        // For example, a stored 2 yields the question asking whether the user still feels unhappy.
        savedMood = Preferences.getInt(136);
        if (savedMood == 0)
            questionText = "How do you feel about Daylog?";
        else
            questionText = "Do you still feel " + ((savedMood == 1) ? "happy" : ((savedMood == 3) ? "confused" : "unhappy")) + " about Daylog?";
        // Read state from intent, if any was set
        if (intent != null) {
            // The extra is -1 when absent. A value of 2 or 3 jumps straight to that mood panel and
            // 6 starts the report email; any other value, including 1, leaves the question
            // showing.
            int mood = intent.getIntExtra(feedbackExtraKey, -1);
            if (mood == 2)
                applyUnhappyState();
            else if (mood == 3)
                applyConfusedState();
            else if (mood == 6) {
                // This path sets only the subject and leaves the default question layout visible
                // behind the email flow.
                emailSubject = "Feedback report - " + AppConstants.appName;
                sendFeedbackEmail(emailSubject);
            }
        }

        // Update views based on current state
        updateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar ab = getSupportActionBar();
        // The title is set only when the theme provides an action bar. Returning true lets the
        // menu be shown.
        if(ab != null)
        ab.setTitle("Feedback");
        return true;
    }

    /**
     * The unhappy panel shows the feedback text and the write-us button only. Storing 2 makes the
     * next visit ask whether the user still feels unhappy.
     */
    private void applyUnhappyState() {
        showLogo = true;
        showLogoText = false;
        showQuestion = false;
        showFeedback = true;
        showRateStore = false;
        showFaq = false;
        showWriteUs = true;
        feedbackMode = 2;
        feedbackText = "We'd love to hear your thoughts on Daylog: we are always listening to our users to make Daylog a happy experience.";
        emailSubject = "Things to improve in Daylog";

        Preferences.setInt(136, 2);
    }

    /**
     * The confused panel adds the FAQ button. The stored 3 maps back to the confused wording in
     * onCreate.
     */
    private void applyConfusedState() {
        showLogo = true;
        showLogoText = false;
        showQuestion = false;
        showFeedback = true;
        showRateStore = false;
        showFaq = true;
        showWriteUs = true;
        feedbackMode = 3;
        feedbackText = "If some things within the app are not clear, you can check our FAQ (it's a work in progress) or write us directly, we are always happy to help.";
        emailSubject = "I'm confused - things to improve";

        Preferences.setInt(136, 3);
    }

    /**
     * The happy panel adds the rating button and stores 1. This method is static and writes the
     * activity's fields directly, so the caller must run updateViews afterwards.
     */
    static void applyHappyState(FeedbackActivity feedbackActivity) {
        feedbackActivity.showLogo = true;
        feedbackActivity.showLogoText = false;
        feedbackActivity.showQuestion = false;
        feedbackActivity.showFeedback = true;
        feedbackActivity.showRateStore = true;
        feedbackActivity.showFaq = false;
        feedbackActivity.showWriteUs = true;
        feedbackActivity.feedbackMode = 1;
        feedbackActivity.feedbackText = "We'd love to hear from you if you see ways to improve the app, and would really appreciate if you left a review on the Play Store.";
        feedbackActivity.emailSubject = "I'm happy - here is why";

        Preferences.setInt(136, 1);
    }

    /**
     * Changes only the subject. The visible layout is left untouched.
     */
    static void buildReportSubject(FeedbackActivity feedbackActivity) {
        feedbackActivity.emailSubject = "Feedback report - " + AppConstants.appName;
    }

    /**
     * Pushes all seven flags and both texts onto the views. The state methods only change fields,
     * so nothing on screen changes until this runs.
     */
    private void updateViews() {
        logoView.setVisibility((showLogo) ? View.VISIBLE : View.GONE);
        logoText.setVisibility((showLogoText) ? View.VISIBLE : View.GONE);
        questionView.setVisibility((showQuestion) ? View.VISIBLE : View.GONE);
        feedbackView.setVisibility((showFeedback) ? View.VISIBLE : View.GONE);
        rateStoreButton.setVisibility((showRateStore) ? View.VISIBLE : View.GONE);
        faqButton.setVisibility((showFaq) ? View.VISIBLE : View.GONE);
        writeusButton.setVisibility((showWriteUs) ? View.VISIBLE : View.GONE);
        textViewFeedback.setText(feedbackText);
        questionTextView.setText(questionText);
    }

    // builds the report data and opens an email chooser with it
    private void sendFeedbackEmail(final String subject) {

        // Returns early while a report is being built or when the activity is closing, so taps
        // during a build start no second worker.
        if (sending || isFinishing())
            return;
        sending = true;
        // The indeterminate progress dialog is shown on the UI thread before the worker starts, so
        // it is visible during the zip build.
        progressDialog = ProgressDialog.show(this, "", "Saving report data", true);

        Thread postThread = new Thread(){
            @Override
            public void run() {
                // Builds the report off the UI thread. first is the zip file path, which may be
                // null, and second is the body text, which is checked for null below.
                final Pair2<String, String> reportData = ReportBuilder.createReportZip(FeedbackActivity.this);
                // The intent and chooser work is posted to ReportBuilder.handler, so it does not
                // run on the worker thread.
                ReportBuilder.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // file name of the data zip file
                        String zipName = reportData.first;
                        // Building the body
                        String message = reportData.second;

                        Intent fileIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                        ArrayList<Uri> fileUris = new ArrayList<>();

                        // No attachment is added when the zip path is null. FileProvider throws
                        // IllegalArgumentException for a file outside its configured paths; the
                        // catch turns that into a note in the body instead of failing.
                        if (zipName != null) {
                            try {
                                // The authority is the package name plus ".provider", which must
                                // match a FileProvider declared for the app.
                                fileUris.add(FileProvider.getUriForFile(ReportBuilder.appContext, ReportBuilder.appContext.getApplicationContext().getPackageName() + ".provider", new File(zipName)));
                            } catch (IllegalArgumentException e) {
                                e.getMessage();
                                message += "Attachment not added " + e.getMessage() + "\n";
                            }
                        }

                        // Adding receiver, subject and starting the activity
                        fileIntent.setType("text/plain")
                                .putExtra(Intent.EXTRA_EMAIL, new String[]{ReportBuilder.resources.getString(R.string.support_mail)})
                                .putExtra(Intent.EXTRA_SUBJECT, subject);
                        // A non-empty body gets a greeting followed by blank lines, leaving the
                        // user room to write above the report text. Otherwise only the greeting is
                        // sent.
                        if (message != null && !message.isEmpty()) {
                            message = "Hello team,\n\n\n\n\n\n" + message;
                            fileIntent.putExtra(Intent.EXTRA_TEXT, message);
                        } else
                            fileIntent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n\n\n");

                        // zip file
                        if (!fileUris.isEmpty()) {
                            // EXTRA_STREAM is set only when a URI was actually created.
                            fileIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                        }


                        try {
                            // The chooser lets the user pick a mail app. If none can handle the
                            // intent, the catch shows a toast instead.
                            Intent chooser = Intent.createChooser(fileIntent, "Send mail...");
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(FeedbackActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed after the chooser has been started or the toast
                        // shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
                // Cleared by the worker once the UI work is posted, so the guard covers the time
                // spent building the zip.
                sending = false;
            }
        };
        postThread.start();
    }

    // send report email intent
    static void sendReport(FeedbackActivity feedbackActivity) {
        // Sends with the current emailSubject, which the report button sets just before via
        // buildReportSubject.
        feedbackActivity.sendFeedbackEmail(feedbackActivity.emailSubject);
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed during a build, since a
        // showing dialog would otherwise outlive its window. Exceptions are printed and not
        // rethrown, so super.onDestroy still runs.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 304 retries the email flow with the current subject. Any other code goes to
        // the default handling.
        if (requestCode == 304) {
            sendFeedbackEmail(emailSubject);
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
