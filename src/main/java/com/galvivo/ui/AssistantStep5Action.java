/*
 * Menu action for the assistant fragment that, when run, reports item type 5 to the fragment's
 * data manager.
 */
package com.galvivo.ui;

class AssistantStep5Action extends AssistantFragment.MenuItemClickListener {
	AssistantStep5Action(AssistantFragment assistantFragment) {
		assistantFragment.super();
		this.fragment = assistantFragment;
	}

	final AssistantFragment fragment;

	@Override
	protected void runAction() {
		this.fragment.dataManager.onItemTypeChanged(5);
	}

}
