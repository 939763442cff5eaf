package com.vi.swipenumberpicker;

/**
 * Stand-in for SwipeNumberPicker's listener (com.vi.swipenumberpicker), which no registry serves.
 * Returning false keeps the picker's value as it was.
 */
public interface OnValueChangeListener {

    boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue);
}
