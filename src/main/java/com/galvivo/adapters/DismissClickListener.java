/*
 * Dialog button listener that only dismisses the dialog; the ListHolderHeaderGoal it receives is
 * not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    DismissClickListener(final ListHolderHeaderGoal caller)
    {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
