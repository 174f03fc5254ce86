/*
 * Draws one timeline row from an Episode and handles taps on it. The constructor looks up each
 * child view once and registers the holder as the row's click and long-click listener. bind stores
 * the adapter, episode, index and current flag, then calls refreshRow. refreshRow reads the
 * episode's neighbours and many adapter flags to decide which parts of the row to show: the day
 * spacer and header, the time label and its dividers, the left description, the right-hand place
 * and room labels, the icon and colour strip, and an optional question strip. Taps either toggle
 * the episode in the adapter's multi-edit list or ask the adapter to enter edit mode. The question
 * handlers change adapter fields that every row reads (firstCallTime, firstValidTime).
 */
package com.galvivo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.config.AppConstants;
import com.galvivo.activity.Preferences;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.timeslot.TimeslotDisplay;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.backup.UsageTracker;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.WhitelistingSTActivity;
import com.galvivo.ui.PermissionGifDialogFragment;
import com.galvivo.core.GeneralUtils;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;

import com.galvivo.core.AppComponents;

import java.util.Locale;

/**
 * Time slots view holders (for all the timelines )
 */
public class TimeslotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
  /**
   * Owning adapter, replaced on every bind, so refreshRow always reads the flags of the adapter
   * that last bound this holder.
   */
  private TimelineAdapter adapter;
  /**
   * index in the adapter
   */
  public int position;

  /**
   * Public so the adapter can reach the row root; it receives both the click and the long-click
   * listener.
   */
  public LinearLayout rowLayout;
  private RelativeLayout dayLayout;
  private View timeSpace;
  private View dividerUp;
  private View timeSpaceDown;
  private View dividerDown;
  private TextView timeText;
  private View dividerShort;
  /**
   * Public row body; refreshRow and toggleSelection change its background for the stripe and
   * multi-edit styles.
   */
  public LinearLayout content;
  private RelativeLayout colorLayout;
  private ImageView calendarIcon;
  private ImageView icon;
  private View dividerLong;
  private View bottomDivider;
  private TextView header;
  private LinearLayout rightLayout;
  private TextView leftText;
  private TextView rightTextUp;
  private TextView rightTextDown;
  public ViewStub lineStub;
  /**
   * a reference to the slot the holder contain
   */
  public Episode slot;
  /**
   * Set by bind for the adapter's current row; it suppresses the day spacer and, in forward order,
   * the time label of the live episode.
   */
  private boolean isCurrent;
  /**
   * Recomputed on every refreshRow; its final value is true only when the time label is shown and
   * the display state asks for the time.
   */
  private boolean showHeader;
  /**
   * True when the row starts a new day (sourceType differs from the neighbour in list direction),
   * ends a non-zero viewType list, or is the first row under a badge.
   */
  private boolean showSpace;
  /**
   * Question strip; showPermissionQuestion makes it visible and refreshRow hides it when no
   * question applies.
   */
  private RelativeLayout askLayout;
  private ImageView denyButton;
  private ImageView allowButton;
  private TextView askText;
  private ErrorLogger logger;

  /**
   * @param view The row view
   */
  public TimeslotViewHolder(TimelineAdapter timelineAdapter, View view) {
    // Every child view is looked up once here, so refreshRow only changes properties and never
    // searches the layout again.
    super(view);
    logger = new ErrorLogger(TimeslotViewHolder.class.getSimpleName());
    adapter = timelineAdapter;

    rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
    rowLayout.setOnClickListener(this);
    rowLayout.setOnLongClickListener(this);
    dayLayout = (RelativeLayout) view.findViewById(R.id.row_day_fixed);

    timeSpace = view.findViewById(R.id.row_time_space);
    dividerUp = view.findViewById(R.id.row_divider_up);
    calendarIcon = (ImageView) view.findViewById(R.id.header_calendar_icon);
    header = (TextView) view.findViewById(R.id.row_header);
    timeSpaceDown = view.findViewById(R.id.row_time_space_down);
    dividerDown = view.findViewById(R.id.row_divider_down);

    content = (LinearLayout) view.findViewById(R.id.row_content);
    colorLayout = (RelativeLayout) view.findViewById(R.id.row_color);
    icon = (ImageView) view.findViewById(R.id.row_icon);

    timeText = (TextView) view.findViewById(R.id.row_time);
    dividerLong = view.findViewById(R.id.divider_long);
    dividerShort = view.findViewById(R.id.divider_short);
    leftText = (TextView) view.findViewById(R.id.row_text_left);
    rightLayout = (LinearLayout) view.findViewById(R.id.row_text_right);
    rightTextUp = (TextView) view.findViewById(R.id.row_text_right_up);
    rightTextDown = (TextView) view.findViewById(R.id.row_text_right_down);
    bottomDivider = view.findViewById(R.id.divider_down);

    // Kept public and left uninflated here.
    lineStub = (ViewStub) view.findViewById(R.id.stub_line);

    askLayout = (RelativeLayout) view.findViewById(R.id.tv_ask_permission_timeline);
    allowButton = (ImageView) view.findViewById(R.id.allow_permissions_timeline);
    denyButton = (ImageView) view.findViewById(R.id.deny_permission_timeline);
    askText = (TextView) view.findViewById(R.id.tv_timeslot_ask);
  }

  private void showPermissionQuestion (String text, View.OnClickListener allow, View.OnClickListener deny) {
    // A null listener hides its button, so passing two nulls gives a text-only prompt, as the edit
    // prompt in refreshRow does. Listeners are set again on every call, which replaces those left
    // by an earlier bind of this recycled holder.
    askLayout.setVisibility(View.VISIBLE);
    askText.setText(text);
    if (allow != null) {
      allowButton.setVisibility(View.VISIBLE);
      allowButton.setOnClickListener(allow);
    } else {
      allowButton.setVisibility(View.GONE);
    }
    if (deny != null) {
      denyButton.setVisibility(View.VISIBLE);
      denyButton.setOnClickListener(deny);
    } else {
      denyButton.setVisibility(View.GONE);
    }
  }

  /**
   * select row but doesnt enter edit  mode
   */
  private void toggleSelection (Episode slot, int index) {
    // A slot already in the list is removed with leaveMultiEdit(slot, false). Otherwise it is
    // added. If the adapter still has a holder at index and the slot really entered the list, that
    // holder's views are greyed in place and the method returns without a full refresh. If no
    // holder is found, or the add did not take, refreshRow redraws this row instead.
    if (adapter.multiEditList.contains(slot)) {
      adapter.leaveMultiEdit(slot, false);
    } else {
      adapter.addToMultiEdit(slot);
      if (adapter.findViewHolder(index) != null) {
        if (adapter.multiEditList.contains(slot)) {
          View view = adapter.findViewHolder(index).itemView;
          if (view != null) {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.row_content);
            TextView textView = (TextView) view.findViewById(R.id.row_text_left);
            View findViewById = view.findViewById(R.id.row_color);
            if (findViewById != null) {
              // Same grey style that refreshRow applies to selected rows: grey colour strip and
              // left text at 30% alpha, and the multi-edit background on the content.
              findViewById.setBackgroundColor(Color.GRAY);
              findViewById.setAlpha(0.3f);
            }
            if (linearLayout != null) {
              linearLayout.setBackgroundResource(R.drawable.background_multi_edit_rect);
            }
            if (textView != null) {
              textView.setAlpha(0.3f);
              textView.setTextColor(Color.GRAY);
            }
            return;
          }
          return;
        }
      }
      refreshRow();
    }
  }

  /**
   * position is the adapter index, which refreshRow compares against headerCount, itemCount and
   * footerCount. bind must run before any other method, because they all dereference slot.
   */
  public void bind (TimelineAdapter timelineAdapter, Episode slot, int position, boolean currentRow) {
    this.adapter = timelineAdapter;
    this.slot = slot;
    this.position = position;
    this.isCurrent = currentRow;
    refreshRow();
  }

  public boolean isHeaderVisible() {
    // Reflects whichever call last set the header: setHeaderVisible or the legacy block in
    // refreshRow.
    return header.getVisibility() == View.VISIBLE;
  }

  public void setHeaderVisible (boolean flag) {
    // The header reads month-day plus the long date form of slot.sourceType, upper-cased with
    // Locale.US so the result does not depend on the device locale. The same string is used as the
    // accessibility description. false hides the header and both of its dividers.
    if (flag) {
      CalendarDate date = new CalendarDate(slot.sourceType);
      header.setText(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
      header.setContentDescription(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
      dividerUp.setVisibility(View.VISIBLE);
      header.setVisibility(View.VISIBLE);
      dividerDown.setVisibility(View.VISIBLE);
      return;
    }
    dividerUp.setVisibility(View.GONE);
    header.setVisibility(View.GONE);
    dividerDown.setVisibility(View.GONE);
  }

  /**
   * Link the row to its slot and format the layout
   */
  public void refreshRow () {
    // With a non-zero moveSubtype, the adapter's onSlotUpdated is posted to the main thread with a
    // 1 ms delay instead of being called during this bind.
    if (slot.moveSubtype != 0) {
      ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
        @Override
        public void run() {
          slot.toDebugString();
          int subtype = slot.moveSubtype;
          adapter.onSlotUpdated(slot);
        }
      }, 1L);
    }

    final TimeslotDisplay timeslotDisplay;
    // A display state is read only for indices after the header rows and no later than itemCount -
    // footerCount. Because getTimeslot receives position - 1, headerCount 1 and position 2 read
    // entry 1. At position == headerCount the state stays null.
    if (this.position > this.adapter.headerCount && this.position <= this.adapter.itemCount - this.adapter.footerCount) {
      timeslotDisplay = this.adapter.getTimeslotState(this.adapter.getTimeslot(this.position - 1));
    } else {
      timeslotDisplay = null;
    }
    boolean isAdd = false;
    boolean isNone = false;
    // Minimum row height; half of it is the room the place label needs on each side of the group
    // midpoint.
    int minHeight = Dimens2.minListItemHeight;
    // isAdd means both neighbours exist, elapsedTime ≤ 300000, a non-zero activityId, not a phone
    // or computer episode, no session marker, no secondary activity, and a cached activity with
    // defaultId 98. Otherwise isNone holds if the episode has both neighbours, elapsedTime ≤
    // 300000, and no place, activity, marker or secondary activity.
    if (slot.previous == null || slot.next == null || slot.elapsedTime > 300000L || slot.activityId == 0 || slot.phoneType || slot.computerType || slot.sessionMarker != null || slot.secondaryActivityId != 0) {
      if (!(this.slot.previous == null || this.slot.next == null || this.slot.elapsedTime > 300000L || this.slot.numberId != 0 || this.slot.activityId != 0 || this.slot.sessionMarker != null || this.slot.secondaryActivityId != 0)) {
        isNone = true;
      }
    } else {
      Activity2 activity = ActivityCache.getActivity(slot.activityId);
      if (activity != null && activity.defaultId == 98) {
        isAdd = true;
      }
    }
    leftText.setMinimumHeight(Dimens2.minListItemHeight);
    // slot.sequence is set to minListItemHeight and stored on the episode, because neighbour rows
    // read it when they sum the heights of their group. computeRowHeight becomes the larger of
    // that and getMinRowHeight(slot).
    int computeRowHeight = Dimens2.minListItemHeight;
    slot.sequence = computeRowHeight;
    computeRowHeight = Math.max(ActivityIconLoader.getMinRowHeight(slot), slot.sequence);
    leftText.setMinimumHeight(ActivityIconLoader.getMinRowHeight(slot));
    boolean isAbove = false;
    int topMargin = 0;
    // Without a filter, the place label goes on the row nearest the middle of its group. The group
    // is the run of adjacent episodes that share numberId, eventTime and sourceType and have no
    // session marker. Each loop adds the height of every visible neighbour plus 1. Hidden state is
    // checked for computer-only episodes when showAllTimeslots is set.
    if (!this.adapter.filterActive && slot.numberId != 0) {
      int nextHeight = 0;
      for (Episode episode = slot.next; episode != null; episode = episode.next) {
        if (episode.numberId != slot.numberId || episode.eventTime != slot.eventTime || episode.sourceType != slot.sourceType || episode.sessionMarker != null) {
          break;
        }
        boolean valid = true;
        if ((adapter.filterActive)
          || (adapter.showAllTimeslots && episode.isComputerOnly())) {
          valid = !adapter.getTimeslotState(episode).hidden;
        }
        if (valid) {
          nextHeight += Math.max(episode.sequence, ActivityIconLoader.getMinRowHeight(episode)) + 1;
        }

      }
      int previousHeight = 0;
      for (Episode episode2 = slot.previous; episode2 != null; episode2 = episode2.previous) {
        if (episode2.numberId != slot.numberId || episode2.eventTime != slot.eventTime || episode2.sourceType != slot.sourceType || episode2.sessionMarker != null) {
          break;
        }
        boolean valid = true;
        if ((adapter.filterActive)
          || (adapter.showAllTimeslots && episode2.isComputerOnly())) {
          valid = !adapter.getTimeslotState(episode2).hidden;
        }
        if (valid) {
          previousHeight += Math.max(episode2.sequence, ActivityIconLoader.getMinRowHeight(episode2)) + 1;
        }

      }
      // Equal non-zero sides get 5 more on the previous side in forward order, or on the next side
      // when reversed. Example: next 100, row 80, previous 100 gives middle (100+80+105)/2 = 142
      // instead of 140.
      if (nextHeight == previousHeight && nextHeight != 0) {
        if (!adapter.isReversed) {
          previousHeight += 5;
        } else {
          nextHeight += 5;
        }
      }
      // middle is half the group's total height. spaceBefore and spaceAfter are the distances from
      // the row's leading and trailing edges to it. Example, forward order: next 0, row 60,
      // previous 120 gives middle 90, spaceBefore 90, spaceAfter -30, so the midpoint is not in
      // this row.
      int middle = (nextHeight + computeRowHeight + previousHeight) / 2;
      int spaceBefore;
      int spaceAfter;
      if (!adapter.isReversed) {
        spaceBefore = middle - nextHeight;
        spaceAfter = (computeRowHeight + nextHeight) - middle;
      } else {
        spaceBefore = middle - previousHeight;
        spaceAfter = (previousHeight + computeRowHeight) - middle;
      }
      // The label fits on this row only if the midpoint falls inside the row and half a minimum
      // row height is free on both sides of it.
      boolean middleInRow = middle >= nextHeight && middle <= nextHeight + computeRowHeight;
      boolean fits = false;
      if (middleInRow) {
        int halfRow = minHeight / 2;
        if (halfRow <= spaceBefore && halfRow <= spaceAfter) {
          fits = true;
        }
      }
      isAbove = fits;
      // A group of one row always shows the label. When the label fits, the margin centres it.
      // When the midpoint lies in the row but room is short, the label is still shown: with a
      // negative margin that pulls it up if spaceBefore is under half a row, otherwise with (row
      // height - minListItemHeight)/2. Rows whose range misses the midpoint keep isAbove false.
      if (nextHeight == 0 && previousHeight == 0) {
        isAbove = true;
      } else if (isAbove) {
        topMargin = (spaceBefore - (minHeight / 2)) / 2;
      } else if (middleInRow) {
        int halfRow = minHeight / 2;
        if (spaceBefore < halfRow) {
          topMargin = (spaceBefore - halfRow) / 2;
        } else {
          topMargin = (computeRowHeight - Math.min(Dimens2.minListItemHeight, minHeight)) / 2;
        }
        isAbove = true;
      }
    } else {
      // With a filter active, every row that has a place shows the label.
      isAbove = slot.numberId != 0;
    }
    // A row that carries the place label is never drawn in the add or none style.
    if (isAbove) {
      isAdd = false;
      isNone = false;
    }
    // The spacer depends on the previous episode in reversed order and on the next one in forward
    // order. The current row never gets one.
    if (this.adapter.isReversed) {
      if (!isCurrent) {
        showSpace = (slot.previous != null && slot.sourceType != slot.previous.sourceType)
          || (this.adapter.viewType != 0 && slot.previous == null);
      } else {
        showSpace = false;
      }
    } else if (!isCurrent) {
      showSpace = (slot.next != null && slot.sourceType != slot.next.sourceType)
        || (adapter.viewType != 0 && slot.next == null);
    } else {
      showSpace = false;
    }

    boolean isFirstRow = false;
    // The first item row under a badge always gets the spacer and is flagged for the header and
    // divider rules below.
    if (this.position == this.adapter.headerCount && this.adapter.showBadge) {
      showSpace = true;
      isFirstRow = true;
    }


    ((RelativeLayout.LayoutParams) timeText.getLayoutParams()).topMargin = -ActivityIconLoader.dp8;
    // The negative top margin just set raises the time label by dp8. The label text comes from
    // this slot in reversed order, from the next slot in forward order, and stays empty when there
    // is no next slot.
    String time = "";
    if (adapter.isReversed) {
      time = slot.formatTimeRange();
    } else if (slot.next != null) {
      time = slot.next.formatTimeRange();
    }
    // showBundle picks the light label with no background and a short divider, instead of white
    // text on a rounded box with a long divider. It starts as true whenever a filter is active.
    boolean showBundle = adapter.filterActive;
    boolean showTime;
    if (adapter.isReversed) {
      // Outside the list's first timeslot, a row with a previous episode shows a time unless it is
      // a spacer. A row sharing the previous place, or with no display state, or whose state is
      // not hidden, also uses the light style.
      if (slot != adapter.firstTimeslot && slot.previous != null) {
        if (slot.numberId == slot.previous.numberId) {
          showBundle = true;
        }
        if (showSpace) {
          showTime = false;
        } else if (timeslotDisplay == null || !timeslotDisplay.hidden) {
          showTime = true;
          showBundle = true;
        } else {
          showTime = true;
        }
      } else {
        showTime = false;
      }
      if (showSpace && isFirstRow) {
        showBundle = false;
        showTime = true;
      }

      // A previous episode that carries a session marker suppresses the time on this row.
      if (slot.previous != null && slot.previous.sessionMarker != null) {
        showTime = false;
        showBundle = true;
      }

      showHeader = showTime && showSpace;
    } else {
      // Forward order mirrors the reversed rules with next and lastTimeslot. The last row, or a
      // row with no next episode, shows no time but keeps the light style.
      if (slot != adapter.lastTimeslot && slot.next != null) {
        if (slot.numberId == slot.next.numberId) {
          showBundle = true;
        }

        if (showSpace) {
          showTime = false;
        } else if (timeslotDisplay == null || !timeslotDisplay.hidden) {
          showTime = true;
          showBundle = true;
        } else {
          showTime = true;
        }
      } else {
        showTime = false;
        showBundle = true;
      }

      if (slot.next != null && slot.next.sessionMarker != null) {
        showTime = false;
        showBundle = true;
      }

      // The live current row shows no time unless the adapter is in add mode.
      if (slot == ActivityDispatcher.current && this.isCurrent && !adapter.addMode) {
        showTime = false;
      }
    }
    // Spacer rows never show the time label.
    if (showSpace) {
      showTime = false;
    }

    if (showTime && timeslotDisplay != null && !timeslotDisplay.hidden && timeslotDisplay.displayTime) {
      showHeader = true;
    } else {
      showHeader = false;
    }
    // The day area collapses when the row has neither a spacer nor a header.
    if (!showSpace && !showHeader) {
      dayLayout.setVisibility(View.GONE);
    } else {
      dayLayout.setVisibility(View.VISIBLE);
      // In legacy mode a spacer shows the date header with its dividers. The top divider is hidden
      // on the first badge row in forward order; otherwise it is 1 px under a filter and dp1
      // without one.
      if (showSpace && this.adapter.legacyFlag) {
        if (isFirstRow && !this.adapter.isReversed) {
          dividerUp.setVisibility(View.GONE);
        } else {
          dividerUp.setVisibility(View.VISIBLE);
          if (this.adapter.filterActive) {
            dividerUp.getLayoutParams().height = 1;
          } else {
            dividerUp.getLayoutParams().height = ActivityIconLoader.dp1;
          }
        }
        header.setVisibility(View.VISIBLE);
        CalendarDate date = new CalendarDate(slot.sourceType);
        header.setText(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
        header.setContentDescription(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
        dividerDown.setVisibility(View.VISIBLE);
      }
      // Runs after the legacy block, so the final visibility of the header and both dividers
      // depends only on this test: viewType 0, edit mode on, and this position being edited.
      setHeaderVisible(adapter.viewType == 0 && adapter.editIndex == position && adapter.editMode);
      if (showHeader) {
        timeSpace.setVisibility(View.VISIBLE);
        calendarIcon.setVisibility(View.GONE);
      } else {
        timeSpace.setVisibility(View.GONE);
        calendarIcon.setVisibility(View.GONE);
      }
      if (!showTime || !showSpace) {
        timeSpaceDown.setVisibility(View.GONE);
      } else {
        timeSpaceDown.setVisibility(View.VISIBLE);
      }
    }
    if (!showTime) {
      timeText.setVisibility(View.GONE);
      dividerLong.setVisibility(View.GONE);
      dividerShort.setVisibility(View.GONE);
    } else {
      timeText.setVisibility(View.VISIBLE);
      if (showBundle) {
        timeText.setBackgroundColor(0);
        timeText.setTextColor(ActivityIconLoader.colorFontLighter);
        dividerLong.setVisibility(View.GONE);
        dividerShort.setVisibility(View.VISIBLE);
      } else {
        timeText.setBackgroundResource(R.drawable.time_rounded_rectangle);
        timeText.setTextColor(Color.WHITE);
        dividerLong.setVisibility(View.VISIBLE);
        dividerShort.setVisibility(View.GONE);
      }
      timeText.setText(time);
    }

    // Without a filter, a row whose neighbour in list direction has the same numberId and
    // eventTime drops both dividers, so the group reads as one block.
    if (!adapter.filterActive && ((adapter.isReversed && slot.previous != null && slot.numberId == slot.previous.numberId && slot.eventTime == slot.previous.eventTime)
      || (!adapter.isReversed && slot.next != null && slot.numberId == slot.next.numberId && slot.eventTime == slot.next.eventTime))) {
      dividerLong.setVisibility(View.GONE);
      dividerShort.setVisibility(View.GONE);
    }
    String placeName = "";
    boolean showEdit = false;
    // The left text is the episode description. With stats on, ": " and the formatted duration are
    // appended, and an empty description becomes "Unknown" first.
    if (!isNone && !isAdd) {
      // show left text
      placeName = slot.describe();
      if (adapter.showStats) {
        if (placeName.isEmpty()) {
          placeName = "Unknown";
        }
        placeName = placeName + ": " + TimeFormatter.formatDuration(slot.elapsedTime, false);
      }
      String secondLine = null;
      // Outside tutorial mode, while the current episode has not ended, the live episode shows the
      // edit prompt and no secondary line.
      if (!TutorialStatus.tutorialMode && TutorialStatus.isCurrentNotEnded() && slot == ActivityDispatcher.current) {
        // show empty for actions so we can click it easily
        showEdit = true;
      } else {
        // In tutorial mode an empty description becomes "..."; only outside it can a secondary
        // activity add a second line.
        if (TutorialStatus.tutorialMode && placeName.isEmpty()) {
          placeName = "...";
        } else if (slot.secondaryActivityId != 0) {
          secondLine = "\n" + slot.describeSecondary();
        }
      }
      // A zoneOffset that differs from the previous slot's is shown as a signed absolute
      // difference, e.g. "- " plus the formatted gap.
      if (slot.previous != null && slot.previous.zoneOffset != slot.zoneOffset) {
        // Example: if the previous offset is larger, the sign is "- " and the absolute gap is
        // formatted.
        String sign = slot.zoneOffset > slot.previous.zoneOffset ? "+ " : "- ";
        placeName = placeName + "\nTimezone change : " + sign + TimeFormatter.formatDuration(Math.abs(slot.zoneOffset - slot.previous.zoneOffset), false);
      }
      leftText.setVisibility(View.VISIBLE);
      // A single line takes the category colour. Two lines are coloured by spans: with placeName
      // "Work" and secondLine "\nGym", [0,4) gets the category colour and [4,8) the secondary
      // colour. Exclusive spans do not grow over text later inserted at their edges.
      if (secondLine == null) {
        leftText.setText(placeName);
        leftText.setTextColor(slot.getCategoryColor());
      } else {
        SpannableStringBuilder builder = new SpannableStringBuilder(placeName + secondLine);
        ForegroundColorSpan span = new ForegroundColorSpan(slot.getCategoryColor());
        int length = placeName.length();
        builder.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(slot.getSecondaryCategoryColor()), length, secondLine.length() + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        leftText.setText(builder);
      }
    } else {
      leftText.setVisibility(View.GONE);
      showEdit = false;
    }
    // show right text
    if (isAbove) {
      // topMargin comes from the group calculation above. The room line appears only when
      // eventTime is non-zero and is cleared otherwise, so a recycled row keeps no stale room
      // name.
      rightLayout.setVisibility(View.VISIBLE);
      ((LinearLayout.LayoutParams) rightLayout.getLayoutParams()).topMargin = topMargin;
      rightTextUp.setText(GeneralUtils.capitalize(PlaceCache.displayName(slot.numberId)));
      if (slot.eventTime == 0) {
        rightTextDown.setVisibility(View.GONE);
        rightTextDown.setText("");
      } else {
        rightTextDown.setVisibility(View.VISIBLE);
        rightTextDown.setText(GeneralUtils.capitalize(DataStore.getRoomName(slot.eventTime)));
      }
    } else {
      rightLayout.setVisibility(View.GONE);
    }
    // Four styles apply: a selected row in multi-edit is greyed; a normal or edit row gets full
    // alpha, its category colour and an activity icon or edit pencil; an isNone row gets dp36
    // height and no icon; an isAdd row gets the small_steps icon tinted white.
    if (adapter.multiEditMode && adapter.multiEditList.size() > 0 && adapter.multiEditList.contains(slot)) {
      colorLayout.setBackgroundColor(Color.GRAY);
      content.setBackgroundResource(R.drawable.background_multi_edit_rect);
      leftText.setAlpha(0.3f);
      leftText.setTextColor(Color.GRAY);
      colorLayout.setAlpha(0.3f);
      ActivityIconLoader.bindIcon(icon, slot.activityId, slot, false, false, 0, 0);
    } else if ((!isAdd && !isNone) || showEdit) {
      content.setAlpha((float) 1.0);
      leftText.setAlpha((float) 1.0);
      colorLayout.setAlpha((float) 1.0);
      // The display state's displayWeek flag swaps the plain content background for the goal
      // stripe.
      if (adapter.getTimeslotState(slot).displayWeek) {
        content.setBackgroundResource(R.drawable.goal_stripe);
      } else {
        content.setBackgroundColor(0);
      }
      content.setMinimumHeight(Dimens2.minListItemHeight);
      colorLayout.setMinimumHeight(Dimens2.minListItemHeight);
      // The icon is made square at iconSize. Each branch sets the icon's size, visibility and
      // image, because a recycled holder keeps the values from its previous bind.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
      layoutParams.height = Dimens2.iconSize;
      layoutParams.width = layoutParams.height;
      minHeight = slot.getCategoryColor();
      icon.setVisibility(View.VISIBLE);
      colorLayout.setBackgroundColor(minHeight);
      if (showEdit) {
        icon.setImageResource(R.drawable.ic_edit_white_48dp);
        ActivityIconLoader.forgetView(icon);
      } else {
        ActivityIconLoader.bindIcon(icon, slot.activityId, slot, false, false, 0, 0);
      }
    } else if (isNone && !isAdd) {
      // Shorter dp36 row with only the colour strip; the icon is hidden and released from
      // ActivityIconLoader.
      if (adapter.getTimeslotState(slot).displayWeek) {
        content.setBackgroundResource(R.drawable.goal_stripe);
      } else {
        content.setBackgroundColor(0);
      }
      content.setMinimumHeight(ActivityIconLoader.dp36);
      colorLayout.setMinimumHeight(ActivityIconLoader.dp36);
      minHeight = slot.getCategoryColor();
      icon.setVisibility(View.GONE);
      ActivityIconLoader.forgetView(icon);
      colorLayout.setBackgroundColor(minHeight);
    } else {
      // The add style uses the same shorter height as isNone but shows a fixed white-tinted steps
      // icon in place of an activity icon.
      if (adapter.getTimeslotState(slot).displayWeek) {
        content.setBackgroundResource(R.drawable.goal_stripe);
      } else {
        content.setBackgroundColor(0);
      }
      content.setMinimumHeight(ActivityIconLoader.dp36);
      colorLayout.setMinimumHeight(ActivityIconLoader.dp36);
      RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
      layoutParams2.height = Dimens2.iconSize;
      layoutParams2.width = Dimens2.iconSize;
      minHeight = slot.getCategoryColor();
      // The drawable is wrapped before tinting and unwrapped before it is set on the icon.
      Drawable drawable = DrawableCompat.wrap(ReportBuilder.resources.getDrawable(R.drawable.small_steps, null));
      drawable.setTint(Color.WHITE);
      ActivityIconLoader.forgetView(icon);
      icon.setVisibility(View.VISIBLE);
      icon.setImageDrawable(DrawableCompat.unwrap(drawable));
      colorLayout.setBackgroundColor(minHeight);
    }
    // The bottom divider appears only on the list's end row: the last timeslot in reversed order
    // with a non-zero viewType, or the first timeslot in forward order without a filter.
    if ((!adapter.isReversed || adapter.lastTimeslot != slot || adapter.viewType == 0) && (adapter.isReversed || adapter.firstTimeslot != slot || adapter.filterActive)) {
      bottomDivider.setVisibility(View.GONE);
    } else {
      bottomDivider.setVisibility(View.VISIBLE);
    }
    // For phone episodes while firstContactActivity is 2, both permission states are read. If
    // either returns 3, the value 3 is stored in memory and under preference key 120, so this
    // check stops on later binds.
    if (slot.phoneType && Preferences.firstContactActivity == 2) {
      int phoneStatePermission = DriveBackupHelper.phoneStatePermissionState(adapter.hostActivity);
      int contactsPermission = DriveBackupHelper.contactsPermissionState(adapter.hostActivity);
      if (phoneStatePermission == 3 || contactsPermission == 3) {
        Preferences.firstContactActivity = 3;
        Preferences.setInt(120, 3);
      }
    } else {
      logger.logState(false, "ListHolderTimeslotFull Display phone and contacts rights question isPhone: " + slot.phoneType + " contactReceived " + Preferences.firstContactActivity);
    }

    boolean showGoal;
    // The goal question shows on the special timeslot whose idleTime equals
    // adapter.firstValidTime; the apps question, on the real timeslot whose idleTime equals
    // firstCallTime.
    if (adapter.isSpecialTimeslot(slot) && slot.idleTime == adapter.firstValidTime) {
      showGoal = true;
    } else {
      showGoal = false;
    }
    boolean showApps = adapter.isRealTimeslot(slot) && slot.idleTime == adapter.firstCallTime;
    logger.logState(false, "ListHolderTimeslotFull " + (false) + " " + showGoal + " " + showApps + " " + slot.toDebugString());
    // Only one prompt shows, in this order of priority: the edit prompt, then the apps question,
    // then the goal question. Otherwise the strip is hidden.
    if (showEdit) {
      AppComponents.errorLogger.logKeyValue("TimeslotHolderFull", "- displayEdit");
      Place place = PlaceCache.getById(slot.numberId);
      if (Preferences.debugMode) {
        if (place != null) {
          AppComponents.errorLogger.logKeyValue("TimeslotHolderFull", place.name + " : " + Place.typeName(place.type));
        } else {
          AppComponents.errorLogger.logKeyValue("TimeslotHolderFull", "no place");
        }
      }
      String question = "Click to edit and save a place";
      // The edit prompt has no buttons and its text depends on the place type. The default text is
      // used when the place id is not in PlaceCache.
      if (place == null) {
        // keep the default question
      } else if (place.isFoursquareType()) {
        question = "The nearest public place is " + place.name + ", are you there ?";
      } else if (place.isGeolocType()) {
        question = "Do you want to save or rename the place ?";
      } else {
        question = "Click to edit";
      }
      showPermissionQuestion(question, null, null);
    } else if (showApps) {
      showPermissionQuestion("We can display your applications on timeline, do you want to track them ? ", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Each answer sets the adapter field to -1 before refreshing, so this row no longer
          // matches the prompt. In MainActivity, allowing turns on app tracking and shows the
          // permission dialog; other hosts get the usage access request.
          adapter.firstCallTime = -1L;
          if (adapter.hostActivity instanceof MainActivity) {
            Preferences.setAppTracking(true);
            FragmentManager fragmentManager = ((MainActivity) adapter.hostActivity).getSupportFragmentManager();
            new PermissionGifDialogFragment().show(fragmentManager, "dialog_fragment_permission");
          } else {
            UsageTracker.requestUsageAccess(adapter.hostActivity);
          }
          refreshRow();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Declining turns off app tracking and refreshes the main activity's status messages
          // when one is registered.
          adapter.firstCallTime = -1L;
          Preferences.setAppTracking(false);
          MainActivity activity = ActivityRegistry.mainActivity;
          if (activity != null) {
            activity.updateStatusMessages();
          }
          refreshRow();
        }
      });
    } else if (showGoal) {
      showPermissionQuestion("Smarter Time was off, try to resolve the issue ?", new View.OnClickListener() {
        @Override
        public void onClick (View view) {
          // Both answers to the goal question clear firstValidTime. Allowing also opens
          // WhitelistingSTActivity with FLAG_ACTIVITY_NEW_TASK, started from the host activity.
          adapter.firstValidTime = -1L;
          Intent intent = new Intent(adapter.hostActivity, WhitelistingSTActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          adapter.hostActivity.startActivity(intent);
          refreshRow();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          adapter.firstValidTime = -1L;
          refreshRow();
        }
      });
    } else {
      askLayout.setVisibility(View.GONE);
    }
  }

  /**
   * While a selection exists, taps toggle this row. Otherwise any row without a session marker
   * enters edit mode, whether or not edit mode is already on; rows with a marker ignore the tap.
   */
  @Override
  public void onClick (View view) {
    if (adapter.multiEditMode && adapter.multiEditList.size() >= 1) {
      toggleSelection(slot, position);
    } else {
      if (slot.sessionMarker == null && !adapter.editMode) {
        adapter.enterEditMode(slot);
        return;
      }
      if (slot.sessionMarker == null) {
        adapter.enterEditMode(slot);
      }
    }
  }

  /**
   * Returns false, leaving the event unconsumed, while the tutorial's current step is unfinished
   * or edit mode is on. Otherwise it toggles this row's selection, which can start multi-edit, and
   * consumes the event.
   */
  @Override
  public boolean onLongClick (View view) {
    if (TutorialStatus.isCurrentNotEnded()) {
      return false;
    }
    if (adapter.editMode) {
      return false;
    }
    toggleSelection(slot, position);
    return true;
  }
}
