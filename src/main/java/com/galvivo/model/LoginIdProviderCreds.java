/*
 * Pairs an nlocal value with a sign-in provider's data, forwarding the name and token lookups to
 * that data.
 */
package com.galvivo.model;

public final class LoginIdProviderCreds {
    private Long nlocal;
    private LoginDataIdProvider providerData;

    public LoginIdProviderCreds(Long nlocal, LoginDataIdProvider providerData) {
        this.nlocal = nlocal;
        this.providerData = providerData;
    }

    public LoginDataIdProvider getProviderData() { return providerData; }
    public String getProviderFullName() { return providerData.getProviderFullName(); }
    public String getToken() { return providerData.getToken(); }

    public String toString() {
        // Calls toString on both nlocal and providerData, so both must be non-null here.
        return String.format("LoginIdProviderCreds(nlocal: %s, providerdata: %s)",
                nlocal.toString(),
                providerData.toString()
        );
    }
}
