/*
 * Hosts the main tab pager, the left drawer, the toolbar menu and a bottom message bar. onCreate
 * either redirects to the tutorial, secondary or variant screen, or it builds the layout: it wires
 * the pager, the tabs and the drawer listeners and picks the first page from the launch intent.
 * The resume callbacks republish the instance in ActivityRegistry, refresh the menu items, account
 * card, status lines and tab badges, and send one-time retention events. onPause credits the time
 * spent and clears the shared fragment references. Several page actions post delayed retries until
 * ActivityRegistry.settingsFragment is set.
 */
package com.galvivo.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.material.tabs.TabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvivo.ActivityRegistry;
import com.galvivo.AppBootstrap;
import com.galvivo.AppState;
import com.galvivo.AppVariant;
import com.galvivo.ErrorLogger;
import com.galvivo.sync.AppSetup;
import com.galvivo.api.ApiManager;
import com.galvivo.billingclient.PlayBillingManager;
import com.galvivo.config.AppConstants;
import com.galvivo.config.CalendarStatus;
import com.galvivo.config.DebugFlags;
import com.galvivo.config.DebugLog;
import com.galvivo.config.UserSettings;
import com.galvivo.config.LocationTracker;
import com.galvivo.config.PlaceTracker;
import com.galvivo.config.AuthState;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.QuoteProvider;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.activity.ScanCache;
import com.galvivo.activity.TimeslotCache;
import com.galvivo.app.ReportBuilder;
import com.galvivo.core.MinuteBatch;
import com.galvivo.core.TimeFormatter;
import com.galvivo.core.TutorialStatus;
import com.galvivo.core.UpdateChecker;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.Episode;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Quote;
import com.galvivo.model.Pair2;
import com.galvivo.model.Place;
import com.galvivo.model.SleepDetector;
import com.galvivo.phonetime.R;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.backup.DriveBackupHelper;
import com.galvivo.engagement.EngagementManager;
import com.galvivo.service.GalviVoService;
import com.galvivo.cluster.FastSaveManager;
import com.galvivo.timeslot.TimelineManager;
import com.galvivo.timeslot.GoalsList;
import com.galvivo.timeslot.TimelineReminder;
import com.galvivo.timeslot.TimeslotSave;
import com.galvivo.activity2.ActivityDispatcher;
import com.galvivo.activity2.Timeslots;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.debug.LocationPlaceActivity;
import com.galvivo.ui.pager.CustomTabLayout;
import com.galvivo.ui.pager.MainViewPager;
import com.galvivo.ui.pager.TabPageChangeListener;
import com.galvivo.ui.pager.TabPagerAdapter;
import com.galvivo.ui.pager.TabSelectionListener;
import com.galvivo.ui.settings.SettingsActivity;
import com.galvivo.ui.tutorial.TutorialActivity;
import com.galvivo.ui.tutorial.TutorialActivityShort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import com.galvivo.core.AppComponents;
import com.galvivo.util.StringUtil;

