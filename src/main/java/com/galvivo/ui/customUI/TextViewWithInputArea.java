/*
 * Compound view that inflates two texts and an input field into itself. It offers setters for both
 * texts and access to the field.
 */
package com.galvivo.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.phonetime.R;

public class TextViewWithInputArea extends LinearLayout {

    private TextView textBefore;
    private TextView textAfter;
    private EditText inputArea;

    public TextViewWithInputArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's views as children, so the lookups
        // below find them.
        inflater.inflate(R.layout.textview_with_input_area, this);
        this.textBefore = (TextView) findViewById(R.id.textViewWithInputAreaTextBefore);
        this.textAfter = (TextView) findViewById(R.id.textViewWithInputAreaTextAfter);
        this.inputArea = (EditText) findViewById(R.id.textViewWithInputAreaInputArea);
    }


    public View getInputArea() {
        // Returned as a plain View, so EditText methods need a cast.
        return this.inputArea;
    }

    public void setTextAfter(String textAfter) {
        this.textAfter.setText(textAfter);
    }

    public void setTextBefore(String textBefore) {
        this.textBefore.setText(textBefore);
    }

}
