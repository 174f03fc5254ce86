/*
 * Shows a card with computer usage for today: the two most used apps, a total time row and a
 * countdown to the next update. bindItem stores an AssistantItemPhoneStats and calls
 * refreshContent, which rebuilds the rows only on the first draw with data state 1 or when the
 * item reports new data, and otherwise just refreshes the countdown. A tap refreshes stale data,
 * then 50 ms later either opens the stats report or, when no usage data was found, opens the
 * drawer and shows a connect-your-computer dialog. The computerConnected flag set by
 * refreshContent is what picks between those two paths.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.activity.DataStore;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.app.ReportBuilder;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemPhoneStats;
import com.galvivo.config.Scheduler;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.StatsActivity;

import com.galvivo.core.AppComponents;

public class AssistantListHolderComputerStats extends AssistantListHolderGenericItem {

    @BindView(R.id.assistant_phone_stats_details_layout)
    View detailsLayout;
    @BindView(R.id.phone_stats_most_popular_app_layout)
    View mostPopularAppLayout;
    @BindView(R.id.phone_stats_most_popular_app_row_icon)
    ImageView mostPopularAppRowIcon;
    @BindView(R.id.phone_stats_most_popular_app_row_text_left)
    TextView mostPopularAppRowTextLeft;
    @BindView(R.id.phone_stats_most_popular_app_row_text_right)
    TextView mostPopularAppRowTextRight;
    @BindView(R.id.phone_stats_second_popular_app_layout)
    View secondPopularAppLayout;
    @BindView(R.id.phone_stats_second_popular_app_row_icon)
    ImageView secondPopularAppRowIcon;
    @BindView(R.id.phone_stats_second_popular_app_row_text_left)
    TextView secondPopularAppRowTextLeft;
    @BindView(R.id.phone_stats_second_popular_app_row_text_right)
    TextView secondPopularAppRowTextRight;
    @BindView(R.id.phone_stats_total_time_row_text_left)
    TextView totalTimeRowTextLeft;
    @BindView(R.id.phone_stats_total_time_row_text_right)
    TextView totalTimeRowTextRight;
    @BindView(R.id.phone_stats_period_text)
    TextView periodText;

    private AssistantItemPhoneStats assistantItem;
    /**
     * Starts true and is reset on each full rebuild from hasUsageData; the delayed click action
     * reads it to choose report or dialog.
     */
    private boolean computerConnected = true;


    public AssistantListHolderComputerStats(AssistantListAdapter am, View view) {
        super(am, view);
        // Fills the @BindView fields from the item view through the matching _ViewBinding class.
        ButterKnife.bind(this, view);
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        assistantItem = (AssistantItemPhoneStats) item;
        refreshContent();
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_computer_white_24dp;
    }

    @Override
    void refreshContent() {
        // routeDrawn comes from the base holder. Example: the first bind with data state 1 draws
        // the rows; later binds skip this block until the item flags new data, and then only the
        // countdown below updates.
        if ((!routeDrawn && assistantItem.getDataState() == 1) || assistantItem.isDataReady()) {
            // Regenerate the layout on first draw or when new data is ready

            periodText.setText("My computer usage today");

            final long mostPopularAppActivityId = assistantItem.getMostPopularAppActivityId();
            // An id of 0 or less hides the row, so a recycled view never shows a previous item's
            // app.
            if (mostPopularAppActivityId > 0) {

                mostPopularAppLayout.setVisibility(View.VISIBLE);
                ActivityIconLoader.bindIcon(mostPopularAppRowIcon, mostPopularAppActivityId, null, true, false, 1, 0);
                mostPopularAppRowTextLeft.setText(assistantItem.getMostPopularAppUseText());
                mostPopularAppRowTextRight.setText(assistantItem.getMostPopularAppDurationText());
            } else {
                mostPopularAppLayout.setVisibility(View.GONE);
            }

            final long secondPopularAppActivityId = assistantItem.getSecondPopularAppActivityId();
            if (secondPopularAppActivityId > 0) {
                secondPopularAppLayout.setVisibility(View.VISIBLE);
                ActivityIconLoader.bindIcon(secondPopularAppRowIcon, assistantItem.getSecondPopularAppActivityId(), null, true, false, 1, 0);
                secondPopularAppRowTextLeft.setText(assistantItem.getSecondPopularAppUseText());
                secondPopularAppRowTextRight.setText(assistantItem.getSecondPopularAppDurationText());
            } else {
                secondPopularAppLayout.setVisibility(View.GONE);
            }

            // Without usage data the total row turns into a connect prompt, and the right-hand
            // text is emptied so a stale duration is not left behind.
            if (assistantItem.hasUsageData()) {
                computerConnected = true;
                totalTimeRowTextLeft.setText("Total Computer Usage");
                totalTimeRowTextRight.setText(assistantItem.getTotalComputerUsageText());
            } else {
                computerConnected = false;
                totalTimeRowTextLeft.setText("Click to connect your computer");
                totalTimeRowTextRight.setText("");
            }

            // Marking the card drawn and clearing the item's flag consumes the new data, so
            // repeated refreshes do not rebuild until the item flags more.
            routeDrawn = true;
            assistantItem.setDataReady(false);
        }

        // Refresh the text with the time left to the next update
        updateCountdown(assistantItem.getTimeToNextUpdate(), detailsLayout, "Your stats will start appearing here in about ");
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        // Runs before the delayed action, which reads the item's counts after this call.
        assistantItem.refreshIfStale();

        // The action runs on the main thread 50 ms later. The cast requires the scheduler to be an
        // DeviceInfoHelper.
        final Scheduler postHandler = AppComponents.scheduler;
        ((DeviceInfoHelper) postHandler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Read when the action runs, 50 ms after the tap, so it reflects the latest full
                // rebuild.
                if (computerConnected) {
                    // Start report
                    final boolean enoughData = assistantItem.getMostPopularAppUseCount() > 0
                            || DataStore.devices.size() > 0;
                    final Intent intent = new Intent(context, StatsActivity.class);
                    intent.putExtra("INTENT_ENOUGH_DATA", enoughData);
                    intent.putExtra("INTENT_ASSISTANT_COMPUTER", true);
                    intent.putExtra("INTENT_PERIOD_MODE", 7);
                    intent.putExtra("INTENT_DATA_MODE", 7);
                    // Start and end of the period both take the same ReportBuilder.cleanResult
                    // value.
                    intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                    intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // The drawer opens only when the host is MainActivity; the dialog is shown
                    // either way, built on getActivity().
                    if (getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).openDrawer();

                    // Notify user
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Connect your computer");
                    builder.setMessage("Click on 'My Devices' to add a computer");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }, 50L);
    }

    /**
     * Text for debugging; "initialized" reports routeDrawn, and only some of the bound views are
     * listed.
     */
    @Override
    public String toString() {
        return new StringBuilder("AssistantListHolderPhoneStats{")
                .append("assistantItemComputerStats=").append(assistantItem)
                .append(", position=").append(position)
                .append(", initialized=").append(routeDrawn)
                .append(", totalTimeRowTextLeft=").append(totalTimeRowTextLeft)
                .append(", totalTimeRowTextRight=").append(totalTimeRowTextRight)
                .append(", mostPopularAppRowIcon=").append(mostPopularAppRowIcon)
                .append(", mostPopularAppRowTextLeft=").append(mostPopularAppRowTextLeft)
                .append(", mostPopularAppRowTextRight=").append(mostPopularAppRowTextRight)
                .append(", periodText=").append(periodText)
                .append('}').toString();
    }
}
