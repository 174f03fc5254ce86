/*
 * Opens an activity picker when a row's view is clicked and writes the chosen activity back into
 * the owning adapter. The dialog starts from the adapter's current classifyToId and cannot create
 * new activities. On selection, the adapter field, the label text and the icon are updated
 * together, so all three show the same activity.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.activitypicker.ActivityPickerDialog;

class ActivityPickerListener implements View.OnClickListener {
   final ActivitiesAdapter owner;
   final TextView textView;
   final ImageView imageView;

   ActivityPickerListener(ActivitiesAdapter owner, TextView textView, ImageView imageView) {
      this.owner = owner;
      this.textView = textView;
      this.imageView = imageView;
   }

   public void onClick(View view) {
      ActivityPickerDialog dialog = new ActivityPickerDialog(this.owner.activity);
      dialog.setStartTime(this.owner.classifyToId);
      dialog.disableNewOption();
      dialog.setOnActivitySelected(new SelectionCallback() {
         public void onSelected(Activity2 selected, boolean isNew) {
            ActivityPickerListener.this.owner.classifyToId = selected.id;
            ActivityPickerListener.this.textView.setText(selected.fullName);
            // The icon is looked up from the adapter field assigned just above, so it matches the
            // stored selection rather than the callback argument.
            ActivityIconLoader.bindIcon(ActivityPickerListener.this.imageView, ActivityPickerListener.this.owner.classifyToId, null, true, false, 1, 0L);
         }
      });
      dialog.buildDialog();
   }
}
