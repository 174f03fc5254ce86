/*
 * A process-wide singleton that turns login and device events into property-change notifications.
 * Callers set the enabled and started flags and the current auth provider. handleEvent reads the
 * flags to pick which notification to send, and handleDevice compares a decrypted device entry
 * with this installation's id. Each notification uses a numeric string as its property name and a
 * null or -1 old value, so the values always differ and every event reaches listeners.
 */
package com.galvivo.state;

import com.galvivo.core.AppComponents;
import com.galvivo.ErrorLogger;
import com.galvivo.InstallationId;
import com.galvivo.config.AppConstants;
import com.galvivo.model.AuthProvider;
import com.galvivo.model.DpiEntry;
import com.galvivo.model.LoginCredsST;
import com.galvivo.model.LoginDataIdProvider;
import com.galvivo.model.LoginIdProviderCreds;
import com.galvivo.model.Pair2;

public class SessionManager extends NotifyingBase {

    public static final String TAG = "c";
    private static SessionManager instance;
    private static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(TAG);
    private Boolean enabled = false;
    private AuthProvider current;
    private Boolean started = false;

    private SessionManager() {}

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public AuthProvider getCurrent() {
        return this.current;
    }

    public Boolean getStarted() {
        return started;
    }

    public void sendStart(LoginDataIdProvider creds) {
        // Wraps the credentials with the current wall-clock time in milliseconds before publishing
        // them.
        fireObjectChange("1490370495665", null, new LoginIdProviderCreds(System.currentTimeMillis(), creds));
    }

    public void sendNote(String userInput) {
        fireObjectChange("1490375653654", null, userInput);
    }

    public void start(String userInput) {
        // The flag is set before firing, so listeners see getStarted() return true while they
        // handle the event.
        started = true;
        fireIntChange("1490616126956", -1, 1);
    }

    public void recordEntry(String userInput) {
        // Stored credentials are cleared before listeners hear of the entry. The event reuses
        // sendNote's property name but has -1 rather than null as the old value.
        AppConstants.clearCredentials(userInput);
        fireObjectChange("1490375653654", -1, userInput);
    }

    public void handleDevice(DpiEntry decryptedDpi, LoginDataIdProvider credsIdProvider) {
        // A missing entry, a missing name, or a name equal to this installation's id counts as the
        // same device and starts the session directly. A name from any other installation logs
        // both ids and publishes the entry paired with the credentials instead.
        if(decryptedDpi == null || decryptedDpi.getName() == null || decryptedDpi.getName().equals(InstallationId.getInstallationId())) {
            sendStart(credsIdProvider);
        } else{
            LOG.log(String.format("new device, previous %s, current %s", decryptedDpi.getName(), InstallationId.getInstallationId()));
            fireObjectChange("1517496250136", null, new Pair2<>(decryptedDpi, credsIdProvider));
        }
    }

    public void handleEvent(LoginCredsST eventModel) {
        // The event is forwarded only when both flags are set. Otherwise, an nsync above the
        // stored one publishes the event under a separate property. An equal or lower nsync saves
        // the login locally and fires an int change.
        if(started && enabled) {
            fireObjectChange("1490621994647", null, eventModel);
        } else if (eventModel.getNsync() > AppConstants.getNsync()) {
            fireObjectChange("1495444659946", null, eventModel);
        } else {
            AppConstants.saveLogin(eventModel);
            fireIntChange("1490607189132", -1, 1);
        }
    }

    public void notifyReady() {
        fireIntChange("1512747388174", -1, 1);
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrent(AuthProvider current) {
        this.current = current;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }
}
