/*
 * Menu action that, when run, reports item type 16 to the fragment's data manager.
 */
package com.galvivo.ui;

class AssistantTaskSixteen extends AssistantFragment.MenuItemClickListener {
    final AssistantFragment fragment;

    AssistantTaskSixteen(AssistantFragment assistantFragment) {
        // The base listener is an inner class of the fragment, so it needs the fragment as its
        // enclosing instance.
        assistantFragment.super();
        this.fragment = assistantFragment;
    }

    @Override
    protected void runAction() {
        this.fragment.dataManager.onItemTypeChanged(16);
    }
}
