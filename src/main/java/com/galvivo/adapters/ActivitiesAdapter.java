/*
 * Backs an animated expandable list where each group is an activity category and each child is an
 * activity, built from the DataStore category ids and the ActivityCache map of activity to
 * category. rebuildCategories fills the full tree in categories, and visibleCategories holds what
 * the list shows; the text filter, filterByMode and reloadData each replace it. Tapping a row puts
 * it in edit mode and folds back the row edited before; editingActivityId or editingCategoryId,
 * with the bound holder, tells the view methods which layout to bind. Dragging a child onto a
 * group header moves it to that category, both in storage and in the in-memory lists.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galvivo.ErrorLogger;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Activity2;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.StatsDetailsActivity;
import com.galvivo.ui.activitypicker.PlacePickerDialog;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.colorPickers.ColorPickerDialog;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * As a Filterable it hands out one ActivityFilter, kept in filter, for text search over the
 * category tree.
 */
public class ActivitiesAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements Filterable {
    public static final String TAG = ActivitiesAdapter.class.getSimpleName();
    /**
     * Assigns Preferences.debugMode to both debug and debugEnabled in one statement.
     */
    private static boolean debugEnabled = debug = Preferences.debugMode;
    static boolean debug;
    /**
     * Shared by every adapter instance. The constructor fills it only while it is empty, and
     * reloadData refills it, so getCategoryIdAt reads the list of whichever adapter last did
     * either.
     */
    private static ArrayList<CategoryItem> allCategories = new ArrayList<>();
    /**
     * Set by a child's long click and read by the drop handler on a group header to find the
     * dragged ActivityItem; both stay -1 until the first drag.
     */
    static int dragChildPosition = -1;
    static int dragGroupPosition = -1;
    /**
     * Set by showCustomActivityDialog and consumed by renameActivity, which merges into the picked
     * parent and then resets it.
     */
    private static boolean pendingCustomEdit = false;
    /**
     * Puts the category with id 0 after all others and orders the rest by name. For example, ids 3
     * Home, 0 and 5 Work sort as Home, Work, then id 0.
     */
    private static Comparator<CategoryItem> categoryComparator = new Comparator() {
        @Override
        public int compare(Object oa, Object ob) {
            CategoryItem a = (CategoryItem) oa;
            CategoryItem b = (CategoryItem) ob;
            return a.categoryId == 0L ? 1 : b.categoryId == 0L ? -1 : a.categoryName.compareTo(b.categoryName);
        }
    };
    /**
     * Stroke paint for the drag shadow frame, created on the first draw and shared by all shadow
     * builders.
     */
    private static Paint shadowPaint;
    /**
     * Puts activity id 0 last and orders the rest by the sortKey taken from ActivityCache.
     */
    private static Comparator<ActivityItem> activityComparator = new Comparator() {
        @Override
        public int compare(Object oa, Object ob) {
            ActivityItem a = (ActivityItem) oa;
            ActivityItem b = (ActivityItem) ob;
            return a.activityId == 0L ? 1 : b.activityId == 0L ? -1 : a.sortKey.compareTo(b.sortKey);
        }
    };
    /**
     * Source and target of the classification shown in the editor dialog; both are set before that
     * dialog's listeners are created, so the listeners can read them from the adapter.
     */
    long classifyFromId;
    long classifyToId;
    AlertDialog classificationDialog;
    public Activity activity;
    ErrorLogger log;
    AnimatedExpandableListView expandableListView;

    private Filter filter;
    /**
     * Full category tree rebuilt by rebuildCategories. The filters build new lists from it without
     * editing the list itself.
     */
    private ArrayList<CategoryItem> categories;
    private ArrayList<Long> categoryIds;
    /**
     * Activity id to category id, as returned by ActivityCache.getGroupMap.
     */
    private HashMap<Long, Long> activityCategoryMap;
    private LayoutInflater inflater;
    /**
     * Set by ActivityFilter to true for a non-empty constraint; publishResults then expands every
     * group when true and collapses them when false.
     */
    private boolean filtering;
    /**
     * 0 shows everything; any other value picks the predicate used in filterByMode.
     */
    private int filterMode;
    /**
     * Ids reported by TimeslotCache; filter mode 4 and the holder.i button both use it through
     * isClassifiedActivity.
     */
    private ArrayList<Long> classifiedActivityIds;
    /**
     * What the list shows. Every position-based getter indexes this list, not categories, so
     * positions follow the current filter.
     */
    ArrayList<CategoryItem> visibleCategories;

    /**
     * Edit-mode state, where -1 means nothing is edited. The holders let a tap elsewhere fold the
     * edited row back directly, without a full redraw.
     */
    long editingActivityId = -1;
    long editingCategoryId = -1;
    int editingGroupPosition = -1;
    GroupViewHolder editingGroupHolder = null;
    ChildViewHolder editingChildHolder = null;

    public ActivitiesAdapter(Context context, Activity act, AnimatedExpandableListView expandableListView) {
        log = new ErrorLogger(TAG);
        filterMode = 0;
        categories = new ArrayList<>();
        visibleCategories = new ArrayList<>();
        activityCategoryMap = ActivityCache.getGroupMap();
        categoryIds = DataStore.getCategoryIds();
        filtering = false;
        classifiedActivityIds = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        classifiedActivityIds = TimeslotCache.getAllActivityIds();
        // rebuildCategories reads categoryIds and activityCategoryMap, so both must be set above
        // it.
        rebuildCategories();
        visibleCategories.addAll(categories);
        // Only the first adapter fills the shared list; later ones leave it as it is until
        // reloadData.
        if (allCategories.isEmpty()) {
            allCategories.addAll(categories);
        }
        activity = act;
        filter = new ActivityFilter();
        this.expandableListView = expandableListView;
    }

    /**
     * Adds the category with a fixed colour value when create is set and DataStore finds no id for
     * its name, since the lookup returns 0 then. It always returns true, and adapter and
     * includeName are not read.
     */
    static boolean ensureDefaultColor(ActivitiesAdapter adapter, Category category, boolean create, Boolean includeName) {
        if (category != null && create) {
            if (DataStore.findCategoryIdByName(category.name) == 0L) {
                DataStore.addCategory(category.name, -3355444, 0);
            }
        }
        return true;
    }

