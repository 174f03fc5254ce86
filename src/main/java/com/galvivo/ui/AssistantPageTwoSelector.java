/*
 * Menu click action that switches the fragment's data manager to item type 2.
 */
package com.galvivo.ui;

class AssistantPageTwoSelector extends AssistantFragment.MenuItemClickListener {
    final AssistantFragment fragment;

    AssistantPageTwoSelector(AssistantFragment fragment2) {
        fragment2.super();
        this.fragment = fragment2;
    }

    @Override
    protected void runAction() {
        this.fragment.dataManager.onItemTypeChanged(2);
    }
}
