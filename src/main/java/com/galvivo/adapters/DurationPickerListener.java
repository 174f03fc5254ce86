/*
 * When the dialog button is pressed, reads whole numbers from the day, hour and minute views,
 * writes a short duration text into the target EditText, and dismisses the dialog.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class DurationPickerListener implements DialogInterface.OnClickListener
{
    final TextView daysView;
    final TextView hoursView;
    final TextView minutesView;
    final EditText targetText;

    DurationPickerListener(final ListHolderHeaderGoal caller, final TextView days, final TextView hours, final TextView minutes, final EditText text)
    {
        this.daysView = days;
        this.hoursView = hours;
        this.minutesView = minutes;
        this.targetText = text;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text, and it does
        // so before the target is touched.
        final int daysDigit = Integer.valueOf(this.daysView.getText().toString()).intValue();
        final int hoursDigit = Integer.valueOf(this.hoursView.getText().toString()).intValue();
        final int minutesDigit = Integer.valueOf(this.minutesView.getText().toString()).intValue();

        String result = "";
        // Zero parts are left out, so 2 days, 0 hours and 5 minutes gives "2d 5m " with a trailing
        // space, and all zeros give an empty string.
        result += (daysDigit != 0 ? String.format("%dd ", daysDigit) : "");
        result += (hoursDigit != 0 ? String.format("%dh ", hoursDigit) : "");
        result += (minutesDigit != 0 ? String.format("%dm ", minutesDigit) : "");

        this.targetText.setText(result);
        dialog.dismiss();
    }
}
