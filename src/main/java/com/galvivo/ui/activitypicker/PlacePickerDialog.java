/*
 * Builds a category picker dialog. It lists every category in DataStore, optionally under a
 * checkbox header for a current selection and a header for typing and saving a new category.
 * Callers set the listener, the current selection and hideNewCategory before buildDialog, because
 * buildDialog reads those fields while building the headers. A choice is reported through
 * onSelected with the category, true, and the checkbox state, or null when no current selection
 * was set. Picking or saving closes the dialog, while toggling the checkbox does not.
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.core.AppComponents;
import com.galvivo.ActivityRegistry;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.DataStore;
import com.galvivo.adapters.SelectionListener3;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.customUI.NoCrashListView;

import java.util.ArrayList;

public class PlacePickerDialog {
    /**
     * May stay null, and every use checks it. With no listener, saving a new name skips
     * DataStore.addCategory as well, yet still closes the dialog.
     */
    private  SelectionListener3 listener;
    /**
     * Created in buildDialog after the text watcher is attached. It is assigned before the dialog
     * returns, so it exists by the time any text is typed.
     */
    private  CategoryListAdapter adapter;
    private  AlertDialog dialog;
    private Activity activity;
    private ArrayList<Category> categories;
    /**
     * Set only by setCurrentSelection. It decides whether the checkbox header appears and whether
     * onSelected receives a Boolean or null.
     */
    private boolean hasCurrentSelection;
    private boolean currentSelected;
    /**
     * Holds the id passed to setCurrentSelection as categoryId. It is looked up in ActivityCache
     * both for the checkbox's start state and for the group whose category the checkbox reports.
     */
    private long currentPlaceId;
    private NoCrashListView listView;
    private boolean hideNewCategory;

    public PlacePickerDialog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog buildDialog() {
        // Returns null for a finishing activity, so callers must handle a null dialog.
        if (activity.isFinishing())
            return null;

        // block re-entry until the reset below runs
        if (ActivityRegistry.sessionFlag)
            return null;
        // The flag is a static field on ActivityRegistry, so it also affects any other code
        // reading it. A call made before the delayed post of 10 clears it gets null.
        ActivityRegistry.sessionFlag = true;
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ActivityRegistry.sessionFlag = false;
            }
        },10);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = ReportBuilder.layoutInflater;
        View layout = inflater.inflate(R.layout.input_list_root, null);
        builder.setView(layout);
        // The dialog is shown before its content is filled in, because findViewById on an
        // AlertDialog only finds views once show has installed them.
        dialog = builder.show();
        listView = dialog.findViewById(R.id.inputListView);

        if (hasCurrentSelection) {

            final View header = View.inflate(activity, R.layout.input_list_custom, null);
            header.setBackgroundColor(Color.TRANSPARENT);
            final CheckBox checkBoxCustom = header.findViewById(R.id.checkboxCustom);
            // The checkbox reflects currentSelected only when ActivityCache knows the id;
            // otherwise it keeps the layout's default state.
            if (ActivityCache.getActivity(currentPlaceId)!=null) {
                checkBoxCustom.setChecked(currentSelected);
            }
            checkBoxCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is reported right away with the category of the id's group, and
                    // the dialog stays open.
                    currentSelected = isChecked;
                    Category category = DataStore.getCategory(ActivityCache.getGroupId(currentPlaceId));
                    if (listener != null) {
                        listener.onSelected(category, true, currentSelected);
                    }
                }
            });
            // The headers are added before setAdapter, in this order, so the checkbox row sits
            // above the new-category row. Both rows shift item positions.
            listView.addHeaderView(header);
        }

        if (!hideNewCategory) {
            View header = View.inflate(activity, R.layout.input_list_new, null);
            header.setBackgroundColor(Color.TRANSPARENT);
            final LinearLayout layoutSaveNew = header.findViewById(R.id.layoutSaveNew);
            final TextView saveNewText = header.findViewById(R.id.textSaveNew);
            final RelativeLayout inputLayout = header.findViewById(R.id.layoutSaveNewInput);
            final EditText editTextNew = header.findViewById(R.id.editTextNew);
            final ImageView saveButton = header.findViewById(R.id.imageNew);
            saveNewText.setText("Save new category");

            saveNewText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key first clears any entered text
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        // Returns true only after clearing text. With empty text, Back falls
                        // through to the default handling.
                        if (!saveNewText.getText().toString().isEmpty()) {
                            saveNewText.setText("");
                            ReportBuilder.inputMethodManager.hideSoftInputFromWindow(saveNewText.getWindowToken(),0);
                            return true;
                        }
                    }

                    return false;
                }
            });



            // The header tap swaps the label for the input field. Clearing those two window flags
            // lets the EditText take focus and the soft keyboard attach to the dialog.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutSaveNew.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    editTextNew.requestFocus();
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });

            editTextNew.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit refilters the category list by the trimmed text, so the list
                    // narrows while a name is typed.
                    adapter.filter(s.toString().trim());
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryName = editTextNew.getText().toString().trim();
                    // A nonzero id means the name is taken. The warning only offers dismissal, and
                    // the picker stays open with the text intact. This check also runs for an
                    // empty name.
                    if (DataStore.findCategoryIdByName(categoryName) != 0) {// a category with this name already exists
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setTitle("New category");
                        alertDialog.setMessage("There is already a category named " + categoryName);
                        alertDialog.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        return;
                    }
                    // A name that is empty after trimming, including one made only of spaces, does
                    // nothing and leaves the dialog open.
                    if (!categoryName.isEmpty()) {
                        if (listener != null) {
                            // The category is stored in light grey, then read back by name through
                            // getOrCreateCategoryId to get the object passed to the listener.
                            DataStore.addCategory(categoryName, Color.LTGRAY, 0);
                            Category newCategory = DataStore.getCategory(
                                    DataStore.getOrCreateCategoryId(categoryName));
                            // Boxed Boolean, so null can signal that no current selection was
                            // configured. The list click below uses the same rule.
                            Boolean newCurrentSelected = (hasCurrentSelection)
                                    ? currentSelected : null;
                            listener.onSelected(newCategory, true, newCurrentSelected);
                        }
                        // The keyboard opened by the header tap is hidden before dismissal, using
                        // the header's window token.
                        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(header.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                }
            });
            listView.addHeaderView(header);
        }


        // A snapshot of DataStore.categories at build time, in the map's iteration order.
        // Categories added later appear only in a newly built dialog.
        categories = new ArrayList<Category>(DataStore.categories.size());
        for (Category c : DataStore.categories.values()) {
            categories.add(c);
        }
        adapter = new CategoryListAdapter(activity, categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Header rows also produce clicks here. Their items are not Category objects, so
                // the instanceof check ignores them and leaves them to their own listeners.
                Object selectedItem = parent.getItemAtPosition(position);

                if (selectedItem instanceof Category) {
                    Category selectedCategory = (Category) selectedItem;
                    if (listener != null) {
                        Boolean newCurrentSelected = (hasCurrentSelection)
                                ? currentSelected : null;
                        listener.onSelected(selectedCategory, true, newCurrentSelected);
                    }
                    dialog.dismiss();
                }
            }
        });

        // The size is set after show, so it overrides the window size AlertDialog chose.
        dialog.getWindow().setLayout(Dimens2.getDialogWidth(activity),
                Dimens2.getDialogHeight(activity));

        return dialog;
    }

    public void setListener(SelectionListener3 selectionListener) {
        this.listener = selectionListener;
    }

    public void hideNewCategory() {
        hideNewCategory = true;
    }

    /**
     * There is no way to clear a current selection once it is set; a picker built after this call
     * always gets the checkbox header.
     */
    public void setCurrentSelection(long categoryId, boolean isSelected) {
        hasCurrentSelection = true;
        currentSelected = isSelected;
        currentPlaceId = categoryId;
    }
}
