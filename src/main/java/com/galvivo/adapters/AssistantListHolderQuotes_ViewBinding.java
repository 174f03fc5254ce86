/*
 * Binds the quote holder's content and author text views by id after the base binding, and unbind
 * nulls them before calling the base unbind; a second unbind throws IllegalStateException.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.galvivo.phonetime.R;

public class AssistantListHolderQuotes_ViewBinding extends AssistantListHolderGenericItem_ViewBinding {
  private AssistantListHolderQuotes target;

  public AssistantListHolderQuotes_ViewBinding(AssistantListHolderQuotes target, View source) {
    super(target, source);
    this.target = target;

    // Fails if either id is missing from source or is not a TextView.
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_quote_content, "field 'contentTextView'", TextView.class);
    target.authorTextView = Utils.findRequiredViewAsType(source, R.id.assistant_item_quote_author, "field 'authorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistantListHolderQuotes target = this.target;
    // Clearing target first makes any later unbind throw instead of running the clears again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.authorTextView = null;

    super.unbind();
  }
}
