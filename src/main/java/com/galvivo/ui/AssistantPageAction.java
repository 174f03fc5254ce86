/*
 * On click, calls the owning fragment's data manager with onItemTypeChanged(9).
 */
package com.galvivo.ui;

class AssistantPageAction extends AssistantFragment.MenuItemClickListener {
        final AssistantFragment fragment2;

        AssistantPageAction(AssistantFragment fragment) {
            fragment.super();
            fragment2 = fragment;
        }

        @Override
        protected void runAction() {
            fragment2.dataManager.onItemTypeChanged(9);
        }
    }
