/*
 * Builds and shows a help dialog from a generic layout, whose title, description, image and
 * optional positive button come from chained setters. attachTo makes a view's click call show.
 * Each show logs a HELP analytics event with the key; the first build inflates the layout, binds
 * views, creates and caches the dialog and sizes its window, and later calls re-show the cached
 * dialog. A static flag in ActivityRegistry, cleared 10 ms later by ResetPopupFlagTask, stops any
 * other HelpPopup from building during that window.
 */
package com.galvivo.ui.help;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.ActivityRegistry;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.AppComponents;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;

public class HelpPopup {
    protected final Activity activity;
    protected final String key;
    private String positiveButtonText;
    private int imageResId;
    /**
     * Inflated anew on each build; ButterKnife binds the four view fields below from it.
     */
    protected View customView;

    @BindView(R.id.popup_title)
    TextView tvPopupTitle;
    @BindView(R.id.popup_subtitle)
    TextView tvPopupSubTitle;
    @BindView(R.id.popup_description)
    TextView tvPopupDescription;
    @BindView(R.id.popup_image)
    ImageView ivPopupImage;
    /**
     * Built once, on the first show that gets past the flag, and reused afterwards, so setter
     * changes made after that are not applied.
     */
    private AlertDialog dialog;
    private String description;

    private String title;

    public HelpPopup(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    /**
     * Returns this for chaining; a null view is skipped and no click listener is set.
     */
    public HelpPopup attachTo(View view) {
        if (view != null) {
            final HelpPopup popup = this;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.show();
                }
            });
        }
        return this;
    }

    public void show() {
        AppComponents.analytics.logEvent("HELP", this.key);

        // The flag is static and shared by every HelpPopup: once one starts building, any other
        // that calls show within the next 10 ms skips the build and, having no dialog, shows
        // nothing.
        if (this.dialog == null && !ActivityRegistry.sessionFlag) {
            ActivityRegistry.sessionFlag = true;
            AppComponents.scheduler.postOnMainThread(new ResetPopupFlagTask(this), 10);
            if (this.dialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
                // Inflated with a null parent; the builder then takes it as the dialog's content
                // view.
                this.customView = ReportBuilder.layoutInflater.inflate(R.layout.help_popup_layout_generic, null);
                alertDialogBuilder.setView(this.customView);
                if (!TextUtils.isEmpty(this.positiveButtonText)) {
                    // Without button text, the dialog has no positive button.
                    alertDialogBuilder.setPositiveButton(this.positiveButtonText, new HelpDismissClickListener(this));
                }
                // Must come after inflation and before the view fields are used below, or they
                // would still be null.
                ButterKnife.bind(this, this.customView);
                if (!TextUtils.isEmpty(this.title)) {
                    this.tvPopupTitle.setText(this.title);
                    // An empty field hides its view.
                    this.tvPopupTitle.setVisibility(View.VISIBLE);
                } else {
                    this.tvPopupTitle.setVisibility(View.GONE);
                }
                // TextUtils.isEmpty(null) is true, so this branch always hides the subtitle view.
                if (!TextUtils.isEmpty(null)) {
                    this.tvPopupSubTitle.setText(null);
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
                // Zero leaves the layout's own image in place.
                if (this.imageResId != 0) {
                    this.ivPopupImage.setImageResource(this.imageResId);
                }
                // Builder.show() creates and displays the dialog in one step; the dismiss listener
                // is attached afterwards.
                this.dialog = alertDialogBuilder.show();
                this.dialog.setOnDismissListener(new HelpDismissListener(this));
            }
            // Sized only on the build path: width from Dimens2.getDialogWidth, height wrapped to
            // the content.
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setLayout(Dimens2.getDialogWidth(this.activity), LayoutParams.WRAP_CONTENT);
            }
        }
        // Runs on every call, so a cached dialog is re-shown; on the first build it calls show on
        // a dialog that is already showing.
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * All setters store values that are read only while building, so they must run before the
     * first show to take effect.
     */
    public HelpPopup setDescription(String description) {
        this.description = description;
        return this;
    }

    public HelpPopup setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public HelpPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public HelpPopup setPositiveButton(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    /**
     * Static so the click listener can reach the private dialog; before the first build it does
     * nothing.
     */
    static void dismissDialog(HelpPopup popup) {
        if (popup.dialog != null) {
            popup.dialog.dismiss();
        }
    }
}
