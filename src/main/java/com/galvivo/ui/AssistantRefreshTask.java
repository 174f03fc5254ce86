/*
 * When run, calls updateFloatingButtons on the fragment it was built with.
 */
package com.galvivo.ui;

class AssistantRefreshTask implements Runnable {
  final AssistantFragment fragment;

  AssistantRefreshTask(AssistantFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.updateFloatingButtons();
  }
}
