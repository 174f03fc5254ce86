package com.galvivo;

/**
 * Which variant of the app this build is. The phone-time-only variant opens PhoneTimeActivity as its
 * home screen (MainActivity forwards to it); this build is the full app, whose home is MainActivity.
 */
public final class AppVariant {
    private static final boolean PHONE_TIME_ONLY = false;

    private AppVariant() {
    }

    public static boolean isActive() {
        return PHONE_TIME_ONLY;
    }
}
