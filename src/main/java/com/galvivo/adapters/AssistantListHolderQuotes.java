/*
 * Shows the quote of the day on an assistant card. bindItem stores the card as a ReminderCard and
 * writes the author and the quoted text from QuoteProvider. refreshContent does nothing, so the
 * text changes only on a rebind. A click opens a dialog whose "Delete card" button asks
 * AssistantManager to refresh item type 17.
 */
package com.galvivo.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.ReminderCard;
import com.galvivo.activity.QuoteProvider;
import com.galvivo.model.Quote;
import com.galvivo.phonetime.R;
import com.galvivo.ui.MainActivity;

public class AssistantListHolderQuotes
    extends AssistantListHolderGenericItem {
  @BindView(R.id.assistant_item_quote_content)
  TextView contentTextView;
  @BindView(R.id.assistant_item_quote_author)
  TextView authorTextView;
  ReminderCard quoteItem;


  /**
   * Unlike the phone stats holder, this constructor does not call ButterKnife.bind; the matching
   * lookups are in AssistantListHolderQuotes_ViewBinding.
   */
  AssistantListHolderQuotes(AssistantListAdapter context, View itemView) {
    super(context, itemView);
  }

  @Override
  public void attachClickListener() {
    itemView.setOnClickListener(this);
  }

  @Override
  void bindItem(AssistantItem item, int position) {
    super.bindItem(item, position);
    quoteItem = (ReminderCard)item;
    final Quote quoteOfTheDay = QuoteProvider.getQuoteOfTheDay();
    authorTextView.setText(quoteOfTheDay.getAuthor());
    // Wraps the quote text in double quotes; for example, Be kind becomes "Be kind".
    contentTextView.setText(String.format("\"%s\"", quoteOfTheDay.getText()));
  }

  @Override
  void refreshContent() {
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    ((MainActivity)v.getContext()).getSupportFragmentManager();
    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
    builder.setTitle("Quote of the day");
    // The button only calls refreshItemType(17) on the shared AssistantManager; the dialog closes
    // after any button press.
    builder.setPositiveButton("Delete card", new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
      com.galvivo.assistant.AssistantManager.getInstance().refreshItemType(17);  }});
    // Built with the clicked view's context, so the dialog belongs to the screen that shows the
    // card.
    builder.create().show();
  }

}
