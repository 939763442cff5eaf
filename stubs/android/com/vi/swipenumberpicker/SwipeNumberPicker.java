package com.vi.swipenumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for SwipeNumberPicker (com.vi.swipenumberpicker), which no registry serves: a TextView
 * showing an int value, starting at 0. A click offers the value plus one.
 */
public class SwipeNumberPicker extends TextView {

    private int value;
    private OnValueChangeListener listener;

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(String.valueOf(value));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value + 1, true);
            }
        });
    }

    /** Sets the value; with notifyListener the listener is asked first and may keep the old one. */
    public void setValue(int value, boolean notifyListener) {
        if (notifyListener && listener != null && !listener.onValueChange(this, this.value, value)) {
            return;
        }
        this.value = value;
        setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
