/*
 * Connects the feedback row's views to ListHolderTimeslotFeedback. The constructor looks up every
 * required view, assigns the holder's bound fields and attaches a debouncing click listener to
 * each of eight buttons. unbind detaches those listeners and drops the references. Six listeners
 * forward to a handler on the holder. The Facebook and share buttons are handled here instead:
 * they share the store listing through ActivityRegistry.mainActivity and call finishFeedback on
 * the holder whatever happens. Lookups whose result is not assigned still make the constructor
 * fail if the layout lacks that view.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galvivo.ActivityRegistry;
import com.galvivo.phonetime.R;

public class  ListHolderTimeslotFeedback_ViewBinding
implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already released and makes a
     * second unbind throw.
     */
    private ListHolderTimeslotFeedback target;
    /**
     * These button views are kept only so unbind can remove their click listeners.
     */
    private View twitterView;
    private View rateView;
    private View facebookView;
    private View gplusView;
    private View askLaterView;
    private View happyView;
    private View confusedView;
    private View unhappyView;

    public ListHolderTimeslotFeedback_ViewBinding(final ListHolderTimeslotFeedback target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws IllegalStateException naming the quoted field when the id is
        // missing from source, so a layout change fails here rather than as a later null.
        target.itemTimeslotFeedback = Utils.findRequiredViewAsType(source, R.id.layout_item_feedback_timeslot, "field 'itemTimeslotFeedback'", RelativeLayout.class);

        // This lookup, like the other unassigned ones below, only checks that the view exists;
        // nothing is stored.
        Utils.findRequiredView(source, R.id.background_icon_view, "field 'backgroundIcon'");
        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.imageview_feedback_timeslot_icon, "field 'iconImageView'", ImageView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.textview_feedback_question_timeslot, "field 'tvQuestion'", TextView.class);
        target.layoutFeedBack = Utils.findRequiredViewAsType(source, R.id.layout_feedback_timeslot, "field 'layoutFeedBack'", LinearLayout.class);
        target.happyRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_happy, "field 'happyRelativeLayout'", RelativeLayout.class);
        Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'tvTextRate'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn' and method 'onClickBtnRate'");
        // castView also checks the view's type and throws if the layout uses something other than
        // a Button for this id.
        Utils.castView(view, R.id.btn_feedback_timeslot_happy_rate, "field 'feedbackRateBtn'", Button.class);
        this.rateView = view;
        // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a
        // rapid double tap cannot run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickBtnRate();
            }
        });
        Utils.findRequiredViewAsType(source, R.id.icon_star, "field 'iconStarImageView'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.share_layout_btn, "field 'sharedBtnLayout'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.btn_share_twitter, "field 'btnShareTwitter' and method 'onClickBtnTwitte'");
        Utils.castView(view, R.id.btn_share_twitter, "field 'btnShareTwitter'", ImageView.class);
        this.twitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickBtnTwitte();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_share_facebook, "field 'btnShareFacebook' and method 'onClickBtnFacebook'");
        Utils.castView(view, R.id.btn_share_facebook, "field 'btnShareFacebook'", ImageView.class);
        this.facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                ListHolderTimeslotFeedback feedback = target;
                try {
                    // The link points at the store listing. Mode.AUTOMATIC lets the share dialog
                    // pick the best available way to show it.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("market://details?id=com.galvivo"))
                            .build();
                    // Without a registered main activity no dialog is shown, but the finally block
                    // still ends the prompt.
                    if (ActivityRegistry.mainActivity != null) {
                        ShareDialog shareDialog = new ShareDialog(ActivityRegistry.mainActivity);
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                      .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                                      .build();
                            shareDialog.show(linkContent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from building or showing the dialog is swallowed; unlike the
                    // holder's own share handler, no analytics are logged here.
                    e.getMessage();
                } finally {
                    // Runs on success, failure or a missing activity alike, so the feedback row is
                    // always dismissed after this button.
                    feedback.finishFeedback();
                }

            }
        });

        view = Utils.findRequiredView(source, R.id.btn_share_gplus, "field 'btnShareGplus' and method 'onClickBtnGplus'");
        Utils.castView(view, R.id.btn_share_gplus, "field 'btnShareGplus'", ImageView.class);
        this.gplusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                ListHolderTimeslotFeedback feedback = target;

                try {
                    if (ActivityRegistry.mainActivity != null) {
                        // ShareCompat builds an ACTION_SEND intent that carries the store link as
                        // plain text. It is started directly from the main activity with request
                        // code 0. Because an Activity starts it, no NEW_TASK flag is needed.
                        androidx.core.app.ShareCompat.IntentBuilder shareIntentBuilder = new androidx.core.app.ShareCompat.IntentBuilder(ActivityRegistry.mainActivity);
                        shareIntentBuilder.setType("text/plain");
                        shareIntentBuilder.setText("market://details?id=com.galvivo");

                        Intent intent = shareIntentBuilder.getIntent();
                        ActivityRegistry.mainActivity.startActivityForResult(intent, 0);
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    // As with Facebook, the prompt is closed whether or not the share intent could
                    // be started.
                    feedback.finishFeedback();
                }
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_ask_me_later, "field 'tvAskMeLater' and method 'onClickBtnAskMeLater'");
        Utils.castView(view, R.id.tv_ask_me_later, "field 'tvAskMeLater'", TextView.class);
        this.askLaterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                // Forwards to the holder, which records the slot and ends the prompt without
                // storing an answer.
                target.onClickBtnAskMeLater();
            }
        });
        // The three answer buttons have no holder field; only the view is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_happy, "method 'onClickBtnHappy'");
        this.happyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBtnHappy();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_confused, "method 'onClickBtnConfused'");
        this.confusedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBtnConfused();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feedback_timeslot_unhappy, "method 'onClickBtnunhappy'");
        this.unhappyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBtnunhappy();
            }
        });
    }

    @Override
    public void unbind() {
        // this.target is set to null before anything else, so a repeated call hits the exception
        // above. Clearing each listener also drops the anonymous listeners' captured reference to
        // the holder.
        ListHolderTimeslotFeedback target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.iconImageView = null;
        target.tvQuestion = null;
        target.layoutFeedBack = null;
        target.happyRelativeLayout = null;
        this.rateView.setOnClickListener(null);
        this.rateView = null;
        this.twitterView.setOnClickListener(null);
        this.twitterView = null;
        this.facebookView.setOnClickListener(null);
        this.facebookView = null;
        this.gplusView.setOnClickListener(null);
        this.gplusView = null;
        this.askLaterView.setOnClickListener(null);
        this.askLaterView = null;
        this.happyView.setOnClickListener(null);
        this.happyView = null;
        this.confusedView.setOnClickListener(null);
        this.confusedView = null;
        this.unhappyView.setOnClickListener(null);
        this.unhappyView = null;
    }
}
