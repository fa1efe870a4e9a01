package com.SyleNex.common;

/**
 * An int that can be changed in place, for widths and counts updated while laying out rows.
 */
public class MutableInteger {
    public int value;

    public MutableInteger(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public void updateValue(int value) {
        this.value = value;
    }

    public void minus(int amount) {
        value -= amount;
    }
}
