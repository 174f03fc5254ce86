/*
 * Binds a fact card from its LabeledCode. The title becomes the body text. The subtitle counts as
 * a link only if it matches Patterns.WEB_URL, and then its authority is shown underlined. The
 * background comes from the category color of the code. A tap opens a dialog whose delete button
 * refreshes item type 18 and, for a valid link, an extra button opens it in a viewer.
 */
package com.galvivo.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.assistant.SettingsCard;
import com.galvivo.activity.DataStore;
import com.galvivo.model.LabeledCode;
import com.galvivo.phonetime.R;
import com.galvivo.ui.MainActivity;

public class AssistantListHolderFacts extends AssistantListHolderGenericItem {
    private SettingsCard item4;

    @BindView(R.id.assistant_item_fact_content)
    TextView contentTextView;

    @BindView(R.id.assistant_item_fact_link_label)
    TextView linkLabelTextView;

    @BindView(R.id.assistant_item_fact_link)
    TextView linkTextView;
    /**
     * Recomputed on each bind; onClick reads it to decide whether to offer the Open Link button.
     */
    private boolean linkValid = false;
    private Uri linkUri;

    AssistantListHolderFacts(AssistantListAdapter context, View v) {
        super(context, v);
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        this.item4 = (SettingsCard) item;
        LabeledCode labeledCode = item4.getSettings();

        // A null subtitle becomes an empty string, so the matcher and Uri.parse always receive a
        // non-null value.
        String link = labeledCode.getSubtitle() != null ? labeledCode.getSubtitle() : "";
        // matches() needs the whole subtitle to be a web address; a web address with extra words
        // around it does not qualify.
        linkValid = Patterns.WEB_URL.matcher(link).matches();
        linkUri = Uri.parse(link);

        contentTextView.setText(String.format("%s", labeledCode.getTitle()));
        if(linkValid) {
            linkTextView.setVisibility(View.VISIBLE);
            linkLabelTextView.setVisibility(View.VISIBLE);
            linkTextView.setText(String.format("Source: %s", linkUri.getHost()));
            // The view ends up showing the URI authority, i.e. host plus any port or user info.
            linkTextView.setText(linkUri.getAuthority());
            linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else {
            linkTextView.setVisibility(View.GONE);
            linkLabelTextView.setVisibility(View.GONE);
        }

        // A null code falls back to 0 before the category color lookup; refreshContent repeats the
        // same fallback.
        Integer color = labeledCode.getCode() != null ? labeledCode.getCode() : 0;
        mainLayout.setBackgroundColor(DataStore.getCategoryColor(color));
    }

    @Override
    void refreshContent() {
        Integer color = item4.getSettings().getCode() == null ? 0 : item4.getSettings().getCode();
        mainLayout.setBackgroundColor(DataStore.getCategoryColor(color));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Throws ClassCastException unless the card is hosted by a MainActivity.
        MainActivity activity = (MainActivity) v.getContext();
        activity.getSupportFragmentManager();

        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("Fun facts");
        builder.setPositiveButton("Delete card", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Deleting works through the manager's item type 18 rather than by removing this
                // card directly.
                AssistantManager.getInstance().refreshItemType(18);
            }
        });

        // The Open Link button is added only for a valid link, so linkUri is opened only when it
        // passed the WEB_URL check.
        if(linkValid) {
            builder.setNegativeButton("Open Link", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                    context.startActivity(intent);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
