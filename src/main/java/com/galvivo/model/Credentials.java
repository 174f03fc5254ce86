package com.galvivo.model;

/**
 * A secondary device's login as UserSettings keeps it: user is the device id (key 279), domain the
 * token (key 280) and password the device name (key 281), the order SecondaryDeviceCredentialsReceived
 * builds them in.
 */
public class Credentials {
    private final String user;
    private final String domain;
    private final String password;

    public Credentials(String user, String domain, String password) {
        this.user = user;
        this.domain = domain;
        this.password = password;
    }

    public String getUser() { return user; }
    public String getDomain() { return domain; }
    public String getPassword() { return password; }

    /** Usable only with both a device id and a token. */
    public boolean isValid() {
        return user != null && !user.isEmpty() && domain != null && !domain.isEmpty();
    }
}
