package com.galvivo.ui;

/**
 * Formatter that turns every value into an empty string.
 */
class EmptyValueFormatter extends d.d.b.a.d.d_2 {
    EmptyValueFormatter(final TimeAwarenessActivity activity) {
    }

    @Override // d.d.b.a.d.d_2
    public String b(float f) {
        // The same result for any input, including NaN or infinite values.
        return "";
    }
}
