/*
 * Binds a "did you know" tip card. bindItem sets the title and description and starts a
 * DidYouKnowLoadTask for this holder. refreshContent paints the background from the tip's color. A
 * tap runs the base handler, then acts on the tip index: 6 shows either a permission dialog or an
 * "All set" dialog, 7 shows a practice-click dialog, and other indexes do nothing more.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.galvivo.ErrorLogger;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantItemTip;
import com.galvivo.assistant.AssistantManager;
import com.galvivo.phonetime.R;
import com.galvivo.backup.UsageTracker;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.PermissionGifDialogFragment;

public class AssistantListHolderDidyouknow extends AssistantListHolderGenericItem {
    private final static ErrorLogger LOG = new ErrorLogger(AssistantListHolderDidyouknow.class.getSimpleName());

    /**
     * Set in bindItem; refreshContent and onClick both dereference it, so bindItem must come
     * first.
     */
    private AssistantItemTip item3;
    @BindView(R.id.assistant_item_didyouknow_content)
    TextView contentTextView;
    @BindView(R.id.assistant_item_didyouknow_header)
    TextView contentTitleView;
    @BindView(R.id.layout_assistant_main)
    View contentLayout;

    public AssistantListHolderDidyouknow(AssistantListAdapter context, View v) {
        super(context, v);
    }

    @Override
    public void attachClickListener() {
        itemView.setOnClickListener(this);
    }

    @Override
    void bindItem(AssistantItem item, int position) {
        super.bindItem(item, position);
        this.item3 = (AssistantItemTip) item;
        contentTitleView.setText(item3.getTitle2());
        contentTextView.setText(item3.getDescription());
        // A new task is created and executed on every bind.
        DidYouKnowLoadTask task = new DidYouKnowLoadTask(this);
        task.execute();
    }

    @Override
    void refreshContent() {
        // Only the background is updated; the title and description are set once in bindItem.
        contentLayout.setBackgroundColor(item3.getColor());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tip indexes other than 6 and 7 fall through with no extra action.
        switch (item3.getTipIndex()) {
            case 6:
                if(UsageTracker.isTrackingAvailable()) {
                    // The cast throws unless the card is shown inside a MainActivity.
                    MainActivity activity = (MainActivity) v.getContext();

                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    PermissionGifDialogFragment permissionsDialogFragment = new PermissionGifDialogFragment();
                    permissionsDialogFragment.show(fragmentManager, "dialog_fragment_permission");
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle("All set");
                    builder.setMessage("Smarter Time will automatically track the time spent on your apps.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dismissing removes this tip from the manager, and if fewer items
                            // than needed remain, type 8 is reported as changed.
                            AssistantManager.getInstance().removeItem(AssistantListHolderDidyouknow.this.item3);
                            if(!AssistantManager.getInstance().hasEnoughItems()) {
                                AssistantManager.getInstance().onItemTypeChanged(8);
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;

            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                builder.setTitle("Well done!");
                builder.setMessage("This is how you click a card.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The practice card is removed once its dialog is confirmed.
                        AssistantManager.getInstance().removeItem(AssistantListHolderDidyouknow.this.item3);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }
}
