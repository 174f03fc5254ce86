package com.galvivo.ui;

import android.widget.EditText;

/**
 * Last step of the address chain: runs from ReportBuilder.handler and writes the looked-up address
 * into the filler's field.
 */
class AddressTextSetter implements Runnable {
    final DelayedAddressSetter setter;

    AddressTextSetter(DelayedAddressSetter delayedAddressSetter) {
        this.setter = delayedAddressSetter;
    }

    @Override
    public void run() {
        EditText editText = setter.filler.editText;
        // Only fill the field if the user has not typed anything yet
        if (editText != null && editText.getText().toString().isEmpty()) {
            setter.filler.editText.setText(setter.address);
        }
    }
}
