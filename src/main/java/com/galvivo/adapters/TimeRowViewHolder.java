/*
 * Binds a timeline row's day header, dividers and time label from the adapter's display state for
 * a slot. The header block appears when the slot starts a day. The time label shows the next
 * slot's time range only when times are on, the next slot has no session marker and no day header
 * is drawn. The label's minimum width follows the large-icon preference.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.activity.Preferences;
import com.galvivo.timeslot.TimeslotDisplay;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.phonetime.R;

import java.util.Locale;

public class TimeRowViewHolder extends RecyclerView.ViewHolder {

  private TimelineAdapter adapter;
  private TextView headerTextView;
  private View dividerDownView;
  private View dividerShortView;
  private View dividerUpView;
  private TextView timeTextView;
  private View timeSpaceView;

  public TimeRowViewHolder(TimelineAdapter timelineAdapter, View paramView) {
    super(paramView);
    this.adapter = timelineAdapter;
    this.timeTextView = paramView.findViewById(R.id.row_time);
    this.timeSpaceView = paramView.findViewById(R.id.row_time_space);
    this.dividerShortView = paramView.findViewById(R.id.divider_short);
    this.dividerUpView = paramView.findViewById(R.id.row_divider_up);
    this.headerTextView = paramView.findViewById(R.id.row_header);
    this.dividerDownView = paramView.findViewById(R.id.row_divider_down);
  }

  /**
   * Also replaces the stored adapter, so headerCount below is read from the adapter passed to this
   * bind.
   */
  public void bindRow(TimelineAdapter paramTimelineAdapter, Episode timeslot, int paramInt) {
    this.adapter = paramTimelineAdapter;
    TimeslotDisplay localTimeslotDisplay = paramTimelineAdapter.getTimeslotState(timeslot);
    if (localTimeslotDisplay.displayDay) {
      // The first content row, right after the adapter's header rows, gets no divider above its
      // day header.
      if (paramInt == this.adapter.headerCount) {
        this.dividerUpView.setVisibility(View.GONE);
      } else {
        this.dividerUpView.setVisibility(View.VISIBLE);
      }
      this.headerTextView.setVisibility(View.VISIBLE);
      this.dividerDownView.setVisibility(View.VISIBLE);
      // The header text joins the month-day and long forms of the date built from the slot's
      // sourceType with a space. It is upper-cased in the US locale so the case mapping does not
      // depend on the device locale, and the content description repeats it for accessibility.
      CalendarDate date = new CalendarDate(timeslot.sourceType);
      this.headerTextView.setText(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
      this.headerTextView.setContentDescription(date.formatMonthDay().toUpperCase(Locale.US) + " " + date.formatLong().toUpperCase(Locale.US));
    } else {
      this.dividerUpView.setVisibility(View.GONE);
      this.headerTextView.setVisibility(View.GONE);
      this.dividerDownView.setVisibility(View.GONE);
    }
    // Every row reads the same preference, so all time labels share one minimum width: dp72 with
    // large icons, dp56 otherwise.
    int minWidth = Preferences.useLargeIcons() ? ActivityIconLoader.dp72 : ActivityIconLoader.dp56;
    this.timeTextView.setMinWidth(minWidth);
    // Without a day header, the header and its dividers end up INVISIBLE, keeping their space.
    if (!localTimeslotDisplay.displayDay) {
      this.headerTextView.setVisibility(View.INVISIBLE);
      this.dividerUpView.setVisibility(View.INVISIBLE);
      this.dividerDownView.setVisibility(View.INVISIBLE);
    }
    this.dividerShortView.setVisibility(View.INVISIBLE);
    // Trace: with displayTime true, a next slot without a session marker and displayDay false, the
    // time text, its spacer and the short divider all show the range. With displayDay true or no
    // next slot, all three are GONE.
    if ((localTimeslotDisplay.displayTime) && (timeslot.next != null)) {
      String string = timeslot.next.formatTimeRange();
      // When the next slot has a session marker, the time is hidden and its text cleared, so a
      // recycled row keeps no earlier range.
      if (timeslot.next.sessionMarker != null) {
        this.timeTextView.setVisibility(View.GONE);
        this.timeSpaceView.setVisibility(View.GONE);
        this.timeTextView.setText("");
        this.dividerShortView.setVisibility(View.GONE);
      } else if (!localTimeslotDisplay.displayDay) {
        this.timeTextView.setVisibility(View.VISIBLE);
        this.timeSpaceView.setVisibility(View.VISIBLE);
        this.timeTextView.setText(string);
        this.dividerShortView.setVisibility(View.VISIBLE);
      } else {
        this.timeTextView.setVisibility(View.GONE);
        this.timeSpaceView.setVisibility(View.GONE);
        this.dividerShortView.setVisibility(View.GONE);
      }
    } else {
      this.timeTextView.setVisibility(View.GONE);
      this.timeSpaceView.setVisibility(View.GONE);
      this.dividerShortView.setVisibility(View.GONE);
    }
  }
}
