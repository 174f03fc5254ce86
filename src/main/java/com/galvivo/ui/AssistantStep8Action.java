package com.galvivo.ui;

/**
 * When performed, asks the fragment's data manager to show step 8.
 */
class AssistantStep8Action extends AssistantFragment.AssistantFragmentBase {
	AssistantStep8Action(AssistantFragment assistantFragment) {
		assistantFragment.super(null);
		this.fragment = assistantFragment;
	}

	final AssistantFragment fragment;

	@Override
	protected void perform() {
		this.fragment.dataManager.showStep(8);
	}
}
