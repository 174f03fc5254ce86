/*
 * Lazily created singleton holding an enabled flag, true from construction, and a list of
 * timestamps, empty from construction; no setters exist here, and equality compares both values.
 */
package com.galvivo.assistant;

import java.util.ArrayList;

public final class AssistantSettings {

    private ArrayList<Long> timestamps;
    private boolean enabled;
    private static AssistantSettings instance;

    private AssistantSettings() {
        timestamps = new ArrayList<>();
        enabled = true;
    }

    public static synchronized AssistantSettings getInstance() {
        if (instance == null) {
            instance = new AssistantSettings();
        }
        return instance;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AssistantSettings)) {
            return false;
        }
        AssistantSettings other = (AssistantSettings) obj;
        toString();
        other.toString();
        return enabled == other.enabled &&
                timestamps.equals(other.timestamps);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Assistant settings").append("\n");
        // The labels do not match the fields: "withGenericItem" prints enabled and
        // "withDetailedStats" prints the timestamps list.
        builder.append("withGenericItem = ").append(enabled).append("\n");
        builder.append("withDetailedStats = ").append(timestamps);
        return builder.toString();
    }
}
