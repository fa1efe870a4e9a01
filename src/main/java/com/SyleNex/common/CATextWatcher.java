package com.SyleNex.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher with empty callbacks, so that a watcher overrides only the ones it needs
 * (mostly onTextChanged).
 */
public abstract class CATextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
