/*
 * Shows a filterable list of classifications from ClassificationAdapter and, for premium users, a
 * dialog to create a new one. onCreate binds the views, builds and loads the adapter and picks the
 * initial layout before attaching it; every change of the filter text is pushed into the adapter
 * and followed by refreshList, which reloads and then re-picks the layout. A non-zero activityId
 * extra pre-fills the filter with that activity's key, which runs the same text-change path. The
 * options menu opens a help dialog, the creation dialog or a subscribe prompt, and onResume
 * re-picks the layout.
 */
package com.galvivo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.adapters.ClassificationAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.AppConstants;
import com.galvivo.phonetime.R;

public class ClassificationActivity extends AppCompatActivity {

    @BindView(R.id.editTextActivity)
    EditText editTextActivity;
    @BindView(R.id.helpRoot)
    LinearLayout helpRoot;
    @BindView(R.id.imageViewHelp)
    ImageView imageViewHelp;

    /**
     * Id taken from the launching intent's extras; it stays 0 when there are no extras, and 0 is
     * what lets updateViewVisibility hide the filter box for a short list.
     */
    private long activityId;

    @BindView(R.id.recycler_view_classification)
    RecyclerView recyclerViewCassification;
    private RecyclerView.LayoutManager layoutManager;
    ClassificationAdapter adapter;
    long unusedTimeA, unusedTimeB;
    /**
     * Handle returned by ButterKnife.bind in onCreate; onDestroy calls unbind on it to null the
     * bound view fields.
     */
    private Unbinder unbinder;
    static ErrorLogger logger = new ErrorLogger(ClassificationActivity.class.getSimpleName());

    /**
     * Picks one of three layouts from the adapter's current count. If it is empty and no filter is
     * typed, only the help panel shows and preference flag 40 is set. Under 8 items with no
     * activityId and no filter typed, the list shows without the filter box. Otherwise both show.
     * Only the non-empty branches call refresh.
     */
    public void updateViewVisibility() {
        if (adapter.getItemCount() == 0 && editTextActivity.length() == 0) {
            editTextActivity.setVisibility(View.GONE);
            helpRoot.setVisibility(View.VISIBLE);
            recyclerViewCassification.setVisibility(View.GONE);
            Preferences.setBoolean(40, true);
        } else if (adapter.getItemCount() < 8 && activityId == 0 && editTextActivity.length() == 0) {
            editTextActivity.setVisibility(View.GONE);
            helpRoot.setVisibility(View.GONE);
            recyclerViewCassification.setVisibility(View.VISIBLE);
            // Makes the RecyclerView rebind its rows from whatever data the adapter currently
            // holds.
            adapter.notifyDataSetChanged();
        } else {
            editTextActivity.setVisibility(View.VISIBLE);
            helpRoot.setVisibility(View.GONE);
            recyclerViewCassification.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reload runs first so that updateViewVisibility reads the item count of the freshly loaded
     * data.
     */
    public void refreshList() {
        adapter.reload();
        updateViewVisibility();
    }

    /**
     * Stores the classification the new-classification dialog shows: activity unusedTimeA
     * classified as unusedTimeB.
     */
    void confirmCurrent() {
        ActivityCache.setDuration(unusedTimeA, unusedTimeB);
    }

    @Override
    public void onCreate(Bundle savedIstanceState) {
        super.onCreate(savedIstanceState);

        setContentView(R.layout.classifications);
        // Binding has to follow setContentView, because it looks the annotated views up in the
        // inflated layout; every later use of the view fields depends on it.
        unbinder = ButterKnife.bind(this);

        adapter = new ClassificationAdapter(this);
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size, so it can skip relayout of the container.
        recyclerViewCassification.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewCassification.setLayoutManager(layoutManager);
        imageViewHelp.setVisibility(View.GONE);

        // Loading and choosing the layout happen before setAdapter, so the first pass already sees
        // the adapter's count; the filter text is still empty here.
        adapter.reload();
        updateViewVisibility();
        recyclerViewCassification.setAdapter(adapter);
        // Each completed change, typed or set in code, sends the whole current text to the adapter
        // as the filter and reloads the list.
        editTextActivity.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                adapter.setFilter(s.toString());
                refreshList();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });


        // Extras can be null when the activity is started without them; getLong returns 0 for a
        // missing key, which is treated the same as having no id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activityId = extras.getLong("activityId");
            if (activityId != 0) {
                final String activityKey = ActivityCache.getKey(activityId);
                // setText fires the watcher installed above, so the list is filtered by the key
                // and refreshed; activityId is assigned first so that this refresh already sees
                // the non-zero id.
                editTextActivity.setText(activityKey);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.classification, menu);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow and the title; when the theme provides no action bar, this step
            // is skipped.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Classifications");
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields through ClassificationActivity_ViewBinding; a second unbind
        // would throw, so this runs once per bind.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The help dialog is inflated with ReportBuilder's shared inflater, and preference key 40
        // is set as soon as it is shown, the same key updateViewVisibility sets for an empty list.
        if (item.getItemId() == R.id.action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = ReportBuilder.layoutInflater.inflate(R.layout.classification_help, null);
            builder.setView(view);
            builder.setPositiveButton("Great !", new ClassificationDismissListener(this));
            builder.show();
            Preferences.setBoolean(40, true);
            return true;
        }

        if (item.getItemId() == R.id.action_add) {


            // Only premium users get the editor; everyone else gets a subscribe prompt instead.
            if (AppConstants.isPremium()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View popupView = getLayoutInflater().inflate(R.layout.classification_pop, null);
                builder.setView(popupView);
                ImageView valid_class = popupView.findViewById(R.id.btn_valid_classification);
                ImageView cancel_class = popupView.findViewById(R.id.btn_cancel_classification);
                ImageView delete_class = popupView.findViewById(R.id.btn_delete_classification);
                // The delete button stays hidden in this creation flow, and the target side starts
                // hidden below.
                delete_class.setVisibility(View.GONE);

                ImageView ic_from = popupView.findViewById(R.id.ic_classify_from);
                ImageView ic_to = popupView.findViewById(R.id.ic_classify_to);

                TextView from_activity = popupView.findViewById(R.id.tv_classify_from);
                TextView to_activity = popupView.findViewById(R.id.tv_classify_to);

                TextView classification_edit_title = popupView.findViewById(R.id.tv_title_classification);

                // The dialog is created before the buttons are wired so that the save and cancel
                // listeners can be given a reference to it.
                AlertDialog dialog = builder.create();
                classification_edit_title.setText("New classification");
                ic_to.setVisibility(View.GONE);
                to_activity.setVisibility(View.GONE);

                // This listener receives the hidden target views, so it is the one that can reveal
                // them.
                from_activity.setOnClickListener(new ClassificationClickListener(this, from_activity, ic_from, to_activity, ic_to));

                to_activity.setOnClickListener(new ActivityPickerClickListener(this, to_activity, ic_to));

                valid_class.setOnClickListener(new ClassificationSaveClickListener(this, from_activity, to_activity, dialog));

                cancel_class.setOnClickListener(new DialogHideClickListener(this, dialog));

                dialog.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("New classification");
                builder.setMessage("Classifications are only available to premium users");
                builder.setPositiveButton("Subscribe", new ClassificationSubscribeClickListener(this));
                builder.setNegativeButton("Cancel",new ClassificationDismissListener(this));
            builder.create().show();
            }
            return true;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the adapter's current count without reloading it, so the layout matches data
        // that may have changed while the activity was away.
        updateViewVisibility();
    }
}
