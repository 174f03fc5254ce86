/*
 * Assigns and clears the view fields of AssistantListHolderWelcome; ButterKnife.bind finds this
 * class for that holder by name. The constructor first lets the superclass binding run and then
 * looks up each of the six views by id. unbind clears those fields before calling the superclass
 * unbind, which reverses the order of binding.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.phonetime.R;

public class AssistantListHolderWelcome_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderWelcome target;

  public AssistantListHolderWelcome_ViewBinding(AssistantListHolderWelcome target, View view) {
    super(target, view);
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout and the field types must match.
    target.tvWelcomeTitle = Utils.findRequiredViewAsType(view, R.id.welcome_title, "field 'tvWelcomeTitle'", TextView.class);
    target.tvWelcomeDeleteCard = Utils.findRequiredViewAsType(view, R.id.welcome_text, "field 'tvWelcomeDeleteCard'", TextView.class);
    target.ivWelcome = Utils.findRequiredViewAsType(view, R.id.welcome_image_step_zero, "field 'ivWelcome'", ImageView.class);
    target.ivPlusButton = Utils.findRequiredViewAsType(view, R.id.welcome_image_step_one, "field 'ivPlusButton'", RoundedImageView.class);
    target.ivWelcomeStepNothing = Utils.findRequiredViewAsType(view, R.id.welcome_image_step_nothing, "field 'ivWelcomeStepNothing'", ImageView.class);
    target.pbWelcomeProgressBar = Utils.findRequiredViewAsType(view, R.id.welcome_progress_bar, "field 'pbWelcomeProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderWelcome target = this.target;
    // Because target is cleared first, a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWelcomeTitle = null;
    target.tvWelcomeDeleteCard = null;
    target.ivWelcome = null;
    target.ivPlusButton = null;
    target.ivWelcomeStepNothing = null;
    target.pbWelcomeProgressBar = null;

    super.unbind();
  }
}