/**
 * Main screen with the tab pager, the left drawer and the toolbar menu. Many fields are public or
 * static because other classes reach them through ActivityRegistry.mainActivity. onPause, onStop,
 * onDestroy and onTrimMemory set that reference back to null.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Text and end time of the informational banner. They are static, so a banner set on one
     * instance still shows on the next one until bannerExpiry passes. The undo message fields
     * below take priority over it in updateBanner.
     */
    private static String bannerText = null;
    private static long bannerExpiry = 0;
    /**
     * Undo message, shown with an undo button. showBanner gives it 30 s, and undoOperations zeroes
     * messageExpiry so the bar hides at once.
     */
    private static String messageText = null;
    private static long messageExpiry = 0;
    /**
     * Time of the last onResumeFragments. onPause adds the span since then to the stats and zeroes
     * it, so a second onPause without a resume adds nothing.
     */
    private static long resumeTimestamp = 0;
    /**
     * These flags record whether the undo message or the banner is on screen. The bar is then set
     * up only on the first pass and hidden only once when both expire. onBackPressed also reads
     * messageShown.
     */
    private boolean messageShown;
    private boolean zoneMessageShown;
    private boolean firstRunFlag = false;
    public boolean debugMode = false;
    private boolean plusFeatures = AppConstants.isPremiumCached();
    private ErrorLogger logger;
    boolean loadingFlag;
    ProgressDialog progressDialog;
    public MainViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public CustomTabLayout tabLayout;
    ScrollView leftDrawer;
    private RelativeLayout loginLayout;
    private RoundedImageView loginIconPersonal;
    private ImageView loginIconUnknown;
    private ImageView subscriptionIcon;

    private RelativeLayout subscriptionLayout;
    private TextView subscriptionText;
    private RelativeLayout computerLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout debugButton;
    private RelativeLayout helpLayout;
    public MenuItem trackingMenuItem;
    public MenuItem locationMenuItem;
    /**
     * Last state applied to the location item. The value -1 forces the next update to apply; 0, 1
     * and 2 are the branches of updateLocationMenuItem. The field is static, so it must be reset
     * for a new instance's menu, which onResumeFragments does.
     */
    public static int locationIconState = -1;
    ImageView feedbackIcon;
    private RelativeLayout feedbackLayout;
    private LinearLayout debugLayout;
    private RelativeLayout devicesLayout;
    private RelativeLayout backupLayout;
    private RelativeLayout mydataLayout;
    private TextView computerText;
    private TextView loginText;
    private TextView devicesText;
    private TextView versionText;
    private TextView crashMessageView;
    private View crashSeparator;
    TextView generalMessageView;
    View generalSeparator;
    public ActionBar actionBar;
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout bottomMessageLayout;
    private TextView bottomText;
    private TextView bottomButton;
    public Menu optionsMenu = null;
    private boolean trackingDisabled = false;
    private boolean layoutFrozen = false;
    private boolean marginAdjusted = false;
    boolean pageLocked = false;
    boolean drawerLocked = false;
    /**
     * Set when restorePageIndex hits an IllegalStateException. The next onResumeFragments then
     * calls restorePageIndex again.
     */
    public boolean restartPending;
    /**
     * When true, updateStatusMessages shows the off-periods prompt. onCreate sets it, and clicking
     * the prompt clears it.
     */
    private boolean offPeriodsPromptShown = false;
    public RelativeLayout toolbarLayout;
    public Toolbar toolbar;
    public View titleSeparator;
    public View tabSeparator;
    /**
     * Shows, refreshes or hides the bottom bar from the static message fields. The undo message
     * wins while it is unexpired, then the banner. Each shown case posts another call 1 ms after
     * its expiry, so the bar hides itself without a separate timer. Repeated calls each start
     * their own re-check chain, and every chain ends once both messages have expired. Example: a
     * messageExpiry 30 000 ms ahead posts a call at 30 001 ms; that call finds both expired and
     * hides the bar.
     */
    private void updateBanner()
    {
        long now=System.currentTimeMillis();
        if(now<messageExpiry && messageText !=null) {
            // On the first pass the bar becomes visible and gets its undo button and listener.
            // Later passes for the same message only replace the text, for example when showBanner
            // is called again with new text.
            if(!messageShown) {
                messageShown = true;
                bottomMessageLayout.setVisibility(View.VISIBLE);
                bottomText.setText(messageText);
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoOperations(false);
                    }
                });
            }
            else {
                bottomText.setText(messageText);
            }
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateBanner();
                }
            }, messageExpiry - now + 1);
        }
        else if(now<bannerExpiry && bannerText !=null) {
            // The banner has no action, so the button is hidden while it shows.
            if(!zoneMessageShown) {
                zoneMessageShown = true;
                bottomMessageLayout.setVisibility(View.VISIBLE);
                bottomText.setText(bannerText);
                bottomButton.setVisibility(View.GONE);
            }
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateBanner();
                }
            }, bannerExpiry - now + 1);
        }
        else if(messageShown ||zoneMessageShown){
            messageShown = zoneMessageShown =false;
        bottomMessageLayout.setVisibility(View.GONE);
            // Clear undo
            TimeslotSave.clearIfExpired(false);
    }
    }

    /**
     * Republishes this instance in ActivityRegistry and starts the stats timer. It then refreshes
     * the menu items, drawer card, status lines and badges. It may also show a one-off quote
     * banner or an update dialog. When ActivityRegistry.sessionActive is set, it schedules a full
     * restart 2 s later. restartAppAfter clears sessionActive, so this path restarts only once per
     * setting of the flag.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        resumeTimestamp = System.currentTimeMillis();
        ActivityRegistry.mainActivity = this;
        if (restartPending) {
            restorePageIndex();
        }
        // Resetting the cached state makes updateLocationMenuItem apply the item state even if it
        // equals the last one, for example on a freshly inflated menu.
        locationIconState = -1;
        updateTrackingMenuItem();
        updateLocationMenuItem();
        if (!Preferences.getBoolean(12) && computerText != null) {
            computerText.setText("Computer disabled");
        }
        updateAccountCard();
        updateStatusMessages();
        updateTabBadges(false);
        // marginAdjusted limits the shift to once per instance. Without it, each resume would move
        // the views further.
        if (!TutorialStatus.isOver() && !marginAdjusted && !layoutFrozen) {
            marginAdjusted = true;
            // Move the main views by the bottom offset
            int offset = -Dimens2.bottomOffset - Dimens2.bottomPadding;
            View pager = viewPager;
            float shift = offset;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
            // Example: a bottomOffset of 48 and a bottomPadding of 8 give a shift of -56. A bottom
            // margin of 0 becomes -56, and each of the five views below gets the same -56 through
            // slideY.
            layoutParams.bottomMargin = (int) (layoutParams.bottomMargin + shift);
            pager.requestLayout();
            AnimationUtils2.slideY(toolbarLayout, shift, 0L);
            AnimationUtils2.slideY(titleSeparator, shift, 0L);
            AnimationUtils2.slideY(tabLayout, shift, 0L);
            AnimationUtils2.slideY(tabSeparator, shift, 0L);
            AnimationUtils2.slideY(viewPager, shift, 0L);
        }
        // A quote is fetched only outside the tutorial and while key 299 is false. getQuoteOnce
        // may return null, and then no banner is set.
        if (!TutorialStatus.isCurrentNotEnded() && !Preferences.getBoolean(299)) {
            Quote notice = QuoteProvider.getQuoteOnce();
            if (notice != null) {
                bannerText = notice.getText();
                // The banner lasts 2 s plus 80 ms per character. For example, a 50-character quote
                // stays 2000 + 4000 = 6000 ms.
                bannerExpiry = System.currentTimeMillis() + 2000L + bannerText.length() * 80;
                updateBanner();
            }
        }
        ActivityRegistry.setCurrentActivity(this);
        AppState.refresh(null);
        // This call also covers an undo message or an older banner still in its time window when
        // no quote was set above.
        updateBanner();
        if (UpdateChecker.isUpdateNeeded()) {
            showUpdateDialog();
        }
        // The usage query that PhoneTimeActivity also starts on every resume.
        com.galvivo.backup.BackupScheduler.scheduleBackup(true, null);
        if (ActivityRegistry.sessionActive) {
            restartAppAfter(2000L);
        }
    }

    /**
     * Counts the launch in preferences, then routes away to the variant, tutorial or secondary
     * screen, or handles a logout extra. The layout is then built in this order: content view,
     * toolbar views, adapter and pager, tabs and their two sync listeners, launch intent routing,
     * drawer rows and their click listeners, drawer toggle, message views and action bar. The time
     * taken is logged when Preferences.profilePerformance is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long start = (Preferences.profilePerformance) ? System.nanoTime() : 0;
       logger=new ErrorLogger(MainActivity.class.getSimpleName());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        if(AppVariant.isActive()) {
            Intent intent = new Intent(MainActivity.this, PhoneTimeActivity.class);
            startActivity(intent);
            finish();
        }
        // Key 134 is incremented on every create, and key 161 is stamped with the current time.
        Preferences.setLong(134,Preferences.getLong(134)+1);
        Preferences.setLong(161,System.currentTimeMillis());
        if(!TutorialStatus.isOver()) {
            // A value of 1 in key 253 picks the short tutorial; any other value picks the full
            // one.
            boolean useShort=(Preferences.getInt(253)==1);
            Intent intent = new Intent(this, useShort ? TutorialActivityShort.class : TutorialActivity.class);
            startActivity(intent);
            finish();
        }
        else if(!UserSettings.isOptionE()) {
            Intent intent = new Intent(MainActivity.this, SecondaryActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    Object logout = extras.get("logout");
                    // The extra is cast to Boolean, so it must have been stored as a boolean. A
                    // true value logs the user out before the screen is built.
                    if (logout != null && ((Boolean) logout)) {
                        LoginActivity.logout();
                    }
                }
            }
        }
        ActivityRegistry.mainActivity = MainActivity.this;
        // The inflater is published in the static ReportBuilder.layoutInflater for code outside
        // this activity.
        ReportBuilder.layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.main);
        MapsInitializer.initialize(ReportBuilder.appContext);
        toolbarLayout=(RelativeLayout) findViewById(R.id.toolbarLayout);
        toolbar = findViewById(R.id.toolbar);
        ImageView logo = findViewById(R.id.logo);
       titleSeparator = findViewById(R.id.separatorTitle);
        tabSeparator = findViewById(R.id.tabSeparator);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // With three or more tabs, two pages are kept alive on each side of the current one,
        // otherwise one. For example, with 5 tabs and page 2 shown, pages 0 to 4 all stay alive.
        if(pagerAdapter.getTabCount()>=3) {
            viewPager.setOffscreenPageLimit(2);
        }
        else {
            viewPager.setOffscreenPageLimit(1);
        }
        // Saved pager state is disabled. The starting page comes from handleLaunchIntent instead
        // of being restored.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs_layout);
        ((LinearLayout)tabLayout.getChildAt(0)).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        tabLayout.setupTabs(viewPager, pagerAdapter);
        // Two listeners keep the pager and the tabs in step: swipes go through
        // TabPageChangeListener and tab taps through TabSelectionListener.
        TabPageChangeListener tabPageChangeListener = new TabPageChangeListener(viewPager, pagerAdapter, tabLayout);
        TabSelectionListener tabSelectionListener = new TabSelectionListener(viewPager, pagerAdapter, tabLayout);
        viewPager.addOnPageChangeListener(tabPageChangeListener);
        tabLayout.addOnTabSelectedListener(tabSelectionListener);
        // More than four tabs scroll sideways. Four or fewer share the width in fixed mode.
        if(pagerAdapter.getTabCount()>4)
        {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        else
        {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        Intent intent = this.getIntent();
        // Runs before the drawer views are looked up. Routing needs only the pager and adapter set
        // up above, but edit_current also posts the delayed timeline reload.
        handleLaunchIntent(intent);
        leftDrawer = findViewById(R.id.left_drawer);
        loginLayout = findViewById(R.id.drawerLogin);
        loginIconUnknown = findViewById(R.id.drawerLoginIconUnknown);
        loginIconPersonal = findViewById(R.id.drawerLoginIconPerso);
        loginText = findViewById(R.id.drawerLoginText);

        subscriptionLayout = findViewById(R.id.drawerSubscription);
        View.OnClickListener listener=new MainBillingClickListener(this);
        subscriptionLayout.setOnClickListener(listener);
        subscriptionIcon = findViewById(R.id.drawerSubscriptionIcon);
        subscriptionText = findViewById(R.id.drawerSubscriptionText);

        computerLayout = findViewById(R.id.drawerComputer);
        ImageView computerIcon = findViewById(R.id.drawerComputerIcon);
        computerText = findViewById(R.id.drawerComputerText);
        settingsLayout = findViewById(R.id.drawerSettings);
        helpLayout = findViewById(R.id.drawerHelp);

        feedbackLayout = findViewById(R.id.drawerFeedback);
        feedbackIcon = findViewById(R.id.drawerFeedbackIcon);
        debugLayout = findViewById(R.id.drawerDebugLayout);
        debugButton = findViewById(R.id.drawerDebug);
        backupLayout = findViewById(R.id.drawerBackup);
        RelativeLayout versionLayout = findViewById(R.id.drawerVersion);

        versionText = findViewById(R.id.drawerVersionText);
        mydataLayout = findViewById(R.id.drawerMydata);
        devicesLayout = findViewById(R.id.drawerDevices);
        devicesText = (TextView) findViewById(R.id.drawerDevicesText);

        mydataLayout.setOnClickListener(new MyDataClickListener(this));
        View leftIcon2 = findViewById(R.id.logo);
        leftIcon2.setClickable(true);
        leftIcon2.setOnClickListener(new MainTabClickListener(this));
        loginLayout.setOnClickListener(new LoginClickListener(this));

        computerLayout.setVisibility(View.GONE);
        computerLayout.setOnClickListener(new SettingsClickListener(this));
        settingsLayout.setOnClickListener(new OpenSettingsClickListener(this));
        helpLayout.setOnClickListener(new MainActivityClickListener(this));
        feedbackLayout.setOnClickListener(new MainClickListener(this));

        devicesLayout.setOnClickListener(new MainDevicesClickListener(this));
        debugButton.setOnClickListener(new DebugClickListener(this));
        backupLayout.setOnClickListener(new MainBackupClickListener(this));
        leftDrawer.setOnClickListener(new NoOpClickListener(this));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
        // The toggle links the toolbar's navigation icon to the drawer and is also added as the
        // drawer listener. onPostCreate and onConfigurationChanged keep its icon in step.
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        MainDrawerToggle drawerListener = (MainDrawerToggle) drawerToggle;
        drawerLayout.addDrawerListener(drawerListener);
        drawerLayout.setStatusBarBackground(R.color.galvivo_purple_dark);
        crashMessageView = (TextView) findViewById(R.id.errorMessageCrash);
        crashSeparator = findViewById(R.id.errorMessageCrashSeparator);
        generalMessageView = (TextView) findViewById(R.id.errorMessageGeneral);
        generalSeparator = findViewById(R.id.errorMessageGeneralSeparator);
        bottomMessageLayout = (RelativeLayout) findViewById(R.id.messageBottom);
        bottomText=(TextView) findViewById(R.id.textBottom);
        bottomButton=(TextView) findViewById(R.id.buttonBottom);
        // First set the toolbar, then initiate the actionbar for it
        getDelegate().setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // then disable the default title
        actionBar.setDisplayShowTitleEnabled(false);
        // colorize the navigation bar
        getWindow().setNavigationBarColor(getResources().getColor(R.color.galvivo_purple_dark));
        if(Preferences.profilePerformance)
            StringUtil.logElapsed(start, "MainActivity.onCreate");
        // The prompt needs an off time today over 12 h (12*60*60*1000 = 43 200 000 ms). Key 180
        // must also hold a time more than 24 h (86 400 000 ms) ahead. updateStatusMessages writes
        // key 180 with the current time whenever it shows this prompt.
        if(firstRunFlag && ActivityDispatcher.getOffTimeToday()>12*60*60*1000L&&Preferences.getLong(180)>System.currentTimeMillis()+24*60*60*1000L) {
            offPeriodsPromptShown = true;
            updateStatusMessages();
        }
        // Key 328 stays true afterwards, so the overlay permission state and the SDK level are
        // sent to analytics only once.
        if(!Preferences.getBoolean(328)) {
            Preferences.setBoolean(328, true);
            AppComponents.analytics.logActionWithLabel("APP_PERMISSIONS", "overlay_" + DriveBackupHelper.permissionStateName(DriveBackupHelper.overlayPermissionState(this)), Integer.toString(Build.VERSION.SDK_INT));
        }
    }

    /**
     * Handles the undo button, and the back key while the undo message shows. A single saved step
     * without forceCancel is undone at once. Otherwise a dialog offers undo last, undo all when
     * more than one step was saved, and cancel. Either way, messageExpiry is zeroed and
     * updateBanner is called before any dialog choice, so the bar hides as soon as the dialog
     * opens. Example: a saveCount of 3 gives the items "Undo all (3 operations)", "Undo last" and
     * "Cancel".
     */
    private void undoOperations(boolean forceCancel) {
        if(TimeslotSave.saveCount<=1&&!forceCancel) {
            // If only one step, simply undo it
            TimeslotSave.undoAll();
        }
        else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Undo operations");
            // This branch is reached only with forceCancel, as from onBackPressed, so the user can
            // still cancel a single step.
            if(TimeslotSave.saveCount<=1) {
                String[] items = new String[] {"Undo last operation","Cancel"};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menu_item, items);
                alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) TimeslotSave.undoAll();
                    }
                });
            }
            else {
                String[] items = new String[] {"Undo all ("+TimeslotSave.saveCount+" operations)","Undo last","Cancel"};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.menu_item, items);
                alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0) TimeslotSave.undoAll();
                        else if(which==1) {
                            // A savedDay of 0 means there is no day snapshot to relink.
                            // clearIfExpired(true) below still runs in that case.
                            if(TimeslotSave.savedDay!=0) {
                                // Work out the elapsed time for the profiling
                                long start = (Preferences.profilePerformance) ? System.nanoTime() : 0;
                                // Work out if we need to restore last period
                                if (TimeslotSave.savedDay == ReportBuilder.cleanResult) {
                                    // Reparse the timeslots from string values
                                    if (TimeslotSave.pendingStatePrimary != null)
                                        Timeslots.parseState(TimeslotSave.pendingStatePrimary);
                                    if (TimeslotSave.pendingStateSecondary != null)
                                        FastSaveManager.parseState(TimeslotSave.pendingStateSecondary);
                                    // Only scans newer than the snapshot time savedAt are removed;
                                    // older ones stay. Place tracking is reset afterwards.
                                    ScanCache.removeScansInPeriod(TimeslotSave.savedAt, System.currentTimeMillis());
                                    PlaceTracker.resetTracking("restore after undo");
                                }
                                // Find the first and the last episode of the saved day in the episodes list
                                Episode pos = ActivityDispatcher.first;
                                Episode newEnd = null;
                                Episode newStart = null;
                                // Example: a current list A(day 5), B(day 6), C(day 6), D(day 7)
                                // with savedDay 6 gives newStart B and newEnd C.
                                while (pos != null) {
                                    if (newStart == null && pos.sourceType == TimeslotSave.savedDay) newStart = pos;
                                    if (pos.sourceType == TimeslotSave.savedDay) newEnd = pos;
                                    pos = pos.next;
                                }
                                // If the current list has no episode of the saved day, nothing is
                                // relinked, the resets below are skipped, and only clearIfExpired
                                // runs.
                                if (newStart != null && newEnd != null) {
                                    // Save the map of the saved episodes with index
                                    HashMap<Long, Episode> saved = new HashMap<>(64);
                                    pos = TimeslotSave.savedHead;
                                    while (pos != null) {
                                        // idleTime serves as the id in both lists. If two saved
                                        // episodes share an id, the map keeps the last one.
                                        if (pos.sourceType == TimeslotSave.savedDay) saved.put(pos.idleTime, pos);
                                        pos = pos.next;
                                    }
                                    // Build the list of current ids
                                    ArrayList<Long> ids = new ArrayList<>(64);
                                    pos = ActivityDispatcher.first;
                                    while (pos != null) {
                                        if (pos.sourceType == TimeslotSave.savedDay) ids.add(pos.idleTime);
                                        pos = pos.next;
                                    }
                                    // We now have two lists of ids
                                    for (long id : ids) {
                                        if (!saved.containsKey(id)) {
                                            TimeslotCache.countTimeslotsForDay(id);
                                        }
                                    }
                                    for (long id : saved.keySet()) {
                                        if (!ids.contains(id)) {
                                            saved.get(id).idleTime = 0;
                                        }
                                    }
                                    // Link the saved episodes in place of the current ones
                                    if (newStart.previous == null) {
                                        ActivityDispatcher.first = TimeslotSave.savedHead;
                                        TimeslotSave.savedHead.previous = null;
                                    } else {
                                        newStart.previous.next = TimeslotSave.savedHead;
                                        TimeslotSave.savedHead.previous = newStart.previous;
                                    }
                                    if (newEnd.next == null) {
                                        ActivityDispatcher.last = TimeslotSave.savedTail;
                                        TimeslotSave.savedTail.next = null;
                                    } else {
                                        newEnd.next.previous = TimeslotSave.savedTail;
                                        TimeslotSave.savedTail.next = newEnd.next;
                                    }
                                    // Reset the status of sleep detector
                                    SleepDetector.clearForced();
                                    // Reset the state of timeslotizer
                                    Timeslots.resetState();
                                    TimeslotCache.setTimeslotFlag(TimeslotSave.savedDay, true);
                                    // Force refresh on all episodes
                                    ActivityDispatcher.refreshAll(true);
                                    GoalsList.checkAndCalculateAll(true, 0);
                                }
                                if(Preferences.profilePerformance)
                                    StringUtil.logElapsed(start, "TimeslotSave.restore");
                            }
                            // This runs for undo last whether or not a snapshot was relinked.
                            TimeslotSave.clearIfExpired(true);
                        }
                    }
                });
            }
            alert.create().show();

        }
        messageExpiry=0;
        updateBanner();
    }

    /**
     * Tries the timeline refresh at 100, 300 and 600 ms after the call (delays 100, +200, +300).
     * ActivityRegistry.settingsFragment may still be null right after the page switch. If it is still null
     * after the third try, nothing is refreshed.
     */
    public void showCurrentPageAndRefresh() {
        // The page switch happens at once; only the refresh waits for the posted retries.
        viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(ActivityRegistry.settingsFragment!=null) {
                    ActivityRegistry.settingsFragment.refreshTimeline();
                }
                else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ActivityRegistry.settingsFragment!=null) {
                            ActivityRegistry.settingsFragment.refreshTimeline();
                        }
                        else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(ActivityRegistry.settingsFragment!=null) {
                                    ActivityRegistry.settingsFragment.refreshTimeline();
                                }
                            }
                        }, 300);
                    }
                }, 200);
            }
        };
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(r, 100);
    }

    /**
     * Sets the undo message for 30 s (30*1000 ms) and shows it with the undo button. updateBanner
     * prefers it, so a banner is hidden until the message expires or is cleared.
     */
    public void showBanner(String message) {
        MainActivity.messageText=message;
        messageExpiry=System.currentTimeMillis()+30*1000;
        updateBanner();
    }

    /**
     * The dialog context and both store intents go through ActivityRegistry.mainActivity, which the
     * lifecycle callbacks set to null. isFinishing() only checks this instance.
     */
    public void showUpdateDialog() {
        String.format("alert version = %s", UpdateChecker.getLatestVersion());
        // Check if the alert versions is higher than the current version and if the activity is not finishing
        if (UpdateChecker.isUpdateNeeded() && !this.isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityRegistry.mainActivity);
            // set title
            alertDialogBuilder.setTitle("Version out of date");
            // set dialog message
            alertDialogBuilder
                    .setMessage("A more recent version is available in the play store : " + UpdateChecker.getLatestVersion())
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                // The store app is tried first. If no activity handles the market
                                // scheme, the same page opens through the web address.
                                ActivityRegistry.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galvivo")));
                            } catch (ActivityNotFoundException anfe) {
                                ActivityRegistry.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galvivo")));
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
            // Dismiss the alert
            UpdateChecker.dismissAlert();
        }
    }

    /**
     * Same 100/300/600 ms retry chain as showCurrentPageAndRefresh. The last attempt sets
     * CurrentFragment.reloadPending instead of dropping the request.
     */
    public void editCurrentTimeslot() {
        viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(ActivityRegistry.settingsFragment!=null) {
                    ActivityRegistry.settingsFragment.reloadTimelineAtCurrent();
                }
                else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ActivityRegistry.settingsFragment!=null) {
                            ActivityRegistry.settingsFragment.reloadTimelineAtCurrent();
                        }
                        else ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(ActivityRegistry.settingsFragment!=null) {
                                    ActivityRegistry.settingsFragment.reloadTimelineAtCurrent();
                                }
                                else {
                                    CurrentFragment.reloadPending = true;
                                }
                            }
                        }, 300);
                    }
                }, 200);
            }
        };
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(r, 100);
    }

    /**
     * Shows the current-day page, then scrolls the timeline to t. DelayedPageRunnable,
     * RetryPageRunnable and FinalPageRunnable try at 100, 300 and 600 ms, the same schedule as
     * showCurrentPageAndRefresh. If the fragment never appears, CurrentFragment.reloadPending is
     * set.
     */
    public void goToTimeAfterDelay(long t) {
        viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new DelayedPageRunnable(this, t), 100);
    }

    /**
     * Returns -1 before onCreate builds the adapter. isCoachPageShown then compares -1 with the
     * index of page type 9.
     */
    public int getCurrentPageIndex(){
        if (pagerAdapter!=null) return viewPager.getCurrentItem();
        return -1;
    }

    /**
     * A positive day difference counts pages back from dayPagesEnd+1. For example, dayPagesEnd 30 and a
     * difference of 2 give page 29. Zero or negative goes to the current-day page.
     */
    public void goToTimeslot(CalendarDate gd) {
        long i = CalendarDate.daysBetween(ReportBuilder.sessionStore, gd);
        if(i>0) viewPager.setCurrentItem((int) ((pagerAdapter.dayPagesEnd+1)-i));
        else viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
    }

    public void goToCurrentPage() {
        viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
    }

    public boolean isCoachPageShown() {
        return (getCurrentPageIndex()==pagerAdapter.getPageIndex(9));
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Shows a spinner the user cannot cancel. After timeout ms it finishes this activity and
     * starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP. sessionActive is cleared
     * first, so the check in onResumeFragments schedules no second restart.
     */
    public void restartAppAfter(long timeout) {
        ActivityRegistry.sessionActive = false;
        // Show a loading window while the app reloads
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Daylog will reload to apply the new display settings");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainActivity.this;
                Intent mainIntent = activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.finish();
                activity.startActivity(mainIntent);
                // Dismissing the dialog after its activity has finished can throw
                // IllegalArgumentException once the window is gone. The exception is ignored
                // because the activity is being replaced.
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException iae) { }
            }
        }, timeout);
    }

    /**
     * Rebinds the pager after the adapter's pages may have changed. An index below the current-day
     * page but above 1 steps back one. The current-day page itself is reselected, and the shared
     * dates are reset. If the pager throws IllegalStateException, restartPending is set and
     * RetryBindRunnable(this, 3) is posted 500 ms later.
     */
    public void restorePageIndex() {
        try {
            if(viewPager==null || pagerAdapter == null) {
                return;
            }
            int i = viewPager.getCurrentItem();
            pagerAdapter.notifyDataSetChanged();
            // Example: with the current-day page at index 10, item 5 selects 4, while items 0 and
            // 1 are kept as they are.
            if(i<pagerAdapter.getPageIndex(1)&&i>1) {
                viewPager.setCurrentItem(i-1);
            }
            else if(i==pagerAdapter.getPageIndex(1)) {
                viewPager.setCurrentItem(i);
                // A fresh CalendarDate replaces ReportBuilder.sessionStore when either date is
                // null. ActivityRegistry.dataStore is then rebuilt from it.
                if(ActivityRegistry.dataStore ==null||ReportBuilder.sessionStore == null)ReportBuilder.sessionStore = new CalendarDate();
                ActivityRegistry.dataStore = new CalendarDate(ReportBuilder.sessionStore);
            }
            else {
            viewPager.setCurrentItem(i);
        }
            if(ActivityRegistry.settingsFragment!=null && ActivityRegistry.settingsFragment.timelineAdapter !=null) {
                ActivityRegistry.settingsFragment.timelineAdapter.sectionIndex = ReportBuilder.cleanResult;
            }
            restartPending = false;
        }
        catch(IllegalStateException e) {
            restartPending = true;
            ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new RetryBindRunnable(this, 3), 500);
        }
    }

    /**
     * Looks the item up lazily, since the menu may not exist yet; with no menu, only the
     * suggestion views are refreshed. Visibility changes only when the new state differs from
     * locationIconState, except in the trackingDisabled branch, which always hides the item. The
     * item is visible only in state 2. That state needs a non-zero trackMode and either a pending
     * geolocation or a DebugLog.wifiState of 1 or 6.
     */
    public void updateLocationMenuItem() {
        if(locationMenuItem==null && optionsMenu!=null) locationMenuItem=optionsMenu.findItem(R.id.menuLocationQuality);
        if(locationMenuItem!=null) {
            if(trackingDisabled) {
                locationMenuItem.setVisible(false);
                locationMenuItem.setEnabled(false);
                locationIconState=-1;
            }
            else if(Preferences.trackMode==0) {
                if(locationIconState!=0){
                    locationMenuItem.setVisible(false);
                    locationMenuItem.setEnabled(false);
                    locationIconState=0;
                }

            }
            else {
                if(LocationTracker.isWaitingForGeolocation()||DebugLog.wifiState==1||DebugLog.wifiState==6) {
                    if(locationIconState!=2){
                        locationMenuItem.setVisible(true);
                        locationMenuItem.setEnabled(true);
                        locationMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_location_disabled_white_24dp));
                        locationIconState=2;
                    }
                }
                else {
                    if(locationIconState!=1){
                    locationMenuItem.setVisible(false);
                    locationMenuItem.setEnabled(false);
                    locationIconState=1;
                }
                }
            }
        }
        if(ActivityRegistry.settingsFragment!=null) {
            ActivityRegistry.settingsFragment.updateSuggestionViews();
        }
    }

    /**
     * Gives the coach page the first chance at the key. Otherwise
     * TimelineManager.allListenersReady decides whether the key is consumed. If it is not consumed
     * and the undo message shows, the undo dialog opens with forceCancel, so back never undoes
     * silently. Only without a message does the activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        boolean consumed;
        // Pass back button event to the coach page first if it is shown
        if(ActivityRegistry.todayFragment !=null&&isCoachPageShown()) {
            consumed=ActivityRegistry.todayFragment.handleBackPressed();
        }
        else {
            consumed=TimelineManager.allListenersReady();
        }
        if(!consumed) {
            // Detect if there is a banner
            if(messageShown) undoOperations(true);
            // Default behaviour
            else super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.optionsMenu = menu;
        // Load the option menu items for the toolbar
        trackingMenuItem = optionsMenu.findItem(R.id.menuTracking);
        locationMenuItem = optionsMenu.findItem(R.id.menuLocationQuality);
        // mutate() gives each icon its own drawable state, so the tint does not spread to other
        // users of the same drawable resource.
        trackingMenuItem.getIcon().mutate().setColorFilter(Dimens2.iconColor, PorterDuff.Mode.SRC_IN);
        locationMenuItem.getIcon().mutate().setColorFilter(Dimens2.iconColor, PorterDuff.Mode.SRC_IN);
        // Update the menu item based on current status
        updateStatusMessages();
        updateTrackingMenuItem();
        updateLocationMenuItem();
        // Show a status of the computer app sharing
        if(!Preferences.getBoolean(12)&&computerText !=null)
            computerText.setText("Computer disabled");
        return true;
    }

    @Override
    protected void onStop() {
        // Cleared here as well as in onPause and onDestroy, so ActivityRegistry.mainActivity is
        // null while this instance is not in the foreground.
        ActivityRegistry.mainActivity = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.mainActivity = null;
        super.onDestroy();
        }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity goes through the same page routing as the
        // first one.
        handleLaunchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the navigation icon tap before any item id is checked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.menuLocationQuality) {
            startActivity(new Intent(this, LocationPlaceActivity.class));
            return true;
        }
        if (itemId == R.id.menuTrackingOn) {
            // After tracking is switched, both toolbar items are recomputed from the new
            // Preferences.trackMode.
            AuthState.trackOn();
            updateTrackingMenuItem();
            updateLocationMenuItem();
            updateTrackingMenuItem();
            return true;
        }
        if (itemId == R.id.menuTrackingOff) {
            AuthState.pauseTracking();
            updateTrackingMenuItem();
            updateLocationMenuItem();
            updateTrackingMenuItem();
            return true;
        }
        // The page items return false, which leaves them to default menu handling.
        if (itemId == R.id.menuToday) {
            return false;
        }
        if (itemId == R.id.menuStats) {
            return false;
        }
        if (itemId == R.id.menuHistory) {
            return false;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Time since the last onResumeFragments is credited to the day in
        // ReportBuilder.cleanResult. For example, a resume at 10 000 ms and a pause at 70 000 ms
        // add 60 000 ms.
        if (resumeTimestamp!=0) DataStore.addStatTime(ReportBuilder.cleanResult, System.currentTimeMillis()-resumeTimestamp);
        resumeTimestamp=0;
        // The fragment references are cleared so that ActivityRegistry holds none of this screen's
        // fragments while it is paused.
        ActivityRegistry.settingsFragment=null;
        ActivityRegistry.todayFragment =null;
        ActivityRegistry.assistantFragment = null;
        ActivityRegistry.analyticsFragment = null;
        ActivityRegistry.coachFragment = null;
        AppState.extraFragment=null;
        ActivityRegistry.mainActivity =null;
        super.onPause();
    }

    /**
     * Dispatches by request code: 307 for contacts and phone state, 301 for location, 302 for
     * calendar, and 306 for calendar and location together. Other codes go to the superclass.
     * Permission states from DriveBackupHelper are compared with 1 and 2. State 1 notifies the
     * matching controller, and for calendars it also loads them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 307) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS) || permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    // These values are written for either permission, whether or not it was
                    // granted. Only a granted contacts permission (result 0,
                    // PackageManager.PERMISSION_GRANTED) resolves names, and only in debug builds.
                    Preferences.firstContactActivity=3;
                    Preferences.setInt(120, 3);
                    if (permissions[i].equals(Manifest.permission.READ_CONTACTS) && grantResults[i] == 0) {
                        if (DatabaseDebugHelper.isDebugBuild) ((DeviceInfoHelper) AppComponents.scheduler).resolveContactNames();
                    }
                }
            }
        }
        else if (requestCode == 301) {
            // The event name shows when the answer came: APP_TUTORIAL5 during the tutorial,
            // APP_PERMISSIONS after it.
            int tLoc = DriveBackupHelper.locationPermissionState(this);
            if(TutorialStatus.isOver())
                AppComponents.analytics.logEvent("APP_PERMISSIONS", "LOCATION_" + DriveBackupHelper.permissionStateName(tLoc));
            else
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "LOCATION_" + DriveBackupHelper.permissionStateName(tLoc));
            DebugLog.log("location permission");
            // The tracker is stopped whatever the answer. State 1 then lets the location
            // controller react.
            GalviVoService.stopTracker();
            if(tLoc==1 && AppState.locationController!=null) AppState.locationController.onPermissionGranted();
            // The overlay hint shows only on Android 6.0 (API 23), during the tutorial and with
            // state 2. The tutorial step counter advances with it.
            if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.M && !TutorialStatus.isOver()&& tLoc==2) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "Overlay");
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Screen overlay detected ?");
                alert.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                alert.setPositiveButton("OK", onClickListener);
                DialogInterface.OnClickListener onClickListener2=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" marks the overlay check as postponed; "OK" only closes the
                        // dialog.
                        TutorialStatus.overlayPostponed = true;
                        dialog.dismiss();
                    }
                };
                alert.setNegativeButton("Later", onClickListener2);
                alert.show();
                TutorialStatus.stepCount++;
            }
        }
        else if (requestCode == 302) {
            int tCal = DriveBackupHelper.calendarPermissionState(this);
            AppComponents.analytics.logEvent("APP_PERMISSIONS", "CALENDAR_" + DriveBackupHelper.permissionStateName(tCal));
            if(tCal==1 && AppState.calendarController!=null) AppState.calendarController.onPermissionGranted();
            if(tCal==1) CalendarStatus.loadCalendars();
        }
        else if (requestCode == 306) {
            DebugLog.log("location permission");
            int tCal = DriveBackupHelper.calendarPermissionState(this);
            int tLoc = DriveBackupHelper.locationPermissionState(this);
            if(TutorialStatus.isOver())
                AppComponents.analytics.logEvent("APP_PERMISSIONS", "CALENDAR_LOCATION_" + DriveBackupHelper.permissionStateName(tCal) + "_" + DriveBackupHelper.permissionStateName(tLoc));
            else
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "CALENDAR_LOCATION_" + DriveBackupHelper.permissionStateName(tCal) + "_" + DriveBackupHelper.permissionStateName(tLoc));
            // Same hint as for code 301, shown when either permission has state 2. Here both
            // buttons only log and close, and TutorialStatus.overlayPostponed is not set.
            if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.M && !TutorialStatus.isOver()&& (tCal==2||tLoc==2)) {
                AppComponents.analytics.logEvent("APP_TUTORIAL5", "Overlay");
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Screen overlay detected ?");
                alert.setMessage("Try disabling apps such as\n - CleanMaster\n - Lux\n - Twilight\n - Facebook Messenger (floating heads)\n");
                DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY_OK");
                        dialog.dismiss();
                    }
                };
                alert.setPositiveButton("OK", onClickListener);
                DialogInterface.OnClickListener onClickListener2=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppComponents.analytics.logEvent("APP_TUTORIAL5", "OVERLAY_LATER");
                        dialog.dismiss();
                    }
                };
                alert.setNegativeButton("Later", onClickListener2);
                alert.show();
                TutorialStatus.stepCount++;
            }
            if(tCal==1) CalendarStatus.loadCalendars();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the restored state is applied, so the toggle icon matches whether
        // the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Runs due periodic work and session bookkeeping, then sends the retention events. It also
     * republishes the activity, restarts the time service when flagged, sets up the debug section,
     * and finishes a registered lock-screen activity. Each retention event has its own preference
     * key, so it is sent at most once. The windowed events D1, D7 and D30 fire only if a resume
     * lands inside their one-day window. The INC variants fire at the first resume at or after
     * their threshold.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MinuteBatch.runIfDue();
        DataStore.recordSession(ReportBuilder.cleanResult);
        if(!DebugFlags.isUserPresent()&&ReportBuilder.powerManager.isScreenOn())DebugFlags.updateScreenState(false, "MainActivity");
        // Elapsed time is measured from the timestamp stored in key 323.
        long elapsedSinceFirstRun = System.currentTimeMillis() - Preferences.getLong(323);
        // Key 361 holds ";"-separated items, each two codes joined by "_". Example: "a_x;b_y;c"
        // gives (a,x) and (b,y). An item with no underscore, or with two, is skipped, and an empty
        // string gives no pairs.
        String[] pairCodes = Preferences.getString(361).split(";");
        ArrayList<String> pairCodesList = new ArrayList<>(Arrays.asList(pairCodes));
        ArrayList<Pair2<String, String>> combinedCodes = new ArrayList<>();
        for (String code : pairCodesList
             ) {
            String[] split = code.split("_");
            if (split.length == 2) combinedCodes.add(new Pair2<>(split[0], split[1]));
        }
        // The window from 86 400 000 to 172 800 000 ms is day 1 to day 2, both ends included.
        // Example: a resume at 1.5 days sets keys 368 and 369 and logs D1 and D1INC. A first
        // resume on day 3 logs only D1INC, and key 368 is never set.
        if (!Preferences.getBoolean(368) && (elapsedSinceFirstRun>= 86400000L && elapsedSinceFirstRun<= 172800000L)) {
            Preferences.setBoolean(368, true);
            for (Pair2<String, String> pair : combinedCodes
                    ) {
                String actionLabel = pair.first + "_D1=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D1", pair.first, pair.second);
            }
        }

        if (!Preferences.getBoolean(369) && elapsedSinceFirstRun>=86400000L) {
            Preferences.setBoolean(369, true);
            for (Pair2<String, String> pair : combinedCodes
                    ){
                String actionLabel=pair.first + "_D1INC=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D1INC", pair.first, pair.second);
            }
        }

        // The window from 604 800 000 to 691 200 000 ms covers day 7 to day 8.
        if (!Preferences.getBoolean(370) && (elapsedSinceFirstRun>= 604800000L && elapsedSinceFirstRun<= 691200000L)) {
            Preferences.setBoolean(370, true);
            for (Pair2<String, String> pair : combinedCodes
                    ) {
                String actionLabel = pair.first + "_D7=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D7", pair.first, pair.second);
            }
        }

        if (!Preferences.getBoolean(371) && elapsedSinceFirstRun>=604800000L) {
            Preferences.setBoolean(371, true);
            for (Pair2<String, String> pair : combinedCodes
                    ){
                String actionLabel=pair.first + "_D7INC=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D7INC", pair.first, pair.second);
            }
        }

        // The window from 2 592 000 000 to 2 678 400 000 ms covers day 30 to day 31.
        if (!Preferences.getBoolean(372) && (elapsedSinceFirstRun>= 2592000000L && elapsedSinceFirstRun<= 2678400000L)) {
            Preferences.setBoolean(372, true);
            for (Pair2<String, String> pair : combinedCodes
                    ) {
                String actionLabel = pair.first + "_D30=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D30", pair.first, pair.second);
            }
        }

        if (!Preferences.getBoolean(373) && elapsedSinceFirstRun>=2592000000L) {
            Preferences.setBoolean(373, true);
            for (Pair2<String, String> pair : combinedCodes
                    ){
                String actionLabel=pair.first + "_D30INC=" + pair.second;
                AppComponents.analytics.logEvent("RETENTION", actionLabel);
                AppComponents.analytics.logRetention("retention", "D30INC", pair.first, pair.second);
            }
        }
        ActivityRegistry.mainActivity = this;
        AppState.refresh("MainActivity onResume");
        EngagementManager.maybeExecuteStep(System.currentTimeMillis(), true);
        // The time service starts only when DeviceInfoHelper.isPreOreo() is false and the restart
        // flag is set. The flag is cleared first, so one resume starts the service once.
        if (!DeviceInfoHelper.isPreOreo() && GalviVoService.restartNeeded) {
            GalviVoService.restartNeeded = false;
            AppBootstrap.startTimeService(ReportBuilder.appContext);
        }
        // The debug section shows in debug mode or when key 114 is true. It carries the version
        // and the start time from AppBootstrap.startTime.
        if(Preferences.debugMode||Preferences.getBoolean(114)) {
            debugLayout.setVisibility(View.VISIBLE);
            versionText.setText(AppConstants.versionName+" (app start "+TimeFormatter.dateFormat.format(new Date(AppBootstrap.startTime))+")");
        } else {
            debugLayout.setVisibility(View.GONE);
        }
        // Key 309 is set once more than TimeFormatter.staleThresholdMs has passed since the time
        // in key 323. It is not cleared here.
        if(System.currentTimeMillis() > (Preferences.getLong(323) + TimeFormatter.staleThresholdMs))
            Preferences.setBoolean(309, true);
        // Any lock-screen activity still registered is finished now that this screen shows.
        if (ActivityRegistry.lockScreenActivity != null)
            ActivityRegistry.lockScreenActivity.finish();
    }
    /**
     * Sets badge counts on the tabs of types 1 and 2. With four or more tabs, or while the
     * tutorial is current, fixed values of 0 or 1 are used. Otherwise the type 1 badge counts the
     * episodes at the end of the list that are not extended. Passing performCount true skips that
     * count and leaves the badge at 0.
     */
    public void updateTabBadges(boolean performCount) {
        TabLayout.Tab todayTab=tabLayout.getTabAt(pagerAdapter.getIndexForType(1));
        int count=pagerAdapter.getTabCount();
        if(todayTab!=null) {
            if(count>=4) CustomTabLayout.updateTab(todayTab, null, 0);
            else if(TutorialStatus.isCurrentNotEnded())
                CustomTabLayout.updateTab(todayTab, null, 1);
            else {
                // Work out if there are new events to review
                int eventsCount=0;
                Episode pos = ActivityDispatcher.last;
                // Walks backward from the last episode and stops at the first extended one.
                // Example: if the newest three are not extended and the fourth from the end is,
                // the badge is 3.
                while ((pos != null) && (!performCount)){
                    if (!pos.extended) {
                        eventsCount++;
                        pos = pos.previous;
                    }
                    else pos = null;
                }
                CustomTabLayout.updateTab(todayTab, null, eventsCount);
            }
        }
        TabLayout.Tab settingsTab=tabLayout.getTabAt(pagerAdapter.getIndexForType(2));
        if(settingsTab!=null) {
            if (count >= 4) CustomTabLayout.updateTab(todayTab, null, 0);
            else CustomTabLayout.updateTab(settingsTab, null, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The tracking item is shown only when trackMode is 0 and trackingDisabled is false. Modes 1,
     * 2 and 3 hide it. In mode 0 the pause icon is set even while the item is hidden.
     */
    public void updateTrackingMenuItem() {
        if(trackingMenuItem==null&&optionsMenu!=null) trackingMenuItem=optionsMenu.findItem(R.id.menuTracking);
        if(trackingMenuItem!=null) {
            if(Preferences.trackMode==2||Preferences.trackMode==3) {
                trackingMenuItem.setVisible(false);
                trackingMenuItem.setEnabled(false);
            } else if(Preferences.trackMode==1) {
                    trackingMenuItem.setVisible(false);
                    trackingMenuItem.setEnabled(false);
            } else {
                if(!trackingDisabled) {
                    trackingMenuItem.setVisible(true);
                    trackingMenuItem.setEnabled(true);
                } else {
                    trackingMenuItem.setVisible(false);
                    trackingMenuItem.setEnabled(false);
                }
                trackingMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_outline_white_24dp));
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the UI-hidden level is handled. It drops the activity reference and two fragment
        // references; other levels change nothing.
        if(level==TRIM_MEMORY_UI_HIDDEN) {
            ActivityRegistry.mainActivity = null;
            ActivityRegistry.settingsFragment = null;
            ActivityRegistry.assistantFragment = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Rebuilds the crash line and the general line; both start hidden on every call. The crash
     * line depends on the count in key 39 and shows only while ActivityRegistry.refreshPending is
     * false, which it then sets. The general line takes the first matching case in this order:
     * tracking off, login issue, subscription due, premium account reminder, place issues, off
     * periods. The method ends by refreshing the timeline fragment's cards.
     */
    public void updateStatusMessages() {
        crashMessageView.setVisibility(View.GONE);
        crashSeparator.setVisibility(View.GONE);
        generalMessageView.setVisibility(View.GONE);
        generalSeparator.setVisibility(View.GONE);
        // Check for crashes
        if(Preferences.getInt(39)>2 && !ActivityRegistry.refreshPending && !Preferences.debugMode) {
            crashMessageView.setVisibility(View.VISIBLE);
            crashSeparator.setVisibility(View.VISIBLE);
            Preferences.trackMode=0;
            Preferences.setInt(5, 0);
            AppState.setActive(false);
            crashMessageView.setText("Oops ! It seems Daylog crashed several times. We received a crash report and will be working on it as soon as we can.\nIn the meantime, we disabled automatic tracking to avoid more crashes. Click here to reactivate !");
            crashMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crashMessageView.setVisibility(View.GONE);
                    crashSeparator.setVisibility(View.GONE);
                }
            });
            ActivityRegistry.refreshPending = true;
        }
        else if(Preferences.getInt(39)>0 && !ActivityRegistry.refreshPending && !Preferences.debugMode) {
            crashMessageView.setVisibility(View.VISIBLE);
            crashSeparator.setVisibility(View.VISIBLE);
            crashMessageView.setText("Oops ! It seems Daylog crashed. We received a crash report and will be working on it as soon as we can.");
            crashMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    crashMessageView.setVisibility(View.GONE);
                    crashSeparator.setVisibility(View.GONE);
                }
            });
            ActivityRegistry.refreshPending = true;
        }
        else if(Preferences.getInt(39)>0) {
        }
        // Shown when tracking is off in memory but the stored track mode is not 0. The click opens
        // settings page 1.
        if(Preferences.trackMode==0 && Preferences.getInt(Preferences.TRACK_MODE) != 0)
        {
            generalMessageView.setVisibility(View.VISIBLE);
            generalSeparator.setVisibility(View.VISIBLE);
            generalMessageView.setText("Automatic tracking disabled. Click here to reactivate !");
            generalMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    intent.putExtra("page", 1);
                    startActivity(intent);
                }
            });
        }
        else if(ApiManager.credentialsNeeded)
        {
            generalMessageView.setVisibility(View.VISIBLE);
            generalSeparator.setVisibility(View.VISIBLE);
            generalMessageView.setText("There was an issue with the login server, Please log back in !");
            generalMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
        else if(PlayBillingManager.isPremiumCheckDue())
        {
            generalMessageView.setVisibility(View.VISIBLE);
            generalSeparator.setVisibility(View.VISIBLE);
            generalMessageView.setText("Please complete your subscription");
            generalMessageView.setOnClickListener(new SubscribeClickListener(this));
        }
        else if(PlayBillingManager.isPremiumUser())
        {
                generalMessageView.setVisibility(View.VISIBLE);
                generalSeparator.setVisibility(View.VISIBLE);
                generalMessageView.setText("For your subscription to be effective, you need to be logged in with the same account you used to subscribe.");
                generalMessageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra(LoginActivity.intentExtraKey, 0);
                        startActivity(intent);
                    }
                });
        }
        else {
            long lastPlaceId = PlaceTracker.placeId;
            boolean foundResults = false;
            // A place id of 0 means there is no current place, and then only the off-periods
            // prompt can show.
            if(lastPlaceId != 0) {
                Place place = PlaceCache.places.get(lastPlaceId);
                // Only places with many recent corrections and at least two rooms are reported
                if (place!=null && place.recentCorrections>5) {
                    int wifiCount = 0;
                    for(NameRecord w : DataStore.getRoomsForPlace(lastPlaceId,false)) {
                        if(w.type > 0) wifiCount++;
                    }
                    if (wifiCount >= 2)
                        foundResults=true;
                }
                // Key 19 must also be true. The click resets the place's recentCorrections to 0
                // before opening the visit screen, so the prompt stays off until corrections build
                // up again.
                if(foundResults && Preferences.getBoolean(19)) {
                    generalMessageView.setVisibility(View.VISIBLE);
                    generalSeparator.setVisibility(View.VISIBLE);
                    generalMessageView.setText("There have been some location issues in your place " + PlaceCache.nameOf(PlaceTracker.placeId) + ", do you want to visit it again ?");
                    generalMessageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Place place = PlaceCache.getById(PlaceTracker.placeId);
                            if(place!=null) {
                                place.recentCorrections = 0;
                                PlaceCache.update(place);
                            }
                            Intent intent = new Intent(MainActivity.this, PlaceVisitActivity.class);
                            intent.putExtra("placeId", PlaceTracker.placeId);
                            startActivity(intent);
                        }
                    });
                    }
                else if(offPeriodsPromptShown) {
                    generalMessageView.setVisibility(View.VISIBLE);
                    generalSeparator.setVisibility(View.VISIBLE);
                    generalMessageView.setText("Having \"off\" periods in your timeline ? We may have a solution. ");
                    // Showing the prompt stamps key 180 with the current time. onCreate reads that
                    // key before it sets offPeriodsPromptShown.
                    Preferences.setLong(180, System.currentTimeMillis());
                    generalMessageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WhitelistingSTActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            offPeriodsPromptShown = false;
                        }
                    });
                }
                }
                else if(offPeriodsPromptShown) {
                    generalMessageView.setVisibility(View.VISIBLE);
                    generalSeparator.setVisibility(View.VISIBLE);
                    generalMessageView.setText("Having \"off\" periods in your timeline ? We may have a solution. ");
                Preferences.setLong(180, System.currentTimeMillis());
                    generalMessageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WhitelistingSTActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            offPeriodsPromptShown = false;
                        }
                    });
        }
        }
        // Runs after every status change, so the timeline fragment's ask cards and suggestions are
        // refreshed with it.
        if (ActivityRegistry.settingsFragment != null) {
            ActivityRegistry.settingsFragment.updateAskCards();
            ActivityRegistry.settingsFragment.updateSuggestionViews();
        }
    }

    /**
     * Fills the drawer's subscription and login rows. When logged in, the profile bitmap replaces
     * the generic icon if AppSetup has one, and the e-mail is shown. When logged out, the devices
     * row text depends only on whether key 96 holds a non-empty string.
     */
    public void updateAccountCard() {
        if(AppConstants.isPremium()) {
        subscriptionText.setText("Plus version");
        subscriptionIcon.setImageResource(R.drawable.big_plus_version);
        }
        else {
        subscriptionText.setText("Try the Plus version");
        subscriptionIcon.setImageResource(R.drawable.big_lite_version);
        }
        loginLayout.setVisibility(View.VISIBLE);
        if(AppConstants.isLoggedIn()){
        Bitmap img = AppSetup.getProfileBitmap();
            if(img!=null) {
                loginIconUnknown.setVisibility(View.GONE);
                loginIconPersonal.setVisibility(View.VISIBLE);
                loginIconPersonal.setImageBitmap(img);
            }
            else {
                loginIconUnknown.setVisibility(View.VISIBLE);
                loginIconUnknown.setImageResource(R.drawable.ic_account_circle_white_24dp);
                loginIconPersonal.setVisibility(View.GONE);
            }
            loginText.setText(AppConstants.getEmail());
            devicesText.setText("My Devices");
    }
        else{
            loginIconUnknown.setVisibility(View.VISIBLE);
            loginIconUnknown.setImageResource(R.drawable.ic_account_circle_white_24dp);
            loginIconPersonal.setVisibility(View.GONE);
            String lastUser = Preferences.getString(96);
            if (lastUser != null && !lastUser.isEmpty()) {
                loginText.setText("Not logged in");
                devicesText.setText("My Devices");
        }
        else {
                loginText.setText("Not logged in");
                devicesText.setText("My Devices, not connected");
            }
        }
    }

    /**
     * Picks the page from a shortcut or notification extra, checking edit_current, goto_map,
     * goto_current, goto_review and goto_coach in that order; only the first present extra is
     * used. Without any, a finished and not skipped tutorial uses the page type in key 362 when it
     * is above 0, then the coach and assistant settings. Otherwise the tutorial step in key 307
     * decides. The numbers are page types that pagerAdapter.getPageIndex maps to positions.
     */
    private void handleLaunchIntent(Intent intent) {
        if(intent!=null) {
            boolean coachEnabled = Preferences.getBoolean(296);
            boolean secondaryEnabled = Preferences.getBoolean(305);
            boolean assistantEnabled = Preferences.getBoolean(291);
            // Manage calls from shortcuts and notifications
            if (intent.hasExtra("edit_current")) {
                editCurrentTimeslot();
            }
            else if (intent.hasExtra("goto_map")) {
                viewPager.setCurrentItem(pagerAdapter.getPageIndex(6));
            }
            else if (intent.hasExtra("goto_current")) {
                viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
            }
            else if (intent.hasExtra("goto_review"))  {
                viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
                TimelineReminder.resetReminder();
            }
            // Going to coach screen
            else if (intent.hasExtra("goto_coach"))  {
                if(coachEnabled) {
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(8));
                } else {
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(2));
                }
            }
            else if(!TutorialStatus.isCurrentNotEnded()&&!TutorialStatus.skipped)
            {
                if(Preferences.getInt(362)>0)
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(Preferences.getInt(362)));
                else if(!coachEnabled&&assistantEnabled) viewPager.setCurrentItem(pagerAdapter.getPageIndex(2));
                else if(secondaryEnabled&&assistantEnabled) viewPager.setCurrentItem(pagerAdapter.getPageIndex(9));
                else
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
            }
            else {
                int tutorialStep=Preferences.getInt(307);
                // Steps 1 to 3 open type 7, or type 2 without the coach. Every other step value
                // opens type 1.
                if(tutorialStep==1||tutorialStep==2||tutorialStep==3) {
                    if(coachEnabled) viewPager.setCurrentItem(pagerAdapter.getPageIndex(7));
                    else viewPager.setCurrentItem(pagerAdapter.getPageIndex(2));
                }
                else if(tutorialStep==4)  {
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
                }
                else {
                    viewPager.setCurrentItem(pagerAdapter.getPageIndex(1));
                }
            }
        }
}
}
