/*
 * Displays a goal's statistics in an action-mode screen and lets the user edit, save, delete or
 * share the goal. onResume reads the goal id from the intent extras and loads the goal into
 * ActivityRegistry.repository. It then starts the action mode once, wraps the goal in a GoalEditor
 * and fills a TimelineAdapter filtered by the goal's activity or category. onCreateActionMode
 * picks a view menu or an add/edit menu from the goal's id and editMode, and onActionItemClicked
 * handles the chosen item. onDestroyActionMode saves pending changes and finishes the activity, so
 * closing the action bar always closes this screen, and the static editing flag, shared by all
 * instances, is cleared on pause and stop.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.galvivo.core.AppComponents;

import com.galvivo.ActivityRegistry;
import com.galvivo.ErrorLogger;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.config.AppConstants;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.backup.AppStorage;
import com.galvivo.timeslot.GoalEditor;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.model.AssetReader;
import com.galvivo.model.CalendarEventNavigator;
import com.galvivo.model.Goal;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPoolConfig;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.core.GeneralUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 Shows and allows you to edit a goal
 */
public class GoalEditActivity extends AppCompatActivity implements ActionMode
		.Callback {

	// logger
	private ErrorLogger logger = new ErrorLogger(GoalEditActivity.class.getSimpleName());

	/**
	 * Its ready flag is set when the action mode ends through a confirmed delete or a successful
	 * accept; onDestroyActionMode calls refresh on the editor only while the flag is still false.
	 */
	private AssetReader result = new AssetReader();

	private ColorFadeRecyclerView recyclerView;
	private boolean editMode; // true if comming from goal creation or goal edit, false if from goal view

	/**
	 * Rebuilt around the repository goal on every onResume; the action-item handlers and
	 * onDestroyActionMode all act on this instance.
	 */
	private GoalEditor editState;
	private TimelineAdapter adapter;
	private ActionMode actionMode;

	// Set while a goal is being edited
	private static boolean editing = false;
	/**
	 * Static and synchronized, so every instance and caller share one flag; it turns true when the
	 * user starts editing from the view menu and false again in onPause and onStop.
	 */
	public synchronized static boolean isEditing() {
		return editing;
	}
	public static synchronized void setEditing(boolean enabled) {
		editing = enabled;
	}

    @Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// Logs
		AppComponents.analytics.logEvent("APP_NAV", "GoalEdit");

		setContentView(R.layout.goal_edit);
		ButterKnife.bind(this);
		recyclerView = (ColorFadeRecyclerView) findViewById(R.id.recyclerViewGoal);
		LinearLayoutManager manager = new ScrollingLinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// Fills the list from the bottom, so the content is anchored at its end.
		manager.setStackFromEnd(true);
		recyclerView.setRecycledViewPool(new RecyclerPoolConfig());
		recyclerView.setDrawingCacheBackgroundColor(Color.WHITE);
		recyclerView.setItemViewCacheSize(12);

		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.galvivo_purple_dark));
	}

	@Override
	public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {        return false;    }

	@Override
	public boolean onCreateActionMode(final android.view.ActionMode mode, Menu menu) {
		// With no goal loaded, the mode is still created, but it gets no menu and no title.
		final Goal goal = ActivityRegistry.repository;
		if (goal == null) {
			result.ready = false;
			return true;
		}
		// A stored goal (non-zero id) opened for viewing gets the view menu; a new goal, or any
		// goal in edit mode, gets the action_add menu instead.
		if (goal.databaseId != 0 && !editMode) {
			mode.getMenuInflater().inflate(R.menu.menu_goal_edit, menu);
			MenuItem menuItem;
			menuItem = menu.findItem(R.id.goal_create_event);
			menuItem.setVisible(true);
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
                public boolean onMenuItemClick(MenuItem item) {
					// Registers a CalendarEventCreator bound to this activity before handing the
					// goal to the navigator.
					CalendarEventNavigator.setListener(new CalendarEventCreator(GoalEditActivity.this));
					CalendarEventNavigator.onCreateEventClicked(goal);
					return false;
				}
			});
			menuItem = menu.findItem(R.id.goal_start_edition);
			menuItem.setVisible(true);
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
                public boolean onMenuItemClick(MenuItem item) {
					// Opens a second instance of this screen in edit mode. The repository gets a
					// placeholder Goal(2), which the new instance's onResume replaces by looking
					// up goal_id; it sets editMode there because goal_edit is true and the id is
					// positive.
					setEditing(true);
					ActivityRegistry.repository = new Goal(2);
					Intent intent = new Intent(GoalEditActivity.this, GoalEditActivity.class);
					intent.putExtra("goal_id", goal.databaseId);
					intent.putExtra("goal_edit", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return false;
				}
			});
			// Names longer than 10 characters shrink in proportion, but never below 75%: 20
			// characters give 10/20 = 0.5, raised to 0.75, while 12 characters give about 0.83.
			if (10 < goal.name.length()) {
				float relativeSize = (float)10 / goal.name.length();
				relativeSize = (0.75f < relativeSize ? relativeSize : 0.75f);
				SpannableString sbt = new SpannableString(goal.name);
				sbt.setSpan(new RelativeSizeSpan(relativeSize),
							0,
							sbt.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mode.setTitle(sbt);
			} else {
				mode.setTitle(goal.name);
			}
		} else {
			mode.getMenuInflater().inflate(R.menu.action_add, menu);
			// A positive id in edit mode means an existing goal is being changed; anything else is
			// titled as a new goal.
			if (editMode && 0 < goal.databaseId) {
				mode.setTitle("Edit goal");
			} else {
				mode.setTitle("Add goal");
			}
		}
		// Every newly created action mode starts with ready cleared.
		result.ready = false;
		return true;
	}

	@Override
	public boolean onActionItemClicked(final android.view.ActionMode mode, MenuItem item) {
		int id = item.getItemId();
		// Deletion happens only after the dialog's Delete button; that marks the result ready and
		// finishes the mode, which in turn finishes the activity.
		if (id == R.id.action_delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GoalEditActivity.this);
			builder.setTitle("Delete goal");
			builder.setMessage(new StringBuilder().append("Are you sure you want to delete your goal ").append(editState.name).append(" ?").toString());
			builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					editState.delete();
					if (result != null)
						result.ready = true;
					mode.finish();
				}});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}});
			builder.show();
			return true;
		} else if (id == R.id.action_accept) {
			// When save fails, the mode stays open and the goal header, if it exists, highlights
			// its duration input.
			if (editState.save()) {
				result.ready = true;
				mode.finish();
			} else {
				if (adapter.goalHeader != null)
					adapter.goalHeader.highlightDurationInput();
			}
			return true;
		} else if (id == R.id.goal_item_share) {
			AppComponents.analytics.logEvent("APP_NAV", "goal_item_share");
			Bitmap mainGoalShareBitmap;
			File outputFile;
			AppConstants.recordScreenShare();

			// Builds one PNG with the title, goal description, current result view, chart and logo
			// stacked top to bottom. It writes the image to the temp directory and offers it
			// through a share chooser; any exception shows a toast instead.
			try {
				// Get chart bitmap
				View chartView = findViewById(R.id.layout_charts);
				// Dropping the old cache first makes getDrawingCache render the chart's current
				// state on a white background.
				chartView.destroyDrawingCache();
				chartView.setDrawingCacheBackgroundColor(Color.WHITE);
				chartView.setDrawingCacheEnabled(true);
				Bitmap chartViewBitmap = chartView.getDrawingCache();
				int chartHeight = chartViewBitmap.getHeight();

				// Get result bitmap
				View resultView = findViewById(R.id.textGoalCurrentResult);
				resultView.setDrawingCacheBackgroundColor(Color.WHITE);
				resultView.setDrawingCacheEnabled(true);
				Bitmap resultViewBitmap = resultView.getDrawingCache();
				int resultHeight = resultViewBitmap.getHeight();

				// Load elements for goal title
				int color = 0;
				String title = null;
				long activityId = adapter.dayInfo.activityId;
				long categoryId = adapter.dayInfo.categoryId;

				// The title and text color come from the goal's activity when it has one,
				// otherwise from its category.
				if (activityId != 0) {
					title = GeneralUtils.capitalize(ActivityCache.getKey(activityId));
					color = ActivityCache.getGroupColor(activityId);
				} else if (categoryId != 0) {
					title = GeneralUtils.capitalize(DataStore.getCategoryName(categoryId));
					color = DataStore.getCategoryColor(categoryId);
				}

				// Show the activity or category name with the maximum size
				int goal_title_width = chartViewBitmap.getWidth() / 2;
				Paint paint = new Paint();
				paint.setColor(color);
				paint.setTextAlign(Paint.Align.LEFT);
				int fitSize =
						fitTextSize(title, goal_title_width, paint);
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
															fitSize,
															getResources().getDisplayMetrics()   ));
				Rect bounds_title = new Rect();
				// Height is measured on the first character only, and it sets the vertical spacing
				// of the title line.
				paint.getTextBounds(title, 0, 1, bounds_title);
				int goal_title_height = (int) bounds_title.height();

				logger.e(String.format("title %s with height %s, color as int %s, category %s, activity %s", title, goal_title_height, color, categoryId, activityId));

				// Get current goal display string
				String subtitle = String.format("%s", adapter.dayInfo.describe());
				Paint paint_subtitle = new Paint();
				paint_subtitle.setColor(color);
				paint_subtitle.setTextAlign(Paint.Align.LEFT);
				paint_subtitle.setTextSize(TypedValue
												   .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
																   fitTextSize(subtitle,
																			   (int) (chartViewBitmap
																					   .getWidth() * 0.6),
																			   paint_subtitle),
																   getResources().getDisplayMetrics()));
				Rect bounds_subtitle = new Rect();
				paint_subtitle.getTextBounds(subtitle, 0, 1, bounds_subtitle);
				int goal_subtitle_height = (int) bounds_subtitle.height();


				// Get app logo
				Drawable galvivoLogo = ContextCompat
						.getDrawable(this, R.drawable.galvivo_title);
				int logo_height = galvivoLogo.getMinimumHeight();
				int logo_width = galvivoLogo.getMinimumWidth();
				Bitmap.Config config;
				config = chartViewBitmap.getConfig();

				// Margins are 5% of the chart width on each side, so a 1000 px chart gives padding
				// 50 and 900 px of usable width.
				int padding = (int) ((chartViewBitmap.getWidth()) * 0.05f);
				int scaled_picture_width = chartViewBitmap.getWidth() - (padding * 2);
				// Scale the logo to 70% of the width it may take, keeping its aspect ratio
				double logo_scale =
						Math.min(logo_width, scaled_picture_width) * 0.7 * 1.0 / (double) logo_width;
				// Example: a 600 px logo in 900 px gives scale 0.7 and width 420; a 1200 px logo
				// gives min(1200, 900) * 0.7 / 1200 = 0.525, so width 630, which is 70% of 900.
				logo_height = (int) (logo_height * logo_scale);
				logo_width = (int) (logo_scale * logo_width);

				int logo_margin = (int) (logo_height * 0.1);

				// The title baseline sits one title height below the padding, and the subtitle
				// baseline two subtitle heights lower. The result view goes one more subtitle
				// height down, then the chart, then the logo after a margin of 10% of its height;
				// the bitmap ends one margin below the logo.
				int title_baseline = padding + goal_title_height;
				int subtitle_baseline = title_baseline + goal_subtitle_height + goal_subtitle_height;
				int result_top = subtitle_baseline + goal_subtitle_height;
				int chart_top = result_top + resultHeight;
				int logo_top = chart_top + chartHeight + logo_margin;

				// Uses the chart's own width and bitmap config, so the chart is drawn at x 0
				// without scaling.
				mainGoalShareBitmap =
						Bitmap.createBitmap(chartViewBitmap.getWidth(),
											logo_top + logo_height + logo_margin,
											config);
				Canvas canvas = new Canvas(mainGoalShareBitmap);
				Paint background_paint = new Paint();
				background_paint.setColor(Color.WHITE);
				background_paint.setStyle(Paint.Style.FILL);
				canvas.drawPaint(background_paint);

				canvas.drawText(title,
								padding,
								title_baseline,
								paint);

				canvas.drawText(subtitle,
								padding,
								subtitle_baseline,
								paint_subtitle);

				canvas.drawBitmap(resultViewBitmap, padding, result_top, null);

				canvas.drawBitmap(chartViewBitmap, 0.0f, chart_top, null);

				Rect imageBounds =	new Rect();
				// Centers the scaled logo horizontally inside the full image width.
				imageBounds.set((mainGoalShareBitmap.getWidth() - logo_width) / 2,
								logo_top,
								(mainGoalShareBitmap.getWidth() + logo_width) / 2,
								logo_top + logo_height);

				galvivoLogo.setBounds(imageBounds);
				galvivoLogo.draw(canvas);


				// Every share writes the same share.png file in the temp directory.
				outputFile =
						new File(AppStorage
								.getTempDir() + "/share.png");
				FileOutputStream fos = null;

				fos = new FileOutputStream(outputFile);
				mainGoalShareBitmap
						.compress(Bitmap.CompressFormat.PNG, 10, fos);
				fos.close();

				logger.e(outputFile.getAbsolutePath());

				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("image/png");

				// The file is passed as a content URI from the FileProvider registered under the
				// package name plus ".provider".
				share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
																	  getApplicationContext().getPackageName() + ".provider",
																	  outputFile));

				startActivity(Intent.createChooser(share, "Share stats using"));
			} catch (Exception e2) {
				logger.e("failed building image with error " + e2);
				Toast.makeText(this,
							   "Oops, something went wrong :(",
							   Toast.LENGTH_LONG).show();
			}
			return true;
		} else {
			item.getItemId();
		}
		// Items not handled above return false.
		return false;
	}

	@Override
	public void onDestroyActionMode(android.view.ActionMode mode) {
		UiHelper.onActionModeDestroyed(this);
		// Pending edits are saved on any exit, including cancel. When neither delete nor accept
		// completed, the editor's refresh is called, and the activity then always finishes.
		if (editState.hasChanges()) {
			editState.save();
		}
		if (!result.ready)
			editState.refresh();
		finish();
	}

	/**
	 * This method recalculates the maximum size the given text can take on the screen, using the
	 * given {@code paint}, trying not to exceed {@code maxWidth}.
	 *
	 * @param text     the text to scale.
	 * @param maxWidth the maximum width the scaled {@code text} can take on the screen.
	 * @param paint    the font to adjust size to.
	 * @return the scaled size.
	 */
	private int fitTextSize(String text, int maxWidth, Paint paint) {
		// Copy the paint, to avoid changing settings in the one used by the canvas
		Paint textPaint = new Paint(paint);

		// minSize caps the result: whatever the loops find, the returned size is at most 40.
		int maxSize = 40;
		int minSize = 40;

		// Initial test text size to text
		textPaint.setTextSize(maxSize);

		// Get current size considering the initial text size
		float textWidth = textPaint.measureText(text);

		// If currentSize is less than maxWidth, we will want to try to increase
		// currentSize until it's the max size we can have
		while (textWidth > 0 && textWidth < maxWidth) {
			// Grows one dip at a time while the text measures narrower than maxWidth; an empty
			// text measures 0 and skips this loop.
			maxSize = (int) (maxSize + 1);
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												 maxSize,
												 getResources().getDisplayMetrics()));
			textWidth = textPaint.measureText(text);
		}

		// Then shrinks one dip at a time until the text fits within maxWidth.
		while (textWidth > maxWidth) {
			maxSize = (int) (maxSize - 1);
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												 maxSize,
												 getResources().getDisplayMetrics()));
			textWidth = textPaint.measureText(text);
		}

		// For example, text that fits up to 55 dip still returns 40, while text that fits only at
		// 30 returns 30.
		return Math.min(maxSize, minSize);
	}

	@Override
	public void onResume() {
		super.onResume();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean editRequested = extras.getBoolean("goal_edit", false);
			// getLong yields 0 when goal_id is absent, so such an intent looks up id 0 and never
			// enters edit mode.
			long goalId = extras.getLong("goal_id");
			if (0 <= goalId) {
				ActivityRegistry.repository = GoalsList.findById(goalId);
				if (0 < goalId && editRequested){
					editMode = true;
					logger.e("in edit mode");
				}
			} else {
				// A negative id enters edit mode without replacing the repository goal.
				editMode = true;
			}
		}

		if (ActivityRegistry.repository != null) {
			// The action mode starts only once per instance, although the editor is rebuilt on
			// every resume.
			if (actionMode == null)
				actionMode = startActionMode(this);
			editState = new GoalEditor(ActivityRegistry.repository);
			long originalId = ActivityRegistry.repository.databaseId;
			// A new goal (id 0) is stored by GoalEditor.save, which also adds it to GoalsList.
			if (originalId != 0)
				DataStore.savePlace(ActivityRegistry.repository);
			// The adapter is created once and reused on later resumes.
			if (adapter == null)
				adapter = GoalListAdapter.createYesterdayGoal(this, editMode);
            // Type 2 goals filter the timeline by activity (filter kind 2) and type 3 by category
            // (kind 1). dirty holds applyFilter's result, or false when the relevant id is 0.
            if (editState.type == 2 && adapter != null) {
				GoalListAdapter.populateGoal(adapter, editState.frequency, this, false, editMode);
				adapter.setDayInfo(ActivityRegistry.repository);
				editState.dirty =
						0 == editState.activityId ? false : adapter
								.applyFilter(null,
											 2,
											 editState.categoryId,
											 editState.activityId);
            } else if (editState.type == 3 && adapter != null) {
				GoalListAdapter.populateGoal(adapter, editState.frequency, this, false, editMode);
				adapter.setDayInfo(ActivityRegistry.repository);
				editState.dirty =
						0 == editState.categoryId ? false : adapter
								.applyFilter(null,
											 1,
											 editState.categoryId,
											 0);
			} else {
				// Any other goal type shows no timeline: the adapter is dropped, and the method
				// returns after registering this activity and clearing the main title.
				adapter = null;
				editState.dirty = false;
				ActivityRegistry.setCurrentActivity(this);
				((ActivityRegistry) AppComponents.activityRegistry).setMainTitle(null);
				return;
			}
			if (adapter != null) {
				// Without a goal-specific filter, the adapter falls back to filter kind 2 with ids
				// -1.
				if (!editState.dirty) {
					adapter.applyFilter(null,
										2,
										-1,
										-1);
				}
				recyclerView.setAdapter(adapter);
			} else {
				String name = ActivityRegistry.repository.name;
				editState.dirty = false;
			}
		} else {
			// No goal is available, so the screen closes.
			finish();
		}
		ActivityRegistry.setCurrentActivity(this);
		((ActivityRegistry) AppComponents.activityRegistry).setMainTitle(null);
	}

	@Override
	public void onPause() {
		// Leaving the screen ends the adapter's edit mode and clears the static editing flag.
		if (adapter != null && adapter.editMode) {
			adapter.leaveEditMode();
		}
		setEditing(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		setEditing(false);
		super.onStop();
	}
}
