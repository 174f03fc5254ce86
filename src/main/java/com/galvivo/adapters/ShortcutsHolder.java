/*
 * Shows the row that holds the plus bar, a strip of up to nine activity shortcut icons and an
 * inline editor area in the timeline list. bind picks one of three states from the adapter's add
 * mode, edit mode and current editor: the editor bound into editRoot, the shortcuts without the
 * plus bar, or the plus bar with the shortcuts. refreshShortcuts colors the plus bar from the
 * current episode and rebuilds the icons only when that episode's key changes or
 * TimeslotShortcuts.enabled is set. setShortcut records each position's value in shortcutTimes,
 * which onShortcutClick reads to decide what a tap does, and collapse and expand animate the
 * strip's height.
 */
package com.galvivo.adapters;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.model.Activity2;
import com.galvivo.model.Episode;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.timeslot.TimeslotEditor2;
import com.galvivo.timeslot.TimeslotShortcuts;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.core.GeneralUtils;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shortcut line with the plus bar.
 */
public class ShortcutsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	/**
	 * Replaced on every bind, so taps act on the adapter that was bound most recently.
	 */
	private TimelineAdapter item;
	
	private LinearLayout shortcutsLayout;
	private ImageView shortcut1;
	private ImageView shortcut2;
	private ImageView shortcut3;
	private ImageView shortcut4;
	private ImageView shortcut5;
	private ImageView shortcut6;
	private ImageView shortcut7;
	private ImageView shortcut8;
	private ImageView shortcut9;
	private RelativeLayout plusBar;
	private LinearLayout editRoot;
	private ImageView plusColor;
	private ImageView plusImage;
	private View plusSeparator;
	/**
	 * Starts at -1 for the first comparison; later changes animate from the previous color.
	 */
	private int lastColor = -1;
	/**
	 * Key of the episode the icons were last built for; because it starts empty, the first refresh
	 * with shortcuts turned on builds them.
	 */
	private String lastCardKey = "";
	/**
	 * Key: Shortcut position (1-9).<br>
	 * Value: Activity id that will be triggered, -1 for the computer icon, -2 when hidden
	 */
	private HashMap<Integer, Long> shortcutTimes = new HashMap<Integer, Long>(10);


	public ShortcutsHolder(TimelineAdapter item, View itemView) {
		super(itemView);
		// Forces the holder back to recyclable if it was marked otherwise.
		if(!isRecyclable()){
			setIsRecyclable(true);
		}

		this.item = item;

		shortcutsLayout = (LinearLayout)itemView.findViewById(R.id.linearLayoutShortcuts);
		shortcut1 = (ImageView)itemView.findViewById(R.id.imageViewShortcut1);
		shortcut1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 1);
			}
		});
		shortcut2 = (ImageView)itemView.findViewById(R.id.imageViewShortcut2);
		shortcut2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 2);
			}
		});
		
		shortcut3 = (ImageView)itemView.findViewById(R.id.imageViewShortcut3);
		shortcut3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 3);
			}
		});
		shortcut4 = (ImageView)itemView.findViewById(R.id.imageViewShortcut4);
		shortcut4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 4);
			}
		});
		shortcut5 = (ImageView)itemView.findViewById(R.id.imageViewShortcut5);
		shortcut5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 5);
			}
		});
		shortcut6 = (ImageView)itemView.findViewById(R.id.imageViewShortcut6);
		shortcut6.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 6);
			}
		});
		shortcut7 = (ImageView)itemView.findViewById(R.id.imageViewShortcut7);
		shortcut7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 7);
			}
		});
		shortcut8 = (ImageView)itemView.findViewById(R.id.imageViewShortcut8);
		shortcut8.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onShortcutClick(ShortcutsHolder.this, 8);
			}
		});
		shortcut9 = (ImageView)itemView.findViewById(R.id.imageViewShortcut9);
		shortcut9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShortcutClick(ShortcutsHolder.this, 9);
				}
			});
		this.plusBar = (RelativeLayout)itemView.findViewById(R.id.plusBar);
		this.plusBar.setOnClickListener(this);
		this.plusColor = (ImageView)itemView.findViewById(R.id.plusColor);
		this.plusImage = (ImageView)itemView.findViewById(R.id.plusImage);
		this.plusSeparator = itemView.findViewById(R.id.plusSeparator);
		this.editRoot = (LinearLayout)itemView.findViewById(R.id.editRoot);
		// Hidden before bind so that only the add-mode branch shows the editor area.
		this.editRoot.setVisibility(View.GONE);

		// Runs last because bind and refreshShortcuts use every view looked up above.
		bind(item);
    }
	
	private void refreshShortcuts() {
		Episode currentTimeslot = ActivityDispatcher.current;
		int color = currentTimeslot.getCategoryColor();
		// The color is updated only when it changes, so repeated binds with the same color do not
		// restart the animation.
		if (color != lastColor) {
			// Without a main activity the color is set at once instead of animated.
			if (ActivityRegistry.mainActivity != null) {
				AnimationUtils2.animateBackgroundColor(plusColor, lastColor, color);
			} else {
				plusColor.setBackgroundColor(color);
			}
			lastColor = color;
		}
		plusImage.setVisibility(View.VISIBLE);
		if (Preferences.currentShortcuts) {
			shortcutsLayout.setVisibility(View.VISIBLE);
		} else {
			shortcutsLayout.setVisibility(View.GONE);
		}
		// Combines the episode's number, time and activity with whether the computer is still
		// active; a change in any part forces the icons to be rebuilt.
		String newCardKey = currentTimeslot.numberId + "/" + currentTimeslot.eventTime + "/" + currentTimeslot.activityId + "/" + ComputerTracker.isComputerStillActive();
		// With shortcuts turned off, the icons and shortcutTimes keep their previous values.
		if (Preferences.currentShortcuts && (!GeneralUtils.sameTextIgnoreCase(newCardKey, lastCardKey) || TimeslotShortcuts.enabled)) {
			lastCardKey = newCardKey;
			// One shortcut per 50dp of screen width
			int shortcutCount = (int)Math.floor((((int)AppUtils.getScreenWidthDp(ReportBuilder.appContext)) - 8)/50.0);
			ArrayList<Long> shortcuts = TimeslotShortcuts.getShortcuts(currentTimeslot, shortcutCount);
			int shortcutCountResult = shortcuts.size();
			for (int a = 1; a <= 9; a++) {
				// A position is filled only if it fits on screen and TimeslotShortcuts returned an
				// id for it; every other position gets -2 and is hidden, so no leftover icons from
				// the previous build stay visible.
				if (a <= shortcutCount && a <= shortcutCountResult) {
					Long id = shortcuts.get(a-1);
					setShortcut(a, id);
				} else {
					setShortcut(a, -2);
				}
			}
			// Cleared after use, so the next refresh rebuilds only on a key change or when the
			// flag is set again.
			TimeslotShortcuts.enabled = false;
		}
		if(item.isReversed){
			this.plusSeparator.setVisibility(View.VISIBLE);
		}else{
			this.plusSeparator.setVisibility(View.GONE);
		}
	}
	
	private void setShortcut(int a, long activityId) {
		// Stored before the view is looked up, so onShortcutClick sees the same value that the
		// icon shows.
		shortcutTimes.put(a, activityId);
		ImageView view = null;
		if (a == 1) {
			view = shortcut1;
		} else if (a == 2) {
			view = shortcut2;
		} else if (a == 3) {
			view = shortcut3;
		} else if (a == 4) {
			view = shortcut4;
		} else if (a == 5) {
			view = shortcut5;
		} else if (a == 6) {
			view = shortcut6;
		} else if (a == 7) {
			view = shortcut7;
		} else if (a == 8) {
			view = shortcut8;
		} else if (a == 9) {
			view = shortcut9;
		}
		if (view != null) {
			if (activityId == -2) {
				view.setVisibility(View.GONE);
			} else if (activityId == -1) {
				view.setVisibility(View.VISIBLE);
				view.setImageDrawable(ReportBuilder.resources.getDrawable(R.drawable.activity_computer, null));
				view.setContentDescription("Unblock computer");
			} else {
				// Recent slots load their icon with the second flag true; apart from that, both
				// branches show the icon and use the activity's name as its description.
				if (TimeslotShortcuts.isRecentSlot(activityId)) {
					view.setVisibility(View.VISIBLE);
					Drawable drawable = ActivityIconLoader.getIconDrawable(activityId, true, false);
					view.setImageDrawable(drawable);
					view.setContentDescription("Shortcut: " + ActivityCache.getName(activityId));
				} else {
					view.setVisibility(View.VISIBLE);
					Drawable drawable = ActivityIconLoader.getIconDrawable(activityId, false, false);
					view.setImageDrawable(drawable);
					view.setContentDescription("Shortcut: " + ActivityCache.getName(activityId));
				}
			}
		}
	}

	/**
	 * Handle clicks on the shortcut icons. We know which position from the view.
	 */
	static void onShortcutClick(ShortcutsHolder item, int i) {
		// Null when the position was never filled, for example when shortcuts have been off since
		// the holder was built; the tap then does nothing.
		Long shortcutTime = item.shortcutTimes.get(i);
		if (shortcutTime != null) {
			long shortcutActivityId = shortcutTime.longValue();
			if (shortcutActivityId == -1) { // Computer icon
				ComputerTracker.resetComputerState();
			} else if(item.item.currentEditor != null)
			{
				// With an editor open, the tap sets that editor's activity instead; its activity
				// and category rows are redrawn only when setActivity returns true.
				Activity2 a = ActivityCache.getActivity(shortcutTime);
				boolean  result = item.item.currentEditor.setActivity(a, true);
				if(result)
				{
					item.item.currentEditor.updateActivityRow();
					item.item.currentEditor.updateCategoryRow();
				}
			}
			else {
				// A tap on a recent slot resets the shortcut state and cancels input for that id.
				if (TimeslotShortcuts.isRecentSlot(shortcutTime)) {
					TimeslotShortcuts.reset();
					ActivityDispatcher.cancelInput(shortcutTime, "shortcuts");
				} else {
					// Stores the zero-based index, so position 3 is remembered as 2.
					TimeslotShortcuts.remember(shortcutTime, i-1);
					long tapTime = shortcutTime.longValue();
					// In edit mode the tap only leaves edit mode; otherwise it enters the
					// activity, registers the host activity and sets the main title.
					if (item.item.editMode) {
						item.item.leaveEditMode();
					} else {
						TimeslotEditor2.onEnter(tapTime);
						ActivityRegistry.setCurrentActivity(item.item.hostActivity);
						ActivityRegistry registry = (ActivityRegistry) AppComponents.activityRegistry;
						registry.setMainTitle("Activity entered");
					}
				}
			}
		}
	}

	public void bind(TimelineAdapter item ) {
		this.item = item;
		// Add mode takes priority: with an editor present, the editor is bound into editRoot and
		// the shortcuts are not refreshed.
		if(item.addMode && item.currentEditor != null)
		{
			plusBar.setVisibility(View.GONE);
			shortcutsLayout.setVisibility(View.GONE);
			editRoot.setVisibility(View.VISIBLE);
			item.currentEditor.bind(editRoot, item.currentEditor.timeslot,null, item.hostActivity, this.item);
		}
		else if(item.editMode && item.currentEditor != null && item.currentEditor.isCurrent) {
			plusBar.setVisibility(View.GONE);
			editRoot.setVisibility(View.GONE);
			refreshShortcuts();
		}
		else{
			plusBar.setVisibility(View.VISIBLE);
			editRoot.setVisibility(View.GONE);
			refreshShortcuts();
		}

	}

	public void collapse(int duration) {
		shortcutsLayout.setVisibility(View.VISIBLE);
		View layoutShortcuts = shortcutsLayout;
		layoutShortcuts.setVisibility(View.VISIBLE);
		// Starts from the current laid-out height, so a strip that is already collapsed animates
		// from 0 to 0.
		int from = layoutShortcuts.getHeight();
		int to = 0;
		ValueAnimator anim = AnimationUtils2.animateHeight(layoutShortcuts, from, to, false);
		anim.setDuration(duration);
		anim.start();
	}
	
	public void expand(int duration) {
		shortcutsLayout.setVisibility(View.VISIBLE);
		View layoutShortcuts = shortcutsLayout;
		int from = 0;
		// Always expands to the fixed dp56 height from ActivityIconLoader, not to the strip's
		// measured height.
		int to = ActivityIconLoader.dp56;
		layoutShortcuts.setVisibility(View.VISIBLE);
		ValueAnimator anim = AnimationUtils2.animateHeight(layoutShortcuts, from, to, false);
		anim.setDuration(duration);
		anim.start();
	}

	@Override
	public void onClick(View v) {
		// A tap on the plus bar switches the adapter to add mode.
		item.enterAddMode();
	}

}
