/*
 * Generated ButterKnife binding for DebugMVVMActivity. It sets textView and attaches a click
 * listener to the create-event button that swaps an AssistantFragment into the content container.
 * unbind only detaches that listener and drops the button reference; textView is left as is.
 */
package com.galvivo.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;
import com.galvivo.ui.AssistantFragment;

public class DebugMVVMActivity_ViewBinding implements Unbinder {
  private DebugMVVMActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View eventButtonView;

  public DebugMVVMActivity_ViewBinding(final DebugMVVMActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.el_text_view, "field 'textView'", TextView.class);
    View view;
    // Throws when the id is absent; the description string names the field and the click method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.el_create_event_button, "field 'eventButton' and method 'lala'");

    // only verifies that the view is a Button
    Utils.castView(view, R.id.el_create_event_button, "field 'eventButton'", Button.class);
    eventButtonView = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another is handled,
    // so a quick double tap runs one transaction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // shows the assistant screen in the content container
        Bundle bundle = new Bundle();
        Fragment fragment = new AssistantFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = target.getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in el_content, and the transaction is not added to
        // the back stack.
        transaction.replace(R.id.el_content, fragment);
        transaction.commit();
      }
    });
  }

  @Override
  public void unbind() {
    DebugMVVMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener stops the button from keeping target reachable through the anonymous
    // class.
    eventButtonView.setOnClickListener(null);
    eventButtonView = null;
  }
}
