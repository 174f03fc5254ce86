/*
 * Callbacks that AssistantManager invokes, through weak references, when the assistant refreshes,
 * gains an item or changes.
 */
package com.galvivo.assistant;

public interface AssistantListener {
    void onAssistantRefresh();

    void onItemAdded(AssistantItem newItem);

    void onDataChanged();
}
