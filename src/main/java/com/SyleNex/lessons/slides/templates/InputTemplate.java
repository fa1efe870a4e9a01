/*
 * Builds an input slide from a JSON heading and storage key, keeps both in saved instance state,
 * and passes them to the inherited slide through setHeading and setInputDataStorageKey when it
 * becomes visible.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.lessons.slides.base.InputSlide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class InputTemplate extends InputSlide {
    public String heading = null;
    public String storageKey = null;

    /**
     * Fields stay null until onRestoreSavedState fills them.
     */
    public InputTemplate() {

    }

    @SuppressLint("ValidFragment")
    public InputTemplate(String heading, String storageKey) {
        this.heading = heading;
        this.storageKey = storageKey;
    }

    /**
     * Both keys are required. A missing heading or storageKey throws JSONException.
     */
    public static InputTemplate getTemplate(JSONObject templateData) throws JSONException {
        String heading = templateData.getString("heading");
        String storageKey = templateData.getString("storageKey");

        return new InputTemplate(heading, storageKey);
    }

    @Override
    public void onRestoreSavedState(Bundle mSavedState) {
        // Restores superclass state first, then reads the keys that onSaveInstanceState writes.
        super.onRestoreSavedState(mSavedState);
        heading = mSavedState.getString("mHeadingT");
        storageKey = mSavedState.getString("mDataStorageKeyT");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putString("mHeadingT", heading);
        state.putString("mDataStorageKeyT", storageKey);
    }

    @Override
    public void slideIsVisible() {
        // The heading is passed through as stored, with no variable substitution.
        setHeading(heading);
        setInputDataStorageKey(storageKey);
    }
}
