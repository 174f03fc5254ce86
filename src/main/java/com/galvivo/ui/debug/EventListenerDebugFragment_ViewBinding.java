/*
 * Binds the event listener fragment's button and text view in ButterKnife's generated style: the
 * button's debounced click calls createEvent, and unbind detaches that listener, clears textView
 * and refuses a second call.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class EventListenerDebugFragment_ViewBinding implements Unbinder {
  private EventListenerDebugFragment target;

  private View createEventButtonView;

  public EventListenerDebugFragment_ViewBinding(final EventListenerDebugFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the button id, naming both the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.el_create_event_button, "field 'createEventButton' and method 'createEvent'");
    target.createEventButton = Utils.castView(view, R.id.el_create_event_button, "field 'createEventButton'", Button.class);
    createEventButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
      }
    });
    // findRequiredViewAsType looks up the view and checks its type in one step, because the text
    // view needs no click listener.
    target.textView = Utils.findRequiredViewAsType(source, R.id.el_text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the views, so a second unbind hits the null check and throws.
    EventListenerDebugFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    createEventButtonView.setOnClickListener(null);
    createEventButtonView = null;
  }
}
