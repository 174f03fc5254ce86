package com.galvivo.ui.engagement;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.app.ReportBuilder;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.engagement.EngagementStep;
import com.galvivo.engagement.StepListener;
import com.galvivo.model.Pair2;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.core.AppComponents;

public class EngagementPopup {
    private AlertDialog dialog;
    private final String description;
    private final String negativeLabel;
    private final String positiveLabel;
    /**
     * Read by the click and dismiss listeners to report their events for this step.
     */
    final EngagementStep step;
    /**
     * Optional action run by PositiveClickListener before the dialog closes; when it is null the
     * positive button only tracks the click and dismisses.
     */
    StepListener listener;
    protected View contentView;
    /**
     * Captured once when the popup is created, so a popup built before the activity changes still
     * targets the older activity.
     */
    protected final Activity activity = ActivityRegistry.getCurrentActivity();
    @BindView(R.id.engagement_popup_image)
    ImageView ivPopupImage;
    @BindView(R.id.engagement_popup_description)
    TextView tvPopupDescription;
    @BindView(R.id.engagement_popup_subtitle)
    TextView tvPopupSubTitle;
    @BindView(R.id.engagement_popup_title)
    TextView tvPopupTitle;
    private final String subtitle;
    private final String title;

    public EngagementPopup(EngagementStep engagementStep, boolean z) {
        this.step = engagementStep;
        this.title = engagementStep.getMessageTitle(z);
        this.subtitle = engagementStep.getShortText(z);
        this.description = engagementStep.getMessageBody(z);
        // first holds the positive label and second the negative one; an empty or null label
        // leaves that button out.
        Pair2 actions = engagementStep.getActions(z);
        this.positiveLabel = (String) actions.first;
        this.negativeLabel = (String) actions.second;
    }

    /**
     * Dismisses only when a dialog was actually built; if show never created one, nothing happens.
     */
    static void dismissDialog(EngagementPopup engagementPopup) {
        AppCompatDialog appCompatDialog = engagementPopup.dialog;
        if (appCompatDialog != null) {
            appCompatDialog.dismiss();
        }
    }

    public void show() {
        // Runs on every call, including a re-show of an existing dialog.
        onBeforeShow();
        Dialog currentDialog = this.dialog;
        if (currentDialog == null) {
            // While the flag is set, no new dialog is built and nothing is tracked for this call.
            boolean z = ActivityRegistry.sessionFlag;
            if (!z) {
                // Keeps a second popup from opening at once; the flag is cleared again shortly after.
                ActivityRegistry.sessionFlag = true;
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new PopupFlagResetRunnable(this), 10L);
                if (this.dialog == null) {
                    Activity activity2 = this.activity;
                    // A finishing or destroyed activity cannot host the dialog, so dialog stays
                    // null and a later show call can try again.
                    if (activity2 != null && !activity2.isFinishing() && !this.activity.isDestroyed()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        this.contentView = ReportBuilder.layoutInflater.inflate(getLayout(), null);
                        builder.setView(this.contentView);
                        if (!TextUtils.isEmpty(this.positiveLabel)) {
                            builder.setPositiveButton(this.positiveLabel, new PositiveClickListener(this));
                        }
                        if (!TextUtils.isEmpty(this.negativeLabel)) {
                            builder.setNegativeButton(this.negativeLabel, new NegativeClickListener(this));
                        }
                        // Binding has to come before the text setup and onContentReady, which both
                        // use the bound views.
                        ButterKnife.bind(this, this.contentView);
                        // The image is always hidden. Each text view is shown only when its text is
                        // non-empty.
                        this.ivPopupImage.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(this.title)) {
                            this.tvPopupTitle.setText(this.title);
                            this.tvPopupTitle.setVisibility(View.VISIBLE);
                        } else {
                            this.tvPopupTitle.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(this.subtitle)) {
                            this.tvPopupSubTitle.setText(this.subtitle);
                            this.tvPopupSubTitle.setVisibility(View.VISIBLE);
                        } else {
                            this.tvPopupSubTitle.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(this.description)) {
                            this.tvPopupDescription.setText(this.description);
                            this.tvPopupDescription.setVisibility(View.VISIBLE);
                        } else {
                            this.tvPopupDescription.setVisibility(View.GONE);
                        }
                        onContentReady();
                        // builder.show returns the created dialog, which is stored before the
                        // dismiss listener is attached to it.
                        this.dialog = builder.show();
                        this.dialog.setOnDismissListener(new PopupDismissListener(this));
                    }
                }
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        // The width comes from Dimens2 for this activity, and the height wraps the
                        // content.
                        window.setLayout(Dimens2.getDialogWidth(this.activity), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        } else {
            currentDialog.show();
        }
        // popup_opened is also reported when an already built dialog is shown again.
        if (this.dialog != null) {
            EngagementManager.getInstance().trackPopupEvent(this.step, "popup_opened");
        }
    }

    protected void onBeforeShow() {
        EngagementManager.getInstance().completeStep(this.step);
    }

    public void setListener(StepListener stepListener) {
        this.listener = stepListener;
    }

    /**
     * Subclasses override this to supply their own layout, which must still contain the four ids
     * the base view binding requires.
     */
    protected int getLayout() {
        return R.layout.engagement_layout_generic;
    }

    protected void onContentReady() {
    }
}
