/*
 * Binds the views of a full timeslot group row to the holder's fields by resource id and sends
 * clicks on the content area to the holder's onGroupClick. unbind reverses this: it clears every
 * field it set and removes the click listener, and a second call throws.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class ListHolderTimeslotFullGroup_ViewBinding implements Unbinder {

  /**
   * Null after unbind; unbind uses this to detect a repeated call.
   */
  private ListHolderTimeslotFullGroup target;

  /**
   * Kept only so that unbind can remove the click listener attached here.
   */
  private View contentGroupView;

  /**
   * Each findRequired and castView call throws IllegalStateException when the id is missing or has
   * the wrong type, so the source must be inflated from the matching layout. The quoted strings
   * appear only in that error message.
   */
  public ListHolderTimeslotFullGroup_ViewBinding(final ListHolderTimeslotFullGroup target, View source) {
    this.target = target;

    target.itemGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.item_group_computer, "field 'itemGroupLinearLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.row_content_group, "field 'contentGroupLinearLayout' and method 'onGroupClick'");
    LinearLayout contentGroupLinearLayout = Utils.castView(view, R.id.row_content_group, "field 'contentGroupLinearLayout'", LinearLayout.class);
    contentGroupView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main loop runs again,
    // so a quick double tap calls onGroupClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGroupClick();
      }
    });
    target.colorGroupRelativeLayout = Utils.findRequiredViewAsType(source, R.id.row_color_group, "field 'colorGroupRelativeLayout'", RelativeLayout.class);
    target.iconGroupImageView = Utils.findRequiredViewAsType(source, R.id.row_icon_group, "field 'iconGroupImageView'", ImageView.class);
    target.dividerShortGroupView = Utils.findRequiredView(source, R.id.divider_short_group, "field 'dividerShortGroupView'");
    target.dividerLongGroupView = Utils.findRequiredView(source, R.id.divider_long_group, "field 'dividerLongGroupView'");
    target.tvTimeGroup = Utils.findRequiredViewAsType(source, R.id.row_time_group, "field 'tvTimeGroup'", TextView.class);
    LinearLayout textGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_text_group, "field 'textGroupLinearLayout'", LinearLayout.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.row_text_left_group, "field 'tvGroupName'", TextView.class);
    LinearLayout textLocationGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.row_text_right_group, "field 'textLocationGroupLinearLayout'", LinearLayout.class);
    target.tvPlaceNameGroup = Utils.findRequiredViewAsType(source, R.id.row_text_right_up_group, "field 'tvPlaceNameGroup'", TextView.class);
    target.tvRoomNameGroup = Utils.findRequiredViewAsType(source, R.id.row_text_right_down_group, "field 'tvRoomNameGroup'", TextView.class);
    target.dividerDownGroupView = Utils.findRequiredView(source, R.id.divider_down_group, "field 'dividerDownGroupView'");
    target.firstItemGroup = Utils.findRequiredViewAsType(source, R.id.row_layout, "field 'firstItemGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListHolderTimeslotFullGroup target = this.target;
    // A second call to unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemGroupLinearLayout = null;
    target.colorGroupRelativeLayout = null;
    target.iconGroupImageView = null;
    target.dividerShortGroupView = null;
    target.dividerLongGroupView = null;
    target.tvTimeGroup = null;
    target.tvGroupName = null;
    target.tvPlaceNameGroup = null;
    target.tvRoomNameGroup = null;
    target.dividerDownGroupView = null;
    target.firstItemGroup = null;

    // The listener is cleared through the stored view because no holder field refers to the
    // content area.
    contentGroupView.setOnClickListener(null);
    contentGroupView = null;
  }
}
