package com.sellarel.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker for old platforms: a value between a button that raises it and one that
 * lowers it, wrapping around at the ends of its range. The value may be shown through a list of
 * texts, one per value of the range.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView valueText;
    private int start;
    private int end = 9;
    private int current;
    private String[] displayedValues;
    private OnValueChangeListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Button increment = new Button(context);
        increment.setText("+");
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrent(current == end ? start : current + 1);
            }
        });
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        Button decrement = new Button(context);
        decrement.setText("\u2212");
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCurrent(current == start ? end : current - 1);
            }
        });
        addView(increment);
        addView(valueText);
        addView(decrement);
        updateText();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setRange(int start, int end) {
        setDisplayedRange(start, end, null);
    }

    /** displayedValues, when not null, holds the text of each value from start to end. */
    public void setDisplayedRange(int start, int end, String[] displayedValues) {
        this.start = start;
        this.end = Math.max(start, end);
        this.displayedValues = displayedValues;
        current = Math.min(Math.max(current, this.start), this.end);
        updateText();
    }

    /** Sets the value, kept within the range, without telling the listener. */
    public void setCurrent(int value) {
        current = Math.min(Math.max(value, start), end);
        updateText();
    }

    public int getCurrent() {
        return current;
    }

    private void changeCurrent(int value) {
        int old = current;
        setCurrent(value);
        if (listener != null && old != current) {
            listener.onValueChange(this, old, current);
        }
    }

    private void updateText() {
        int index = current - start;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            valueText.setText(displayedValues[index]);
        } else {
            valueText.setText(String.valueOf(current));
        }
    }
}
