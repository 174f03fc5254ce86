/*
 * A card that can only be constructed within its own class, with a no-op update task, type 13 and
 * priority 1.75, the highest priority of any card in these files.
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;

import com.galvivo.core.AppComponents;

public class StaticCard extends AssistantItem {
    public static final ErrorLogger LOG = AppComponents.errorLogger.getLogger(StaticCard.class.getSimpleName());

    private StaticCard() {
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public double getPriority() {
        return 1.75;
    }

    @Override
    public int getType() {
        return 13;
    }
}
