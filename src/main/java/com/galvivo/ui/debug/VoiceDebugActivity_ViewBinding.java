/*
 * Fills VoiceDebugActivity's speechButton and speechInputText with values obtained from source for
 * two view ids, and nulls both fields again in unbind. unbind clears this.target before the
 * fields, so a second unbind call throws IllegalStateException instead of clearing anything twice.
 */
package com.galvivo.ui.debug;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.phonetime.R;

public class VoiceDebugActivity_ViewBinding implements Unbinder {
  private VoiceDebugActivity target;

  public VoiceDebugActivity_ViewBinding(VoiceDebugActivity target, View source) {
    this.target = target;

    target.speechButton = butterknife.c.c_2.d(source, R.id.voice_start_button, "field 'speechButton'", Button.class);
    target.speechInputText = butterknife.c.c_2.d(source, R.id.voice_input_as_text, "field 'speechInputText'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceDebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speechButton = null;
    target.speechInputText = null;
  }
}
