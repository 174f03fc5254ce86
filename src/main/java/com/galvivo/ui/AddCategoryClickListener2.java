/*
 * Shows a dialog with one text field for naming a new category. On click, and only while the
 * hosting activity is not finishing, it builds an AlertDialog around an EditText sized from
 * Dimens2. OK stores the typed name through DataStore.addCategory, reloads the fragment's stats
 * and hides the keyboard. Cancel only hides the keyboard, and both buttons dismiss the dialog
 * themselves.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.activity.DataStore;
import com.galvivo.app.ReportBuilder;

class AddCategoryClickListener2
        implements android.view.View.OnClickListener {
    final StatsFragment statsFragment;

    AddCategoryClickListener2(StatsFragment statsfragment)
    {
        statsFragment = statsfragment;
    }


    @Override
    public void onClick(View view)
    {
        // The dialog is skipped when the activity is finishing, so no window is opened on an
        // activity that is going away.
        if(!statsFragment.activity.isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(statsFragment.activity);
            builder.setTitle("Add category");
            final EditText input = new EditText(statsFragment.activity);
            input.setHint("Enter new category name");
            input.setImeOptions(6);
            input.setHeight(Dimens2.rowHeight);
            // The field is eight row heights wide, so a row height of 50 gives a 400-pixel field.
            input.setWidth(Dimens2.rowHeight * 8);
            builder.setView(input, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialoginterface, int i)
                {
                    // The name is passed as typed, so an empty field still reaches addCategory.
                    // Stats are reloaded afterwards so the new category appears.
                    DataStore.addCategory(input.getText().toString(), -3355444, 0);
                    statsFragment.loadStats();
                    // The keyboard is hidden with the field's window token before dismiss, while
                    // the field is still attached to its window.
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    dialoginterface.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialoginterface, int i)
                {
                    ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    dialoginterface.dismiss();
                }
            });
            Dialog dialog = builder.create();
            // getWindow can return null, so the soft-input mode is set only when a window exists.
            if(dialog.getWindow() != null)
                dialog.getWindow().setSoftInputMode(16);
            dialog.show();
        }
    }
}
