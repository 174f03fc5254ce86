/*
 * Screen that lists the user's linked devices under an action-mode bar, with a header card above
 * the list. The header's text, colour, elevation and click action depend on login state, the load
 * result, the device count and premium status. updateHeader runs on every resume and on one
 * Bootstrap property change. It fetches devices through ApiManager on a background task and
 * applies the result on the UI thread, through DevicesAdapter.replaceDevices. deleteDevice follows
 * the same pattern with DeviceListCallable and DeviceDeleteCallback. The activity sits in
 * ActivityRegistry while resumed and listens to Bootstrap from onCreate until onStop.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvivo.ActivityRegistry;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.ErrorLogger;
import com.galvivo.api.ApiManager;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.config.AppConstants;
import com.galvivo.core.TutorialStatus;
import com.galvivo.logging.LogRegistry;
import com.galvivo.phonetime.R;
import com.galvivo.state.Bootstrap;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import com.galvivo.ui.tutorial.DeviceCodeDialogFragment;

import com.galvivo.core.AppComponents;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Response;

public class MyDevicesActivity extends AppCompatActivity implements ActionMode.Callback, PropertyChangeListener {
    
    //////////// Log
    
    static ErrorLogger log = AppComponents.errorLogger.getLogger(MyDevicesActivity.class.getSimpleName());
    
    //////////// Analytics
    
    private static String startEventName = "devices_activity_start";
    /**
     * These names and startEventName are logged under the APP_NAV key when the matching action
     * happens.
     */
    private static String addEventName = "devices_activity_add";
    private static String loginEventName = "devices_activity_login";
    private static String deleteEventName = "devices_activity_delete";
    private static String upgradeEventName = "devices_activity_upgrade";
    
    //////////// Layout injection

    @BindView(R.id.empty_view_devices)
    TextView empty_view_devices;

    @BindView(R.id.devices_header)
    CardView devicesHeader;

    @BindView(R.id.devices_header_info)
    TextView devicesHeaderInfo;

    @BindView(R.id.list_view_devices)
    ListView devicesListView;

    /**
     * Holds the ButterKnife binding made in onCreate. Unbinding in onDestroy sets the bound view
     * fields to null, and updateHeader and its callback test devicesHeaderInfo for that.
     */
    private Unbinder unbinder;
    
    //////////// State
    
    DevicesAdapter adapter;
    
    /**
     * Keeps the last add-device dialog shown from the menu, so a Bootstrap property change can
     * dismiss it later.
     */
    private DeviceCodeDialogFragment deviceCodeDialog;
    
    /**
     * Static, so the activity is passed in explicitly. The user is wrapped in a one-element list
     * for DeviceListCallable, which runs in the background. Its task result then goes to
     * DeviceDeleteCallback on the UI thread.
     */
    static void deleteDevice(MyDevicesActivity activity, DeviceUser user) {
        AppComponents.analytics.logEvent("APP_NAV", deleteEventName);
        
        ArrayList<DeviceUser> devices = new ArrayList<>();
        devices.add(user);
        Task.callInBackground(new DeviceListCallable(activity, user, devices))
                .continueWith(new DeviceDeleteCallback(activity, user), Task.UI_THREAD_EXECUTOR, null);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        // Opening this screen clears the global tutorial-active flag.
        TutorialStatus.tutorialActive = false;
        
        setContentView(R.layout.activity_my_devices);
        this.unbinder = ButterKnife.bind(this);
    
        // Action mode starts at once. onCreateActionMode supplies the menu and title, and ending
        // the mode finishes the activity.
        startActionMode(this);
        
        AppComponents.analytics.logEvent("APP_NAV", startEventName);
    
        // The empty view shows while the adapter has no items, which is the case until the first
        // successful load.
        devicesListView.setEmptyView(empty_view_devices);
        
        ArrayList<DeviceUser> devices = new ArrayList<>();
        // The adapter starts with an empty list that updateHeader later fills.
        this.adapter = new DevicesAdapter(this, this, devices);
        devicesListView.setAdapter(adapter);
    
        // Registration lasts until onStop removes it, and only one property name is acted on in
        // propertyChange.
        Bootstrap.getInstance().addListener(this);
    }
    
    /**
     * Runs on the UI thread: it is called from onResume and from the posted propertyChange
     * handler, and its own continuation runs on UI_THREAD_EXECUTOR.
     */
    final void updateHeader() {
    
        // updateHeader can be reached after onDestroy has unbound the views.
        if (this.devicesHeaderInfo == null) {
            // the views are already unbound, just return
            return;
        }
    
        // The loading text and a visible header are set before branching, and every later branch
        // overwrites or hides them.
        this.devicesHeaderInfo.setText("Loading devices...");
        this.devicesHeader.setVisibility(View.VISIBLE);
        
        // When logged out, the header turns into a login link and no request is made.
        if (!AppConstants.isLoggedIn()) {
    
            this.devicesHeaderInfo.setText("Log in to manage your devices");
            this.devicesHeaderInfo.setTextColor(ActivityIconLoader.colorDarkOrange);
    
            this.devicesHeaderInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
    
                    AppComponents.analytics.logEvent("APP_NAV", loginEventName);
    
                    Intent loginIntent = new Intent(MyDevicesActivity.this, LoginActivity.class);
    
                    loginIntent.putExtra("INTENT_POSITION_KEY", true);
                    
                    startActivity(loginIntent);
                }
            });
            return;
        }
        
        boolean logging = DatabaseDebugHelper.isDebugBuild;
        
        this.devicesHeaderInfo.setTextColor(ActivityIconLoader.colorFontDefault);
        // Flat while loading. The error and free-version branches raise it to 4 to mark the header
        // as clickable.
        devicesHeader.setCardElevation(0);
        
        Task.callInBackground(new Callable<List<DeviceUser>>() {
            @Override
            public List<DeviceUser> call() throws Exception {
    
                if (DatabaseDebugHelper.isDebugBuild) log.log("Started");
                // Runs on a background thread. A successful response returns its body. Otherwise
                // debug builds log the status code, error body and message, and the
                // RuntimeException makes the task faulted.
                Response<List<DeviceUser>> response = ApiManager.getInstance().getDevices();
    
                if (response.isSuccessful()) {
                    if (DatabaseDebugHelper.isDebugBuild) log.log("200!");
        
                    return response.body();
                }
        
                if (DatabaseDebugHelper.isDebugBuild) log.e(String.format("%s%n%s%n%s", response.code(), response.errorBody().string(),
                        response.message()), null);
        
                throw new RuntimeException(response.message());
            }
        }).continueWith(new Continuation<List<DeviceUser>, Void>() {
            @Override
            public Void then(final Task<List<DeviceUser>> response) throws Exception {
    
                // The continuation runs later, when the activity may already be destroyed and its
                // views unbound.
                if (devicesHeaderInfo == null) {
                    // the views are already unbound, just return
                    return null;
                }
    
                // A failed load turns the header into a retry link through
                // MyDevicesRefreshClickListener and also shows a toast.
                if (response.isFaulted()) {
                    log.log(" " + response.getError());
                    LogRegistry.devicesLog.log("get fail: " + response.getError() + " with stack \n" + response.getError().getMessage());
                    devicesHeader.setCardElevation(4.0f);
                    devicesHeaderInfo.setText("Error loading devices, click to retry");
                    devicesHeaderInfo.setOnClickListener(new MyDevicesRefreshClickListener(MyDevicesActivity.this));
                    Toast.makeText(MyDevicesActivity.this, "Error: check your connection and try again",
                            Toast.LENGTH_LONG).show();
                } else {
                    devicesHeaderInfo.setText("List of my devices");
                    
                    final List<DeviceUser> devices = response.getResult();
                    // The adapter gets the new list before the header text is chosen, so the list
                    // updates in every success case.
                    adapter.replaceDevices(devices);
                    
                    // With no devices, the header becomes a blue link that opens the device-code
                    // flow through ShowDeviceCodeClickListener.
                    if (devices.isEmpty()) {
                        devicesHeaderInfo.setText("Click the + to link a new secondary device.");
                        
                        devicesHeaderInfo.setTextColor(ActivityIconLoader.colorBlue);
                        devicesHeader.setCardElevation(0.0f);
    
                        devicesHeaderInfo.setOnClickListener(new ShowDeviceCodeClickListener(MyDevicesActivity.this));
                    } else {
            
                        // With at least one device, premium users see no header and free users get
                        // an orange upgrade link.
                        if (AppConstants.isPremium()) {
                            // this is the Plus version, so hide the card view for devices
                            devicesHeader.setVisibility(View.GONE);
                        } else {
                            // this is the free version
                            devicesHeaderInfo.setText("Upgrade to the Plus version to get detailed computer activities.");
                            devicesHeaderInfo.setTextColor(ActivityIconLoader.colorDarkOrange);
                            devicesHeader.setCardElevation(4.0f);
    
                            devicesHeaderInfo.setOnClickListener(new DevicesUpgradeClickListener(MyDevicesActivity.this));
                        }
                    }
                }
    
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, null);
    }
    
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_devices, menu);
        mode.setTitle("My Devices");
        return true;
    }
    
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }
    
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // Adding a device logs the event and shows a new device-code dialog, keeping it so
            // propertyChange can close it.
            case R.id.device_add:
    
                AppComponents.analytics.logEvent("APP_NAV", addEventName);
                
                deviceCodeDialog = new DeviceCodeDialogFragment();
                deviceCodeDialog.show(getSupportFragmentManager(), "");
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
    
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the action mode, by its close control or any other way, finishes the whole
        // activity.
        finish();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    
        // The registry points at this activity only between onResume and onPause.
        ActivityRegistry.myDevicesActivity = this;

        updateHeader();
    }
    
    @Override
    protected void onPause() {
        ActivityRegistry.myDevicesActivity = null;
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // unbinder is set only after setContentView and bind have run in onCreate, hence the null
        // check.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        
        // Removal here pairs with the addListener call in onCreate.
        Bootstrap.getInstance().removeListener(this);
        
        super.onStop();
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        ((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // This body is posted through postOnMainThread with no delay, so the dialog and
                // view work runs there rather than on the thread that fired the event.
                String eventName = event.getPropertyName();
                if (log.isDebugEnabled()) {
                    log
                        .getLogger("propertyChange")
                        .log(eventName);
                }
                // Only this property name triggers work: the add-device dialog is dismissed if it
                // is still added, then the header and list reload.
                if ("1517495996799".equals(eventName)) {
                    if (log.isDebugEnabled()) {
                        log
                            .getLogger("propertyChange")
                            .log("1517495996799");
                    }
                    
                    if (deviceCodeDialog != null && deviceCodeDialog.isAdded()) {
                        // dismiss can throw IllegalStateException; the error is swallowed so the
                        // header still reloads.
                        try {
                            deviceCodeDialog.dismiss();
                        } catch (IllegalStateException e) {
                            // the dialog may no longer be attached
                        }
                    }
                    updateHeader();
                }
            }
        }, 0L);
    }
    
    /**
     * Redraws the current adapter contents without fetching again, and does nothing before
     * onCreate has set the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
