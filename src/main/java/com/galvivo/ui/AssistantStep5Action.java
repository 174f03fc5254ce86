package com.galvivo.ui;

/**
 * When performed, asks the fragment's data manager to show step 5.
 */
class AssistantStep5Action extends AssistantFragment.AssistantFragmentBase {
	AssistantStep5Action(AssistantFragment assistantFragment) {
		assistantFragment.super(null);
		this.fragment = assistantFragment;
	}

	final AssistantFragment fragment;

	@Override
	protected void perform() {
		this.fragment.dataManager.showStep(5);
	}

}
