/*
 * Menu action that, when run, reports item type 14 to the fragment's data manager.
 */
package com.galvivo.ui;

class AssistantTaskFourteen extends AssistantFragment.MenuItemClickListener {
    final AssistantFragment fragment;

    AssistantTaskFourteen(AssistantFragment assistantFragment) {
        // The base listener is an inner class of the fragment, so it needs the fragment as its
        // enclosing instance.
        assistantFragment.super();
        this.fragment = assistantFragment;
    }

    @Override
    protected void runAction() {
        this.fragment.dataManager.onItemTypeChanged(14);
    }
}
