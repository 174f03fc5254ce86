/*
 * Acts as a marker type for the object that shows questions; the question subclasses cast it to
 * TrackingModeController.
 */
package com.galvivo.question;

public interface QuestionHost {
}
