/*
 * Declares a dialog fragment with no fields or behaviour of its own.
 */
package com.galvivo.ui;

import androidx.fragment.app.DialogFragment;

public class FeedbackDialogFragment extends DialogFragment {
}
