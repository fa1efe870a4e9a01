/*
 * Subclasses AppCompatEditText with only the three standard view constructors, each passing
 * straight to the superclass, so it behaves as a plain EditText and inflates from XML.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text input field (the chat message box).
 */
public class CAEditText extends AppCompatEditText {

    public CAEditText(Context context) {
        super(context);
    }

    public CAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
