/*
 * Handles OK in the add-category dialog. It hides the keyboard, stores a category under the typed
 * text, then gives the fragment a new ActivitiesAdapter and sets it on the fragment's list, so the
 * new category shows.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvivo.adapters.ActivitiesAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.DataStore;

class AddCategoryConfirmListener implements DialogInterface.OnClickListener {
    final MyActivitiesFragment fragment;
    final EditText nameInput;

    AddCategoryConfirmListener(MyActivitiesFragment fragment, EditText input) {
        this.fragment = fragment;
        this.nameInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
        // The name is stored exactly as typed, with no trimming and no empty check.
        DataStore.addCategory(this.nameInput.getText().toString(), -3355444, 0);
        this.fragment.adapter = new ActivitiesAdapter(ReportBuilder.appContext, this.fragment.getActivity(), this.fragment.expandableList);
        this.fragment.expandableList.setAdapter(this.fragment.adapter);
        dialog.dismiss();
    }
}