    /**
     * Opens the picker preset to the category's current colour. ColorPickedListener receives the
     * adapter, id and holder along with the choice. Nothing opens when the adapter has no
     * activity.
     */
    static void showColorPicker(final ActivitiesAdapter adapter, long categoryId, final GroupViewHolder holder) {
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(R.string.color_picker_default_title,
                ReportBuilder.getDefaultColors(ReportBuilder.appContext),
                DataStore.getCategoryColor(categoryId),
                5,
                ReportBuilder.isLargeScreen(ReportBuilder.appContext) ? 1 : 2);
        dialog.setListener(new ColorPickedListener(adapter, categoryId, holder));
        if (adapter.activity != null) {
            try {
                dialog.show(adapter.activity.getFragmentManager(), "colorPickerCategory");
            } catch (IllegalStateException ex) {
                // The fragment manager refused the dialog right now; retry shortly.
                ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new ShowColorPickerRunnable(adapter, dialog), 100L);
            }
        }
    }

    /**
     * Nothing is deleted here. OK hands the position and id to RemoveItemListener, and Cancel
     * hands the position to ConfirmPositionListener.
     */
    static void showDeleteCategoryDialog(final ActivitiesAdapter adapter, final int position, final long categoryId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle("Delete category");
        builder.setMessage("All corresponding activities will lose their category.");
        builder.setPositiveButton("OK", new RemoveItemListener(adapter, position, categoryId));
        builder.setNegativeButton("Cancel", new ConfirmPositionListener(adapter, position));
        builder.show();
    }

    /**
     * Persists name and colour, switches the header back to title mode, clears the group edit
     * state and rebuilds the tree from the categoryIds list already held, so the new name is
     * sorted into place. Any text filter or filter mode in effect is dropped, because
     * visibleCategories is refilled with every category.
     */
    static void renameCategory(final ActivitiesAdapter adapter, String name, GroupViewHolder holder, long categoryId, int colorValue) {
        DataStore.renameCategory(categoryId, name);
        DataStore.setCategoryColor(categoryId, colorValue);
        // showGroupTitle reads the name just stored, so it must run after
        // DataStore.renameCategory.
        GroupViewHolder.showGroupTitle(holder, categoryId);
        adapter.editingCategoryId = -1;
        adapter.editingGroupPosition = -1;
        if (!adapter.visibleCategories.isEmpty()) {
            adapter.visibleCategories.clear();
        }
        adapter.rebuildCategories();
        adapter.visibleCategories.addAll(adapter.categories);
        adapter.notifyDataSetChanged();
    }

    static void resetEditingActivity(ActivitiesAdapter adapter) {
        adapter.editingActivityId = -1;
    }

    /**
     * Loads the activity's current classification target from ActivityCache and fills a two-sided
     * dialog with both icons and names. Tapping either name or any of the three buttons goes to
     * its own listener class, each given the adapter.
     */
    static void showClassificationEditor(final ActivitiesAdapter adapter, long activityId) {
        adapter.classifyToId = ActivityCache.getClassification(activityId);
        adapter.classifyFromId = activityId;
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        View popup = adapter.activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
        builder.setView(popup);
        ImageView validButton = (ImageView) popup.findViewById(R.id.btn_valid_classification);
        ImageView cancelButton = (ImageView) popup.findViewById(R.id.btn_cancel_classification);
        ImageView deleteButton = (ImageView) popup.findViewById(R.id.btn_delete_classification);
        // The delete button is shown here and hidden in showNewClassificationDialog.
        deleteButton.setVisibility(View.VISIBLE);
        ImageView fromIcon = (ImageView) popup.findViewById(R.id.ic_classify_from);
        ImageView toIcon = (ImageView) popup.findViewById(R.id.ic_classify_to);
        TextView fromName = (TextView) popup.findViewById(R.id.tv_classify_from);
        TextView toName = (TextView) popup.findViewById(R.id.tv_classify_to);
        // Kept on the adapter because the delete and cancel listeners receive only the adapter.
        adapter.classificationDialog = builder.create();
        toName.setVisibility(View.VISIBLE);
        toIcon.setVisibility(View.VISIBLE);
        ActivityIconLoader.bindIcon(fromIcon, adapter.classifyFromId, null, true, false, 1, 0L);
        ActivityIconLoader.bindIcon(toIcon, adapter.classifyToId, null, true, false, 1, 0L);
        toName.setText(ActivityCache.getName(adapter.classifyToId));
        fromName.setText(ActivityCache.getName(adapter.classifyFromId));
        fromName.setOnClickListener(new NamePickerClickListener(adapter, fromName, fromIcon));
        toName.setOnClickListener(new TagPickerClickListener(adapter, toName, toIcon));
        validButton.setOnClickListener(new ValidatedSaveClickListener(adapter, fromName, toName));
        deleteButton.setOnClickListener(new ClearAndDismissClickListener(adapter));
        cancelButton.setOnClickListener(new DismissClickListener2(adapter));
        adapter.classificationDialog.show();
    }

    /**
     * classifyFromId is set before the premium check, so it changes even when only the subscribe
     * prompt appears. Unlike the editor, this dialog stays local and is handed to its listeners,
     * and the target name and icon are not set here.
     */
    static void showNewClassificationDialog(final ActivitiesAdapter adapter, Activity2 activity2) {
        adapter.classifyFromId = activity2.id;
        if (AppConstants.isPremium()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            View popup = adapter.activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
            builder.setView(popup);
            ImageView validButton = (ImageView) popup.findViewById(R.id.btn_valid_classification);
            ImageView cancelButton = (ImageView) popup.findViewById(R.id.btn_cancel_classification);
            ImageView deleteButton = (ImageView) popup.findViewById(R.id.btn_delete_classification);
            deleteButton.setVisibility(View.GONE);
            ImageView fromIcon = (ImageView) popup.findViewById(R.id.ic_classify_from);
            ImageView toIcon = (ImageView) popup.findViewById(R.id.ic_classify_to);
            TextView fromName = (TextView) popup.findViewById(R.id.tv_classify_from);
            TextView toName = (TextView) popup.findViewById(R.id.tv_classify_to);
            TextView dialogTitle = (TextView) popup.findViewById(R.id.tv_title_classification);
            AlertDialog dialog = builder.create();
            dialogTitle.setText("New classification");
            fromName.setText(activity2.fullName);
            ActivityIconLoader.bindIcon(fromIcon, adapter.classifyFromId, null, true, false, 1, 0L);
            toName.setOnClickListener(new ActivityPickerListener(adapter, toName, toIcon));
            validButton.setOnClickListener(new NameInputClickListener(adapter, fromName, toName, dialog));
            cancelButton.setOnClickListener(new DismissDialogClickListener(adapter, dialog));
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
            builder.setTitle("New classification");
            builder.setMessage("Classifications are only available to premium users");
            builder.setPositiveButton("Subscribe", new SubscribeClickListener(adapter));
            builder.setNegativeButton("Cancel", new CancelDialogClickListener(adapter));
            builder.create().show();
        }
    }

    /**
     * Flips pinned through ActivityCache.setFavorite: a pinned activity is unpinned, and an
     * unpinned one is pinned.
     */
    static void togglePrivate(ActivitiesAdapter adapter, Activity2 activity2) {
        if (activity2.pinned) {
            ActivityCache.setFavorite(activity2.id, false);
        } else {
            ActivityCache.setFavorite(activity2.id, true);
        }
    }

    /**
     * The message depends on whether the activity is already ignored, and ToggleStateListener gets
     * the Activity2 to act on. No dialog appears when the cache has no such activity.
     */
    static void showIgnoreActivityDialog(final ActivitiesAdapter adapter, ActivityItem act) {
        Activity2 activity2 = ActivityCache.getActivity(act.activityId);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        if (activity2 != null) {
            if (activity2.ignored) {
                builder.setMessage("The activity will be guessed again");
                builder.setTitle("Ignore activity");
            } else {
                builder.setMessage("The activity will stay in your past history but will not be guessed again.");
                builder.setTitle("Ignore activity");
            }
            builder.setPositiveButton("OK", new ToggleStateListener(adapter, activity2));
            builder.setNegativeButton("Cancel", new CancelListener(adapter));
            builder.show();
        }
    }

    /**
     * filter_type, category and activity are passed to StatsDetailsActivity as extras, with the
     * period mode fixed at 6.
     */
    static void openStatsDetails(final ActivitiesAdapter adapter, int filterType, long categoryId, long activityId) {
        Intent intent = new Intent(adapter.activity, StatsDetailsActivity.class);
        intent.putExtra("filter_type", filterType);
        intent.putExtra("category", categoryId);
        intent.putExtra("activity", activityId);
        intent.putExtra("INTENT_PERIOD_MODE", 6);
        adapter.activity.startActivity(intent);
    }

    /**
     * Marks the next renameActivity as following a custom-activity edit. holder.s tells the picker
     * whether the activity the row shows is custom.
     */
    static void showCustomActivityDialog(final ActivitiesAdapter adapter, final ChildViewHolder childViewHolder, ActivityItem act) {
        pendingCustomEdit = true;
        final PlacePickerDialog dialog = new PlacePickerDialog(adapter.activity);
        dialog.setCurrentSelection(act.activityId, childViewHolder.s);
        dialog.setListener(new ActivityResultCallback(adapter, childViewHolder, act));
        dialog.buildDialog();
    }

    /**
     * Stores the edited text on the item, then chooses by the id that ActivityCache finds for that
     * name and type. An id of 0 with a non-empty name renames in storage, a different non-zero id
     * opens a merge prompt, and the activity's own id or an empty name writes nothing. For
     * example, renaming activity 12 to a name held by id 30 prompts with
     * RemoveItemDialogListener(12, 30, ...). Either way the row folds back and the edit state
     * clears.
     */
    static void renameActivity(final ActivitiesAdapter adapter, final ChildViewHolder holder, final ActivityItem act, final int groupPosition, final int childPosition) {
        Activity2 activity2 = ActivityCache.getActivity(act.activityId);
        if (activity2 != null) {
            String newName = holder.f.getText().toString();
            // Set before any check, so the in-memory name changes even when nothing is written.
            act.activityName = newName;
            long activityIdToRename = act.activityId;
            long existing = ActivityCache.findIdByName(newName, activity2.type);
            if (activityIdToRename != 0L && existing == 0L && !newName.isEmpty()) {
                DataMaintenance.updateRoomActivity(activityIdToRename, newName);
            } else if (activityIdToRename != 0L && existing != 0L && activityIdToRename != existing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                builder.setTitle("Rename activity");
                builder.setMessage("There is already an activity named " + newName + ".\n\nDo you want to merge the activities ?");
                builder.setPositiveButton("OK", new RemoveItemDialogListener(adapter, activityIdToRename, existing, groupPosition, childPosition));
                builder.setNegativeButton("Cancel", new DismissDialogListener(adapter));
                builder.show();
            }
            // Re-reads the activity, so the collapsed row shows the stored name rather than the
            // item's copy.
            ChildViewHolder.bindCollapsedChild(holder, ActivityCache.getActivity(act.activityId));
            adapter.sortActivitiesInCategories();
            adapter.editingActivityId = -1;
            // After a custom-activity edit, holder.j's content description holds the picked parent
            // id as text; the activity is merged into it, the flag is reset and the whole tree is
            // reloaded.
            if (pendingCustomEdit && holder.j.getContentDescription() != null) {
                long customParentId = Long.valueOf(holder.j.getContentDescription().toString());
                com.galvivo.activity.DataMaintenance.mergeActivity(act.activityId, customParentId, false, holder.s);
                pendingCustomEdit = false;
                adapter.reloadData();
            }
            // Sorting runs after any reload, so both the category order and each category's
            // activities reflect the new name.
            Collections.sort(adapter.categories, categoryComparator);
            adapter.sortActivitiesInCategories();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the shared allCategories list, not this adapter's categories. It returns the id at
     * index, or 0 for a negative or too-large index.
     */
    public static long getCategoryIdAt(int index) {
        long value;
        for (int i = 0; i < allCategories.size(); i++) {
            value = allCategories.get(i).categoryId;
            if (i == index) {
                return value;
            }
        }
        return 0L;
    }

    @Override
    public ActivityItem getChild(int groupPosition, int childPosition) {
        // Indexes visibleCategories, so a position means the row as currently filtered.
        return visibleCategories.get(groupPosition).activities.get(childPosition);
    }

    public CategoryItem getCategory(int groupPosition) {
        return visibleCategories.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and change when the list is filtered or resorted, which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns true and redraws only when a row was in edit mode; the redraw binds that row
     * collapsed because editingActivityId is -1 by then.
     */
    public boolean clearEditingActivity() {
        if (this.editingActivityId == -1) {
            return false;
        } else {
            this.editingActivityId = -1;
            this.notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Sorts in place inside categories, so visible lists that share those CategoryItem objects see
     * the new order too. CategoryItems built by the filters are separate objects and are not
     * sorted here.
     */
    private void sortActivitiesInCategories() {
        for (CategoryItem category : this.categories) {
            Collections.sort(category.activities, activityComparator);
        }
    }

    /**
     * Mode 0 shows the full tree again and collapses its groups. Any other mode keeps, per
     * category, the activities whose cached Activity2 matches the mode; activities missing from
     * the cache never match. It then expands every resulting group and hides emptyView. When
     * nothing matches, emptyView is shown and visibleCategories keeps what it had.
     */
    public void filterByMode(LinearLayout emptyView, int filterMode) {
        ArrayList<CategoryItem> newCategories = new ArrayList<>();
        this.filterMode = filterMode;
        if (filterMode == 0) {
            this.visibleCategories.clear();
            this.visibleCategories.addAll(this.categories);

            // Collapses by index over the size of categories, which equals the visible count right
            // after the copy.
            for (int i = 0; i < this.categories.size(); i++) {
                this.expandableListView.collapseGroupWithAnimation(i);
            }
        } else {
            for (CategoryItem category : this.categories) {
                for (ActivityItem activityItem : category.activities) {
                    long activityId = activityItem.activityId;
                    Activity2 activity2 = ActivityCache.getActivity(activityId);
                    boolean shouldInclude;
                    if (activity2 != null) {
                        switch (this.filterMode) {
                            case 0:
                                shouldInclude = true;
                                break;
                            case 1:
                                shouldInclude = activity2.ignored;
                                break;
                            case 2:
                                // Keeps activities classified to some other activity:
                                // classification set and not the activity itself.
                                shouldInclude = activity2.classification > 0L && activity2.classification != activityId;
                                break;
                            case 3:
                                shouldInclude = activity2.pinned;
                                break;
                            case 4:
                                shouldInclude = this.isClassifiedActivity(activity2);
                                break;
                            case 5:
                                // Modes 5 to 7 match on type values 1, 2 and 4 only.
                                shouldInclude = activity2.type == 1;
                                break;
                            case 6:
                                shouldInclude = activity2.type == 2;
                                break;
                            case 7:
                                shouldInclude = activity2.type == 4;
                                break;
                            case 8:
                                shouldInclude = activity2.userDefined;
                                break;
                            default:
                                shouldInclude = false;
                        }
                    } else {
                        shouldInclude = false;
                    }

                    // Groups matches under one new CategoryItem per source category: the first
                    // match creates it and later ones append to it. For example, in mode 3 a
                    // category holding activities 1 pinned, 2 and 3 pinned yields one new item
                    // holding 1 and 3.
                    if (shouldInclude) {
                        boolean wasAdded = false;
                        for (CategoryItem cat : newCategories) {
                            if (cat.categoryId == category.categoryId) {
                                cat.activities.add(activityItem);
                                wasAdded = true;
                            }
                        }
                        if (!wasAdded) {
                            CategoryItem newCategory = new CategoryItem(category.categoryId);
                            newCategory.activities.add(activityItem);
                            newCategories.add(newCategory);
                        }
                    }
                }
            }

            if (newCategories.isEmpty() || newCategories.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                this.visibleCategories.clear();
                this.visibleCategories.addAll(newCategories);

                // Every match group is expanded, so the kept activities are visible at once.
                for (int i = 0; i < this.visibleCategories.size(); i++) {
                    this.expandableListView.expandGroupWithAnimation(i);
                }

                emptyView.setVisibility(View.GONE);
            }

            this.notifyDataSetChanged();
        }

        // Mode 0 always ends with the empty view hidden.
        if (filterMode == 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * False for a null activity or when the id list is absent; otherwise true when TimeslotCache
     * listed the id.
     */
    private boolean isClassifiedActivity(Activity2 activity2) {
        return activity2 != null && this.classifiedActivityIds != null && this.classifiedActivityIds.contains(activity2.id);
    }

    /**
     * Binds the child row in edit layout when its activity is the one being edited, otherwise in
     * collapsed layout with a tap that enters edit mode. Listeners are set on every bind, because
     * recycled views still carry the ones from their previous row.
     */
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ActivityItem item = getChild(groupPosition, childPosition);
        final Activity2 activity2 = ActivityCache.getActivity(item.activityId);
        final ChildViewHolder holder;

        // Reuses a holder only when the recycled view carries one. holder.s is refreshed on
        // every bind, so it reflects the activity the row shows now.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            // A new row looks up each kept subview once and stores the holder on the view's tag
            // for reuse.
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_activity_child, parent, false);

            holder.b = (RelativeLayout) convertView.findViewById(R.id.item_activity_child_display);
            holder.c = (TextView) convertView.findViewById(R.id.textTitle_child_activities);
            holder.d_4 = (ImageView) convertView.findViewById(R.id.img_item_child_activities);

            holder.a = (RelativeLayout) convertView.findViewById(R.id.item_activity_child_edit);
            holder.f = (EditText) convertView.findViewById(R.id.edit_activity_name);
            holder.e = (ImageView) convertView.findViewById(R.id.img_item_child_activities_edit);
            holder.g = (ImageView) convertView.findViewById(R.id.img_display_extras_activities);

            holder.h = (ImageView) convertView.findViewById(R.id.btn_edit_valid_activities);
            holder.i = (ImageView) convertView.findViewById(R.id.btn_stat_valid_activities);

            convertView.findViewById(R.id.vdown_child);
            convertView.findViewById(R.id.vup_child);

            holder.j = (ImageView) convertView.findViewById(R.id.tv_category_activity_myactivities_edit);
            holder.k = (ImageView) convertView.findViewById(R.id.btn_edit_remove);
            holder.r = (TextView) convertView.findViewById(R.id.tv_info);
            holder.l = (ImageView) convertView.findViewById(R.id.btn_edit_classification_activities_on);
            holder.m = (ImageView) convertView.findViewById(R.id.btn_edit_classification_activities_off);
            holder.p = (ImageView) convertView.findViewById(R.id.btn_edit_ignore_activities_on);
            holder.q = (ImageView) convertView.findViewById(R.id.btn_edit_ignore_activities_off);
            holder.n = (ImageView) convertView.findViewById(R.id.im_private_activity_myactivities_edit_on);
            holder.o_2 = (ImageView) convertView.findViewById(R.id.im_private_activity_myactivities_edit_off);

            convertView.setTag(holder);
        }
        holder.s = activity2 != null && activity2.userDefined;

        final View dragSource = holder.c;
        // Highlights the title while it is pressed. Returning false lets the view's own click and
        // long-click handling still run.
        holder.c.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundColor(Color.LTGRAY);
                    return false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    return false;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    return false;
                }
                return false;
            }
        });

        holder.c.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both the label and the text are the activity id as a string; the group drop
                // handler parses the text back into a long.
                ClipData clipData = ClipData.newPlainText(String.valueOf(item.activityId), String.valueOf(item.activityId));
                View.DragShadowBuilder dragShadowBuilder = new ActivityDragShadowBuilder(dragSource);
                boolean startDragSuccess;

                // Remembered so the drop target can move the dragged child.
                dragChildPosition = childPosition;
                dragGroupPosition = groupPosition;

                // startDragAndDrop exists from API 24; older releases use startDrag with the same
                // arguments.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startDragSuccess = view.startDragAndDrop(clipData, dragShadowBuilder, null, 0);
                } else {
                    startDragSuccess = view.startDrag(clipData, dragShadowBuilder, null, 0);
                }

                // Clears the press highlight set on ACTION_DOWN.
                view.setBackgroundColor(Color.TRANSPARENT);
                return startDragSuccess;
            }
        });

        // A row whose activity is null never binds in edit layout, and its tap only folds back the
        // previously edited row.
        if (activity2 != null && activity2.id == this.editingActivityId) {
            ChildViewHolder.bindChildView(holder, item, groupPosition, childPosition);
        } else {
            ChildViewHolder.bindCollapsedChild(holder, activity2);
            holder.c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Folds back the row edited before, a child first, else a group; only one of
                    // the two is folded.
                    if (editingActivityId != -1) {
                        ChildViewHolder.bindCollapsedChild(editingChildHolder, ActivityCache.getActivity(editingActivityId));
                    } else if (editingGroupPosition != -1) {
                        long categoryId = DataStore.findCategoryIdByName(editingGroupHolder.a.getText().toString());
                        GroupViewHolder.showGroupTitle(editingGroupHolder, categoryId);
                        editingCategoryId = -1;
                        editingGroupPosition = -1;
                    }

                    if (activity2 != null) {
                        // The state is set before binding, so the next full redraw keeps this row
                        // in edit mode.
                        editingActivityId = item.activityId;
                        editingChildHolder = holder;

                        AppComponents.analytics.logEvent("APP_NAV", "myactivities_edit");

                        ChildViewHolder.bindChildView(holder, item, groupPosition, childPosition);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (CategoryItem) visibleCategories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visibleCategories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a category header either in title mode or, when its id is editingCategoryId, in edit
     * mode with colour, delete and rename buttons. Each bind also installs the drop target that
     * moves a dragged activity into this category.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CategoryItem category = this.visibleCategories.get(groupPosition);
        long categoryId = category.categoryId;
        final GroupViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_activitiy_group, parent, false);

            holder.j = (RelativeLayout) convertView.findViewById(R.id.item_category);
            holder.a = (TextView) convertView.findViewById(R.id.textTitleGroup);
            holder.b = (ImageView) convertView.findViewById(R.id.row_icon_activity_expend);
            holder.f = convertView.findViewById(R.id.row_bar_activity_group);
            holder.c = (ImageView) convertView.findViewById(R.id.btn_change_color);
            holder.e = (ImageView) convertView.findViewById(R.id.btn_edit_remove_category);
            holder.d = (ImageView) convertView.findViewById(R.id.btn_edit_valid_category);
            holder.g = (EditText) convertView.findViewById(R.id.category_edittext_autocomplete);
            holder.i = convertView.findViewById(R.id.vup);
            holder.h = convertView.findViewById(R.id.vdown);

            convertView.setTag(holder);
        }

        // The colour is re-read on every bind and cached in the holder, because both show methods
        // and the rename button read holder.k.
        holder.k = DataStore.getCategoryColor(category.categoryId);
        holder.j.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                switch (dragEvent.getAction()) {
                    // Returning true here registers the header for the later events of this drag.
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        view.setBackgroundColor(Color.LTGRAY);
                        return false;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        return false;
                    case DragEvent.ACTION_DRAG_EXITED:
                        view.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    case DragEvent.ACTION_DROP:
                        // The first clip item carries the activity id written by the child's long
                        // click.
                        ClipData.Item clipDataItem = dragEvent.getClipData().getItemAt(0);
                        long activityId = Long.parseLong(clipDataItem.getText().toString());

                        view.setBackgroundColor(Color.TRANSPARENT);

                        AppComponents.analytics.logEvent("APP_NAV", "ActivityDragDrop");

                        // Persists the move to the header's category before the in-memory lists
                        // are changed.
                        DataMaintenance.mergeActivity(activityId, categoryId, false, null);
                        ActivityIconLoader.evictIcon(activityId);

                        // Appends to the target before removing from the source, so
                        // dragChildPosition still points at the dragged item even when the drop
                        // lands on its own group. Both positions index visibleCategories, so in a
                        // filtered view the item moves between the filtered CategoryItems.
                        getCategory(groupPosition).activities.add(getChild(dragGroupPosition, dragChildPosition));
                        getCategory(dragGroupPosition).activities.remove(dragChildPosition);

                        // Sorting puts the appended item into sortKey order before the redraw.
                        sortActivitiesInCategories();
                        notifyDataSetChanged();

                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        view.setBackgroundColor(Color.TRANSPARENT);
                        return true;
                }
                return true;
            }
        });

        // Edit mode is bound from editingCategoryId on each redraw; the listeners here match those
        // that GroupClickListener installs at the moment of the tap.
        if (categoryId == editingCategoryId) {
            GroupViewHolder.showGroupEditing(holder, editingCategoryId);
            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded) {
                holder.b.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_up));
            } else {
                holder.b.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_down));
            }

            holder.c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitiesAdapter.showColorPicker(ActivitiesAdapter.this, category.categoryId, holder);
                }
            });

            holder.e.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivitiesAdapter.showDeleteCategoryDialog(ActivitiesAdapter.this, groupPosition, category.categoryId);
                }
            });

            holder.d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = holder.g.getText().toString();
                    // Saves the typed name with holder.k as the colour.
                    ActivitiesAdapter.renameCategory(ActivitiesAdapter.this, name, holder, category.categoryId, holder.k);
                }
            });
        } else {
            GroupViewHolder.showGroupTitle(holder, categoryId);
            if (isExpanded) {
                holder.b.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_up));
            } else {
                holder.b.setImageDrawable(ContextCompat.getDrawable(ReportBuilder.appContext, R.drawable.triangle_down));
            }

            // A tap switches this header into edit mode in place, without a redraw.
            holder.j.setOnClickListener(new GroupClickListener(this, category, groupPosition, holder, categoryId));
        }

        return convertView;
    }

    /**
     * Makes one CategoryItem per id in categoryIds, then places each mapped activity under its
     * category. Entries with activity id 0 and entries whose category is not in categoryIds are
     * left out. For example, ids [3, 5] and the map {10→3, 11→7, 0→5} give 3:[10] and 5:[].
     */
    private void rebuildCategories() {
        if (!this.categories.isEmpty()) {
            this.categories.clear();
        }

        for (Long categoryId : this.categoryIds) {
            CategoryItem category = new CategoryItem(categoryId);
            this.categories.add(category);
        }

        for (Map.Entry<Long, Long> entry : this.activityCategoryMap.entrySet()) {
            long activityId = entry.getKey();
            long categoryId = entry.getValue();

            // A category id listed twice gets the activity in both of its items.
            for (CategoryItem category : this.categories) {
                if (categoryId == category.categoryId && activityId != 0L) {
                    ActivityItem activityItem = new ActivityItem(activityId);
                    category.activities.add(activityItem);
                }
            }
        }

        // Sorts the categories first, then the activities within each one.
        Collections.sort(this.categories, categoryComparator);
        this.sortActivitiesInCategories();
    }

    /**
     * Fetches fresh ids and a fresh map, rebuilds, then refills both visibleCategories and the
     * shared allCategories. Any filter in effect is dropped.
     */
    public void reloadData() {
        this.categories.clear();
        allCategories.clear();
        this.visibleCategories.clear();
        this.categoryIds = DataStore.getCategoryIds();
        this.activityCategoryMap = ActivityCache.getGroupMap();
        this.rebuildCategories();
        this.visibleCategories.addAll(this.categories);
        allCategories.addAll(this.categories);
        this.notifyDataSetChanged();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        CategoryItem category = this.visibleCategories.get(groupPosition);
        // A null entry counts as zero children.
        return category != null ? category.activities.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Recreates the filter only if the field was cleared; the constructor already sets one.
        if (this.filter == null) {
            this.filter = new ActivityFilter();
        }
        return this.filter;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Collapsing any group drops the child edit state; the row shows this on its next bind.
        super.onGroupCollapsed(groupPosition);
        this.editingActivityId = -1;
    }

    /**
     * Draws the row title with a 2-pixel black frame as the drag shadow, in a box 4 pixels larger
     * than the view in each dimension.
     */
    private static class ActivityDragShadowBuilder extends View.DragShadowBuilder {
        private static Drawable blackDrawable;
        private static Drawable transparentDrawable;
        private View dragView;

        ActivityDragShadowBuilder(View view) {
            super(view);
            this.dragView = view;
            blackDrawable = new ColorDrawable(Color.BLACK);
            transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            dragView.draw(canvas);
            if (shadowPaint == null) {
                shadowPaint = new Paint();
                shadowPaint.setStrokeWidth(2);
                shadowPaint.setStyle(Paint.Style.STROKE);
                shadowPaint.setColor(Color.BLACK);
            }
            // Frames the drawn view from -2 to width+3 horizontally and from -2 to height+3
            // vertically.
            canvas.drawRect(-2, -2, getView().getWidth() + 3, getView().getHeight() + 3, shadowPaint);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // For example, a 100 by 40 title gives a 104 by 44 shadow held at (52, 22), its
            // centre.
            int width = getView().getWidth() + 4;
            int height = getView().getHeight() + 4;
            transparentDrawable.setBounds(0, 0, width, height);
            blackDrawable.setBounds(2, 2, width + 2, height + 2);
            shadowSize.set(width, height);
            shadowTouchPoint.set(width / 2, height / 2);
        }
    }

    /**
     * Text filter. A category whose name contains the text is shown whole. Otherwise only its
     * activities whose sortKey contains the text are shown, in a new CategoryItem. Matching
     * ignores case after GeneralUtils.stripAccents.
     */
    private class ActivityFilter extends Filter {
        private ActivityFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = GeneralUtils.stripAccents(constraint.toString());
            // Builds a separate list. publishResults copies it into visibleCategories.
            ArrayList<CategoryItem> filtered = new ArrayList<>();
            Filter.FilterResults results = new Filter.FilterResults();

            if (constraint != null && constraint.toString().length() > 0) {
                // For example, with the text run a category stays whole only if its stripped name
                // contains run; otherwise each activity whose sortKey contains run, such as
                // running, goes into a new item for that category.
                String lowerCase = constraint.toString().toLowerCase();

                for (CategoryItem category : categories) {
                    boolean wasAdded;
                    if (GeneralUtils.stripAccents(category.categoryName).contains(lowerCase)) {
                        // The original CategoryItem is added itself, so its activities list is
                        // shared with categories.
                        filtered.add(category);
                    } else {
                        for (ActivityItem activityItem : category.activities) {
                            if (activityItem.sortKey.toLowerCase().contains(lowerCase)) {
                                wasAdded = false;
                                for (final CategoryItem cat : filtered) {
                                    if (cat.categoryId == category.categoryId) {
                                        cat.activities.add(activityItem);
                                        wasAdded = true;
                                    }
                                }
                                if (!wasAdded) {
                                    CategoryItem newCategory = new CategoryItem(category.categoryId);
                                    newCategory.activities.add(activityItem);
                                    filtered.add(newCategory);
                                }
                            }
                        }
                    }
                }
                filtering = true;
            } else {
                // An empty constraint restores every category and turns filtering off.
                filtered.addAll(categories);
                filtering = false;
            }

            results.count = filtered.size();
            results.values = filtered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Copies the filtered list into visibleCategories, then expands every group while
            // filtering and collapses them otherwise, before the redraw.
            if (results != null) {
                visibleCategories.clear();
                visibleCategories.addAll((ArrayList<CategoryItem>) results.values);
                int i;
                if (filtering) {
                    for (i = 0; i < visibleCategories.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    notifyDataSetChanged();
                } else {
                    for (i = 0; i < visibleCategories.size(); i++) {
                        expandableListView.collapseGroup(i);
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds a header's subviews; holder.k is the category colour and must be set before either
     * show method runs.
     */
    static class GroupViewHolder {
        TextView a;
        ImageView b;
        ImageView c;
        ImageView d;
        ImageView e;
        View f;
        EditText g;
        View h;
        View i;
        RelativeLayout j;
        int k;

        private GroupViewHolder() {
        }

        /**
         * Hides the edit controls, shows the title, arrow and bar tinted with holder.k, and writes
         * the stored name upper-cased.
         */
        static void showGroupTitle(GroupViewHolder holder, long categoryId) {
            holder.d.setVisibility(View.GONE);
            holder.e.setVisibility(View.GONE);
            holder.c.setVisibility(View.GONE);
            holder.g.setVisibility(View.GONE);
            holder.i.setVisibility(View.GONE);
            holder.h.setVisibility(View.GONE);
            holder.a.setVisibility(View.VISIBLE);
            holder.b.setVisibility(View.VISIBLE);
            holder.f.setVisibility(View.VISIBLE);
            holder.a.setText(DataStore.getCategoryName(categoryId).toUpperCase());
            holder.a.setTextColor(holder.k);
            holder.f.setBackgroundColor(holder.k);
            holder.b.setColorFilter(holder.k);
            holder.c.setColorFilter(holder.k);
        }

        /**
         * Does the reverse of showGroupTitle: shows the edit field filled with the stored name as
         * it is, plus the colour, delete and rename buttons.
         */
        static void showGroupEditing(GroupViewHolder holder, long categoryId) {
            holder.a.setVisibility(View.GONE);
            holder.b.setVisibility(View.GONE);
            holder.f.setVisibility(View.GONE);
            holder.d.setVisibility(View.VISIBLE);
            holder.e.setVisibility(View.VISIBLE);
            holder.c.setVisibility(View.VISIBLE);
            holder.g.setVisibility(View.VISIBLE);
            holder.i.setVisibility(View.VISIBLE);
            holder.h.setVisibility(View.VISIBLE);
            holder.g.setText(DataStore.getCategoryName(categoryId));
            holder.g.setTextColor(holder.k);
            holder.b.setColorFilter(holder.k);
            holder.c.setColorFilter(holder.k);
        }
    }

    /**
     * Holds one child row's views for both layouts: bindChildView shows a and hides b, and
     * bindCollapsedChild does the reverse.
     */
    class ChildViewHolder {
        final ActivitiesAdapter owner = ActivitiesAdapter.this;
        RelativeLayout a;
        RelativeLayout b;
        TextView c;
        ImageView d_4;
        ImageView e;
        EditText f;
        ImageView g;
        ImageView h;
        ImageView i;
        ImageView j;
        ImageView k;
        ImageView l;
        ImageView m;
        ImageView n;
        ImageView o_2;
        ImageView p;
        ImageView q;
        TextView r;
        /**
         * Boxed and set on every bind in getRealChildView; showCustomActivityDialog and
         * renameActivity read it from the holder.
         */
        Boolean s;

        ChildViewHolder() {
        }

        /**
         * Puts the row in edit layout: computes the activity's flags once, fills the name field
         * and the info text, and shows each on/off button pair according to those flags. A null
         * Activity2 makes every flag false, so only the non-deletable note appears and the delete
         * and ignore buttons stay hidden.
         */
        static void bindChildView(final ChildViewHolder holder, final ActivityItem item, final int groupPosition, final int childPosition) {
            final long categoryId = ActivityCache.getGroupId(item.activityId);
            final long activityId = item.activityId;
            final Activity2 activity2 = ActivityCache.getActivity(activityId);
            final boolean isIgnored = activity2 != null && activity2.ignored;
            final boolean isClassified = activity2 != null && activity2.classification != 0L && activity2.classification != activity2.id;
            final boolean isPrivate = activity2 != null && activity2.pinned;
            final boolean isNotDefaultActivity = activity2 != null && activity2.type != 1;
            final boolean isDeletable = activity2 != null && activity2.isDeletable();
            // The ignore button is offered only when the activity is not classified and is either
            // already ignored or deletable.
            final boolean canBeIgnored = activity2 != null && !isClassified && (activity2.ignored || activity2.isDeletable());
            // The name field is editable only when type and defaultId both fall outside the listed
            // values.
            final boolean isEditable = activity2 != null && activity2.type != 1 && activity2.type != 4 && activity2.type != 2 && activity2.type != 6 && activity2.defaultId != 64 && activity2.defaultId != 12;

            final ClassifyClickListener classifyClickListener = new ClassifyClickListener(holder, isIgnored, isClassified, item);
            final ActivityItemClickListener privateToggleListener = new ActivityItemClickListener(holder, activity2, item, groupPosition, childPosition);
            final ActivityActionClickListener ignoredToggleListener = new ActivityActionClickListener(holder, item);

            holder.b.setVisibility(View.GONE);
            holder.a.setVisibility(View.VISIBLE);

            // The two icon bindings differ only in the fifth argument, chosen by whether imageType
            // is -1.
            if (activity2 != null && activity2.imageType == -1L) {
                ActivityIconLoader.bindIcon(holder.e, activityId, null, true, false, 1, 0L);
            } else {
                ActivityIconLoader.bindIcon(holder.e, activityId, null, true, true, 1, 0L);
            }

            // Only activities whose type is not 1 get a tappable icon with a background; the
            // others have both cleared, which also resets recycled rows.
            if (isNotDefaultActivity) {
                holder.e.setBackgroundResource(R.drawable.gradient_spinner_grey_noline);
                holder.e.setOnClickListener(new ItemDetailClickListener(holder, activityId));
            } else {
                holder.e.setBackground(null);
                holder.e.setOnClickListener(null);
            }

            holder.f.setText(ActivityCache.getName(activityId));
            holder.f.setText(item.activityName);
            holder.f.setTextColor(ActivityCache.getGroupColor(activityId));

            if (isEditable) {
                holder.f.setEnabled(true);
            } else {
                holder.f.setEnabled(false);
            }

            // Builds the info text one line per flag in a fixed order. For example, classified and
            // private gives two lines in purple, while a non-deletable activity with no other flag
            // gets only the last line, in the lighter colour.
            String labelText = null;
            boolean needsColor = false;

            if (isClassified) {
                labelText = "Classified to " + ActivityCache.getName(activity2.classification);
                needsColor = true;
            }

            if (isIgnored) {
                if (labelText == null) {
                    labelText = "Ignored activity, will not be guessed";
                } else {
                    labelText = labelText + "\nIgnored activity, will not be guessed";
                }
                needsColor = true;
            }

            if (isPrivate) {
                if (labelText == null) {
                    labelText = "Private activity, will not be saved online";
                } else {
                    labelText = labelText + "\nPrivate activity, will not be saved online";
                }
                needsColor = true;
            }

            if (!isDeletable) {
                if (labelText == null) {
                    labelText = "Default activities are used by the system and cannot be deleted";
                } else {
                    labelText = labelText + "\nDefault activities are used by the system and cannot be deleted";
                }
            }

            if (labelText != null) {
                holder.r.setVisibility(View.VISIBLE);
                holder.r.setText(labelText);
                if (needsColor) {
                    holder.r.setTextColor(ActivityIconLoader.colorPurple);
                } else {
                    holder.r.setTextColor(ActivityIconLoader.colorFontLighter);
                }
            } else {
                holder.r.setVisibility(View.GONE);
            }

            // holder.i appears only for ids that TimeslotCache listed, and its listener gets both
            // the category id and the activity id.
            if (holder.getAdapter().isClassifiedActivity(activity2)) {
                holder.i.setVisibility(View.VISIBLE);
                holder.i.setOnClickListener(new RangeClickListener2(holder, categoryId, activityId));
            } else {
                holder.i.setVisibility(View.GONE);
            }

            // Tinted with the colour of the activity's current category.
            holder.j.setColorFilter(DataStore.getCategoryColor(ActivityCache.getGroupId(item.activityId)));
            holder.j.setOnClickListener(new FilterClickListener(holder, childPosition, groupPosition, item));

            // A private activity shows o_2; otherwise n shows only when both preference flags are
            // on. Both share one listener.
            if (isPrivate) {
                holder.n.setVisibility(View.GONE);
                holder.o_2.setVisibility(View.VISIBLE);
            } else if (Preferences.getBoolean(22) && Preferences.getBoolean(260)) {
                holder.n.setVisibility(View.VISIBLE);
                holder.o_2.setVisibility(View.GONE);
            } else {
                holder.n.setVisibility(View.GONE);
                holder.o_2.setVisibility(View.GONE);
            }

            holder.n.setOnClickListener(privateToggleListener);
            holder.o_2.setOnClickListener(privateToggleListener);

            // A classified activity shows m; otherwise l shows only for premium users.
            if (isClassified) {
                holder.l.setVisibility(View.GONE);
                holder.m.setVisibility(View.VISIBLE);
            } else if (AppConstants.isPremium()) {
                holder.l.setVisibility(View.VISIBLE);
                holder.m.setVisibility(View.GONE);
            } else {
                holder.l.setVisibility(View.GONE);
                holder.m.setVisibility(View.GONE);
            }

            holder.l.setOnClickListener(classifyClickListener);
            holder.m.setOnClickListener(classifyClickListener);

            // An ignored activity shows q; otherwise p shows only if the activity can be ignored.
            if (isIgnored) {
                holder.p.setVisibility(View.GONE);
                holder.q.setVisibility(View.VISIBLE);
            } else if (canBeIgnored) {
                holder.p.setVisibility(View.VISIBLE);
                holder.q.setVisibility(View.GONE);
            } else {
                holder.p.setVisibility(View.GONE);
                holder.q.setVisibility(View.GONE);
            }

            holder.p.setOnClickListener(ignoredToggleListener);
            holder.q.setOnClickListener(ignoredToggleListener);

            if (isDeletable) {
                holder.k.setVisibility(View.VISIBLE);
                holder.k.setOnClickListener(new DeleteActivityClickListener(holder, item, groupPosition, childPosition));
            } else {
                holder.k.setVisibility(View.GONE);
            }

            holder.h.setOnClickListener(new EditCompleteClickListener(holder, item, groupPosition, childPosition));
        }

        /**
         * Puts the row in collapsed layout with its icon, the name in the category colour and at
         * most one status badge, chosen in the order classified, ignored, private. A null activity
         * only switches layouts and hides the badge, leaving the old text and icon of a recycled
         * row.
         */
        static void bindCollapsedChild(ChildViewHolder holder, Activity2 activity) {
            final boolean isIgnored = activity != null && activity.ignored;
            final boolean isClassified = activity != null && activity.classification != 0L && activity.classification != activity.id;
            final boolean isPrivate = activity != null && activity.pinned;
            holder.a.setVisibility(View.GONE);
            holder.b.setVisibility(View.VISIBLE);
            if (activity != null) {
                // Icons bind with the fifth argument set to true while any category is being
                // edited.
                if (holder.getAdapter().editingCategoryId == -1L) {
                    ActivityIconLoader.bindIcon(holder.d_4, activity.id, null, true, false, 1, 0L);
                } else {
                    ActivityIconLoader.bindIcon(holder.d_4, activity.id, null, true, true, 1, 0L);
                }
            }

            if (activity != null) {
                holder.c.setText(activity.name);
                holder.c.setTextColor(ActivityCache.getGroupColor(activity.id));
            }

            holder.d_4.setClickable(false);
            if (isClassified) {
                holder.g.setImageResource(R.drawable.activity_classified);
                holder.g.setVisibility(View.VISIBLE);
            } else if (isIgnored) {
                holder.g.setImageResource(R.drawable.ic_not_interested_black_48dp);
                holder.g.setVisibility(View.VISIBLE);
            } else if (isPrivate) {
                holder.g.setImageResource(R.drawable.ic_cloud_off_outline_grey600_48dp);
                holder.g.setVisibility(View.VISIBLE);
            } else {
                holder.g.setVisibility(View.GONE);
            }
        }

        private ActivitiesAdapter getAdapter() {
            return ActivitiesAdapter.this;
        }
    }

    /**
     * Pairs a category id with the name captured at creation and the activities listed under it;
     * an id missing from DataStore.categories gets the name No category.
     */
    static class CategoryItem {
        public long categoryId;
        String categoryName;
        public ArrayList<ActivityItem> activities = new ArrayList<>();

        CategoryItem(long categoryId) {
            this.categoryId = categoryId;
            Category category = DataStore.categories.get(categoryId);
            this.categoryName = category != null ? category.name : "No category";
        }
    }

    /**
     * Captures name and sortKey from ActivityCache once. renameActivity updates activityName, but
     * sortKey stays as it was until the tree is rebuilt.
     */
    static class ActivityItem implements Comparable {
        public long activityId;
        public String activityName;
        String sortKey;

        ActivityItem(long activityId) {
            this.activityId = activityId;
            this.activityName = ActivityCache.getName(activityId);
            this.sortKey = ActivityCache.getSortKey(activityId);
        }

        @Override
        public int compareTo(Object o) {
            ActivityItem other = (ActivityItem) o;
            return this.activityName.equals(other.activityName) ? 0 : -1;
        }
    }
}
