/*
 * Connects PhoneTimeActivity's view fields to the views of its layout, and later disconnects them.
 * The constructor looks up each view by id under the given root view with butterknife's Utils and
 * stores it in the matching field of the activity. unbind nulls those same fields and the stored
 * target. A binding can be unbound once: a second call finds target null and throws.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

/**
 * Implements butterknife's Unbinder, so whoever holds this binding can release the activity's
 * views through unbind().
 */
public class PhoneTimeActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields were filled. It is kept only so unbind() can reach it, and
     * unbind() sets it to null, which also marks the binding as used up.
     */
    private PhoneTimeActivity target;

    /**
     * Must run after the activity's layout is in place under view, because every lookup here is
     * required. Utils throws an IllegalStateException naming the quoted field when an id is
     * absent, so a layout that lacks any of these ids fails here rather than later on a null
     * field.
     */
    public PhoneTimeActivity_ViewBinding(PhoneTimeActivity phoneTimeActivity, View view) {
        this.target = phoneTimeActivity;
        // findRequiredViewAsType also checks the view's class. A view with the right id but
        // another type, such as a LinearLayout where a RelativeLayout is expected, stops the
        // constructor with an exception.
        phoneTimeActivity.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
        phoneTimeActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        phoneTimeActivity.settings = Utils.findRequiredViewAsType(view, R.id.settings, "field 'settings'", ImageView.class);
        phoneTimeActivity.textTime = Utils.findRequiredViewAsType(view, R.id.textTime, "field 'textTime'", TextView.class);
        phoneTimeActivity.textOpens = Utils.findRequiredViewAsType(view, R.id.textOpens, "field 'textOpens'", TextView.class);
        phoneTimeActivity.layoutGoal = Utils.findRequiredViewAsType(view, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
        // Fetched with findRequiredView, which checks only that the id exists and not the view's
        // class; the result is a plain View.
        phoneTimeActivity.viewRowBottomColor = Utils.findRequiredView(view, R.id.row_bottom_color, "field 'viewRowBottomColor'");
        phoneTimeActivity.viewRowBottomGrey = Utils.findRequiredView(view, R.id.row_bottom_grey, "field 'viewRowBottomGrey'");
        phoneTimeActivity.textViewRowTextPercent = Utils.findRequiredViewAsType(view, R.id.row_text_percent, "field 'textViewRowTextPercent'", TextView.class);
        phoneTimeActivity.linearLayoutBar = Utils.findRequiredViewAsType(view, R.id.linearLayoutBar, "field 'linearLayoutBar'", LinearLayout.class);
        phoneTimeActivity.seekBarTimeSpent = Utils.findRequiredViewAsType(view, R.id.seekBarTimeSpent, "field 'seekBarTimeSpent'", SeekBar.class);
        phoneTimeActivity.textGoal = Utils.findRequiredViewAsType(view, R.id.textGoal, "field 'textGoal'", TextView.class);
        phoneTimeActivity.goalDetailTimeSpent = Utils.findRequiredViewAsType(view, R.id.goalDetailTimeSpent, "field 'goalDetailTimeSpent'", RelativeLayout.class);
        phoneTimeActivity.textViewTimeSpent = Utils.findRequiredViewAsType(view, R.id.textViewTimeSpent, "field 'textViewTimeSpent'", TextView.class);
        phoneTimeActivity.validateTimeSpent = Utils.findRequiredViewAsType(view, R.id.validateTimeSpent, "field 'validateTimeSpent'", ImageView.class);
        // The three top-app rows repeat the same five lookups (container, icon, name, opens and
        // time) with ids suffixed 1 to 3. A fourth row would need another group here and matching
        // nulling in unbind().
        phoneTimeActivity.popular1 = Utils.findRequiredViewAsType(view, R.id.popular1, "field 'popular1'", RelativeLayout.class);
        phoneTimeActivity.icon1 = Utils.findRequiredViewAsType(view, R.id.icon1, "field 'icon1'", ImageView.class);
        phoneTimeActivity.name1 = Utils.findRequiredViewAsType(view, R.id.name1, "field 'name1'", TextView.class);
        phoneTimeActivity.opens1 = Utils.findRequiredViewAsType(view, R.id.opens1, "field 'opens1'", TextView.class);
        phoneTimeActivity.time1 = Utils.findRequiredViewAsType(view, R.id.time1, "field 'time1'", TextView.class);
        phoneTimeActivity.popular2 = Utils.findRequiredViewAsType(view, R.id.popular2, "field 'popular2'", RelativeLayout.class);
        phoneTimeActivity.icon2 = Utils.findRequiredViewAsType(view, R.id.icon2, "field 'icon2'", ImageView.class);
        phoneTimeActivity.name2 = Utils.findRequiredViewAsType(view, R.id.name2, "field 'name2'", TextView.class);
        phoneTimeActivity.opens2 = Utils.findRequiredViewAsType(view, R.id.opens2, "field 'opens2'", TextView.class);
        phoneTimeActivity.time2 = Utils.findRequiredViewAsType(view, R.id.time2, "field 'time2'", TextView.class);
        phoneTimeActivity.popular3 = Utils.findRequiredViewAsType(view, R.id.popular3, "field 'popular3'", RelativeLayout.class);
        phoneTimeActivity.icon3 = Utils.findRequiredViewAsType(view, R.id.icon3, "field 'icon3'", ImageView.class);
        phoneTimeActivity.name3 = Utils.findRequiredViewAsType(view, R.id.name3, "field 'name3'", TextView.class);
        phoneTimeActivity.opens3 = Utils.findRequiredViewAsType(view, R.id.opens3, "field 'opens3'", TextView.class);
        phoneTimeActivity.time3 = Utils.findRequiredViewAsType(view, R.id.time3, "field 'time3'", TextView.class);
        // The field is typed as the charting library's BarChart, so the layout's view with this id
        // must be of that class or a subclass.
        phoneTimeActivity.barChartTimeSpentOnPhone = Utils.findRequiredViewAsType(view, R.id.barChartTimeSpentOnPhone, "field 'barChartTimeSpentOnPhone'", BarChart.class);
        phoneTimeActivity.layoutPermission = Utils.findRequiredViewAsType(view, R.id.layoutPermission, "field 'layoutPermission'", LinearLayout.class);
        phoneTimeActivity.buttonPermission = Utils.findRequiredViewAsType(view, R.id.buttonPermission, "field 'buttonPermission'", Button.class);
        phoneTimeActivity.imageMostUsed = Utils.findRequiredViewAsType(view, R.id.imageMostUsed, "field 'imageMostUsed'", ImageView.class);
        phoneTimeActivity.imageLastDays = Utils.findRequiredViewAsType(view, R.id.imageLastDays, "field 'imageLastDays'", ImageView.class);
    }

    /**
     * Releases the activity's references to its views; the views themselves are not touched.
     */
    @Override
    public void unbind() {
        PhoneTimeActivity phoneTimeActivity = this.target;
        // A second unbind() on the same binding lands here, because the first call set target to
        // null.
        if (phoneTimeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target is what makes any later unbind() call throw.
        this.target = null;
        // Each field set in the constructor is nulled here, in the same order. A field added there
        // must be added here too, or it keeps its view after unbind().
        phoneTimeActivity.toolbarLayout = null;
        phoneTimeActivity.toolbar = null;
        phoneTimeActivity.settings = null;
        phoneTimeActivity.textTime = null;
        phoneTimeActivity.textOpens = null;
        phoneTimeActivity.layoutGoal = null;
        phoneTimeActivity.viewRowBottomColor = null;
        phoneTimeActivity.viewRowBottomGrey = null;
        phoneTimeActivity.textViewRowTextPercent = null;
        phoneTimeActivity.linearLayoutBar = null;
        phoneTimeActivity.seekBarTimeSpent = null;
        phoneTimeActivity.textGoal = null;
        phoneTimeActivity.goalDetailTimeSpent = null;
        phoneTimeActivity.textViewTimeSpent = null;
        phoneTimeActivity.validateTimeSpent = null;
        phoneTimeActivity.popular1 = null;
        phoneTimeActivity.icon1 = null;
        phoneTimeActivity.name1 = null;
        phoneTimeActivity.opens1 = null;
        phoneTimeActivity.time1 = null;
        phoneTimeActivity.popular2 = null;
        phoneTimeActivity.icon2 = null;
        phoneTimeActivity.name2 = null;
        phoneTimeActivity.opens2 = null;
        phoneTimeActivity.time2 = null;
        phoneTimeActivity.popular3 = null;
        phoneTimeActivity.icon3 = null;
        phoneTimeActivity.name3 = null;
        phoneTimeActivity.opens3 = null;
        phoneTimeActivity.time3 = null;
        phoneTimeActivity.barChartTimeSpentOnPhone = null;
        phoneTimeActivity.layoutPermission = null;
        phoneTimeActivity.buttonPermission = null;
        phoneTimeActivity.imageMostUsed = null;
        phoneTimeActivity.imageLastDays = null;
    }
}
