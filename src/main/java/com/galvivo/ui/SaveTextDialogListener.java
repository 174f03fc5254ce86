/*
 * Confirm handler for a dialog that adds an activity by name. It hides the keyboard, creates or
 * fetches the activity from the trimmed text, then replaces the fragment's list adapter with a
 * fresh ActivitiesAdapter so the list shows the entry, and dismisses the dialog.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galvivo.activity.ActivityCache;
import com.galvivo.adapters.ActivitiesAdapter;
import com.galvivo.app.ReportBuilder;

class SaveTextDialogListener implements DialogInterface.OnClickListener {
    final MyActivitiesFragment dialogHost;
    final EditText text;

    SaveTextDialogListener(MyActivitiesFragment myActivitiesFragment, EditText editText) {
        this.dialogHost = myActivitiesFragment;
        this.text = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(this.text.getWindowToken(), 0);
        // trim() turns input " Run " into "Run"; whitespace-only input still reaches
        // getOrCreateActivity.
        ActivityCache.getOrCreateActivity(this.text.getText().toString().trim(), false);
        // The new adapter goes into the fragment field before setAdapter, so both refer to the
        // same adapter.
        this.dialogHost.adapter = new ActivitiesAdapter(ReportBuilder.appContext, this.dialogHost.getActivity(), this.dialogHost.expandableList);
        this.dialogHost.expandableList.setAdapter(this.dialogHost.adapter);
        dialogInterface.dismiss();
    }
}
