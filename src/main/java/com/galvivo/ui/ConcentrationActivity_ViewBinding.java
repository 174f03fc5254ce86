/*
 * ButterKnife binding class for ConcentrationActivity. The constructor looks up each view by
 * resource id in the given source view and stores it in the matching activity field. These include
 * the bar charts, check boxes, seek bars with their labels, list layouts and help layouts.
 * unbind() later clears those fields. The two calls must come in that order, and each binding
 * instance can be unbound only once.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

public class ConcentrationActivity_ViewBinding implements Unbinder {
    private ConcentrationActivity target;

    /**
     * Each findRequiredViewAsType call throws if the id is absent from the source view or the view
     * has the wrong class. The quoted field text is used in that error message, so a layout change
     * that drops or retypes one of these views fails here when the activity is bound.
     */
    public ConcentrationActivity_ViewBinding(ConcentrationActivity target, View source) {
        this.target = target;

        target.barChartTimeSpentOnPhone = Utils.findRequiredViewAsType(source, R.id.barChartTimeSpentOnPhone, "field 'barChartTimeSpentOnPhone'", BarChart.class);
        target.barChartScreenOn = Utils.findRequiredViewAsType(source, R.id.barChartScreenOn, "field 'barChartScreenOn'", BarChart.class);
        target.notificationCheckBox = Utils.findRequiredViewAsType(source, R.id.notificationCheckBox, "field 'notificationCheckBox'", CheckBox.class);
        target.lockscreenCheckBox = Utils.findRequiredViewAsType(source, R.id.lockscreenCheckBox, "field 'lockscreenCheckBox'", CheckBox.class);
        target.veryAnnoyingNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.veryAnnoyingNotificationCheckBox, "field 'veryAnnoyingNotificationCheckBox'", CheckBox.class);
        target.seekBarScreenOn = Utils.findRequiredViewAsType(source, R.id.seekBarScreenOn, "field 'seekBarScreenOn'", SeekBar.class);
        target.textViewSeekBarScreenOn = Utils.findRequiredViewAsType(source, R.id.textViewSeekBarScreenOn, "field 'textViewSeekBarScreenOn'", TextView.class);
        target.seekBarTimeSpent = Utils.findRequiredViewAsType(source, R.id.seekBarTimeSpent, "field 'seekBarTimeSpent'", SeekBar.class);
        target.textViewTimeSpent = Utils.findRequiredViewAsType(source, R.id.textViewTimeSpent, "field 'textViewTimeSpent'", TextView.class);
        target.textViewWhitelist = Utils.findRequiredViewAsType(source, R.id.textViewWhitelist, "field 'textViewWhitelist'", TextView.class);
        target.layoutWhitelist = Utils.findRequiredViewAsType(source, R.id.layoutWhitelist, "field 'layoutWhitelist'", RelativeLayout.class);
        target.layoutToday = Utils.findRequiredViewAsType(source, R.id.layoutToday, "field 'layoutToday'", RelativeLayout.class);
        // These lookups still require the views to exist in the layout, but their results are held
        // only in locals and are not written to the activity.
        TextView textViewToday = Utils.findRequiredViewAsType(source, R.id.textViewToday, "field 'textViewToday'", TextView.class);
        target.textViewTodayTime = Utils.findRequiredViewAsType(source, R.id.textViewTodayTime, "field 'textViewTodayTime'", TextView.class);
        ImageView imageViewSearchIcon = Utils.findRequiredViewAsType(source, R.id.imageViewSearchIcon, "field 'imageViewSearchIcon'", ImageView.class);
        ImageView imageViewSearchIconStat = Utils.findRequiredViewAsType(source, R.id.imageViewSearchIconStat, "field 'imageViewSearchIconStat'", ImageView.class);
        TextView textViewDisplayLimitText = Utils.findRequiredViewAsType(source, R.id.textViewDisplayLimitText, "field 'textViewDisplayLimitText'", TextView.class);
        target.textViewWatchlist = Utils.findRequiredViewAsType(source, R.id.textViewWatchlist, "field 'textViewWatchlist'", TextView.class);
        target.layoutWatchlist = Utils.findRequiredViewAsType(source, R.id.layoutWatchlist, "field 'layoutWatchlist'", RelativeLayout.class);
        target.relativeLayoutHelpNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpNotificationCheckBox, "field 'relativeLayoutHelpNotificationCheckBox'", RelativeLayout.class);
        target.relativeLayoutHelpTrackOnLockScreen = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpTrackOnLockScreen, "field 'relativeLayoutHelpTrackOnLockScreen'", RelativeLayout.class);
        target.relativeLayoutHelpWhitelist = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpWhitelist, "field 'relativeLayoutHelpWhitelist'", RelativeLayout.class);
        target.relativeLayoutHelpWatchlist = Utils.findRequiredViewAsType(source, R.id.relativeLayoutHelpWatchlist, "field 'relativeLayoutHelpWatchlist'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ConcentrationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared before the fields, so a second unbind() call reaches the
        // check above and throws instead of running again.
        this.target = null;

        // Only the fields assigned in the constructor are reset; views kept in locals there were
        // never stored.
        target.barChartTimeSpentOnPhone = null;
        target.barChartScreenOn = null;
        target.notificationCheckBox = null;
        target.lockscreenCheckBox = null;
        target.veryAnnoyingNotificationCheckBox = null;
        target.seekBarScreenOn = null;
        target.textViewSeekBarScreenOn = null;
        target.seekBarTimeSpent = null;
        target.textViewTimeSpent = null;
        target.textViewWhitelist = null;
        target.layoutWhitelist = null;
        target.layoutToday = null;
        target.textViewTodayTime = null;
        target.textViewWatchlist = null;
        target.layoutWatchlist = null;
        target.relativeLayoutHelpNotificationCheckBox = null;
        target.relativeLayoutHelpTrackOnLockScreen = null;
        target.relativeLayoutHelpWhitelist = null;
        target.relativeLayoutHelpWatchlist = null;
    }
}
