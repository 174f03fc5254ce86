/*
 * Menu action that, when run, reports item type 10 to the fragment's data manager.
 */
package com.galvivo.ui;

class AssistantTaskTen extends AssistantFragment.MenuItemClickListener {
    final AssistantFragment fragment;

    AssistantTaskTen(AssistantFragment assistantFragment) {
        // The base listener is an inner class of the fragment, so it needs the fragment as its
        // enclosing instance.
        assistantFragment.super();
        this.fragment = assistantFragment;
    }

    @Override
    protected void runAction() {
        this.fragment.dataManager.onItemTypeChanged(10);
    }
}
