/*
 * Runs the My Data screen: an expandable list of categories and their activities backed by
 * ActivitiesAdapter. It has a text watcher on the filter field, drag and drop of an activity onto
 * a category header, and an options menu to add categories or activities, clear data or pick a
 * filter mode. onCreate turns the menu on, onCreateView builds the list and may start in filter
 * mode 2, and onCreateOptionsMenu caches the filter item so updateFilterIcon can reflect
 * filterMode. Dialog, popup and drag listeners get the fragment and use its package-private
 * fields. While resumed, the fragment is published in ActivityRegistry.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.core.AppComponents;

import com.galvivo.ActivityRegistry;
import com.galvivo.AppUtils;
import com.galvivo.adapters.ActivitiesAdapter;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.localization.LocalizationBundle;
import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.util.StringUtil;
import com.galvivo.core.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActivitiesFragment extends Fragment {
    AnimatedExpandableListView expandableList;
    /**
     * Public, and replaced outright by AddCategoryConfirmListener after a category is added, so
     * code must read this field again rather than keep an older adapter.
     */
    public ActivitiesAdapter adapter;
    private RelativeLayout contentLayout;
    /**
     * Passed to adapter.filterByMode along with the mode.
     */
    LinearLayout emptyLayout;
    ActionBar actionBar;
    /**
     * Null until onCreateOptionsMenu finds the filter item. updateFilterIcon does nothing while it
     * is null.
     */
    private MenuItem filterMenuItem;
    /**
     * Single-element arrays: the references are final, but the element inside can still be
     * written.
     */
    final int[] positionHolder = new int[1];
    final int[] sizeHolder = new int[1];
    final long[] idHolder = new long[1];
    /**
     * Keys are item positions in the filter dialog and values are filter mode numbers. It is
     * rebuilt each time the dialog opens, because the optional items shift positions.
     */
    HashMap<Integer, Integer> filterIdMap = new HashMap<>();
    /**
     * Current filter mode. 0 means no filter, and onCreateView may set 2 when the screen is opened
     * for classifications.
     */
    int filterMode = 0;

    /**
     * Shows the outline icon for mode 0 and the filled icon for any other mode, so the toolbar
     * shows whether a filter is on.
     */
    private void updateFilterIcon() {
        if (this.filterMenuItem != null) {
            if (this.filterMode == 0) {
                this.filterMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_outline_white_24dp));
            } else {
                this.filterMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_filter_white_24dp));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        // The cast assumes the host is an AppCompatActivity. The action bar itself may still be
        // null, hence the check.
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setTitle("My Data");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_myactivities, menu);
        // Only the first item found is kept, across later menu creations.
        if (this.filterMenuItem == null) {
            this.filterMenuItem = menu.findItem(R.id.menu_filter_activities);
        }
        // Applies a filterMode that was set before the item existed, such as by onCreateView.
        updateFilterIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_activities, container, false);
        AppComponents.analytics.logEvent("APP_NAV", "myactivities_activity");
        this.contentLayout = (RelativeLayout) layout.findViewById(R.id.main_activities_content_linearlayout);
        EditText filterEditText = (EditText) layout.findViewById(R.id.editText_filter_activities);
        this.emptyLayout = (LinearLayout) layout.findViewById(R.id.layout_empty_activities_fragment);
        View footerView = View.inflate(getActivity(), R.layout.main_myactivities_footer, null);
        this.expandableList = (AnimatedExpandableListView) layout.findViewById(R.id.list_view_filter);
        this.adapter = new ActivitiesAdapter(getContext(), getActivity(), this.expandableList);
        this.expandableList.setAdapter(this.adapter);
        this.expandableList.addFooterView(footerView);
        filterEditText.addTextChangedListener(new RoomNameSearchWatcher(this));
        this.expandableList.setOnDragListener(new ExpandableListDragListener(this));
        Bundle args = getArguments();
        // When opened with INTENT_CLASSIFICATIONS set to true, the list starts filtered by mode 2,
        // which the filter dialog labels "Classified Activities".
        if (args != null && args.getBoolean("INTENT_CLASSIFICATIONS", false)) {
            setFilterMode(2);
            this.adapter.filterByMode(this.emptyLayout, this.filterMode);
        }
        return layout;
    }

    /**
     * Moves the dragged activity into the category whose header it was dropped on. The drop point
     * becomes a flat list position, then a packed group and child position. Only a drop on a group
     * header (a group found, child -1) is accepted; anything else returns false and changes
     * nothing. The clip's first item must carry the activity id as decimal text, such as "42", or
     * parseLong throws.
     */
    public boolean handleActivityDrop(View v, DragEvent event) {
        int dropPosition = this.expandableList.pointToPosition((int) event.getX(), (int) event.getY());
        long eventPosition = this.expandableList.getExpandableListPosition(dropPosition);
        int mGroupPosition = ExpandableListView.getPackedPositionGroup(eventPosition);
        int mChildPosition = ExpandableListView.getPackedPositionChild(eventPosition);
        if (mGroupPosition == -1 || mChildPosition != -1) {
            return false;
        }
        long droppedActivityId = Long.parseLong(event.getClipData().getItemAt(0).getText().toString());
        long droppedActivityCategoryId = ActivitiesAdapter.getCategoryIdAt(mGroupPosition);
        v.setBackgroundColor(0);
        DataMaintenance.mergeActivity(droppedActivityId, droppedActivityCategoryId, false, null);
        AppComponents.analytics.logEvent("APP_NAV", "ActivityDragDrop");
        // The toast is built after the merge, from names looked up by id and capitalized.
        Toast.makeText(getActivity(), GeneralUtils.capitalize(ActivityCache.getName(droppedActivityId)) + " moved to " + GeneralUtils.capitalize(DataStore.getCategoryName(droppedActivityCategoryId)), Toast.LENGTH_LONG).show();
        // Evicts the activity's cached icon before reloadData rebuilds the rows.
        ActivityIconLoader.evictIcon(droppedActivityId);
        this.adapter.reloadData();
        return true;
    }

    /**
     * Only 0 through 8 change filterMode. Any other value leaves it as it was, though the icon is
     * still refreshed. This does not refilter the adapter; onCreateView calls filterByMode itself
     * afterwards.
     */
    public void setFilterMode(int mode) {
        switch (mode) {
            case 0:
                this.filterMode = 0;
                break;
            case 1:
                this.filterMode = 1;
                break;
            case 2:
                this.filterMode = 2;
                break;
            case 3:
                this.filterMode = 3;
                break;
            case 4:
                this.filterMode = 4;
                break;
            case 5:
                this.filterMode = 5;
                break;
            case 6:
                this.filterMode = 6;
                break;
            case 7:
                this.filterMode = 7;
                break;
            case 8:
                this.filterMode = 8;
                break;
        }
        updateFilterIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Opens a popup with add-category and add-activity rows, and each row's listener gets this
        // fragment.
        if (i == R.id.menuAddCategoryMyActivites) {
            View popupView = ReportBuilder.layoutInflater.inflate(R.layout.main_myactivities_menu, null);
            final PopupWindow popupWindow = new PopupWindow(getActivity());
            ((RelativeLayout) popupView.findViewById(R.id.addCategoryMyActivities)).setOnClickListener(new AddCategoryClickListener(this));
            ((RelativeLayout) popupView.findViewById(R.id.addActivityMyActivities)).setOnClickListener(new AddActivityClickListener(this));
            RelativeLayout backgroundLayout = (RelativeLayout) popupView.findViewById(R.id.title_menu_my_data);
            popupWindow.setContentView(popupView);
            popupWindow.setHeight(-2);
            popupWindow.setWidth(-2);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.AnimationPopup);
            // Anchored to contentLayout. The y offset is the status bar height plus spacingMedium,
            // so a bar of 63 and spacing of 16 give 79.
            popupWindow.showAtLocation(this.contentLayout, 8388661, Dimens2.popupOffsetX, AppUtils.getStatusBarHeight(getActivity()) + Dimens2.spacingMedium);
            // Tapping the popup's title area also dismisses it.
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            return true;
        } else if (i == R.id.menu_clear_my_data_activities) {
            // Clearing data needs the storage permission state to be 1. Otherwise preference 129
            // is set, WRITE_EXTERNAL_STORAGE is requested with request code 304, a toast explains
            // why, and no dialog opens this time.
            if (DriveBackupHelper.storagePermissionState(getActivity()) != 1) {
                Preferences.setBoolean(129, true);
                FragmentActivity fragmentActivity = getActivity();
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 304);
                Toast.makeText(getActivity(), "The app needs storage rights!", Toast.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View dialogView = ReportBuilder.layoutInflater.inflate(R.layout.dialog_clear_my_data, null);
                builder.setView(dialogView);
                builder.setTitle(LocalizationBundle.getString("CLEAR_DATABASE"));
                builder.setPositiveButton("OK", new ClearDataClickListener(this));
                builder.setNegativeButton("Cancel", new DismissDialogListener2(this));
                // show() creates and displays the dialog, and AlertDialog buttons exist only after
                // that, so the window and button calls follow it.
                AlertDialog dialog = builder.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(Dimens2.getDialogWidth(getActivity()), -2);
                }
                dialog.getButton(-1).setEnabled(false);
                // Views are looked up in dialogView, and each text is set only when its view
                // exists.
                TextView infoTextView = (TextView) dialogView.findViewById(R.id.dialog_clear_my_data_description);
                if (infoTextView != null) {
                    infoTextView.setText(LocalizationBundle.getString("RESET_ALL_YOUR_PERSONAL_DATA"));
                }
                Button okButton = (Button) dialogView.findViewById(R.id.dialog_clear_my_data_understand);
                if (okButton != null) {
                    okButton.setText(LocalizationBundle.getString("I_UNDERSTAND"));
                    okButton.setOnClickListener(new HideViewAndEnableButtonListener(this, dialog));
                }
            }
            return true;
        } else if (i != R.id.menu_filter_activities) {
            // Items not handled here return false, so the host can process them.
            return false;
        } else {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
            builder2.setIcon(R.drawable.ic_filter_grey600_36dp);
            builder2.setTitle("Select Filter ");
            ArrayList<String> filterList = new ArrayList<>();
            // Cleared first so no mapping from an earlier, longer list survives.
            this.filterIdMap.clear();
            filterList.add("No Filter");
            this.filterIdMap.put(0, 0);
            filterList.add("Ignored Activities");
            this.filterIdMap.put(1, 1);
            // position in the list of the first filter that is always shown after the optional ones
            int index = 2;
            // With classification on and preference 260 false, positions 0 to 7 map to modes 0, 1,
            // 2, 4, 5, 6, 7, 8. With classification off, positions 0 to 6 map to 0, 1, 4, 5, 6, 7,
            // 8. So mode 3 can be picked only when both conditions hold.
            if (AppConstants.isClassificationEnabled()) {
                filterList.add("Classified Activities");
                this.filterIdMap.put(2, 2);
                index = 3;
                if (Preferences.getBoolean(260)) {
                    filterList.add("Private Activities");
                    this.filterIdMap.put(3, 3);
                    index = 4;
                }
            }
            filterList.add("Used Activities");
            this.filterIdMap.put(index, 4);
            index++;
            filterList.add("Phone Activities");
            this.filterIdMap.put(index, 5);
            index++;
            filterList.add("Computer Activities");
            this.filterIdMap.put(index, 6);
            index++;
            filterList.add("Contact Activities");
            this.filterIdMap.put(index, 7);
            index++;
            filterList.add("Custom categories");
            this.filterIdMap.put(index, 8);
            // Item clicks go to SelectItemDialogListener, which gets this fragment.
            builder2.setItems((CharSequence[]) filterList.toArray(new String[0]), new SelectItemDialogListener(this));
            builder2.setNegativeButton("cancel", new MyActivitiesCancelDialogListener(this));
            builder2.show();
            // Returns false for this item even though the dialog is shown, unlike the other two
            // items handled above.
            return false;
        }
    }

    @Override
    public void onPause() {
        // ActivityRegistry.myActivitiesFragment points here only between onResume and onPause, and
        // is null otherwise.
        ActivityRegistry.myActivitiesFragment = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.myActivitiesFragment = this;
    }

    @Override
    public String toString() {
        return StringUtil.newBuilder("MyActivitiesFragment ").append(super.toString()).toString();
    }
}
