/*
 * Lists the sign-in providers, each with a short code. A static map built when the enum loads
 * turns a code back into its constant. Display names exist only for FACEBOOK and GOOGLE.
 */
package com.galvivo.model;

import java.util.HashMap;
import java.util.Map;

public enum AuthProvider {
    NONE("N"),
    FACEBOOK("F"),
    GOOGLE("G"),
    GUEST("GU");

    /**
     * Filled once by the static block from values(). fromCode returns null for any code not in it,
     * such as "X".
     */
    private static final Map<String, AuthProvider> codeMap = new HashMap<>();

    static {
        for (AuthProvider item : AuthProvider.values()) codeMap.put(item.code, item);
    }

    private final String code;

    public static AuthProvider fromCode(String code){ return codeMap.get(code); }

    public String getCapitalizedName() {
        String fullName = getFullName();
        // Upper-cases only the first letter, so "google" becomes "Google". NONE and GUEST throw
        // here through getFullName.
        return fullName.substring(0, 1).toUpperCase() + fullName.substring(1);
    }

    public String getFullName() {
        if (this == FACEBOOK) {
            return "facebook";
        } else if (this == GOOGLE) {
            return "google";
        } else {
            throw new RuntimeException("Should not need full name for " + code);
        }
    }

    public String getCode() { return code; }
    AuthProvider(String code) { this.code = code; }
}
