// Stand-in for upod's TimeDurationPicker (library not served): enters a duration as hh mm ss on a keypad; typed
// digits shift in from the right, backspace shifts them out, clear sets zeros. It holds the child views its
// caller looks up (hours, minutes, seconds, their labels, backspace, clear); when the layout already gives
// children with those ids, they are used instead.
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.phonetime.R;

public class TimeDurationPicker extends LinearLayout {

    public TimeDurationPicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        build();
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        build();
    }

    private static LinearLayout display(Context context) {
        LinearLayout display = new LinearLayout(context);
        display.setGravity(Gravity.CENTER_VERTICAL);
        int[][] fields = {{R.id.hours, R.id.hoursLabel}, {R.id.minutes, R.id.minutesLabel}, {R.id.seconds, R.id.secondsLabel}};
        String[] units = {"h", "m", "s"};
        for (int i = 0; i < fields.length; i++) {
            TextView value = new TextView(context);
            value.setId(fields[i][0]);
            value.setText("00");
            value.setTextSize(32);
            display.addView(value);
            TextView label = new TextView(context);
            label.setId(fields[i][1]);
            label.setText(units[i]);
            label.setPadding(4, 0, 16, 0);
            display.addView(label);
        }
        ImageButton backspace = new ImageButton(context);
        backspace.setId(R.id.backspace);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        display.addView(backspace);
        ImageButton clear = new ImageButton(context);
        clear.setId(R.id.clear);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        display.addView(clear);
        return display;
    }

    private void build() {
        Context context = getContext();
        if (findViewById(R.id.hours) == null) addView(display(context));
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "00", "0"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final String key = keys[i];
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(digits() + key);
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        findViewById(R.id.backspace).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String d = digits();
                edit("0" + d.substring(0, d.length() - 1));
            }
        });
        findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit("000000");
            }
        });
    }

    private TextView field(int id) {
        return (TextView) findViewById(id);
    }

    /** The shown duration as six digits hhmmss. */
    private String digits() {
        return two(field(R.id.hours)) + two(field(R.id.minutes)) + two(field(R.id.seconds));
    }

    private static String two(TextView view) {
        String text = view.getText().toString().replaceAll("[^0-9]", "");
        text = "00" + text;
        return text.substring(text.length() - 2);
    }

    private void edit(String digits) {
        String d = digits.substring(digits.length() - 6);
        field(R.id.hours).setText(d.substring(0, 2));
        field(R.id.minutes).setText(d.substring(2, 4));
        field(R.id.seconds).setText(d.substring(4, 6));
    }
}
