/*
 * Menu action that, when run, passes item type 8 to the owning assistant fragment's data manager.
 */
package com.galvivo.ui;

class AssistantStep8Action extends AssistantFragment.MenuItemClickListener {
	AssistantStep8Action(AssistantFragment assistantFragment) {
		assistantFragment.super();
		this.fragment = assistantFragment;
	}

	final AssistantFragment fragment;

	@Override
	protected void runAction() {
		this.fragment.dataManager.onItemTypeChanged(8);
	}
}
