/*
 * Draws a 24-hour dial with two draggable handles, a filled arc between them, and the arc's length
 * in hours and minutes at the centre. startRadian and endRadian are the shared state.
 * setStartTime/setEndTime, touch drags and state restore all write them, recompute the cached
 * startSeconds, endSeconds and arcSeconds, and then invalidate. onDraw reads those fields to
 * paint, and it is also where the TimeChangeListener is notified, so listeners hear about a change
 * only when a frame is drawn. onMeasure must run before drawing or touches, because it sets the
 * centre and radius that both painting and handle hit tests use.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.app.ResourceIds;

public class CircleAlarmTimerView extends View {

    /**
     * Centre of the dial in pixels; onMeasure sets both to half the smaller side, and the view is
     * measured square around it.
     */
    private float centerX;
    private float centerY;
    private int textColor;
    private int valueColor;
    private int labelColor;
    private float labelTextSize;
    private Paint ringPaint;
    private Paint endHandlePaint;
    private Paint startHandlePaint;
    private Paint tickPaint;
    private Paint arcPaint;
    private Paint textPaint;
    private Paint valuePaint;
    private Paint labelPaint;
    private float largeTextSize;
    private Paint centerLabelPaint;
    /**
     * Radius of each handle disc and also the touch radius for picking one up; twice it plus 8 px
     * is the stroke width of both the arc and the background band.
     */
    private float handleRadius;
    private boolean isDraggingStart;
    private boolean isDraggingEnd;
    /**
     * Which handle was touched last. It decides which handle is drawn on top and which time onDraw
     * reports when no full update is pending; releasing a drag leaves it unchanged.
     */
    private boolean isStartHandleActive;
    /**
     * Outer radius from onMeasure; the handle track itself lies ringStrokeWidth / 2 + handleInset
     * inside it.
     */
    private float radius;
    private float ringStrokeWidth;
    /**
     * Distance the handle track is pulled in from the outer radius, leaving room for the handles
     * and the wide arc stroke.
     */
    private float handleInset;
    /**
     * Angle of the previous touch point while dragging, in the same clockwise-from-top radians
     * that touchAngle returns, used to turn each move into a step.
     */
    private float lastTouchAngle;
    /**
     * Handle angles in radians, clockwise from 12 o'clock, where one full turn is 24 hours; 6:00
     * is π/2 and 18:00 is 3π/2.
     */
    private float startRadian;
    private float endRadian;
    private int ringColor;
    private int endHandleColor;
    private int startHandleColor;
    private int arcColor;
    private int tickColor;
    private float smallTextSize;
    private float hairlineWidth;
    /**
     * Length of the arc from start to end in seconds, wrapping past midnight; shown in the middle
     * of the dial.
     */
    private int arcSeconds;
    private TimeChangeListener timeListener;
    /**
     * Start and end as seconds since midnight, kept in 0 to 86399 by radianToSeconds.
     */
    private int startSeconds;
    private int endSeconds;
    /**
     * Set by setStartTime/setEndTime so the next onDraw reports both times; it starts true, so the
     * first draw reports both as well.
     */
    private boolean needsListenerUpdate = true;

    public CircleAlarmTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAlarmTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The colour indices 0 to 4 used below are positions in ResourceIds.THEME_IDS; each
        // getColor falls back to the given ARGB value when the attribute isn't set.
        final TypedArray styleAttributes = context.getTheme().obtainStyledAttributes(attrs,
                ResourceIds.THEME_IDS, 0, 0);
        // Sizes are given in dp and converted to pixels for the current screen density.
        handleInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30,
                getContext().getResources()
                        .getDisplayMetrics());
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10,
                getContext().getResources()
                        .getDisplayMetrics());
        hairlineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                .5f,
                getContext().getResources()
                        .getDisplayMetrics());
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15,
                getContext().getResources()
                        .getDisplayMetrics());
        ringStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1,
                getContext().getResources()
                        .getDisplayMetrics());
        largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                38,
                getContext().getResources()
                        .getDisplayMetrics());
        labelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19,
                getContext().getResources()
                        .getDisplayMetrics());
        ringColor = 0xffe9e2d9;
        endHandleColor = styleAttributes.getColor(2,
                0xffffffff);
        startHandleColor = styleAttributes.getColor(4,
                0xffffffff);
        arcColor = styleAttributes.getColor(1, 0xfffece02);
        tickColor = 0xff68c5d7;
        textColor = styleAttributes.getColor(0,
                0xffe9e2d9);
        valueColor = styleAttributes.getColor(3,
                0xffffffff);
        labelColor = 0xfffa7777;

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        endHandlePaint.setColor(endHandleColor);
        endHandlePaint.setAntiAlias(true);
        endHandlePaint.setStyle(Style.FILL);

        startHandlePaint.setColor(startHandleColor);
        startHandlePaint.setAntiAlias(true);
        startHandlePaint.setStyle(Style.FILL);

        arcPaint.setColor(arcColor);
        // The arc is stroked wide enough to cover a handle plus 4 px on each side, so the handles
        // sit inside the coloured band.
        arcPaint.setStrokeWidth((handleRadius * 2) + 8);
        arcPaint.setStyle(Style.STROKE);

        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(hairlineWidth);

        textPaint.setColor(textColor);
        textPaint.setTextSize(smallTextSize);
        textPaint.setTextAlign(Align.CENTER);
        // In onDraw this paint strokes the full background band of the track; its stroke width
        // matches the arc's, so the arc exactly covers the band where it runs.
        textPaint.setStyle(Style.STROKE);
        textPaint.setStrokeWidth((handleRadius * 2) + 8);

        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(largeTextSize);
        valuePaint.setTextAlign(Align.LEFT);

        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Align.LEFT);

        centerLabelPaint.setColor(0xfffa7777);
        centerLabelPaint.setTextAlign(Align.CENTER);
        centerLabelPaint.setTextSize(largeTextSize);
    }

    /**
     * Height in pixels of the digit "1" in the given paint; onDraw adds half of it to centerY so
     * the digits sit vertically centred.
     */
    private float measureTextHeight(Paint paint) {
        final Rect bounds = new Rect();
        paint.getTextBounds("1", 0, 1, bounds);
        return bounds.height();
    }

    /**
     * Turns a touch point into an angle clockwise from 12 o'clock. atan alone only spans -π/2 to
     * π/2, so π is added below the centre and 2π in the upper left. For example, a point below and
     * to the right gives a negative atan, and adding π lands it between π/2 and π. A point level
     * with the centre on the right divides by zero; atan of +Infinity is π/2, which reads as 3
     * o'clock.
     */
    private float touchAngle(float x, float y) {
        float angle = (float) Math.atan((x - centerX) / (centerY - y));
        if (x > centerX && y > centerY) {
            angle += Math.PI;
        } else if (x < centerX && y > centerY) {
            angle += Math.PI;
        } else if (x < centerX && y < centerY) {
            angle += Math.PI * 2;
        }
        return angle;
    }

    /**
     * Places the end handle at the given time, recomputes the cached seconds and arc length, and
     * makes the next draw report both times. validateTime throws for bad input before anything
     * changes. Example: 6:30 is 23400 s, and 23400 / 86400 × 2π ≈ 1.702 rad.
     */
    public void setEndTime(int hours, int minutes) {
        validateTime(hours, minutes);
        needsListenerUpdate = true;
        // convert time to one day in radians
        this.endRadian = (float) (2 * Math.PI * (hours * 60 * 60 + minutes * 60) / (24 * 60 * 60));
        this.endSeconds = radianToSeconds(this.endRadian);
        this.arcSeconds = arcToSeconds(startRadian, endRadian);
        invalidate();
    }

    // one full turn is one day (86400 seconds)
    private int radianToSeconds(float end) {
        // 13750.987... is 86400 / 2π, the number of seconds per radian. The result is rounded to
        // the nearest second, and a full turn is midnight again.
        return (int) Math.round(end * 13750.987083139758) % 86400;
    }

    /**
     * Arc length in seconds, going clockwise from start to end. A negative difference means the
     * arc crosses midnight, so a full turn is added. Example: start 22:00 (≈5.760 rad) and end
     * 6:00 (≈1.571 rad) give -4.189 + 6.283 = 2.094 rad, which is 28800 s or 8 hours. Equal angles
     * give 0, not a full day.
     */
    private int arcToSeconds(float start, float end) {
        float value = end - start;
        return (int) Math.round((value < 0 ? (float) (value + Math.PI * 2) : value) * 13750.987083139758);
    }

    /**
     * Only one listener is held; a later call replaces it, and null stops notifications.
     */
    public void setTimeListener(TimeChangeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setStartTime(int hours, int minutes) {
        validateTime(hours, minutes);
        needsListenerUpdate = true;
        // convert time to one day in radians
        this.startRadian = (float) (2 * Math.PI * (hours * 60 * 60 + minutes * 60) / (24 * 60 * 60));
        this.startSeconds = radianToSeconds(this.startRadian);
        this.arcSeconds = arcToSeconds(startRadian, endRadian);
        invalidate();
    }

    /**
     * Rejects hours outside 0 to 23 and minutes outside 0 to 59 with an unchecked exception; both
     * setters call it before changing any state.
     */
    public void validateTime(int hours, int minutes) {
        if (hours > 23 || hours < 0 || minutes < 0 || minutes > 59) {
            throw new RuntimeException("CircleTimerView wrong time inputs, check your values");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // draw ring
        canvas.drawCircle(centerX, centerY, radius - ringStrokeWidth / 2 - handleInset, textPaint);
        canvas.save();
        // drawArc measures from 3 o'clock, so turning the canvas back 90° makes angle 0 point to
        // 12 o'clock, matching the handle angles; drawArc then sweeps clockwise.
        canvas.rotate(-90f, centerX, centerY);
        RectF arcRect = new RectF(centerX - (radius - ringStrokeWidth / 2 - handleInset),
                                  centerY - (radius - ringStrokeWidth / 2 - handleInset),
                                  centerX + (radius - ringStrokeWidth / 2 - handleInset),
                                  centerY + (radius - ringStrokeWidth / 2 - handleInset));
        // When the start is later in the day than the end, the arc crosses midnight. Its sweep is
        // the rest of the circle after the start plus the end angle: start 330° and end 30° give
        // 360 - 330 + 30 = 60°.
        if (startRadian > endRadian) {
            canvas.drawArc(arcRect,
                           (float) (Math.toDegrees(startRadian)),
                           (float) Math.toDegrees((float) (Math.PI * 2)) - (float) Math.toDegrees(startRadian) +
                           (float) Math.toDegrees(endRadian),
                           false,
                           arcPaint);
        } else {
            canvas.drawArc(arcRect,
                           (float) (Math.toDegrees(startRadian)),
                           (float) Math.toDegrees(endRadian) - (float) Math.toDegrees(startRadian),
                           false,
                           arcPaint);
        }
        canvas.restore();
        canvas.save();
        // Rotating the canvas by a handle's angle lets each end cap and handle be drawn at the
        // same 12 o'clock point on the track; getMeasuredHeight() / 2 equals centerY because the
        // view is measured square.
        canvas.rotate((float) Math.toDegrees(endRadian), centerX, centerY);

        // A circle of radius 0.01 stroked with the wide arc paint renders as a disc about as wide
        // as the arc, rounding off this end; the start end gets the same treatment below.
        canvas.drawCircle(centerX,
                          getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                          .01f,
                          arcPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate((float) Math.toDegrees(startRadian), centerX, centerY);

        canvas.drawCircle(centerX,
                          getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                          .01f,
                          arcPaint);
        canvas.restore();
        canvas.save();
        // The handle touched last is drawn second, so it stays on top where the two overlap.
        if (isStartHandleActive) {
            canvas.rotate((float) Math.toDegrees(endRadian), centerX, centerY);
            canvas.drawCircle(centerX,
                              getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                              handleRadius,
                              endHandlePaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(startRadian), centerX, centerY);
            canvas.drawCircle(centerX,
                              getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                              handleRadius,
                              startHandlePaint);
            canvas.restore();
            canvas.save();
        } else {
            canvas.rotate((float) Math.toDegrees(startRadian), centerX, centerY);
            canvas.drawCircle(centerX,
                              getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                              handleRadius,
                              startHandlePaint);
            canvas.restore();
            canvas.save();
            canvas.rotate((float) Math.toDegrees(endRadian), centerX, centerY);
            canvas.drawCircle(centerX,
                              getMeasuredHeight() / 2 - radius + ringStrokeWidth / 2 + handleInset,
                              handleRadius,
                              endHandlePaint);
            canvas.restore();
            canvas.save();
        }

        // Splits the arc length into whole hours and the remaining whole minutes, dropping
        // leftover seconds, and pads each to two digits. Example: 29100 s gives 8 h and 5 min,
        // shown as "08" and " 05".
        int durationHours = this.arcSeconds / (60 * 60);
        int durationMinutes = (this.arcSeconds - durationHours * 3600) / 60;
        String hoursString =
                (durationHours < 10 ? "0" + durationHours : durationHours) +
                "";
        String minutesString = " " + (durationMinutes < 10 ? "0" + durationMinutes
                                                           : durationMinutes);
        float hourLabelSize = labelPaint.measureText("HR");
        float minuteLabelSize = labelPaint.measureText("MIN");
        float measureDurationHoursSize = valuePaint.measureText(hoursString);
        float measureDurationMinutesSize = valuePaint.measureText(minutesString);
        // The four pieces (hours, "HR", minutes, "MIN") are drawn left-aligned one after another.
        // They start half their total width left of centre, so the whole line is centred
        // horizontally, and all share one baseline.
        canvas.drawText(hoursString,
                        centerX - (measureDurationHoursSize + hourLabelSize + measureDurationMinutesSize +
                                   minuteLabelSize) / 2,
                        centerY + measureTextHeight(valuePaint) / 2,
                        valuePaint);

        canvas.drawText("HR",
                        centerX - (measureDurationHoursSize + hourLabelSize + measureDurationMinutesSize +
                                   minuteLabelSize) / 2 + measureDurationHoursSize,
                        centerY + measureTextHeight(valuePaint) / 2,
                        labelPaint);
        canvas.drawText(minutesString,
                        centerX - (measureDurationHoursSize + hourLabelSize + measureDurationMinutesSize +
                                   minuteLabelSize) / 2 + measureDurationHoursSize + hourLabelSize,
                        centerY + measureTextHeight(valuePaint) / 2,
                        valuePaint);
        canvas.drawText("MIN",
                        centerX - (measureDurationHoursSize + hourLabelSize + measureDurationMinutesSize +
                                   minuteLabelSize) / 2 + measureDurationHoursSize + hourLabelSize +
                        measureDurationMinutesSize,
                        centerY + measureTextHeight(valuePaint) / 2,
                        labelPaint);
        // With an update pending, both times are reported once and the flag is cleared. Otherwise
        // each redraw reports just the handle touched last, so the listener is called on every
        // frame during a drag. Hours come out as 0 to 23 and minutes as 0 to 59, because the
        // seconds stay below 86400.
        if (timeListener != null) {
            if (needsListenerUpdate) {
                needsListenerUpdate = false;
                final int hourStartTime = startSeconds / (60 * 60);
                timeListener.onStartTimeChanged(hourStartTime,
                                                (startSeconds - hourStartTime * 3600) / 60);
                final int hourEndTime = endSeconds / (60 * 60);
                timeListener.onEndTimeChanged(hourEndTime,
                                              (endSeconds - hourEndTime * 3600) / 60);
            } else {
                if (isStartHandleActive) {
                    final int hour = startSeconds / (60 * 60);
                    timeListener.onStartTimeChanged(hour,
                                                    (startSeconds - hour * 3600) / 60);
                } else {
                    final int hour = endSeconds / (60 * 60);
                    timeListener.onEndTimeChanged(hour, (endSeconds - hour * 3600) / 60);
                }
            }
        }

        canvas.restore();
        canvas.save();

        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is made square from the smaller of the two offered sizes.
        int min = Math.min(MeasureSpec.getSize(heightMeasureSpec),
                           MeasureSpec.getSize(widthMeasureSpec));
        centerX = min / 2;
        centerY = min / 2;
        // With the dp sizes set in the constructor (30 + 1 ≥ 15), the first branch applies. The
        // other branch puts the track exactly handleRadius inside the edge, so a handle larger
        // than the inset just touches the border instead of being clipped.
        if ((handleInset + ringStrokeWidth) >= handleRadius) {
            radius = centerX - ringStrokeWidth / 2;
        } else {
            radius = centerX - (handleRadius - handleInset - ringStrokeWidth / 2);
        }
        setMeasuredDimension(min, min);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Reads back what onSaveInstanceState wrote: the parent state under "instance_status" and
        // both angles. It then rebuilds the cached seconds from the angles; any other state type
        // goes straight to the parent.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            final Parcelable base = bundle.getParcelable("instance_status");
            super.onRestoreInstanceState(base);
            this.endRadian = bundle.getFloat("status_radian_end");
            this.startRadian = bundle.getFloat("status_radian_start");
            this.arcSeconds = arcToSeconds(startRadian, endRadian);
            this.startSeconds = radianToSeconds(this.startRadian);
            this.endSeconds = radianToSeconds(this.endRadian);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state and both angles in a Bundle whose keys must match those read in
        // onRestoreInstanceState. The seconds are not stored, since they are derived from the
        // angles.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("instance_status", super.onSaveInstanceState());
        bundle.putFloat("status_radian_end", this.endRadian);
        bundle.putFloat("status_radian_start", this.startRadian);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int witdh, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(witdh, height, oldWidth, oldHeight);
    }

    /**
     * Down picks up a handle, move turns it, and up or cancel drops it. True is returned for every
     * event, so the view keeps receiving the rest of the gesture even when no handle was hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture only clears the drag flags. isStartHandleActive is kept, so
                // the last handle dragged stays on top and remains the one reported.
                if (isDraggingEnd) {
                    isDraggingEnd = false;
                } else if (isDraggingStart) {
                    isDraggingStart = false;
                }
                String format = String.format("End Radian = %s\n Start Radian = %s",
                                              this.endRadian,
                                              startRadian);
                break;
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();

                // Centre of the end handle on the track. Sin gives the x offset and minus cos the
                // y offset, because angles run clockwise from 12 o'clock and screen y grows
                // downwards. A touch within handleRadius of it picks the end handle.
                float handleX = (float) (centerX + Math.sin(this.endRadian) *
                                                   (radius - ringStrokeWidth / 2 - handleInset));
                float handleY = (float) (centerY - Math.cos(this.endRadian) *
                                                   (radius - ringStrokeWidth / 2 - handleInset));
                boolean isTouchHandle = Math.sqrt((downX - handleX) * (downX - handleX) +
                                                  (downY - handleY) * (downY - handleY)) <
                                        handleRadius;
                // The end handle is tested first, so where the two overlap a touch grabs the end
                // handle; nothing is picked up while the view is disabled.
                if (isTouchHandle && isEnabled()) {
                    isDraggingEnd = true;
                    isStartHandleActive = false;
                    lastTouchAngle = touchAngle(event.getX(), event.getY());
                } else {
                    float startDownX = event.getX();
                    float startDownY = event.getY();

                    float startHandleX = (float) (centerX + Math.sin(this.startRadian) *
                                                            (radius - ringStrokeWidth / 2 -
                                                             handleInset));
                    float startHandleY = (float) (centerY - Math.cos(this.startRadian) *
                                                            (radius - ringStrokeWidth / 2 -
                                                             handleInset));
                    boolean isStartTouchHandle =
                            Math.sqrt((startDownX - startHandleX) * (startDownX - startHandleX) +
                                      (startDownY - startHandleY) * (startDownY - startHandleY)) <
                            handleRadius;
                    if (isStartTouchHandle && isEnabled()) {
                        isDraggingStart = true;
                        isStartHandleActive = true;
                        lastTouchAngle = touchAngle(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDraggingEnd && isEnabled()) {
                    float angle1 = touchAngle(event.getX(), event.getY());
                    // Crossing 12 o'clock makes touchAngle jump by a full turn, so the previous
                    // angle is shifted by 2π to keep the step small. Example: moving from 350° to
                    // 10° turns the previous angle into -10°, giving a +20° step instead of -340°.
                    if (lastTouchAngle > Math.toRadians(270) && angle1 < Math.toRadians(90)) {
                        lastTouchAngle -= Math.PI * 2;
                    } else if (lastTouchAngle < Math.toRadians(90) &&
                               angle1 > Math.toRadians(270)) {
                        lastTouchAngle += Math.PI * 2;
                    }
                    // The handle moves by the finger's angular step rather than snapping to the
                    // finger's angle, so grabbing it off-centre doesn't make it jump.
                    endRadian += angle1 - lastTouchAngle;
                    lastTouchAngle = angle1;
                    // A single add or subtract of 2π brings the angle back into 0 to 2π as long as
                    // one step is less than a full turn.
                    if (endRadian > Math.PI * 2) {
                        endRadian -= (float) (Math.PI * 2);
                    } else if (endRadian < 0) {
                        endRadian += (float) (Math.PI * 2);
                    }
                    // Only the cached seconds change here; invalidate leads to onDraw, which
                    // repaints and notifies the listener of the new time.
                    arcSeconds = arcToSeconds(startRadian, endRadian);
                    endSeconds = radianToSeconds(endRadian);
                    invalidate();
                } else if (isDraggingStart && isEnabled()) {
                    // Same steps as the end-handle drag above, applied to the start angle and
                    // startSeconds.
                    float angle2 = touchAngle(event.getX(), event.getY());
                    if (lastTouchAngle > Math.toRadians(270) && angle2 < Math.toRadians(90)) {
                        lastTouchAngle -= Math.PI * 2;
                    } else if (lastTouchAngle < Math.toRadians(90) &&
                               angle2 > Math.toRadians(270)) {
                        lastTouchAngle += Math.PI * 2;
                    }
                    startRadian += angle2 - lastTouchAngle;
                    lastTouchAngle = angle2;
                    if (startRadian > Math.PI * 2) {
                        startRadian -= (float) (Math.PI * 2);
                    } else if (startRadian < 0) {
                        startRadian += (float) (Math.PI * 2);
                    }
                    arcSeconds = arcToSeconds(startRadian, endRadian);
                    startSeconds = radianToSeconds(startRadian);
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Receives hours 0 to 23 and minutes 0 to 59, called from onDraw on the UI thread.
     */
    public interface TimeChangeListener {
        void onEndTimeChanged(int hours, int minutes);

        void onStartTimeChanged(int hours, int minutes);
    }
}
