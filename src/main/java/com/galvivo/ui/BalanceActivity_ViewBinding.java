/*
 * Looks up fifteen views in a BalanceActivity layout and stores nine of them in the activity's
 * fields. The constructor fills the fields, and unbind() clears eight of them. Every lookup is
 * required and type-checked, so the layout must contain all fifteen ids with matching classes,
 * including those held only in local variables.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.phonetime.R;

public class BalanceActivity_ViewBinding implements Unbinder {
  private BalanceActivity target;

  /**
   * Lookups run in order and the first missing or mistyped id throws, naming the quoted field.
   * Fields assigned before that point stay set on the activity.
   */
  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", RelativeLayout.class);
    Toolbar toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    ImageView settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
    target.textPersonal = Utils.findRequiredViewAsType(source, R.id.textViewPersonal, "field 'textPersonal'", TextView.class);
    target.textWork = Utils.findRequiredViewAsType(source, R.id.textViewWork, "field 'textWork'", TextView.class);
    target.layoutGoal = Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
    RelativeLayout layoutCurrentPlace = Utils.findRequiredViewAsType(source, R.id.layoutCurrentPlace, "field 'layoutCurrentPlace'", RelativeLayout.class);
    target.placeText = Utils.findRequiredViewAsType(source, R.id.placeText, "field 'placeText'", TextView.class);
    ImageView placeImageEdit = Utils.findRequiredViewAsType(source, R.id.placeImageEdit, "field 'placeImageEdit'", ImageView.class);
    target.layoutNewPlaces = Utils.findRequiredViewAsType(source, R.id.layoutNewPlaces, "field 'layoutNewPlaces'", LinearLayout.class);
    target.listViewNewPlaces = Utils.findRequiredViewAsType(source, R.id.listViewNewPlaces, "field 'listViewNewPlaces'", ListView.class);
    ImageView imageHistory = Utils.findRequiredViewAsType(source, R.id.imageHistory, "field 'imageHistory'", ImageView.class);
    BarChart barChartHistory = Utils.findRequiredViewAsType(source, R.id.barChartHistory, "field 'barChartHistory'", BarChart.class);
    target.layoutPermission = Utils.findRequiredViewAsType(source, R.id.layoutPermission, "field 'layoutPermission'", LinearLayout.class);
    target.buttonPermission = Utils.findRequiredViewAsType(source, R.id.buttonPermission, "field 'buttonPermission'", Button.class);
  }

  @Override
  public void unbind() {
    BalanceActivity target = this.target;
    // Guards against a second unbind(), which throws once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes this binding let go of the activity before the view fields are
    // nulled.
    this.target = null;

    target.textPersonal = null;
    target.textWork = null;
    target.layoutGoal = null;
    target.placeText = null;
    target.layoutNewPlaces = null;
    target.listViewNewPlaces = null;
    target.layoutPermission = null;
    target.buttonPermission = null;
  }
}
