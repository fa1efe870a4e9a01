/*
 * Builds a picture-option slide from JSON, keeps its heading, option table and correct index in
 * saved instance state, and fills the inherited slide once it is visible. getTemplate parses the
 * data into the constructor. onSaveInstanceState and onRestoreSavedState pair up key by key.
 * slideIsVisible turns the raw option rows into rendered rows that hold substituted text, an image
 * reference and a tip, then calls setHeading and updateOptions.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageNativeOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class ImageNativeOptionsTemplate extends ImageNativeOptionsSlide {
    /**
     * Slot positions in an option row. Each row must have at least three entries, or
     * slideIsVisible indexes past its end.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int    slideNumber    = 0;
    public String heading        = null;
    /**
     * Raw rows from JSON. They are never overwritten by rendering, so each visibility call starts
     * from the same names.
     */
    public String[][] options = null;
    /**
     * The image slot holds either an Integer resource id or a String file path.
     */
    public Object[][] renderedOptions = null;
    public int correctIndex;

    /**
     * Fields stay at their defaults until onRestoreSavedState fills them.
     */
    public ImageNativeOptionsTemplate() {

    }

    @SuppressLint("ValidFragment")
    public ImageNativeOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String slideId) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.options = options;
        this.correctIndex = correctIndex;
        mslideId = slideId;
    }

    /**
     * Requires heading, correctIndex and options. Any missing key or non-array row throws
     * JSONException. Each inner value is read as a string, so a row ["Cat","cat","Meow"] becomes
     * three strings.
     */
    public static ImageNativeOptionsTemplate getTemplate(int slideNumber, JSONObject templateData, String slideId) throws JSONException {
        String heading = templateData.getString("heading");
        int correctIndex = templateData.getInt("correctIndex");

        JSONArray optionsJSONArray = templateData.getJSONArray("options");
        // The outer length fixes the number of options. Each row is sized separately below.
        String[][] options = new String[optionsJSONArray.length()][];

        for(int i = 0; i < optionsJSONArray.length(); i++) {
            JSONArray optionList = optionsJSONArray.getJSONArray(i);
            options[i] = new String[optionList.length()];
            for(int j = 0; j < optionList.length(); j++) {
                options[i][j] = optionList.getString(j);
            }
        }

        return new ImageNativeOptionsTemplate(slideNumber, heading, options, correctIndex, slideId);
    }

    @Override
    public void onRestoreSavedState(Bundle mSavedState) {
        // Superclass state is restored first, then this class's fields under their T-suffixed
        // keys.
        super.onRestoreSavedState(mSavedState);
        slideNumber = mSavedState.getInt("mSlideNumberT");
        heading = mSavedState.getString("mHeadingT");

        // The stored options can be a String[][] or an Object[] of String[] rows or Lists. Both
        // shapes end as a String[][].
        if(mSavedState.getSerializable("mTemplateOptionsT") instanceof String[][]) {
            options = (String[][]) mSavedState.getSerializable("mTemplateOptionsT");
        } else if(mSavedState.getSerializable("mTemplateOptionsT") instanceof Object[]) {
            Object[] savedOptions = (Object[]) mSavedState.getSerializable("mTemplateOptionsT");
            options = new String[savedOptions.length][];
            for(int i = 0; i < savedOptions.length; i++) {
                if(savedOptions[i] instanceof String[]) {
                    options[i] = (String[]) savedOptions[i];
                } else if(savedOptions[i] instanceof List) {
                    List<?> list = (List<?>) savedOptions[i];
                    options[i] = new String[list.size()];
                    for(int j = 0; j < list.size(); j++) {
                        if(list.get(j) instanceof String) {
                            options[i][j] = (String) list.get(j);
                        } else {
                            // A non-String list element finishes the activity and stops here,
                            // leaving correctIndex unrestored.
                            getActivity().finish();
                            return;
                        }
                    }
                } else {
                    getActivity().finish();
                    return;
                }
            }
        } else {
            // Covers a missing or otherwise shaped value: null matches neither test, so the
            // activity is finished.
            getActivity().finish();
            return;
        }

        // Restored last, so it is set only when the options table was rebuilt.
        correctIndex = mSavedState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("mSlideNumberT", slideNumber);
        state.putString("mHeadingT", heading);
        // One Serializable entry for the whole table; the restore path reads it back under the
        // same key.
        state.putSerializable("mTemplateOptionsT", options);
        state.putInt("mCorrectIndexT", correctIndex);
    }

    @Override
    public void slideIsVisible() {
        // Slide data is keyed by number, e.g. slideNumber 2 gives "slide2".
        setSlideDataKey("slide" + slideNumber);
        // The heading field is overwritten with the substituted text, which is what a later save
        // stores.
        heading = CAUtility.replaceVariables(heading, getActivity());

        // A new array is built on each call, so earlier rendered rows are discarded.
        renderedOptions = new Object[options.length][];
        for(int i = 0; i < options.length; i++) {
            String[] option = options[i];
            renderedOptions[i] = new Object[option.length];
            renderedOptions[i][TEMPLATE_OPTIONS_TEXT_INDEX] = CAUtility.replaceVariables(option[TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // Uses the image slot as a drawable name. A result above zero means a bundled
            // resource.
            int imageResourceVal = CAUtility.getResourceId(getActivity(), option[TEMPLATE_OPTIONS_IMAGE_INDEX], "drawable", getActivity().getPackageName());
            if(imageResourceVal > 0) {
                renderedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = imageResourceVal;
            } else {
                // With no drawable found, the name maps to a downloaded JPEG, e.g. "pear" gives
                // <filesDir>/Downloadable Lessons/pear.jpg.
                String imagePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + option[TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
                renderedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = imagePath;
            }
            renderedOptions[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(option[TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }

        setHeading(heading);
        // Passes the rendered rows, not the raw options, along with the correct index.
        updateOptions(renderedOptions, correctIndex, true);
    }
}
