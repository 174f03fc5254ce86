/*
 * Builds a welcome checklist of six cards and a progress bar that shows the overall completion
 * percent from WelcomeProgress. For each card, onCreate sets its text and checks a separate
 * condition: goals exist, logged in, synced, a boolean preference, tutorial over, or recent
 * activity. It then hands the card to setCardState. A done card gets a check icon and the health
 * colour. An open card gets a play icon, the unknown colour and a click handler. The handler logs
 * the card, closes this screen and runs the card's action. The menu offers an item that opens the
 * remove dialog.
 */
package com.galvivo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvivo.assistant.WelcomeProgress;
import com.galvivo.phonetime.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.core.AppComponents;

public class AssistantWelcomeActivity extends AppCompatActivity {
	
	@BindView(R.id.welcome_progress_bar)
	ProgressBar pbWelcomeProgressBar;
	
	@BindView(R.id.card_title_goal)
	TextView tvCardTitleGoal;
	@BindView(R.id.card_text_goal)
	TextView tvCardTextGoal;
	@BindView(R.id.card_status_goal)
	ImageView ivCardStatusGoal;
	@BindView(R.id.card_layout_background_goal)
	View cardLayoutBackgroundGoal;
	
	@BindView(R.id.card_title_logged_in)
	TextView tvCardTitleLoggedIn;
	@BindView(R.id.card_text_logged_in)
	TextView tvCardTextLoggedIn;
	@BindView(R.id.card_status_logged_in)
	ImageView ivCardStatusLoggedIn;
	@BindView(R.id.card_layout_background_logged_in)
	View cardLayoutBackgroundLoggedIn;
	
	@BindView(R.id.card_title_computer_used)
	TextView tvCardTitleComputerUsed;
	@BindView(R.id.card_text_computer_used)
	TextView tvCardTextComputerUsed;
	@BindView(R.id.card_status_computer_used)
	ImageView ivCardStatusComputerUsed;
	@BindView(R.id.card_layout_background_computer_used)
	View cardLayoutBackgroundComputerUsed;
	
	@BindView(R.id.card_title_stats)
	TextView tvCardTitleStats;
	@BindView(R.id.card_text_stats)
	TextView tvCardTextStats;
	@BindView(R.id.card_status_stats)
	ImageView ivCardStatusStats;
	@BindView(R.id.card_layout_background_stats)
	View cardLayoutBackgroundStats;
	
	@BindView(R.id.card_title_tutorial)
	TextView tvCardTitleTutorial;
	@BindView(R.id.card_text_tutorial)
	TextView tvCardTextTutorial;
	@BindView(R.id.card_status_tutorial)
	ImageView ivCardStatusTutorial;
	@BindView(R.id.card_layout_background_tutorial)
	View cardLayoutBackgroundTutorial;
	
	@BindView(R.id.card_title_timeslot)
	TextView tvCardTitleTimeslot;
	@BindView(R.id.card_text_timeslot)
	TextView tvCardTextTimeslot;
	@BindView(R.id.card_status_timeslot)
	ImageView ivCardStatusTimeslot;
	@BindView(R.id.card_layout_background_timeslot)
	View cardLayoutBackgroundTimeslot;

	/**
	 * WelcomeProgress singleton, fetched in the constructor so it is ready before onCreate reads
	 * completion, sync and recent-activity state from it.
	 */
	WelcomeProgress cardStatus;
	private Context context;
	
