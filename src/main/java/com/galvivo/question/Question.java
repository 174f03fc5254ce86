/*
 * Serves as the base type for prompts that QuestionManager queues, ranks, shows and answers.
 * Subclasses override each callback, and any callback left as is throws an Error when called. The
 * fields hold the manager-assigned id, the clock times of the last display and hide checks,
 * whether the host is showing the prompt, and the priority, where a larger value sorts first.
 */
package com.galvivo.question;

public class Question {
  protected long id;
  protected long lastDisplayCheck;
  protected long lastHideCheck;
  /**
   * Subclasses set this from the host's display result and clear it only when tryHide's reset
   * succeeds. QuestionManager.refresh branches on it.
   */
  protected boolean displayed;
  protected int priority;

  void onAction() {
    throw new Error("Override me! zayno");
  }

  void onYes() {
    throw new Error("Override me! zayeah");
  }

  boolean display(QuestionHost host) {
    throw new Error("Override me! shomee");
  }

  boolean tryHide(QuestionHost host) {
    throw new Error("Override me! hime");
  }

  void onIgnore() {
    throw new Error("Override me! doncare");
  }

  boolean shouldHide() {
    throw new Error("Override me! hidme");
  }

  boolean shouldDisplay() {
    throw new Error("Override me! wantdisplay");
  }

  @Override public String toString() {
    return "Question{" +
        "verbose=" + false +
        ", id=" + id +
        ", lastDisplayCheck=" + lastDisplayCheck +
        ", lastHideCheck=" + lastHideCheck +
        ", displayed=" + displayed +
        ", priority=" + priority +
        '}';
  }
}
