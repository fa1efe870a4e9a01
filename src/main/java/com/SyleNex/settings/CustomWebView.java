/*
 * A WebView that forces the soft keyboard's action key to Next for each input connection it
 * creates; all constructors simply pass through to WebView.
 */
package com.SyleNex.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass fills outAttrs first, so the action field is rewritten after it.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if(null != outAttrs) {
            // Action codes are small numbers, not single bits (NONE 1, GO 2, SEARCH 3, SEND 4,
            // DONE 6), so these masks together clear the low three bits. OR-ing NEXT (5)
            // afterwards leaves Next as the action, and the higher flag bits are left untouched.
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_GO;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEARCH;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_SEND;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_DONE;
            outAttrs.imeOptions &= ~EditorInfo.IME_ACTION_NONE;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }

        return connection;
    }
}
