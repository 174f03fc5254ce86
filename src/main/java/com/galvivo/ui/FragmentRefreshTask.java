/*
 * A menu action for AssistantFragment that opens goal editing from the fragment's activity.
 */
package com.galvivo.ui;

class FragmentRefreshTask extends AssistantFragment.MenuItemClickListener {
	final AssistantFragment fragment;

	FragmentRefreshTask(AssistantFragment f) {
		// The superclass is an inner class of AssistantFragment, so its constructor needs the
		// fragment as enclosing instance.
		f.super();
		fragment = f;
	}

	@Override
	protected void runAction() {
		UiHelper.startGoalEdit(fragment.getActivity());
	}

}
