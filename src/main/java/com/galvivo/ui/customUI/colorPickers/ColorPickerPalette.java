/*
 * Lays out color swatches in a table, row by row, with a fixed column count. setOptions must run
 * before populate, because populate reads the column count, swatch size and margin, listener and
 * the two description formats that setOptions stores. populate rebuilds the table and marks the
 * swatch whose color equals selectedColor. It fills rows in a snake order: even rows left to
 * right, odd rows right to left. A short last row is padded with blank views so its swatches keep
 * their columns.
 */
package com.galvivo.ui.customUI.colorPickers;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galvivo.phonetime.R;

public class ColorPickerPalette extends TableLayout {
    private ColorSwatchView.OnSwatchSelectedListener listener;
    private int columns;
    private int swatchSize;
    private int swatchMargin;
    private String selectedDescription;
    private String unselectedDescription;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null array leaves the current table untouched. Any other array clears all rows first, and
     * an empty one leaves the table empty.
     */
    public void populate(int[] colors, int selectedColor) {
        if (colors == null) return;
        removeAllViews();
        int tableElements = 0;
        int rowElements = 0;
        int rowNumber = 0;
        TableRow row = new TableRow(getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (int color : colors) {
            tableElements++;
            ColorSwatchView swatch = new ColorSwatchView(getContext(), color, color == selectedColor, listener);
            TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
            params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
            swatch.setLayoutParams(params);
            boolean colorDescriptionIsSelected = color == selectedColor;
            // Odd rows are filled right to left, so their indices count backwards
            int row2 = rowNumber % 2;
            // correctIndex is the swatch's on-screen position, counted left to right from 1. With
            // 4 columns and 6 colors, the fifth color is the first in odd row 1 and gets 2*4-0=8.
            // The sixth gets 8-1=7 and is inserted before it, so it lands to the left of the
            // fifth.
            int correctIndex =  row2 == 0 ? tableElements : (rowNumber + 1) * columns - rowElements;

            String itemDescription = colorDescriptionIsSelected ? String.format(selectedDescription, correctIndex) : String.format(unselectedDescription, correctIndex);
            swatch.setContentDescription(itemDescription);
            if (row2 == 0) {
                row.addView(swatch);
            } else {
                row.addView(swatch, 0);
            }
            rowElements++;
            if (rowElements == columns) {
                addView(row);
                row = new TableRow(getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                rowNumber++;
                rowElements = 0;
            }
        }
        // Padding in an odd row is inserted at index 0, so the blanks sit on the left and the
        // right-to-left swatches stay right-aligned.
        if (rowElements > 0) {
            while (rowElements != columns) {
                ImageView space = new ImageView(getContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
                params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
                space.setLayoutParams(params);
                if (rowNumber % 2 == 0) {
                    row.addView(space);
                } else {
                    row.addView(space, 0);
                }
                rowElements++;
            }
            addView(row);
        }
    }

    /**
     * Only stores values; they take effect on the next populate call, which creates new swatches
     * with this listener.
     */
    public void setOptions(int size, int columns, ColorSwatchView.OnSwatchSelectedListener listener) {
        this.columns = columns;

        Resources res = getResources();
        // size 1 selects the large swatches
        if (size == 1) {
            this.swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            this.swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            this.swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            this.swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }
        this.listener = listener;
        this.unselectedDescription = res.getString(R.string.color_swatch_description);
        this.selectedDescription = res.getString(R.string.color_swatch_description_selected);
    }
}
