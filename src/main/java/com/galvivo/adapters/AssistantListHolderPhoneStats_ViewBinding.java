/*
 * Binds the phone stats holder's view fields. The constructor first lets the base binding wire its
 * own fields, then looks up each view by id in the source hierarchy and assigns it to the holder's
 * package-private field. unbind reverses this: it clears the stored target, nulls every field this
 * class set, and finally calls the base unbind. A second unbind throws because the target is
 * already null.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderPhoneStats_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  /**
   * Non-null from construction until unbind; null afterwards marks these bindings as cleared.
   */
  private AssistantListHolderPhoneStats target;

  public AssistantListHolderPhoneStats_ViewBinding(AssistantListHolderPhoneStats target, View source) {
    // Base fields are bound first, so this class only handles the phone-stats views.
    super(target, source);
    this.target = target;

    // Each lookup fails if the id is missing from source or has the wrong type; the quoted string
    // names the field in that error.
    target.phoneScreenOnRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_screen_on_row_text_left, "field 'phoneScreenOnRowTextLeft'", TextView.class);
    target.phoneScreenOnRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_screen_on_row_text_right, "field 'phoneScreenOnRowTextRight'", TextView.class);
    target.totalTimeRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_left, "field 'totalTimeRowTextLeft'", TextView.class);
    target.totalTimeRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_total_time_row_text_right, "field 'totalTimeRowTextRight'", TextView.class);
    target.mostPopularAppRowIcon = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_icon, "field 'mostPopularAppRowIcon'", ImageView.class);
    target.mostPopularAppRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_left, "field 'mostPopularAppRowTextLeft'", TextView.class);
    target.mostPopularAppRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_most_popular_app_row_text_right, "field 'mostPopularAppRowTextRight'", TextView.class);
    // The layouts are bound as plain View, because the holder only changes their visibility.
    target.mostPopularAppLayout = Utils.findRequiredView(source, R.id.phone_stats_most_popular_app_layout, "field 'mostPopularAppLayout'");
    target.secondPopularAppRowIcon = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_icon, "field 'secondPopularAppRowIcon'", ImageView.class);
    target.secondPopularAppRowTextLeft = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_left, "field 'secondPopularAppRowTextLeft'", TextView.class);
    target.secondPopularAppRowTextRight = Utils.findRequiredViewAsType(source, R.id.phone_stats_second_popular_app_row_text_right, "field 'secondPopularAppRowTextRight'", TextView.class);
    target.secondPopularAppLayout = Utils.findRequiredView(source, R.id.phone_stats_second_popular_app_layout, "field 'secondPopularAppLayout'");
    target.periodText = Utils.findRequiredViewAsType(source, R.id.phone_stats_period_text, "field 'periodText'", TextView.class);
    target.detailsLayout = Utils.findRequiredView(source, R.id.assistant_phone_stats_details_layout, "field 'detailsLayout'");
  }

  @Override
  public void unbind() {
    AssistantListHolderPhoneStats target = this.target;
    // Guards against a double unbind, which would otherwise clear fields of a holder that might be
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views of the released hierarchy.
    target.phoneScreenOnRowTextLeft = null;
    target.phoneScreenOnRowTextRight = null;
    target.totalTimeRowTextLeft = null;
    target.totalTimeRowTextRight = null;
    target.mostPopularAppRowIcon = null;
    target.mostPopularAppRowTextLeft = null;
    target.mostPopularAppRowTextRight = null;
    target.mostPopularAppLayout = null;
    target.secondPopularAppRowIcon = null;
    target.secondPopularAppRowTextLeft = null;
    target.secondPopularAppRowTextRight = null;
    target.secondPopularAppLayout = null;
    target.periodText = null;
    target.detailsLayout = null;

    // The base bindings are cleared last, the reverse of the constructor order.
    super.unbind();
  }
}
