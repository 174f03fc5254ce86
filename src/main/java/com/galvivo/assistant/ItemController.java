/*
 * Base for per-category card controllers that hand cards to AssistantManager. Subclasses supply
 * the card type they own, a capacity check and a reaction to being enabled or disabled. The added
 * flag and hasCapacity together decide whether addItem passes a card on. Removals go through the
 * manager, and the subclass hears about them through onStateChanged(false).
 */
package com.galvivo.assistant;

import com.galvivo.ErrorLogger;

import java.util.HashSet;

public abstract class ItemController {

    private final static ErrorLogger LOG = new ErrorLogger(ItemController.class.getSimpleName());

    protected AssistantManager manager;
    protected abstract int getItemType();
    /**
     * True once this controller has put a card in; while it is true, addItem adds more only if
     * hasCapacity allows.
     */
    protected boolean added;

    public ItemController(AssistantManager manager, AssistantSettings settings) {
        this.manager = manager;
    }

    public abstract void onStateChanged(boolean enabled);

    /**
     * The first card is always accepted and later ones only while hasCapacity returns true; the
     * subclass then hears onStateChanged(true).
     */
    public void addItem(AssistantItem newItem) {
        if (!added || hasCapacity()) {
            manager.addItem(newItem);
            onStateChanged(true);
            added = true;
        }
    }

    public void removeItem(AssistantItem newItem) {
        manager.removeItem(newItem);
        added = false;
        onStateChanged(false);
    }

    protected abstract boolean hasCapacity();

    public void removeItemsOfType() {
        // Matching cards are gathered into a set first because manager.removeItem changes the very
        // list being iterated.
        HashSet<AssistantItem> removed = new HashSet<>();
        boolean itemsLeft;
        for (AssistantItem item : manager.getAllItems()) {
            if (getItemType() != item.getType())
                continue;
            removed.add(item);
            // Gathering stops as soon as hasCapacity reports false.
            itemsLeft = !hasCapacity();
            if (itemsLeft)
                break;
        }
        for (AssistantItem assistantItem : removed) {
            manager.removeItem(assistantItem);
            // After each removal, if hasCapacity is false, added is reset and
            // onStateChanged(false) is sent.
            itemsLeft = !hasCapacity();
            if (itemsLeft) {
                added = false;
                onStateChanged(false);
            }
        }
    }
}
