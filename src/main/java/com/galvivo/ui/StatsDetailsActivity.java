/*
 * Shows the detail timeline for one activity or category and lets the user edit it or share it as
 * an image. onCreate reads the intent extras to pick a StatsList, either the shared
 * TimelineReminder instance or a new one built from the period and data extras. It then sets the
 * title and builds a TimelineAdapter whose filter fields drive the rest of the screen.
 * onCreateOptionsMenu picks the activity or category menu from adapter.filterType, and
 * onOptionsItemSelected uses adapter.filterTime as the category id and adapter.filterEnd as the
 * activity id. The share action draws the on-screen views onto a white bitmap, writes a temp PNG
 * and opens a chooser.
 */
package com.galvivo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvivo.ErrorLogger;
import com.galvivo.adapters.SelectionListener3;
import com.galvivo.adapters.StatsAdapter;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity.DataMaintenance;
import com.galvivo.activity.DataStore;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Category;
import com.galvivo.phonetime.R;
import com.galvivo.config.Scheduler;
import com.galvivo.config.AppConstants;
import com.galvivo.backup.AppStorage;
import com.galvivo.timeslot.StatsList;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.timeslot.TimelineReminder;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.customUI.RecyclerPoolConfig;
import com.galvivo.ui.customUI.ScrollingLinearLayoutManager;
import com.galvivo.ui.activitypicker.PlacePickerDialog;
import com.galvivo.core.GeneralUtils;

import java.io.File;
import java.io.FileOutputStream;

import com.galvivo.core.AppComponents;
import shared.views.recycler.SwipeHelper;

public class StatsDetailsActivity extends AppCompatActivity {
    private static boolean firstLaunch = true;
    /**
     * The query shared with the adapter; it stays null unless one of the two extras branches in
     * onCreate assigns it.
     */
    private com.galvivo.timeslot.StatsList statsQuery;
    private ColorFadeRecyclerView statsRecycler;
    private TimelineAdapter adapter;
    /**
     * Ids read from the intent extras; 0 means none was given, which is also what getLong returns
     * for a missing key.
     */
    private long categoryId;
    private long activityId;
    private ErrorLogger logger;
    /**
     * Gates attaching the swipe click listener in onCreate; the constructor sets it to false.
     */
    private boolean listenerEnabled;

    public StatsDetailsActivity() {
        logger = new ErrorLogger(StatsDetailsActivity.class.getSimpleName());
        listenerEnabled = false;
    }


    /**
     * Returns a text size in dp that lets text fit availableWidth, capped at 40. It measures on a
     * copy of paint, so the caller's paint is untouched, starting at 40 raw pixels. It grows one
     * dp at a time while the text still fits, then shrinks one dp at a time until it no longer
     * overflows. Example: text that is 300 px wide at the start size with a width of 200 skips the
     * first loop, and the second loop steps down until the text measures at most 200. Callers
     * convert the result back to pixels.
     */
    private int fitTextSize(String text, int availableWidth, Paint paint) {
        Paint paint2 = new Paint(paint);
        float textSize = 40F;
        paint2.setTextSize(textSize);
        // Empty text would measure 0 at every size, so the growing loop is skipped for it.
        while (!text.isEmpty() && paint2.measureText(text) < (float) availableWidth) {
            textSize += 1.0f;
            paint2.setTextSize(TypedValue.applyDimension(1, textSize, getResources().getDisplayMetrics()));
        }
        while (paint2.measureText(text) > (float) availableWidth) {
            textSize -= 1.0f;
            paint2.setTextSize(TypedValue.applyDimension(1, textSize, getResources().getDisplayMetrics()));
        }
        // Growing can stop above 40, so the result is clamped; shrinking can leave it below 40.
        return Math.min((int) textSize, 40);
    }

