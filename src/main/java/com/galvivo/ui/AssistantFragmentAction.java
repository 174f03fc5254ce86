/*
 * Menu-item action for AssistantFragment that, when run, tells the fragment's data manager that
 * the item type changed to 3.
 */
package com.galvivo.ui;

class AssistantFragmentAction extends AssistantFragment.MenuItemClickListener {
    final AssistantFragment fragment;

    AssistantFragmentAction(AssistantFragment assistantFragment) {
        assistantFragment.super();
        this.fragment = assistantFragment;
    }

    @Override
    protected void runAction() {
        this.fragment.dataManager.onItemTypeChanged(3);
    }
}
