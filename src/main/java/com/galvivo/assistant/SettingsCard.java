/*
 * Shows one tip picked by Tips.getRandomTip when the card is constructed. The update task does
 * nothing, so the same tip stays for the card's lifetime; type 18, priority 0.5.
 */
package com.galvivo.assistant;

import com.galvivo.activity.Tips;
import com.galvivo.model.LabeledCode;

public class SettingsCard extends AssistantItem {

    private LabeledCode settings;

    public SettingsCard() {
        settings = Tips.getRandomTip();
    }

    @Override
    Runnable createUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public LabeledCode getSettings() {
        return settings;
    }

    @Override
    public double getPriority() {
        return 0.5;
    }

    @Override
    public int getType() {
        return 18;
    }
}
