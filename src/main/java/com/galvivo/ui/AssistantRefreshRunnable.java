/*
 * Runnable that, when run, tells the fragment's assistant adapter its data changed, so a caller
 * can post that refresh for later.
 */
package com.galvivo.ui;

class AssistantRefreshRunnable implements Runnable {
    final AssistantFragment fragment;

    AssistantRefreshRunnable(AssistantFragment assistantFragment) {
        this.fragment = assistantFragment;
    }

    @Override
    public void run() {
        this.fragment.assistantAdapter.onDataChanged();
    }
}
