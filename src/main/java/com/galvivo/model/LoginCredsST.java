/*
 * Holds a server user ID, a token, an nsync value and the identity-provider data, all set once by
 * the public constructor and only read afterwards.
 */
package com.galvivo.model;

/**
 * Holds the server ID data
 */

public final class LoginCredsST {
    private String userId;
    private String token;
    private Long nsync;
    private LoginDataIdProvider idProvider;

    public LoginDataIdProvider getIdProvider() { return idProvider; }
    public Long getNsync() { return nsync; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }

    private LoginCredsST() { };

    @Override
    public String toString() {
        // Shows only the token's first eight characters. The token must have at least eight
        // characters and nsync and idProvider must be non-null, or this throws.
        return String.format("LoginCredsST(userid: %s, nsync: %s, token: %s, idprov: %s)",
                userId, nsync.toString(), token.substring(0, 8) + "...", idProvider.toString()
        );
    }

    public LoginCredsST(String userId, String token, Long nsync, LoginDataIdProvider idProvider) {
        this.userId = userId;
        this.token = token;
        this.nsync = nsync;
        this.idProvider = idProvider;
    }
}
