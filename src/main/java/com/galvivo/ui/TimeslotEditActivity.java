/*
 * Edits a timeslot, shared through ActivityRegistry.preferences, inside an action mode, and ends
 * the activity when that mode closes. onCreate reads the "order" and "add" flags from the intent,
 * starts the action mode and binds a TimeslotEditPanel to the root view. The delete and accept
 * items pass the shared AssetReader to the panel. onDestroyActionMode saves through the panel only
 * while the reader's ready flag is still false.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.ActivityRegistry;
import com.galvivo.adapters.TimeslotEditPanel;
import com.galvivo.app.ReportBuilder;
import com.galvivo.model.AssetReader;
import com.galvivo.phonetime.R;

public class TimeslotEditActivity extends AppCompatActivity implements ActionMode.Callback {

	private AssetReader panelUpdater = new AssetReader();
	private android.view.ViewGroup rootView;
	private View bottomBar;
	private TimeslotEditPanel adapter;
	private boolean orderMode;
	private boolean addMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addMode=false;
		setContentView(R.layout.timeslot_edit_activity);

		rootView = findViewById(R.id.editRoot);

		bottomBar = findViewById(R.id.currentBottom);
		bottomBar.setMinimumHeight(Dimens2.bottomBarMinHeight);

		ViewGroup.LayoutParams rLayout = rootView.getLayoutParams();
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the root fills its parent's height.
		rLayout.height = -1;

		//Fall back to the timeslot of the current list adapter
		if(ActivityRegistry.preferences==null&&ActivityRegistry.listAdapter!=null) {
			ActivityRegistry.preferences = ActivityRegistry.listAdapter.timeslot;
		}

		// With no timeslot the activity finishes at once; no action mode starts and adapter stays
		// null.
		if(ActivityRegistry.preferences == null) {
			finish();
		} else {
			orderMode = false;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				orderMode = extras.getBoolean("order");
				addMode = extras.getBoolean("add");
			}
			// The panel is built only after the action mode starts, which is why
			// onCreateActionMode allows for a null adapter.
			startActionMode(this);
			adapter = new TimeslotEditPanel(this, ActivityRegistry.preferences, addMode);
			adapter.bindViews(rootView, orderMode);
		}
		getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			adapter.saveAndCloseLater(mode, panelUpdater);
			return true;
		} else if (item.getItemId() == R.id.action_accept) {
			adapter.saveAndNavigate(mode, panelUpdater);
			return true;
		}
		return false;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		if(addMode) {
			mode.getMenuInflater().inflate(R.menu.action_add, menu);
			mode.setTitle("Add timeslot");
		}else{
			mode.getMenuInflater().inflate(R.menu.action_edit, menu);
			// A timeslot still in progress gets the "Insert" title rather than "Edit".
			if(adapter!=null && adapter.timeslot!=null && adapter.timeslot.inProgress){
				mode.setTitle("Insert timeslot");
			}else{
				mode.setTitle("Edit timeslot");
			}
		}
		// ready is reset each time the mode is created, so the fallback save in
		// onDestroyActionMode runs unless something sets it before the mode closes.
		panelUpdater.ready = false;
		return true;
	}

	/**
	 * Unless an action already handled them, the panel's changes are saved when the action mode closes.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (!panelUpdater.ready) {
			adapter.saveAndClose(mode, panelUpdater);
		}
		// After the keyboard is hidden, the panel and then the activity are finished, so closing
		// the action mode always ends this screen.
		ReportBuilder.inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),0);
		adapter.finish();
		finish();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false reports that the menu was not changed.
		return false;
	}
}
