/*
 * Binds TodayFragment's view fields to views of a given root, in the ButterKnife style. The
 * constructor looks each one up by id and assigns it, and unbind clears those fields again. The
 * fragment is stored so unbind can reach it. unbind clears that reference first, so a second call
 * throws IllegalStateException instead of running twice. Every lookup is required, so the root
 * must already hold each of these ids when the binding is built. The fields cover the tutorial
 * panel, the pie chart block, the current-activity card, the new-places card and the calendar
 * card.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;

public class TodayFragment_ViewBinding implements Unbinder {
  private TodayFragment fragment;

  /**
   * view is the root searched for every id. A missing id fails here, during construction, not at
   * first use.
   */
  public TodayFragment_ViewBinding(TodayFragment fragment, View view) {
    this.fragment = fragment;

    // Each quoted string names the field in the exception thrown when the id is missing or the
    // view has another type.
    fragment.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    fragment.layoutTutorial = Utils.findRequiredViewAsType(view, R.id.layoutTutorial, "field 'layoutTutorial'", RelativeLayout.class);
    fragment.closeTutorial = Utils.findRequiredViewAsType(view, R.id.closeTutorial, "field 'closeTutorial'", ImageView.class);
    fragment.pieChart = Utils.findRequiredViewAsType(view, R.id.pieChart, "field 'pieChart'", PieChart.class);
    fragment.pieBack = Utils.findRequiredViewAsType(view, R.id.pieBack, "field 'pieBack'", ImageView.class);
    fragment.pieCenter = Utils.findRequiredViewAsType(view, R.id.pieCenter, "field 'pieCenter'", RelativeLayout.class);
    fragment.pieCenterImage = Utils.findRequiredViewAsType(view, R.id.pieCenterImage, "field 'pieCenterImage'", ImageView.class);
    fragment.pieText = Utils.findRequiredViewAsType(view, R.id.pieText, "field 'pieText'", TextView.class);
    fragment.pieList = Utils.findRequiredViewAsType(view, R.id.pieList, "field 'pieList'", AnimatedExpandableListView.class);
    // pieBlock, currentSpacer1, currentSpacer2 and calendar_day_left_border_line are looked up
    // without a type, so no class check is made for them.
    fragment.pieBlock = Utils.findRequiredView(view, R.id.pieBlock, "field 'pieBlock'");
    fragment.cardCurrent = Utils.findRequiredViewAsType(view, R.id.cardCurrent, "field 'cardCurrent'", CardView.class);
    fragment.currentImage = Utils.findRequiredViewAsType(view, R.id.currentImage, "field 'currentImage'", ImageView.class);
    fragment.currentText = Utils.findRequiredViewAsType(view, R.id.currentText, "field 'currentText'", TextView.class);
    fragment.currentSpacer1 = Utils.findRequiredView(view, R.id.currentSpacer1, "field 'currentSpacer1'");
    fragment.currentEdit = Utils.findRequiredViewAsType(view, R.id.currentEdit, "field 'currentEdit'", ImageView.class);
    fragment.currentSpacer2 = Utils.findRequiredView(view, R.id.currentSpacer2, "field 'currentSpacer2'");
    fragment.currentAdd = Utils.findRequiredViewAsType(view, R.id.currentAdd, "field 'currentAdd'", ImageView.class);
    fragment.currentDetailEdit = Utils.findRequiredViewAsType(view, R.id.currentDetailEdit, "field 'currentDetailEdit'", RelativeLayout.class);
    fragment.currentDetailAdd = Utils.findRequiredViewAsType(view, R.id.currentDetailAdd, "field 'currentDetailAdd'", RelativeLayout.class);
    fragment.cardNewPlaces = Utils.findRequiredViewAsType(view, R.id.cardNewPlaces, "field 'cardNewPlaces'", CardView.class);
    fragment.listViewNewPlaces = Utils.findRequiredViewAsType(view, R.id.listViewNewPlaces, "field 'listViewNewPlaces'", ListView.class);
    fragment.gridView = Utils.findRequiredViewAsType(view, R.id.gridView, "field 'gridView'", GridView.class);
    fragment.cardCalendar = Utils.findRequiredViewAsType(view, R.id.cardCalendar, "field 'cardCalendar'", CardView.class);
    // Must be a ColorFadeRecyclerView, just as pieList must be an AnimatedExpandableListView, or
    // the typed lookup throws.
    fragment.recyclerViewDays = Utils.findRequiredViewAsType(view, R.id.recyclerViewDays, "field 'recyclerViewDays'", ColorFadeRecyclerView.class);
    fragment.calendar_day_left_border_line = Utils.findRequiredView(view, R.id.calendar_day_left_border_line, "field 'calendar_day_left_border_line'");
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the assignments below still reach the
    // fragment.
    TodayFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.fragment = null;

      // Nulling these drops the fragment's references to the views, so the view tree can be
      // released while the fragment object lives on.
      fragment.layoutTutorial = null;
      fragment.closeTutorial = null;
      fragment.pieChart = null;
      fragment.pieBack = null;
      fragment.pieCenter = null;
      fragment.pieCenterImage = null;
      fragment.pieText = null;
      fragment.pieList = null;
      fragment.pieBlock = null;
      fragment.cardCurrent = null;
      fragment.currentImage = null;
      fragment.currentText = null;
      fragment.currentSpacer1 = null;
      fragment.currentEdit = null;
      fragment.currentSpacer2 = null;
      fragment.currentAdd = null;
      fragment.currentDetailEdit = null;
      fragment.currentDetailAdd = null;
      fragment.cardNewPlaces = null;
      fragment.listViewNewPlaces = null;
      fragment.gridView = null;
      fragment.cardCalendar = null;
      fragment.recyclerViewDays = null;
      fragment.calendar_day_left_border_line = null;
    }
  }
}
