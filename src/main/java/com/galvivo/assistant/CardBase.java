/*
 * An empty abstract AssistantItem subclass extended by ActivityStatsCard and PhoneStatsCard.
 */
package com.galvivo.assistant;

public abstract class CardBase extends AssistantItem {

    public CardBase() {
    }

}