	public AssistantWelcomeActivity() {
		super();
		// Stores the activity itself so setCardState can reach resources through it.
		context = this;
		cardStatus = WelcomeProgress.getInstance();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponents.analytics.logEvent("APP_NAV", "welcome_activity");

		setContentView(R.layout.welcome_activity);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setTitle("Explore the app");
		ButterKnife.bind(this);

		// The completion value is cast to int because ProgressBar.setProgress takes an int.
		int percentCompletion = (int) cardStatus.getCompletionPercent();
		pbWelcomeProgressBar.setProgress(percentCompletion);
		
		// ACTION GOAL CARD ITEM
		tvCardTitleGoal.setText("Goals");
		tvCardTextGoal.setText("Have at least one goal: it is the start of the life you want.");
		// Each card gets its own listener subclass instance, built with this activity, which
		// supplies the card's name and action.
		WelcomeCardClickListener goalsCard = new GoalsWelcomeActivity(this);
		// The goal card counts as done as soon as GoalsList holds at least one goal.
		setCardState(!com.galvivo.timeslot.GoalsList.getGoals().isEmpty(), ivCardStatusGoal, cardLayoutBackgroundGoal,
			goalsCard);

		// LOG IN CARD ITEM
		tvCardTitleLoggedIn.setText("Log in");
		tvCardTextLoggedIn.setText("Log in to access data backup and the computer client.");
		WelcomeCardClickListener loginCard = new LoginWelcomeItem(this);
		setCardState(com.galvivo.config.AppConstants.isLoggedIn(),
			ivCardStatusLoggedIn, cardLayoutBackgroundLoggedIn, loginCard);

		// COMPUTER CARD ITEM
		tvCardTitleComputerUsed.setText("Computer");
		tvCardTextComputerUsed.setText("Using the desktop client to track your computer activities will save you time, both online and offline.");
		WelcomeCardClickListener computerCard = new ComputerWelcomeItem(this);
		// The computer card is done when WelcomeProgress reports a sync.
		setCardState(cardStatus.isSynced(),
			ivCardStatusComputerUsed, cardLayoutBackgroundComputerUsed, computerCard);

		// STATS CARD ITEM
		tvCardTitleStats.setText("Stats");
		tvCardTextStats.setText("Keep your stats displayed in your assistant to keep an overview of your time!");
		WelcomeCardClickListener statsCard = new StatsWelcomeItem(this);
		// The stats card's state is read from boolean preference 194.
		setCardState(com.galvivo.activity.Preferences.getBoolean(194), ivCardStatusStats,
			cardLayoutBackgroundStats, statsCard);

		// TUTORIAL CARD ITEM
		tvCardTitleTutorial.setText("Tutorial");
		tvCardTextTutorial.setText("Going through the tutorial will show you the basics of using Smarter Time.");
		WelcomeCardClickListener tutorialCard = new TutorialWelcomeItem(this);
		setCardState(com.galvivo.core.TutorialStatus.isOver(), ivCardStatusTutorial,
			cardLayoutBackgroundTutorial, tutorialCard);

		// TIMELINE CARD ITEM
		tvCardTitleTimeslot.setText("Your timeline");
		tvCardTextTimeslot.setText("Edit or create a timeslot to teach the app correctly. Like all good things, it takes a small effort at first :)");
		WelcomeCardClickListener timeline = new TimelineStep(this);
		// The timeline card is done when WelcomeProgress reports recent activity.
		setCardState(cardStatus.isRecentlyActive(), ivCardStatusTimeslot,
			cardLayoutBackgroundTimeslot, timeline);
	}
	
	/**
	 * Applies one card's look from a single flag: the icon and the background colour both switch
	 * on done. Click handling is only attached for unfinished cards.
	 */
	private void setCardState(boolean done, ImageView iconStatus, View cardLayout,
			WelcomeCardClickListener cardAction) {
		int iconImageId = done ? R.drawable.ic_check_white_24dp
				: R.drawable.ic_play_arrow_white_36dp;

		iconStatus.setImageResource(iconImageId);
		int backgroundColorId =
				done ? R.color.category_health : R.color.category_unknown;
		cardLayout.setBackgroundColor(context.getResources().getColor(backgroundColorId));
		// A done card gets no listener from here, so tapping it does nothing.
		if (! done) {
			cardLayout.setOnClickListener(cardAction);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_welcome, menu);
		MenuItem removeAssistantItem = menu.findItem(R.id.item_menu_assistant_item_remove);
		// The remove item is forced visible whatever the menu resource sets.
		removeAssistantItem.setVisible(true);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.item_menu_assistant_item_remove) {
			// Handles the remove item here and reports it consumed; any other item falls through
			// to the default handling.
			AssistantFragment.showRemoveDialog(this, 10, false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Common click behaviour for every card: it logs an APP_NAV event named welcome_activity_ plus
	 * the card name, then closes this screen, then runs the card's action.
	 */
	abstract class WelcomeCardClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			AppComponents.analytics.logEvent("APP_NAV",
				"welcome_activity_" + getCardName());
			// finish only asks the system to close the activity, so onCardAction below still runs
			// in the same call.
			AssistantWelcomeActivity.this.finish();
			onCardAction();
		}
		
		protected abstract String getCardName();
		protected abstract void onCardAction();
		
	}
}
