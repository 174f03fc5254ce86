/*
 * Renders one calendar column per day, ending at the ReportBuilder.sessionStore date, where each
 * column stacks coloured views whose heights are proportional to the durations of that day's
 * Episode slices. onBindViewHolder fetches the day's first slice through DayViewHolder.getSlotAt
 * and walks the linked next chain while sourceType matches the day key. It scales milliseconds to
 * pixels so the column fills computeBarHeight, and adds 1 pixel separators between long slices.
 * columnWidth, gapWidth and editable are adapter state read by every bound holder. DayViewHolder
 * exposes protected methods for slice lookup, minimum duration and event rendering, plus three
 * hooks that are empty here.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.TimeslotEditActivity;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of columns. getItemCount returns it, and onBindViewHolder counts days back from the
     * session date with it, so position dayCount-1 is that date. It also picks the branch in
     * computeColumnWidth.
     */
    public int dayCount = 999;
    /**
     * Pixel width given to the day label, every event view and every separator. It is set once in
     * the constructor, so after dayCount or gapWidth changes it keeps its old value until
     * computeColumnWidth's result is assigned again.
     */
    public int columnWidth;
    /**
     * Right margin in pixels on every gap, event and separator view; computeColumnWidth also
     * subtracts it from the column width.
     */
    public int gapWidth = 0;
    public Activity activity;
    /**
     * When true, event clicks open TimeslotEditActivity; when false, they open CalendarActivity
     * through OpenCalendarClickListener.
     */
    private boolean editable = true;
    /**
     * When nonzero, replaces the screen-derived base height in computeBarHeight.
     */
    private int extraWidth;

    public DayAdapter(Activity activity) {
        setHasStableIds(false);
        this.activity = activity;
        // Runs with the initial dayCount of 999 and gapWidth of 0, so the two-and-a-half-columns
        // branch applies unless a caller recomputes later.
        this.columnWidth = computeColumnWidth();
    }

    /**
     * One day fills the screen width less dp36, the gap and dp4; two days each take half of the
     * width less dp36; any other count sizes columns so about two and a half fit. Example: with
     * screen width minus dp36 equal to 1000 px and gapWidth 0, three or more days give 400 px
     * columns.
     */
    public int computeColumnWidth() {
        if (dayCount == 1) {
            return ActivityIconLoader.getScreenWidth(activity) - ActivityIconLoader.dp36 - gapWidth - ActivityIconLoader.dp4;
        } else if (dayCount == 2) {
            return (ActivityIconLoader.getScreenWidth(activity) - ActivityIconLoader.dp36) / 2 - gapWidth - ActivityIconLoader.dp4;
        } else {
            return (int)((ActivityIconLoader.getScreenWidth(activity) - ActivityIconLoader.dp36) / 2.5f - gapWidth);
        }
    }

    /**
     * Pixel height available to a day's slices. The base is extraWidth if set, otherwise the
     * content height less the toolbar, less a further dp36 inside MainActivity. Dimens2.rowHeight
     * is then subtracted, the height onBindViewHolder gives the day label.
     */
    public int computeBarHeight() {
        int h;
        if (extraWidth != 0) {
            h = extraWidth;
        } else if (activity instanceof MainActivity) {
            h = ActivityIconLoader.getContentHeight(activity) - Dimens2.toolbarHeight - ActivityIconLoader.dp36;
        } else {
            h = ActivityIconLoader.getContentHeight(activity)
                    - Dimens2.toolbarHeight;
        }
        return h - Dimens2.rowHeight;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setExtraWidth(int width) {
        this.extraWidth = width;
    }

    @Override
    public int getItemCount() {
        return dayCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single day layout, so the null branch in onCreateViewHolder is not
        // reached.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, parent, false);
            return new DayViewHolder(view);
        } else {
            return null;
        }
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets listeners built from a holder reach the adapter's activity, widths and editable
         * flag.
         */
        final DayAdapter owner = DayAdapter.this;
        TextView dayText;
        LinearLayout eventsLayout;

        public DayViewHolder(View v) {
            super(v);
            dayText = (TextView)v.findViewById(R.id.textViewDay);
            eventsLayout = (LinearLayout)v.findViewById(R.id.linearLayoutDay);
        }

        /**
         * Returns the first Episode of the day keyed by sourceType (a CalendarDate.toInt value);
         * the later slices of that day are reached through next.
         */
        protected Episode getSlotAt(int sourceType) {
            return ActivityDispatcher.getSlotOfDay(sourceType);
        }

        /**
         * One hour in milliseconds (3,600,000). Slices at least this long get a labelled view and
         * count toward separators.
         */
        protected long getMinimumDuration() {
            return 60l * 60l * 1000l;
        }

        /**
         * Builds a labelled row: the capitalized activity key with a leading space, on the layered
         * calendar background. Its shape_color layer is tinted with the slice's category colour,
         * and the text uses the activity's group colour.
         */
        protected View createEventView(Activity a, Episode s) {
            TextView tv = new TextView(a);
            tv.setText(new StringBuilder(" ").append(GeneralUtils.capitalize(ActivityCache.getKey(s.activityId))).toString());
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundResource(R.drawable.calendar_background);
            GradientDrawable shape = (GradientDrawable)((LayerDrawable)tv.getBackground()).findDrawableByLayerId(R.id.shape_color);
            shape.setColor(s.getCategoryColor());
            tv.setTextColor(ActivityCache.getGroupColor(s.activityId));
            tv.setPadding(ActivityIconLoader.dp4 * 2, 0, 0, 0);
            return tv;
        }

        /**
         * Called once after a non-empty day is laid out, with the total pixel height used; empty
         * here.
         */
        protected void onSlotLayout(Episode s, double pixels) {
        }

        /**
         * Called only for the leading gap view; empty here.
         */
        protected void onEventViewAdded(View eventView, Episode s) {
        }

        /**
         * Called when the day has no slices; empty here.
         */
        protected void onEmptyDay(CalendarDate date, Activity a) {
        }

        /**
         * The episode is handed over through the static ActivityRegistry.preferences, which is set
         * before the edit screen starts. The extras open that screen with add set to false.
         */
        protected void setEditClickListener(View eventView, final Episode s) {
            eventView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRegistry.preferences = s;
                    Intent intent = new Intent(activity, TimeslotEditActivity.class);
                    intent.putExtra("order", true);
                    intent.putExtra("add", false);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder viewHolder = (DayViewHolder)holder;

            // Counts back from the session date. With dayCount 999, position 998 is the session
            // date itself and position 0 is 998 days earlier.
            CalendarDate date = ReportBuilder.sessionStore.minusDays(dayCount - position - 1);
            Activity a = activity;

            // day text
            String month = GeneralUtils.capitalize(date.formatMonthDay().substring(0, 3));
            // The label is the first three characters of formatMonthDay, capitalized, followed by
            // formatShort; it is sized columnWidth by rowHeight.
            viewHolder.dayText.setText(month + " " + date.formatShort());
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(viewHolder.owner.columnWidth, Dimens2.rowHeight);
            viewHolder.dayText.setLayoutParams(textViewParams);

            // other contents
            while (viewHolder.eventsLayout.getChildCount() >= 3) {
                // Keeps the first two children and strips everything a previous bind appended, so
                // a recycled holder starts without old slices.
                viewHolder.eventsLayout.removeViewAt(2);
            }
            // Day key. The slice loops below stop at the first Episode whose sourceType differs,
            // because the next chain can run on into later days.
            int sourceType = date.toInt();
            Episode head = viewHolder.getSlotAt(sourceType);
            if (head != null) {
                // Midnight of the slice's day, shifted by the difference between the current zone
                // offset and the one stored on the episode. start is true when the first slice
                // begins at or before that moment; in that case no leading gap is drawn.
                long dayStartTime = new CalendarDate(head.sourceType).toDate().getTime() + ReportBuilder.zoneOffset - head.zoneOffset;
                boolean start = head.startTime <= dayStartTime;
                int dayHeight = viewHolder.owner.computeBarHeight();

                // current day only: capture interval finish
                if (CalendarDate.sameDate(ReportBuilder.sessionStore, date)) {
                    // captureStart is the earlier of the first slice's start and the session
                    // date's time, so a slice that began before it still fits.
                    long captureStart = Math.min(head.startTime, ReportBuilder.sessionStore.toDate().getTime());
                    long captureStop = ReportBuilder.sessionStore.startOfNextDay().getTime();
                    // For the session date, only the elapsed part of the day is drawn. Example:
                    // captureStart at midnight and the clock at 06:00 give 0.25, so a 1000 px bar
                    // shrinks to 250 px; the compound assignment truncates back to int.
                    dayHeight *= ((float)(System.currentTimeMillis() - captureStart)) / ((float)(captureStop - captureStart));
                }

                // compute multiplier and initial gap
                int extraHeight = 0;
                // extraHeight sums milliseconds: the leading gap plus every slice of the day.
                // bigSlices counts the gap and each slice of an hour or more, as an estimate of
                // the 1 pixel separators to come.
                int bigSlices = 0;
                if (!start) {
                    extraHeight += head.startTime - dayStartTime;
                    bigSlices++;
                }
                for (Episode s = head; s != null && s.sourceType == sourceType; s = s.next) {
                    extraHeight += s.elapsedTime;
                    if (s.elapsedTime >= viewHolder.getMinimumDuration()) {
                        bigSlices++;
                    }
                }

                // layout views
                View bigView = null;
                // Pixels per millisecond, after reserving one pixel per counted separator.
                // Example: dayHeight 1000, bigSlices 4 and 36,000,000 ms total give 996 /
                // 36,000,000, so a one-hour slice becomes 99 px after truncation.
                float multiplier = (float)(dayHeight - bigSlices) / extraHeight;
                int consumedHeight = 0;
                if (!start) {
                    // The leading gap is a blank view. It becomes bigView so that short slices
                    // that follow can merge into it.
                    int gapInterior = (int)((head.startTime - dayStartTime) * multiplier);
                    View gapView = new View(a);
                    LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(viewHolder.owner.columnWidth, gapInterior);
                    gapParams.setMargins(0, 0, viewHolder.owner.gapWidth, 0);
                    gapView.setLayoutParams(gapParams);
                    viewHolder.eventsLayout.addView(gapView);
                    viewHolder.onEventViewAdded(gapView, head);
                    consumedHeight += gapInterior;
                    bigView = gapView;

                    // A 1 pixel line closes the gap, and consumedHeight counts it.
                    View separator = new View(a);
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(viewHolder.owner.columnWidth, 1);
                    separatorParams.setMargins(0, 0, viewHolder.owner.gapWidth, 0);
                    separator.setLayoutParams(separatorParams);
                    separator.setBackgroundResource(R.color.font_light);
                    viewHolder.eventsLayout.addView(separator);
                    consumedHeight++;
                }
                for (Episode s = head; s != null && s.sourceType == sourceType; s = s.next) {
                    // omit too short slices
                    if (s.elapsedTime < 300000L) {
                        // merge into the previous view, if any
                        if (bigView != null) {
                            // Slices under five minutes (300,000 ms) get no view of their own.
                            // Their scaled height is added to the last drawn view, or dropped if
                            // no view exists yet.
                            int sta = (int)(s.elapsedTime * multiplier);
                            if (sta > 0) {
                                LinearLayout.LayoutParams eventParams = (LinearLayout.LayoutParams)bigView.getLayoutParams();
                                eventParams.height += sta;
                                consumedHeight += sta;
                            }
                        }
                        continue;
                    }

                    View eventView;
                    // Slices of an hour or more get a labelled TextView. Those from five minutes
                    // up to an hour get a plain view with the same tinted background and no text.
                    if (s.elapsedTime >= viewHolder.getMinimumDuration()) {
                        eventView = viewHolder.createEventView(a, s);
                    } else {
                        GradientDrawable shape;
                        eventView = new View(a);
                        eventView.setBackgroundResource(R.drawable.calendar_background);
                        shape = (GradientDrawable)((LayerDrawable)eventView.getBackground()).findDrawableByLayerId(R.id.shape_color);
                        shape.setColor(s.getCategoryColor());
                    }

                    // Height is the duration times the multiplier, truncated; pixels lost this way
                    // are restored to the last view after the loop.
                    int interior = (int)(s.elapsedTime * multiplier);
                    LinearLayout.LayoutParams eventParams = new LinearLayout.LayoutParams(viewHolder.owner.columnWidth, interior);
                    eventParams.setMargins(0, 0, viewHolder.owner.gapWidth, 0);
                    eventView.setLayoutParams(eventParams);
                    bigView = eventView;
                    // Each drawn slice becomes bigView, the target for merging later short slices
                    // and for the final padding.
                    if (viewHolder.owner.editable) {
                        viewHolder.setEditClickListener(bigView, s);
                    } else {
                        bigView.setOnClickListener(new OpenCalendarClickListener(viewHolder));
                    }

                    viewHolder.eventsLayout.addView(bigView);
                    consumedHeight += interior;

                    // show separator
                    if (s.next != null
                            && (s.elapsedTime >= viewHolder.getMinimumDuration() || s.next.elapsedTime >= viewHolder.getMinimumDuration())) {
                        // grab glued small time slices
                        long durab = 0;
                        // A separator is only considered when this slice or the next lasts an hour
                        // or more. When the next is short, durab sums the following run of short
                        // slices in the same day, stopping at the next long one. Example: a 2 h
                        // slice followed by three 25 min slices gives durab 75 min, enough for a
                        // separator.
                        if (s.next.elapsedTime < viewHolder.getMinimumDuration()) {
                            boolean stop = false;
                            for (Episode next = s.next; !stop && next != null && next.sourceType == s.sourceType; next = next.next) {
                                if (next.elapsedTime >= viewHolder.getMinimumDuration()) {
                                    stop = true;
                                } else {
                                    durab += next.elapsedTime;
                                }
                            }
                        }

                        // show separator
                        if (s.next.elapsedTime >= viewHolder.getMinimumDuration()
                                || durab >= viewHolder.getMinimumDuration()
                                || s == ActivityDispatcher.current) {
                            // Drawn when the next slice is long, when the short run totals an
                            // hour, or when this slice is ActivityDispatcher.current.
                            View separator = new View(a);
                            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(viewHolder.owner.columnWidth, 1);
                            separatorParams.setMargins(0, 0, viewHolder.owner.gapWidth, 0);
                            separator.setLayoutParams(separatorParams);
                            separator.setBackgroundResource(R.color.font_light);
                            viewHolder.eventsLayout.addView(separator);
                            consumedHeight++;
                        }
                    }
                }

                // last gap
                if (bigView != null && consumedHeight < dayHeight) {
                    // If the column fell short of dayHeight, the shortfall goes to the last drawn
                    // view. That shortfall comes from truncation, dropped short slices and the
                    // separator reserve, so the column then ends exactly at dayHeight.
                    LinearLayout.LayoutParams gapParams = (LinearLayout.LayoutParams)bigView.getLayoutParams();
                    gapParams.height += dayHeight - consumedHeight;
                    consumedHeight += dayHeight - consumedHeight;
                }
                // Receives consumedHeight, which equals dayHeight whenever the padding above ran.
                viewHolder.onSlotLayout(head, consumedHeight);
            } else {
                viewHolder.onEmptyDay(date, a);
            }
        } else {
            holder.getClass().toString();
        }
    }
}
