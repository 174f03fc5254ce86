/*
 * Shows the phone usage summary card in the assistant list. bindItem stores the card as a
 * PhoneStatsCard and calls refreshContent. refreshContent fills the text and icon rows only on the
 * first draw, when the card's data state is 1, or whenever the card reports fresh data; it then
 * consumes that flag and always updates the countdown. A click asks the card to refresh if stale,
 * then posts a task to the main thread that opens StatsActivity with period and data-mode extras.
 * The routeDrawn flag comes from the base class and records whether the rows have been drawn once.
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.assistant.PhoneStatsCard;
import com.galvivo.localization.LocalizationBundle;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.StatsActivity;

import com.galvivo.core.AppComponents;

public class AssistantListHolderPhoneStats
    extends AssistantListHolderGenericItem {
  @BindView(R.id.phone_stats_screen_on_row_text_left)
  TextView phoneScreenOnRowTextLeft;
  @BindView(R.id.phone_stats_screen_on_row_text_right)
  TextView phoneScreenOnRowTextRight;
  @BindView(R.id.phone_stats_total_time_row_text_left)
  TextView totalTimeRowTextLeft;
  @BindView(R.id.phone_stats_total_time_row_text_right)
  TextView totalTimeRowTextRight;
  @BindView(R.id.phone_stats_most_popular_app_row_icon)
  ImageView mostPopularAppRowIcon;
  @BindView(R.id.phone_stats_most_popular_app_row_text_left)
  TextView mostPopularAppRowTextLeft;
  @BindView(R.id.phone_stats_most_popular_app_row_text_right)
  TextView mostPopularAppRowTextRight;
  @BindView(R.id.phone_stats_most_popular_app_layout)
  View mostPopularAppLayout;
  @BindView(R.id.phone_stats_second_popular_app_row_icon)
  ImageView secondPopularAppRowIcon;
  @BindView(R.id.phone_stats_second_popular_app_row_text_left)
  TextView secondPopularAppRowTextLeft;
  @BindView(R.id.phone_stats_second_popular_app_row_text_right)
  TextView secondPopularAppRowTextRight;
  @BindView(R.id.phone_stats_second_popular_app_layout)
  View secondPopularAppLayout;
  @BindView(R.id.phone_stats_period_text)
  TextView periodText;
  @BindView(R.id.assistant_phone_stats_details_layout)
  View detailsLayout;
  /**
   * Set by bindItem and read by refreshContent and by the click task, so bindItem must run before
   * either of them.
   */
  private PhoneStatsCard phoneStatsItem;

  public AssistantListHolderPhoneStats(AssistantListAdapter context, View itemView) {
    super(context, itemView);
    // Fills every @BindView field from itemView; refreshContent writes to those views and needs
    // this call first.
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void attachClickListener() {
   // The whole card row is the click target and routes to onClick below.
   itemView.setOnClickListener(this);
  }

  @Override
  void bindItem(AssistantItem item, int position) {
    super.bindItem(item, position);
    // Throws ClassCastException if the adapter binds any other item type to this holder.
    phoneStatsItem = (PhoneStatsCard) item;
    refreshContent();
  }

  @Override
  void refreshContent() {
    // Redraws when the holder was never drawn and the data state is 1, or when the card has
    // flagged new data. For example, routeDrawn true and isDataReady false skips the rows and only
    // updates the countdown.
    if ((!routeDrawn && phoneStatsItem.getDataState() == 1) || phoneStatsItem.isDataReady()) {
      periodText.setText(LocalizationBundle.getString("ASSISTANT_PHONE_STATS_CARD_TITLE"));
      phoneScreenOnRowTextLeft.setText(LocalizationBundle.getString("ASSISTANT_WELCOME_SCREEN_ON"));
      phoneScreenOnRowTextRight.setText(phoneStatsItem.getPhoneScreenOnText());
      totalTimeRowTextLeft.setText(LocalizationBundle.getString("ASSISTANT_PHONE_STATS_TOTAL_PHONE_USAGE"));
      totalTimeRowTextRight.setText(phoneStatsItem.getTotalPhoneUsageText());
      ActivityIconLoader.bindIcon(mostPopularAppRowIcon, phoneStatsItem.getMostPopularAppActivityId(), null, true, false, 1, 0);
      mostPopularAppRowTextLeft.setText(phoneStatsItem.getMostPopularAppUseCountText());
      mostPopularAppRowTextRight.setText(phoneStatsItem.getMostPopularAppDurationText());
      // The row is hidden when the activity id is 0 or less, even though its icon and texts were
      // already set just above.
      mostPopularAppLayout.setVisibility((phoneStatsItem.getMostPopularAppActivityId() > 0 ? true : false) ? View.VISIBLE : View.GONE);
      ActivityIconLoader.bindIcon(secondPopularAppRowIcon, phoneStatsItem.getSecondPopularAppActivityId(), null, true, false, 1, 0);
      secondPopularAppRowTextLeft.setText(phoneStatsItem.getSecondPopularAppUseCountText());
      secondPopularAppRowTextRight.setText(phoneStatsItem.getSecondPopularAppDurationText());
      secondPopularAppLayout.setVisibility((phoneStatsItem.getSecondPopularAppActivityId() > 0 ? true : false) ? View.VISIBLE : View.GONE);
      // Marks the holder drawn and clears the card's ready flag, so later refreshes skip the rows
      // until the card sets the flag again.
      routeDrawn = true;
      phoneStatsItem.setDataReady(false);
    }
    // Runs on every refresh, including the ones that skip redrawing the rows.
    updateCountdown(phoneStatsItem.getTimeToNextUpdate(), detailsLayout, "Your stats will start appearing here in about ");
  }

  @Override
  public void onClick(final View v) {
    super.onClick(v);
    // Runs before the task is posted; the task reads the card's update time when it runs, not at
    // click time.
    phoneStatsItem.refreshIfStale();
    ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {

      @Override
      public void run() {
        Intent intent;
        // True only when the time to the next update is -1 or lower; for example, 0 or any
        // positive wait gives false.
        boolean enoughData = phoneStatsItem.getTimeToNextUpdate() <= -1;
        intent = new Intent(context, StatsActivity.class);
        intent.putExtra("INTENT_ENOUGH_DATA", enoughData);
        intent.putExtra("INTENT_ASSISTANT_PHONE", true);
        intent.putExtra("INTENT_PERIOD_MODE", 7);
        intent.putExtra("INTENT_DATA_MODE", 6);
        // Start and end both read ReportBuilder.cleanResult when the runnable runs, not when the
        // click happened.
        intent.putExtra("INTENT_PERIOD_START", ReportBuilder.cleanResult);
        intent.putExtra("INTENT_PERIOD_END", ReportBuilder.cleanResult);
        // Starts the activity in a new task, which lets it be launched from the holder's stored
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
    , 50);
  }

  @Override
  public String toString() {
    // Prints the card, position, routeDrawn under the label "initialized", and the first-row and
    // most-popular views; the second-app views and layouts are not included.
    StringBuilder toStringBuilder = new StringBuilder();
    toStringBuilder
    .append("AssistantListHolderPhoneStats{")
    .append("assistantItemPhoneStats=")
    .append(this.phoneStatsItem)
    .append(", position=")
    .append(this.position)
    .append(", initialized=")
    .append(this.routeDrawn)
    .append(", phoneScreenOnRowTextLeft=")
    .append(this.phoneScreenOnRowTextLeft)
    .append(", phoneScreenOnRowTextRight=")
    .append(this.phoneScreenOnRowTextRight)
    .append(", totalTimeRowTextLeft=")
    .append(this.totalTimeRowTextLeft)
    .append(", totalTimeRowTextRight=")
    .append(this.totalTimeRowTextRight)
    .append(", mostPopularAppRowIcon=")
    .append(this.mostPopularAppRowIcon)
    .append(", mostPopularAppRowTextLeft=")
    .append(this.mostPopularAppRowTextLeft)
    .append(", mostPopularAppRowTextRight=")
    .append(this.mostPopularAppRowTextRight)
    .append(", periodText=")
    .append(this.periodText)
    .append('}');
    return toStringBuilder.toString();
  }

  @Override
  protected int getIconResId() {
    // Drawable id this card type hands to the base class.
    return R.drawable.ic_smartphone_grey_24dp;
  }

}
