package com.galvivo.model;

/**
 * A stored login: user, domain and password, in the order UserSettings keeps them (keys 279, 280,
 * 281).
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
}
