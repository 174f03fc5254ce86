package com.galvivo.ui.customUI.colorPickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog that shows a ColorPickerPalette of the given colors, with the selected one checked. A
 * tapped swatch goes to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorSwatchView.OnSwatchSelectedListener {
    private static final String KEY_TITLE_ID = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED_COLOR = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerPalette palette;
    private ColorSwatchView.OnSwatchSelectedListener listener;

    public ColorPickerDialog() {
    }

    /**
     * size 1 selects the large swatches (see ColorPickerPalette.setOptions).
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ColorSwatchView.OnSwatchSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            titleResId = args.getInt(KEY_TITLE_ID);
            colors = args.getIntArray(KEY_COLORS);
            selectedColor = args.getInt(KEY_SELECTED_COLOR);
            columns = args.getInt(KEY_COLUMNS);
            size = args.getInt(KEY_SIZE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        palette = new ColorPickerPalette(activity, null);
        palette.setOptions(size, columns, this);
        palette.populate(colors, selectedColor);
        return new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setView(palette)
                .create();
    }

    @Override
    public void onSwatchSelected(int color) {
        if (listener != null) {
            listener.onSwatchSelected(color);
        }
        selectedColor = color;
        dismiss();
    }
}
