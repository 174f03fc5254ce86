/*
 * Builds and shows the activity picker: a dialog whose list mixes suggested activities and
 * calendar events. Above the list sit Search, New, Category and Clear icon buttons, and optional
 * permission and "All activities" headers. Callers set options and callbacks through the setters,
 * then call buildDialog, which reads those fields once; later changes take effect only when reopen
 * builds a new dialog. A pick dismisses the dialog and reports through the callbacks: an Activity2
 * through onActivitySelected (an empty-named one for Clear or All), and a calendar event through
 * onCategorySelected. Typed text narrows the list through ActivitySearchAdapter, and a new name
 * can be saved as an Activity2.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.adapters.BooleanCallback;
import com.galvivo.adapters.Refreshable;
import com.galvivo.adapters.SelectionCallback;
import com.galvivo.adapters.SelectionListener2;
import com.galvivo.adapters.SelectionListener3;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.config.CalendarStatus;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.model.TimestampedLabel;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.customUI.NoCrashListView;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;

public class ActivityPickerDialog {
    /**
     * Selected place: passed to getSuggestedActivities and, when its id is nonzero, the subject of
     * the default-activity checkbox.
     */
    private Place selectedActivity;
    private Activity activity;
    /**
     * Activity id matched against list rows for the single-choice check and against
     * selectedActivity.timestampSync for the checkbox; a nonzero value is also needed to show the
     * Category button. Zero means none.
     */
    private long defaultActivityId;
    private BooleanCallback onDefaultChecked;
    private SelectionCallback onActivitySelected;
    private View searchView;
    private View saveNewView;
    private EditText searchInput;
    private EditText newNameInput;
    private ActivitySearchAdapter adapter;
    private NoCrashListView listView;
    private RelativeLayout saveNewInputLayout;
    private int displayMode;
    private SelectionCallback onActivityCreated;
    /**
     * Set by enablePermissionHeader and cleared by setReadOnlyMode, so whichever of the two runs
     * last decides.
     */
    private boolean showPermissionHeader;

    /**
     * Time range handed to getSuggestedActivities; both stay 0 unless set.
     */
    private long startTime;
    private long endTime;
    private int sortMode;
    private boolean excludeCurrent;
    private boolean showInactive;
    private boolean showAllOption;
    private boolean hideNewOption;
    private AlertDialog dialog;
    /**
     * Category id; nonzero makes the adapter start filtered to that category.
     */
    private long filterGroup;
    private SelectionListener2 onCategorySelected;
    private View bottomSpacer;
    private CheckBox defaultCheckBox;
    private boolean showDefaultCheckbox;
    private SelectionListener3 category;
    private Refreshable onCancelled;
    /**
     * Same list object the adapter holds as visibleItems, so its contents change whenever the list
     * is filtered.
     */
    private ArrayList<TimestampedLabel> items;
    private NameRecord contextInfo;
    private boolean readOnlyMode;
    private boolean singleChoice;

    /**
     * showInactive starts true; every other option starts at its Java default of false, 0 or null.
     */
    public ActivityPickerDialog(Activity activity2) {
        this.showInactive = true;
        this.activity = activity2;
    }

    public void setFilterGroup(long j) {
        this.filterGroup = j;
    }

    public void setOnDefaultChecked(BooleanCallback booleanCallback) {
        this.onDefaultChecked = booleanCallback;
    }

    public void enableShowAll() {
        this.showAllOption = true;
    }

    public void setShowInactive(boolean z) {
        this.showInactive = z;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void disableNewOption() {
        this.hideNewOption = true;
    }

    public void setSelection(Place place, NameRecord nameRecord) {
        this.selectedActivity = place;
        this.contextInfo = nameRecord;
    }

    public void setSortMode(int i) {
        this.sortMode = i;
    }

    public void setDisplayMode(int i) {
        this.displayMode = i;
    }

    public void setOnActivityCreated(SelectionCallback callback) {
        this.onActivityCreated = callback;
    }

    /**
     * Also hides the permission header and the New button; calling enablePermissionHeader
     * afterwards turns the header back on.
     */
    public void setReadOnlyMode() {
        readOnlyMode = true;
        showPermissionHeader = false;
        hideNewOption = true;
    }

    public void setDefaultActivityId(long j) {
        this.defaultActivityId = j;
    }

    /**
     * With true, the list is a single-choice list that opens with the default activity's row
     * checked.
     */
    public void setSingleChoice(boolean z) {
        this.singleChoice = z;
    }

    /**
     * Returns null and builds nothing when the host activity is finishing or destroyed, or while
     * sessionFlag is still set from a build just before; callers must handle null. A successful
     * build registers this picker as ActivityRegistry.activityPickerDialog.
     */
    public AlertDialog buildDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity, so nothing is built.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return null;
        }
        // Blocks a second dialog until the flag is reset shortly after
        if (ActivityRegistry.sessionFlag) {
            return null;
        }
        ActivityRegistry.sessionFlag = true;
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityRegistry.sessionFlag = false;
            }
        }, 10L);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        android.view.View inflate = ReportBuilder.layoutInflater.inflate(R.layout.input_list_root, null);
        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.dialogIconsLayout);
        builder.setView(inflate);
        // The dialog is shown before its views are looked up, because an AlertDialog's content
        // views exist only once it has been created.
        this.dialog = builder.show();
        this.listView = (NoCrashListView) this.dialog.findViewById(R.id.inputListView);
        // Icon bar with four slots: Search, New, a third slot used for Category, and Clear. It is
        // added to dialogIconsLayout below.
        View inflate2 = View.inflate(this.activity, R.layout.input_list_place_icons, null);
        ((TextView) inflate2.findViewById(R.id.placeIconSearchLabel)).setText("Search");
        final ImageView imageView = (ImageView) inflate2.findViewById(R.id.placeIconSearch);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils2.fadeIn(imageView);
                // saveNewInputLayout is null when the New option is hidden, hence the check.
                if (saveNewInputLayout != null) {
                    saveNewInputLayout.setVisibility(View.GONE);
                }
                searchInput.setVisibility(View.VISIBLE);
                // Reuses the search row's click handler to focus the input and raise the keyboard.
                searchView.performClick();
            }
        });
        TextView textView = (TextView) inflate2.findViewById(R.id.placeIconSaveLabel);
        textView.setText("New");
        final ImageView imageView2 = (ImageView) inflate2.findViewById(R.id.placeIconSave);
        // saveNewInputLayout, newNameInput and saveNewView are created only under this same
        // condition, so this listener can use them without null checks.
        if (!this.hideNewOption) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnimationUtils2.fadeIn(imageView2);
                    searchInput.setVisibility(View.GONE);
                    newNameInput.setVisibility(View.VISIBLE);
                    saveNewInputLayout.setVisibility(View.VISIBLE);
                    saveNewView.performClick();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the other icons stay in place.
            textView.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
        }
        TextView textView2 = (TextView) inflate2.findViewById(R.id.placeIconMapLabel);
        final ImageView imageView3 = (ImageView) inflate2.findViewById(R.id.placeIconMap);
        // Category needs both a nonzero default activity id and a category listener. Tapping it
        // closes this picker and hands the listener to a PlacePickerDialog.
        if (this.defaultActivityId != 0 && this.category != null) {
            imageView3.setImageResource(R.drawable.ic_label_outline_white_48dp);
            textView2.setText("Category");
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    PlacePickerDialog placePickerDialog = new PlacePickerDialog(activity);
                    placePickerDialog.setListener(category);
                    placePickerDialog.buildDialog();
                }
            });
        } else {
            imageView3.setVisibility(View.INVISIBLE);
            textView2.setVisibility(View.INVISIBLE);
        }
        ((TextView) inflate2.findViewById(R.id.placeIconRemoveLabel)).setText("Clear");
        final ImageView imageView4 = (ImageView) inflate2.findViewById(R.id.placeIconRemove);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPickerDialog.hideKeyboard(ActivityPickerDialog.this);
                AnimationUtils2.fadeIn(imageView4);
                // Clear reports an empty-named Activity2 with true, then closes the picker.
                if (onActivitySelected != null) {
                    onActivitySelected.onSelected(new Activity2(""), true);
                }
                dialog.dismiss();
            }
        });
        viewGroup.addView(inflate2);
        this.searchView = View.inflate(this.activity, R.layout.input_list_search, null);
        final LinearLayout linearLayout = (LinearLayout) this.searchView.findViewById(R.id.layoutSearch);
        // The prompt row is hidden here and again on each click of searchView.
        linearLayout.setVisibility(View.GONE);
        TextView textView3 = (TextView) this.searchView.findViewById(R.id.textSearch);
        this.searchInput = (EditText) this.searchView.findViewById(R.id.editTextSearch);
        textView3.setText("Search activity");
        this.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Keycode 4 is the back key. With text in the box, back clears it and hides the
                // keyboard, consuming the key so the dialog stays open; with an empty box it falls
                // through to the default handling.
                if (i != 4 || searchInput.getText().toString().isEmpty()) {
                    return false;
                }
                searchInput.setText("");
                ReportBuilder.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                return true;
            }
        });
        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearLayout.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                searchInput.setHint("Search activity");
                searchInput.requestFocus();
                // Makes the window focusable so the soft keyboard can appear
                dialog.getWindow().clearFlags(131080);
                dialog.getWindow().setSoftInputMode(5);
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Trimmed text goes straight to applyFilter with no minimum length. An empty
                    // box shows every named activity and every titled event within categoryFilter,
                    // because every string contains the empty string.
                    adapter.applyFilter(editable.toString().trim());
                }
            }
        });
        viewGroup.addView(this.searchView);
        if (!this.hideNewOption) {
            // Save-new row: a hidden prompt, the name input and a save icon.
            this.saveNewView = View.inflate(this.activity, R.layout.input_list_new, null);
            final LinearLayout linearLayout2 = (LinearLayout) this.saveNewView.findViewById(R.id.layoutSaveNew);
            linearLayout2.setVisibility(View.GONE);
            final TextView textView4 = (TextView) this.saveNewView.findViewById(R.id.textSaveNew);
            this.saveNewInputLayout = (RelativeLayout) this.saveNewView.findViewById(R.id.layoutSaveNewInput);
            this.newNameInput = (EditText) this.saveNewView.findViewById(R.id.editTextNew);
            ImageView imageView5 = (ImageView) this.saveNewView.findViewById(R.id.imageNew);
            textView4.setText("Save new activity");
            textView4.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i != 4 || textView4.getText().toString().isEmpty()) {
                        return false;
                    }
                    textView4.setText("");
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(textView4.getWindowToken(), 0);
                    return true;
                }
            });
            this.saveNewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Carries the search text over, trimmed, so a name already typed in Search
                    // need not be typed again.
                    newNameInput.setText(searchInput.getText().toString().trim());
                    linearLayout2.setVisibility(View.GONE);
                    saveNewInputLayout.setVisibility(View.VISIBLE);
                    newNameInput.setHint("Enter a new activity name");
                    newNameInput.requestFocus();
                    dialog.getWindow().clearFlags(131080);
                    dialog.getWindow().setSoftInputMode(5);
                }
            });

            this.newNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable != null) {
                        // Unlike the search box, this passes untrimmed text, so the length check
                        // counts spaces: "ab " (3 characters) filters on "ab", while "ab" empties
                        // the list.
                        ActivityPickerDialog.filterAdapter(ActivityPickerDialog.this, editable.toString());
                    }
                }
            });

            imageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name-taken check runs first, so an empty name also goes through
                    // findIdByName; empty text is ignored only when no match is found.
                    String trim = newNameInput.getText().toString().trim();
                    // A nonzero id means an activity with this name exists. A warning opens over
                    // the picker, which stays open with the typed text kept.
                    if (ActivityCache.findIdByName(trim, 0) != 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("New activity");
                        builder.setMessage("There is already an activity named " + trim);
                        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    } else if (!trim.isEmpty()) {
                        // A new name is reported to onActivitySelected and then to
                        // onActivityCreated, both with the same Activity2 and true, before the
                        // picker closes.
                        Activity2 activity2 = new Activity2(trim);
                        if (onActivitySelected != null) {
                            onActivitySelected.onSelected(activity2, true);
                        }
                        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(saveNewView.getWindowToken(), 0);
                        if (onActivityCreated != null) {
                            onActivityCreated.onSelected(activity2, true);
                        }
                        dialog.dismiss();
                    }
                }
            });
            viewGroup.addView(this.saveNewView);
        }
        if (this.showPermissionHeader) {
            // State 3 gets a header that opens app settings. States 2 and 0 get a header that
            // requests calendar access, and the request is also made once 100 ms after building.
            // Any other state shows no header.
            int p = DriveBackupHelper.calendarPermissionState(activity);
            if (p == 3) {
                View inflate3 = View.inflate(this.activity, R.layout.input_list_permission, null);
                ((LinearLayout) inflate3.findViewById(R.id.layoutPermission)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DriveBackupHelper.openAppSettings(activity);
                    }
                });
                // Headers are added before setAdapter below, the order ListView has required on
                // older Android versions.
                this.listView.addHeaderView(inflate3);
            } else if (p == 2 || p == 0) {
                View inflate4 = View.inflate(this.activity, R.layout.input_list_permission_calendar, null);
                ((LinearLayout) inflate4.findViewById(R.id.layoutPermission)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DriveBackupHelper.requestCalendarPermission(activity);
                    }
                });
                this.listView.addHeaderView(inflate4);
                if (this.showPermissionHeader) {
                    this.listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DriveBackupHelper.requestCalendarPermission(activity);
                        }
                    }, 100);
                }
            }
        }
        if (this.showAllOption) {
            View inflate5 = View.inflate(this.activity, R.layout.input_list_all, null);
            TextView textView5 = (TextView) inflate5.findViewById(R.id.row_text);
            textView5.setText("All activities");
            // The click is on the row text and reports an empty-named Activity2, as Clear does.
            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActivitySelected != null) {
                        onActivitySelected.onSelected(new Activity2(""), true);
                    }
                    dialog.dismiss();
                }
            });
            this.listView.addHeaderView(inflate5);
        }
        // Suggestions come from ActivityCache using the options set beforehand; excludeCurrent is
        // passed negated.
        this.items = ActivityCache.getSuggestedActivities(this.selectedActivity, this.contextInfo, this.startTime, this.defaultActivityId, this.endTime, this.showInactive, this.sortMode, !this.excludeCurrent, this.displayMode, this.readOnlyMode);
        this.adapter = new ActivitySearchAdapter(this.activity, this.items);
        // With a category group set, the list starts filtered to that category. categoryFilter
        // stays on the adapter, so later searches are limited to that category too.
        long j = this.filterGroup;
        if (j != 0) {
            this.adapter.categoryFilter = j;
            this.adapter.applyFilter("");
        }
        this.listView.setAdapter(this.adapter);
        if (this.singleChoice) {
            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // getItemAtPosition counts the header rows, so the checked position matches the row.
            for (int k = 0; k < this.listView.getCount(); k++) {
                Object row = this.listView.getItemAtPosition(k);
                // Only the first row whose Activity2 id equals defaultActivityId is checked; if
                // none matches, no row is checked.
                if (row instanceof Activity2 && ((Activity2) row).id == this.defaultActivityId) {
                    this.listView.setItemChecked(k, true);
                    break;
                }
            }
        }
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                ActivityPickerDialog.hideKeyboard(ActivityPickerDialog.this);
                Object itemAtPosition = adapterView.getItemAtPosition(i);
                // Rows are Activity2 or CalendarEventInstance; any other item only closes the
                // dialog.
                if (itemAtPosition instanceof Activity2) {
                    Activity2 activity2 = (Activity2) itemAtPosition;
                    if (onActivitySelected != null) {
                        onActivitySelected.onSelected(activity2, true);
                    }
                } else if (itemAtPosition instanceof CalendarEventInstance) {
                    CalendarEventInstance calendarEventInstance = (CalendarEventInstance) itemAtPosition;
                    if (onCategorySelected != null) {
                        onCategorySelected.onSelection(calendarEventInstance);
                    }
                }
                dialog.dismiss();
            }
        });
        this.bottomSpacer = this.dialog.findViewById(R.id.spacerBottom);
        this.defaultCheckBox = (CheckBox) this.dialog.findViewById(R.id.checkBoxBottom);
        // The checkbox needs the option on and a selected place with a nonzero id; otherwise both
        // the checkbox and its spacer are hidden.
        if (!this.showDefaultCheckbox || this.selectedActivity == null || this.selectedActivity.id == 0) {
            this.bottomSpacer.setVisibility(View.GONE);
            this.defaultCheckBox.setVisibility(View.GONE);
        } else {
            this.bottomSpacer.setVisibility(View.VISIBLE);
            this.defaultCheckBox.setVisibility(View.VISIBLE);
            this.defaultCheckBox.setText("Default activity for " + this.selectedActivity.name);
            boolean z = false;
            // Checked only for a nonzero defaultActivityId equal to the place's timestampSync: 42
            // and 42 checks it, but 0 and 0 does not.
            if (this.defaultActivityId != 0) {
                z = this.defaultActivityId == this.selectedActivity.timestampSync;
            }
            this.defaultCheckBox.setChecked(z);
            // The listener is attached after setChecked, so the initial state does not call
            // onDefaultChecked.
            this.defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (onDefaultChecked != null) {
                        onDefaultChecked.onResult(z);
                    }
                }
            });
        }
        // The registry entry is cleared only when the dialog is cancelled, not by the dismiss
        // calls that picks make.
        ActivityRegistry.activityPickerDialog = this;
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onCancelled != null) {
                    onCancelled.refresh();
                }
                ActivityRegistry.activityPickerDialog = null;
            }
        });
        this.dialog.getWindow().setLayout(Dimens2.getDialogWidth(this.activity), Dimens2.getDialogHeight(this.activity));
        return this.dialog;
    }


    /**
     * Hides the soft keyboard for the save-new view and the search input, each only if it exists.
     * Called from the Clear and row-click listeners.
     */
    static void hideKeyboard(ActivityPickerDialog activityPickerDialog) {
        if (activityPickerDialog.saveNewView != null) {
            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(activityPickerDialog.saveNewView.getWindowToken(), 0);
        }
        if (activityPickerDialog.searchInput != null) {
            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(activityPickerDialog.searchInput.getWindowToken(), 0);
        }
    }

    // Filters only from three characters on; shorter input empties the list
    static void filterAdapter(ActivityPickerDialog activityPickerDialog, String str) {
        if (str == null || 3 > str.length()) {
            // Clearing visibleItems also empties the dialog's items list, since both name the same
            // object.
            activityPickerDialog.adapter.visibleItems.clear();
            activityPickerDialog.adapter.notifyDataSetChanged();
            return;
        }
        // Trimming happens only after the length test.
        activityPickerDialog.adapter.applyFilter(str.trim());
    }

    /**
     * Refreshes calendar events and rebuilds the picker with the current settings. The old
     * dialog's dismiss listener is replaced and sessionFlag cleared before the rebuild, so it is
     * not refused. With no earlier dialog it simply builds, which can still return null; the new
     * dialog is kept only in this.dialog.
     */
    public void reopen() {
        CalendarStatus.refreshCalendarEvents(ActivityDispatcher.current, false, true, true, "activity dialog");
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(new ActivityPickerDismissListener(this));
            this.dialog.dismiss();
            ActivityRegistry.sessionFlag = false;
        }
        buildDialog();
    }

    public void setEndTime(long j) {
        this.endTime = j;
    }

    public void setOnActivitySelected(SelectionCallback callback) {
        this.onActivitySelected = callback;
    }

    public void enableExcludeCurrent() {
        this.excludeCurrent = true;
    }

    public void setShowDefaultCheckbox(boolean z) {
        this.showDefaultCheckbox = z;
    }

    public void enablePermissionHeader() {
        this.showPermissionHeader = true;
    }

    public void setOnCategorySelected(SelectionListener2 listener) {
        this.onCategorySelected = listener;
    }

    public void setOnCancelled(Refreshable refreshable) {
        this.onCancelled = refreshable;
    }

    public void setCategory(SelectionListener3 listener) {
        this.category = listener;
    }
}
