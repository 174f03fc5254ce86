/*
 * Carries the profile fields and token from an external sign-in provider. The constructor admits
 * only GOOGLE or FACEBOOK, so getProviderFullName and toString can resolve a provider name for
 * instances it builds.
 */
package com.galvivo.model;

public final class LoginDataIdProvider {
    private AuthProvider provider;
    private String photoUrl;
    private String username;
    private String email;
    private String token;

    public String getEmail() { return email; }
    public AuthProvider getProvider() { return provider; }
    public String getPhotoUrl() { return photoUrl; }
    public String getProviderFullName() { return provider.getFullName(); }
    public String getToken() { return token; }
    public String getUsername() { return username; }

    private LoginDataIdProvider() { };

    @Override
    public String toString() {
        return String.format("LoginDataIDProvider(providerFullName: %s, photoUrl: %s, username: %s, email: %s, token: %s)",
                provider.getFullName(), photoUrl, username, email, token.substring(0, 8) + "...");
    }

    public LoginDataIdProvider(AuthProvider provider, String photoUrl, String username, String email, String token) {
        // Any other provider, including NONE, GUEST or null, throws an Error rather than an
        // Exception, so catch (Exception) blocks do not intercept it.
        if (provider != AuthProvider.GOOGLE && provider != AuthProvider.FACEBOOK) {
            throw new Error("t - Provider not recognized: " + provider);
        }
        this.photoUrl = photoUrl;
        this.provider = provider;
        this.username = username;
        this.email = email;
        this.token = token;
    }
}
