package com.galvivo.ui;

/**
 * Action that, when run, has the fragment's dataManager open page 9.
 */
class AssistantPageAction extends AssistantFragment.Action {
        final AssistantFragment fragment2;

        AssistantPageAction(AssistantFragment fragment) {
            fragment.super(null);
            fragment2 = fragment;
        }

        @Override
        protected void runAction() {
            fragment2.dataManager.openPage(9);
        }
    }
