package com.galvivo.ui;

class AssistantFragmentAction extends AssistantFragment.AssistantFragmentBase {
    final AssistantFragment fragment;

    AssistantFragmentAction(AssistantFragment assistantFragment) {
        // This qualified super call makes the passed fragment the enclosing instance of the inner
        // base class.
        assistantFragment.super(null);
        this.fragment = assistantFragment;
    }

    @Override
    protected void setAssistantState() {
        this.fragment.dataManager.setState(3);
    }
}