    @Override
    public void onBackPressed() {
        // When allListenersReady returns true the back press is consumed here; otherwise the
        // default back handling runs.
        boolean popped = TimelineManager.allListenersReady();
        if (!popped) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponents.analytics.logEvent("APP_NAV", "StatsDetail");
        setContentView(R.layout.stats_detail);
        statsRecycler = findViewById(R.id.recyclerViewStats);
        // The layout manager is set to stack from the end, so the list fills from the bottom and
        // its last rows show first.
        statsRecycler.setLayoutManager(new ScrollingLinearLayoutManager(this));
        ((LinearLayoutManager) statsRecycler.getLayoutManager()).setStackFromEnd(true);
        statsRecycler.setRecycledViewPool(new RecyclerPoolConfig());
        // -1 is opaque white; 12 off-screen item views are cached before being recycled.
        statsRecycler.setDrawingCacheBackgroundColor(-1);
        statsRecycler.setItemViewCacheSize(12);
        Bundle statsExtras = getIntent().getExtras();
        // Without extras, none of the setup below runs: statsQuery, the adapter and the ids keep
        // their defaults, and the menu code later sees a null adapter.
        if (statsExtras != null) {
            // The shared list takes priority. Otherwise a new StatsList is built unless
            // INTENT_ENOUGH_DATA is explicitly false, in which case statsQuery keeps its prior
            // value.
            if (statsExtras.getBoolean("INTENT_USE_TAB_SHARED_LIST", false)) {
                statsQuery = TimelineReminder.getInstance();
            } else if (statsExtras.getBoolean("INTENT_ENOUGH_DATA", true)) {
                // Defaults are period mode 7, data mode 0, and a range that starts and ends on
                // ReportBuilder.cleanResult.
                int periodMode = statsExtras.getInt("INTENT_PERIOD_MODE", 7);
                int dataMode = statsExtras.getInt("INTENT_DATA_MODE", 0);
                int periodStart = statsExtras.getInt("INTENT_PERIOD_START", ReportBuilder.cleanResult);
                int periodEnd = statsExtras.getInt("INTENT_PERIOD_END", ReportBuilder.cleanResult);
                // Both period ends are wrapped as CalendarDate values built from the int extras;
                // the third argument is fixed at 0.
                statsQuery = new StatsList(periodMode, dataMode, 0, new CalendarDate(periodStart), new CalendarDate(periodEnd));
            }
            // filter_type defaults to 0 when it is missing; onCreateOptionsMenu later reads
            // adapter.filterType, and a value of 2 selects the activity menu.
            int filterType = statsExtras.getInt("filter_type");
            categoryId = statsExtras.getLong("category");
            activityId = statsExtras.getLong("activity");
            // Title priority is activity name, then category name, then a fixed label. An id of 0
            // means none was given.
            if (activityId != 0) {
                String activityLabel = ActivityCache.getName(activityId);
                getSupportActionBar().setTitle(GeneralUtils.capitalize(activityLabel));
            } else if (categoryId != 0) {
                String categoryLabel = DataStore.getCategoryName(categoryId);
                getSupportActionBar().setTitle(GeneralUtils.capitalize(categoryLabel));
            } else {
                getSupportActionBar().setTitle("Stats detail");
            }
            adapter = StatsAdapter.newStatsParams(statsQuery, this);
            // needsRefresh is set only when an activity id was given.
            adapter.needsRefresh = activityId != 0;
            adapter.applyFilter(statsQuery, filterType, categoryId, activityId);
            statsRecycler.setAdapter(adapter);
            // The swipe helper and its click listener are attached only when listenerEnabled is
            // true.
            if (listenerEnabled) {
                SwipeHelper swipeHelper = statsRecycler.getFadeHelper();
                swipeHelper.setListener(new StatsItemClickListener(this));
                statsRecycler.addOnItemTouchListener(swipeHelper);
            }
        }
        Window window = getWindow();
        Resources resources = getResources();
        int color = R.color.galvivo_purple_dark;
        // This runs even without extras, so the navigation bar always takes the dark purple color
        // resource.
        window.setNavigationBarColor(resources.getColor(color));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A null adapter, or any filterType other than 2, gets the category menu; 2 gets the
        // activity menu.
        TimelineAdapter timelineAdapter = adapter;
        if (timelineAdapter == null || timelineAdapter.filterType != 2) {
            getMenuInflater().inflate(R.menu.stats_detail_category, menu);
            menu.findItem(R.id.stats_detail_category_item_share);
        } else {
            getMenuInflater().inflate(R.menu.stats_detail_activity, menu);
            // The extras are present here, because the adapter is only created when they are.
            Activity2 act = ActivityCache.getActivity(getIntent().getExtras().getLong("activity"));
            // For an activity whose type is not 0, rename, ignore and delete are hidden and every
            // other item is shown; type 0 or an unknown activity keeps the menu as inflated.
            if (act != null && act.type != 0) {
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).getItemId() == R.id.rename_activity
                            || menu.getItem(i).getItemId() == R.id.archive_activity
                            || menu.getItem(i).getItemId() == R.id.delete_activity) {
                        menu.getItem(i).setVisible(false);
                    } else {
                        menu.getItem(i).setVisible(true);
                    }
                }
            }
            menu.findItem(R.id.stats_detail_activity_item_share);
        }
        // Enabling home-as-up is what lets android.R.id.home reach onOptionsItemSelected, where it
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, including the share failure, so the menu event is always
        // consumed here.
        int id = item.getItemId();

        if (id == R.id.item_scroll_up) {
            statsRecycler.scrollToPosition(0);
        } else if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.rename_category) {
            // In the category branches adapter.filterTime serves as the category id; 0 means no
            // category, and the action is skipped.
            if (adapter != null && adapter.filterTime != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Rename category");
                final EditText input = new EditText(this);
                input.setHint("Enter new category name");
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // The input is sized from Dimens2: one row high and eight row heights wide.
                input.setHeight(Dimens2.rowHeight);
                input.setWidth(Dimens2.rowHeight * 8);
                input.setText(DataStore.getCategoryName(adapter.filterTime));
                builder.setView(input, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The name is saved untrimmed, even when empty, and the title is updated
                        // to match.
                        String text = input.getText().toString();
                        DataStore.renameCategory(adapter.filterTime, text);
                        StatsDetailsActivity.this.getSupportActionBar().setTitle(text);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel hides the soft keyboard for the input before dismissing.
                        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                // 16 is SOFT_INPUT_ADJUST_RESIZE, so the dialog window resizes for the keyboard
                // instead of being covered by it.
                dialog.getWindow().setSoftInputMode(16);
                dialog.show();
            }
        } else if (id == R.id.color_category) {
            if (adapter != null && adapter.filterTime != 0) {
                // The category's current color preselects the swatch; large screens pass 1 as the
                // last argument and others pass 2.
                int selectedColor = DataStore.getCategoryColor(adapter.filterTime);
                final com.galvivo.ui.customUI.colorPickers.ColorPickerDialog picker = com.galvivo.ui.customUI.colorPickers.ColorPickerDialog.newInstance(R.string.color_picker_default_title, ReportBuilder.getDefaultColors
                                (ReportBuilder.appContext), selectedColor, 5,
                        ReportBuilder.isLargeScreen(ReportBuilder.appContext) ? 1 : 2);
                picker.setListener(new com.galvivo.ui.customUI.colorPickers.ColorSwatchView.OnSwatchSelectedListener() {
                    @Override
                    public void onSwatchSelected(int color) {
                        // After the color is stored, ActivityDispatcher.refreshAll and the
                        // adapter's refreshSlots run so the change is picked up.
                        DataStore.setCategoryColor(adapter.filterTime, color);
                        ActivityDispatcher.refreshAll(false);
                        adapter.refreshSlots(false, null);
                    }
                });
                // show can throw IllegalStateException, for example once the fragment manager has
                // saved its state; the show is then retried once after 100 ms on the main thread,
                // and a second failure is dropped.
                try {
                    picker.show(getFragmentManager(), "colorPicker");
                } catch (IllegalStateException e) {
                    com.galvivo.backup.DeviceInfoHelper scheduler = AppComponents.scheduler;
                    Runnable showPickerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                picker.show(getFragmentManager(), "colorPicker");
                            } catch (IllegalStateException ignore) {
                            }
                        }
                    };
                    scheduler.postOnMainThread(showPickerRunnable, 100);
                }
            }
        } else if (id == R.id.delete_category) {
            if (adapter != null && adapter.filterTime != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete category");
                builder.setMessage("All corresponding activities will lose their category.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Activities are detached before the category is removed, then the screen
                        // closes because its subject is gone.
                        long categoryId = adapter.filterTime;
                        ActivityCache.deleteActivityAndDetach(categoryId);
                        DataStore.removeCategoryById(categoryId);
                        dialog.dismiss();
                        StatsDetailsActivity.this.finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if (id == R.id.rename_activity) {
            // In the activity branches adapter.filterEnd serves as the activity id; 0 skips the
            // action.
            if (adapter != null && adapter.filterEnd != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Rename activity");
                final EditText input = new EditText(this);
                input.setHint("Enter new activity name");
                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                input.setHeight(Dimens2.rowHeight);
                input.setWidth(Dimens2.rowHeight * 8);
                input.setText(ActivityCache.getName(adapter.filterEnd));
                builder.setView(input, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical, Dimens2.dialogPaddingHorizontal, Dimens2.dialogPaddingVertical);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Unlike the category rename, this name is trimmed before use.
                        String text = input.getText().toString().trim();
                        Activity2 activity = ActivityCache.getActivity(adapter.filterEnd);
                        if (activity != null) {
                            long oldActivityId = adapter.filterEnd;

                            // findIdByName looks for an activity with this name and the same type;
                            // 0 is treated as no match.
                            long newActivityID = ActivityCache.findIdByName(text, activity.type);
                            // There are three outcomes. No match with non-empty text renames in
                            // place; a match with a different id asks to merge through
                            // StatsDeleteDialogListener; a match with the same id, or empty text
                            // with no match, changes nothing. Example: renaming activity 12 to a
                            // name held by 30 opens the merge prompt, while a name held by 12
                            // itself does nothing.
                            if (oldActivityId != 0 && newActivityID == 0 && !text.isEmpty()) {
                                ActivityCache.getLabel(oldActivityId);
                                ActivityCache.renameActivity(oldActivityId, text);
                                if (StatsDetailsActivity.this.getSupportActionBar() != null) {
                                    StatsDetailsActivity.this.getSupportActionBar().setTitle(text);
                                }
                            } else if (!(oldActivityId == 0 || newActivityID == 0 || oldActivityId == newActivityID)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(StatsDetailsActivity.this);
                                builder.setTitle("Rename activity");
                                builder.setMessage("There is already an activity named " + text + ".\n\nDo you want to merge both activities ?");
                                builder.setPositiveButton("OK", new StatsDeleteDialogListener(StatsDetailsActivity.this, oldActivityId, text, newActivityID));
                                builder.setNegativeButton("Cancel", new StatsDetailsDismissListener(StatsDetailsActivity.this));
                                builder.show();
                            }
                        }
                        // The keyboard is hidden in every outcome, including when the merge prompt
                        // opens.
                        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ReportBuilder.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(16);
                dialog.show();
            }
        } else if (id == R.id.activity_category) {
            if (adapter != null && adapter.filterEnd != 0) {
                PlacePickerDialog d = new PlacePickerDialog(this);
                d.setListener(new SelectionListener3() {
                    @Override
                    public void onSelected(Category category, boolean toRefresh, Boolean isTopCategory) {
                        // The adapter's category filter is switched to the chosen category before
                        // the merge call and the refresh use it.
                        adapter.filterTime = category.categoryId;

                        DataMaintenance.mergeActivity(adapter.filterEnd, category.categoryId, false, null);

                        adapter.refreshSlots(false, null);
                    }
                });
                d.buildDialog();
            }
        } else if (id == R.id.archive_activity) {
            if (adapter != null && adapter.filterEnd != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Ignore activity");
                builder.setMessage("The activity will stay in your history, but will not be guessed or suggested any more.\nEnter the activity manually to unignore.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Ignoring only flags the activity as hidden; unlike delete, the screen
                        // stays open.
                        ActivityCache.setHidden(adapter.filterEnd, true);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if (id == R.id.delete_activity) {
            if (adapter != null && adapter.filterEnd != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete activity");
                builder.setMessage("Deleted activities will be removed completely from your history.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Delete closes the screen once the activity is removed, since nothing is
                        // left to show.
                        ActivityCache.deleteActivity(adapter.filterEnd);
                        dialog.dismiss();
                        StatsDetailsActivity.this.finish();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if (id == R.id.stats_detail_activity_item_share ||
                id == R.id.stats_detail_category_item_share) {

            AppComponents.analytics.logEvent(
                    "APP_NAV",
                    "stats_details_menu_share");
            AppConstants.recordScreenShare();
            Exception e;
            try {
                View statsChartsView = findViewById(R.id.layout_charts);
                // The old cache is destroyed first so the capture shows the current charts; -1 is
                // opaque white and fills transparent areas of the capture.
                statsChartsView.destroyDrawingCache();
                statsChartsView.setDrawingCacheBackgroundColor(-1);
                statsChartsView.setDrawingCacheEnabled(true);
                Bitmap statsChartsBitmap = statsChartsView.getDrawingCache();
                int statsChartsHeight = statsChartsBitmap.getHeight();
                View statsTotalView = findViewById(R.id.textTotal);
                statsTotalView.setDrawingCacheBackgroundColor(-1);
                statsTotalView.setDrawingCacheEnabled(true);
                Bitmap statsTotalBitmap = statsTotalView.getDrawingCache();
                int statsTotalHeight = statsTotalBitmap.getHeight();
                // When neither id is set, titleText stays null and color stays 0.
                int color = 0;
                String titleText = null;
                if (activityId != 0) {
                    String activityLabel = ActivityCache.getName(activityId);
                    titleText = GeneralUtils.capitalize(activityLabel);
                    color = ActivityCache.getGroupColor(activityId);
                } else if (categoryId != 0) {
                    titleText = DataStore.getCategoryName(categoryId);
                    titleText = GeneralUtils.capitalize(titleText);
                    color = DataStore.getCategoryColor(categoryId);
                }
                int canvasWidth = statsChartsBitmap.getWidth();
                Paint titlePaint = new Paint();
                titlePaint.setColor(color);
                titlePaint.setTextAlign(Paint.Align.LEFT);
                // The title is fitted to half the captured width and the date range to 40% of it;
                // fitTextSize returns dp, which is converted back to pixels here.
                titlePaint.setTextSize(
                        TypedValue.applyDimension(
                                1,
                                fitTextSize(
                                        titleText,
                                        (canvasWidth / 2),
                                        titlePaint),
                                getResources().getDisplayMetrics()));
                Rect titleBounds = new Rect();
                // Heights come from the bounds of the first character only, not the whole string.
                titlePaint.getTextBounds(
                        titleText,
                        0,
                        1,
                        titleBounds);
                int titleHeight = (int) titleBounds.height();
                logger.debug(String.format(
                        "title %s with height %s, color as int %s, category %s, activity %s",
                        titleText,
                        titleHeight,
                        color,
                        categoryId,
                        activityId));
                // The date range runs from adapter.sectionId as the start to adapter.sectionIndex
                // as the end.
                String startEnd =
                        String.format(
                                "%s - %s",
                                new CalendarDate(adapter.sectionId).formatLong(),
                                new CalendarDate(adapter.sectionIndex).formatLong());
                Paint startEndPaint = new Paint();
                startEndPaint.setColor(color);
                startEndPaint.setTextAlign(Paint.Align.LEFT);
                startEndPaint.setTextSize(
                        TypedValue.applyDimension(
                                1,
                                fitTextSize(
                                        startEnd,
                                        (int) (0.4 * canvasWidth),
                                        startEndPaint),
                                getResources().getDisplayMetrics()));
                Rect bounds = new Rect();
                startEndPaint.getTextBounds(startEnd, 0, 1, bounds);
                int startEndHeight = (int) bounds.height();
                Drawable logoDrawable = ContextCompat.getDrawable(this, R.drawable.galvivo_title);
                int logoHeight = logoDrawable.getMinimumHeight();
                int logoWidth = logoDrawable.getMinimumWidth();
                Bitmap.Config logoConfig = statsChartsBitmap.getConfig();
                // Padding is 5% of the captured width on each side, and the same value is used as
                // the top margin.
                int paddingLeft = (int) (canvasWidth * 0.05f);
                int paddingRight = paddingLeft;
                canvasWidth -= paddingLeft + paddingRight;
                int availableWidth = logoWidth;
                availableWidth = Math.min(availableWidth, canvasWidth);
                // The logo is scaled to 70% of the smaller of its own width and the padded width.
                // Example: a 1000 px capture gives 50 px padding and a 900 px inner width; a
                // 600x200 logo then scales by 0.7 to 420x140, with 14 px (10% of 140) above and
                // below it.
                double canvasLogoWidth = availableWidth * 0.7 * 1 / logoWidth;
                int logoWidthScaled = (int) (canvasLogoWidth * logoWidth);
                int logoHeightScaled = (int) (canvasLogoWidth * logoHeight);
                int quarterLogoHeight = (int) (logoHeightScaled * 0.1);
                // From top to bottom: padding, title, a gap of two date heights down to the date
                // baseline, one more date height, the total view, the charts, then the logo
                // between its two 10% margins. Every draw position below repeats these sums.
                int newHeight = paddingLeft + titleHeight + (startEndHeight + startEndHeight) + startEndHeight + statsTotalHeight + statsChartsHeight + quarterLogoHeight + logoHeightScaled + quarterLogoHeight;
                //---create a bitmap to hold the image---
                int newWidth = (canvasWidth + paddingLeft + paddingRight);
                // Adding the padding back restores the full captured width; the bitmap reuses the
                // charts bitmap's config.
                Bitmap bitmap = Bitmap.createBitmap(
                        newWidth,
                        newHeight,
                        logoConfig);
                Canvas canvas = new Canvas(bitmap);
                Paint whitePaint = new Paint();
                whitePaint.setColor(-1);
                whitePaint.setStyle(Paint.Style.FILL);
                // Paints the whole canvas white before anything else is drawn.
                canvas.drawPaint(whitePaint);
                canvas.drawText(titleText, paddingLeft, paddingLeft + titleHeight, titlePaint);
                canvas.drawText(startEnd, paddingLeft, paddingLeft + titleHeight + (startEndHeight + startEndHeight), startEndPaint);
                canvas.drawBitmap(statsTotalBitmap, paddingLeft, paddingLeft + titleHeight + (startEndHeight + startEndHeight) + startEndHeight, null);
                // The charts are drawn at x 0 and span the full width, while the text and the
                // total view are indented by the padding.
                canvas.drawBitmap(statsChartsBitmap, 0, paddingLeft + titleHeight + (startEndHeight + startEndHeight) + startEndHeight + statsTotalHeight, null);

                // The logo is centred horizontally: its left and right edges are (newWidth minus
                // or plus the scaled width) / 2.
                int left2 = (newWidth - logoWidthScaled) / 2;
                int top2 = paddingLeft + titleHeight + (startEndHeight + startEndHeight) + startEndHeight + statsTotalHeight + statsChartsHeight + quarterLogoHeight;
                int right2 = (newWidth + logoWidthScaled) / 2;
                int bottom2 = paddingLeft + titleHeight + (startEndHeight + startEndHeight) + startEndHeight + statsTotalHeight + statsChartsHeight + quarterLogoHeight + logoHeightScaled;
                logoDrawable.setBounds(new Rect(left2, top2, right2, bottom2));
                logoDrawable.draw(canvas);
                // The file name is fixed, so each share overwrites the previous image.
                File imageFile = new File(AppStorage.getTempDir() + "/share.png");
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality argument of 10 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
                fileOutputStream.close();
                logger.debug(imageFile.getAbsolutePath());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
                startActivity(Intent.createChooser(shareIntent, "Share stats using"));
                return true;
            } catch (Exception e2) {

                // Any exception from building, writing or sharing is kept here so the log line
                // after the try can include it, and a toast follows.
                e = e2;
            }
            logger.debug("failed building image with error " + e);

            Toast.makeText(this, "Oops, something went wrong :(", Toast.LENGTH_LONG).show();

        }
        return true;
    }

    @Override
    public void onPause() {
        TimelineAdapter timelineAdapter = adapter;
        if (timelineAdapter != null && timelineAdapter.editMode) {
            // An adapter still in edit mode is taken out of it whenever the screen pauses.
            adapter.leaveEditMode();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
