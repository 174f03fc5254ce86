/*
 * Extends the base binder. super binds the shared card views, and then this constructor binds the
 * six goal row views with required lookups that throw if any id is missing. unbind clears these
 * fields, then delegates to the base unbind, which clears the shared ones.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.phonetime.R;

public class AssistantListHolderGoal_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderGoal target;

  public AssistantListHolderGoal_ViewBinding(AssistantListHolderGoal target, View source) {
    super(target, source);

    this.target = target;

    target.ivIconActivity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.row_icon_activity, "field 'ivIconActivity'", ImageView.class);
    target.tvGoalLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.row_text_left, "field 'tvGoalLabel'", TextView.class);
    target.tvGoalInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.row_text_right, "field 'tvGoalInfo'", TextView.class);
    target.tvGoalPercent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.row_text_percent, "field 'tvGoalPercent'", TextView.class);
    target.viewGoalProgressColor = butterknife.internal.Utils.findRequiredView(source, R.id.row_bottom_color, "field 'viewGoalProgressColor'");
    target.viewGreyColor = butterknife.internal.Utils.findRequiredView(source, R.id.row_bottom_grey, "field 'viewGreyColor'");
  }

  @Override
  public void unbind() {
    AssistantListHolderGoal target = this.target;
    // Clearing target first lets a repeated unbind be detected here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIconActivity = null;
    target.tvGoalLabel = null;
    target.tvGoalInfo = null;
    target.tvGoalPercent = null;
    target.viewGoalProgressColor = null;
    target.viewGreyColor = null;

    super.unbind();
  }
}
