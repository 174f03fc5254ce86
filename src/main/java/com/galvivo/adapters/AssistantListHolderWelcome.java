/*
 * Binds the welcome card in the assistant list and decides what a tap on it does. bindItem stores
 * the item and calls refreshContent, which reads the current welcome step from WelcomeStep and
 * picks the body text, the title and the visible image; for step 101 it also sets the progress
 * bar. onClick reads the step again and, for the final steps, stores a preference, tells
 * AssistantManager the welcome is done and opens AssistantWelcomeActivity. The step is not kept in
 * a field, so each refresh or tap uses the value stored at that moment.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.config.AppConstants;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.PopupItem;
import com.galvivo.assistant.WelcomeProgress;
import com.galvivo.assistant.WelcomeStep;
import com.galvivo.activity.Preferences;
import com.galvivo.phonetime.R;
import com.galvivo.ui.AssistantWelcomeActivity;

public class AssistantListHolderWelcome extends AssistantListHolderGenericItem {

    @BindView(R.id.welcome_title)
    TextView      tvWelcomeTitle;
    @BindView(R.id.welcome_text)
    TextView      tvWelcomeDeleteCard;
    @BindView(R.id.welcome_image_step_zero)
    ImageView     ivWelcome;
    @BindView(R.id.welcome_image_step_one)
    RoundedImageView     ivPlusButton;
    @BindView(R.id.welcome_image_step_nothing)
    ImageView     ivWelcomeStepNothing;
    @BindView(R.id.welcome_progress_bar)
    ProgressBar   pbWelcomeProgressBar;

    /**
     * Set in bindItem by casting the bound item, so binding any item that is not a PopupItem fails
     * there with a ClassCastException.
     */
    private PopupItem welcomeItem;


    public AssistantListHolderWelcome(AssistantListAdapter context, View rootView) {
        super(context, rootView);
        // Fills the @BindView fields through the matching _ViewBinding class; this must run before
        // refreshContent touches any view.
        ButterKnife.bind(this, rootView);
    }


    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        welcomeItem = (PopupItem)item;
        refreshContent();
    }


    @Override
    void refreshContent() {
        // Hidden at the start of every refresh so it shows again only in the step 101 branch, even
        // if a recycled holder showed it earlier.
        pbWelcomeProgressBar.setVisibility(View.GONE);
        final int startStep = WelcomeStep.getWelcomeStep();
        int step = startStep;
        String content;
        // A step outside 0, 1, 99, 100 and 101 throws here, so any new step value needs a case in
        // both switches.
        switch (step) {
            case 0:
                content = "Expand the map card below to start";
                break;
            case 1:
                content = "Now you can add new items with the blue button at the bottom of your screen.";
                break;
            case 99:
                content = "Click to discover more features";
                break;
            case 100:
                content = "You have new things to discover!";
                break;
            case 101:
                // Only values above 99.9 count as complete: 99.95 shows the finished text, while
                // 99.9 itself does not.
                content = WelcomeProgress.getInstance().getCompletionPercent() > 99.9 ? "You know it all!"
                        : "Your progress so far";
                break;
            default:
                throw new RuntimeException("assistant item welcome content");
        }
        tvWelcomeDeleteCard.setText(content);

        switch (step) {
            case 0:
                content = "Welcome to your personal assistant!\n\nI will help you understand, analyze, and improve your time management.";
                break;
            case 1:
                content = "Well done!";
                break;
            case 99:
                content = "There is more to Daywise!";
                break;
            case 100:
                content = "Build the life you want";
                break;
            case 101:
                content = "Explore the Daywise app";
                break;
            default:
                throw new RuntimeException("assistant item welcome title");
        }
        tvWelcomeTitle.setText(content);

        // Only steps 1, 99, 100 and 101 change the image visibility; steps 99 to 101 all show the
        // same image.
        if (step == 1) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.VISIBLE);
            ivWelcomeStepNothing.setVisibility(View.INVISIBLE);
        } else if (step == 99) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
        } else if (step == 100) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
        } else if (step == 101) {
            ivWelcome.setVisibility(View.INVISIBLE);
            ivPlusButton.setVisibility(View.INVISIBLE);
            ivWelcomeStepNothing.setVisibility(View.VISIBLE);
            pbWelcomeProgressBar.setVisibility(View.VISIBLE);

            final WelcomeProgress progress = WelcomeProgress.getInstance();
            final double completionPercent = progress.getCompletionPercent();
            // The cast truncates, so 67.8 percent shows as 67 on the bar.
            final int percentAsInteger = (int) completionPercent;
            pbWelcomeProgressBar.setProgress(percentAsInteger);
        }

        // Inherited flag, set once the views match the current step.
        routeDrawn = true;
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, before any step-specific work.
        super.onClick(v);
        int step = WelcomeStep.getWelcomeStep();
        // Steps 99 to 101 open the welcome screen
        boolean onDone = step == 99 || step == 100 || step == 101;
        if (onDone) {
            // Written before onWelcomeDone() so the refresh runs with the new value
            // already stored.
            Preferences.setInt(230, AppConstants.versionCode);
            AssistantManager.getInstance().onWelcomeDone();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity.
            Intent i = new Intent(context, AssistantWelcomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
