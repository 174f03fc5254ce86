/*
 * Holds ButterKnife's view lookups for ClassificationActivity: the constructor finds each of the
 * four annotated views in the given root by id, checks its type and writes it into the activity's
 * field, and unbind nulls those fields again. ButterKnife.bind in the activity's onCreate returns
 * this object as the Unbinder that onDestroy calls.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class ClassificationActivity_ViewBinding implements Unbinder {
  private ClassificationActivity target;

  public ClassificationActivity_ViewBinding(ClassificationActivity target, View source) {
    this.target = target;

    target.editTextActivity = Utils.findRequiredViewAsType(source, R.id.editTextActivity, "field 'editTextActivity'", EditText.class);
    target.helpRoot = Utils.findRequiredViewAsType(source, R.id.helpRoot, "field 'helpRoot'", LinearLayout.class);
    target.imageViewHelp = Utils.findRequiredViewAsType(source, R.id.imageViewHelp, "field 'imageViewHelp'", ImageView.class);
    target.recyclerViewCassification = Utils.findRequiredViewAsType(source, R.id.recycler_view_classification, "field 'recyclerViewCassification'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClassificationActivity target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextActivity = null;
    target.helpRoot = null;
    target.imageViewHelp = null;
    target.recyclerViewCassification = null;
  }
}
