/*
 * Binds AssistantWelcomeActivity's annotated fields: the progress bar plus four views for each of
 * the six cards, 25 in all. The constructor resolves every id inside the given root view and
 * writes the result straight into the activity's package-visible fields. unbind nulls the same 25
 * fields and detaches from the activity. The activity can only use these fields after the binder
 * has been constructed, which ButterKnife.bind does in onCreate.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantWelcomeActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is what marks the binder as spent.
   */
  private AssistantWelcomeActivity target;

  /**
   * Every id must be present under source; a missing one makes the required lookup fail, so the
   * layout and these ids must stay in step.
   */
  public AssistantWelcomeActivity_ViewBinding(AssistantWelcomeActivity target, View source) {
    this.target = target;

    // Typed lookups check that the found view is the expected class before assigning it.
    target.pbWelcomeProgressBar = Utils.findRequiredViewAsType(source, R.id.welcome_progress_bar, "field 'pbWelcomeProgressBar'", ProgressBar.class);
    // Each card is bound as a block of title text, body text, status icon and background layout,
    // in the same order the activity uses them.
    target.tvCardTitleGoal = Utils.findRequiredViewAsType(source, R.id.card_title_goal, "field 'tvCardTitleGoal'", TextView.class);
    target.tvCardTextGoal = Utils.findRequiredViewAsType(source, R.id.card_text_goal, "field 'tvCardTextGoal'", TextView.class);
    target.ivCardStatusGoal = Utils.findRequiredViewAsType(source, R.id.card_status_goal, "field 'ivCardStatusGoal'", ImageView.class);
    // The background layouts are bound as plain View with findRequiredView, so no type check is
    // made; any view type with that id is accepted.
    target.cardLayoutBackgroundGoal = Utils.findRequiredView(source, R.id.card_layout_background_goal, "field 'cardLayoutBackgroundGoal'");
    target.tvCardTitleLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_title_logged_in, "field 'tvCardTitleLoggedIn'", TextView.class);
    target.tvCardTextLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_text_logged_in, "field 'tvCardTextLoggedIn'", TextView.class);
    target.ivCardStatusLoggedIn = Utils.findRequiredViewAsType(source, R.id.card_status_logged_in, "field 'ivCardStatusLoggedIn'", ImageView.class);
    target.cardLayoutBackgroundLoggedIn = Utils.findRequiredView(source, R.id.card_layout_background_logged_in, "field 'cardLayoutBackgroundLoggedIn'");
    target.tvCardTitleComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_title_computer_used, "field 'tvCardTitleComputerUsed'", TextView.class);
    target.tvCardTextComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_text_computer_used, "field 'tvCardTextComputerUsed'", TextView.class);
    target.ivCardStatusComputerUsed = Utils.findRequiredViewAsType(source, R.id.card_status_computer_used, "field 'ivCardStatusComputerUsed'", ImageView.class);
    target.cardLayoutBackgroundComputerUsed = Utils.findRequiredView(source, R.id.card_layout_background_computer_used, "field 'cardLayoutBackgroundComputerUsed'");
    target.tvCardTitleStats = Utils.findRequiredViewAsType(source, R.id.card_title_stats, "field 'tvCardTitleStats'", TextView.class);
    target.tvCardTextStats = Utils.findRequiredViewAsType(source, R.id.card_text_stats, "field 'tvCardTextStats'", TextView.class);
    target.ivCardStatusStats = Utils.findRequiredViewAsType(source, R.id.card_status_stats, "field 'ivCardStatusStats'", ImageView.class);
    target.cardLayoutBackgroundStats = Utils.findRequiredView(source, R.id.card_layout_background_stats, "field 'cardLayoutBackgroundStats'");
    target.tvCardTitleTutorial = Utils.findRequiredViewAsType(source, R.id.card_title_tutorial, "field 'tvCardTitleTutorial'", TextView.class);
    target.tvCardTextTutorial = Utils.findRequiredViewAsType(source, R.id.card_text_tutorial, "field 'tvCardTextTutorial'", TextView.class);
    target.ivCardStatusTutorial = Utils.findRequiredViewAsType(source, R.id.card_status_tutorial, "field 'ivCardStatusTutorial'", ImageView.class);
    target.cardLayoutBackgroundTutorial = Utils.findRequiredView(source, R.id.card_layout_background_tutorial, "field 'cardLayoutBackgroundTutorial'");
    target.tvCardTitleTimeslot = Utils.findRequiredViewAsType(source, R.id.card_title_timeslot, "field 'tvCardTitleTimeslot'", TextView.class);
    target.tvCardTextTimeslot = Utils.findRequiredViewAsType(source, R.id.card_text_timeslot, "field 'tvCardTextTimeslot'", TextView.class);
    target.ivCardStatusTimeslot = Utils.findRequiredViewAsType(source, R.id.card_status_timeslot, "field 'ivCardStatusTimeslot'", ImageView.class);
    target.cardLayoutBackgroundTimeslot = Utils.findRequiredView(source, R.id.card_layout_background_timeslot, "field 'cardLayoutBackgroundTimeslot'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fields below can still
    // be reset after this binder lets go.
    AssistantWelcomeActivity target = this.target;
    // A binder can be unbound once; calling it again throws because the target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field in the same order they were assigned, so the activity stops holding
    // its views.
    target.pbWelcomeProgressBar = null;
    target.tvCardTitleGoal = null;
    target.tvCardTextGoal = null;
    target.ivCardStatusGoal = null;
    target.cardLayoutBackgroundGoal = null;
    target.tvCardTitleLoggedIn = null;
    target.tvCardTextLoggedIn = null;
    target.ivCardStatusLoggedIn = null;
    target.cardLayoutBackgroundLoggedIn = null;
    target.tvCardTitleComputerUsed = null;
    target.tvCardTextComputerUsed = null;
    target.ivCardStatusComputerUsed = null;
    target.cardLayoutBackgroundComputerUsed = null;
    target.tvCardTitleStats = null;
    target.tvCardTextStats = null;
    target.ivCardStatusStats = null;
    target.cardLayoutBackgroundStats = null;
    target.tvCardTitleTutorial = null;
    target.tvCardTextTutorial = null;
    target.ivCardStatusTutorial = null;
    target.cardLayoutBackgroundTutorial = null;
    target.tvCardTitleTimeslot = null;
    target.tvCardTextTimeslot = null;
    target.ivCardStatusTimeslot = null;
    target.cardLayoutBackgroundTimeslot = null;
  }
}
