package app.db.squid.config;

import com.yahoo.squidb.android.a_2;

/**
 * Holds the SquiDB logger the application installs at start.
 */
public final class SquidConfig {

    private static a_2 logger;

    private SquidConfig() {
    }

    public static void install(a_2 androidLogger) {
        logger = androidLogger;
    }
}
