/*
 * Builds a listen-and-choose slide from JSON, keeps its settings in saved instance state, and
 * fills the inherited slide once it is visible. getTemplate reads the heading, the text to be
 * played, the correct index and a table of option rows, and passes them to the constructor.
 * onSaveInstanceState and onRestoreSavedState write and read the same fields under matching keys.
 * slideIsVisible substitutes variables into the text, turns each option row into a rendered row
 * whose image slot holds a drawable id or a file path, and passes the result to setHeading,
 * setTextToBePlayed and updateOptions.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageNativeOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class ImageNativeOptionsListenTemplate extends ImageNativeOptionsListenSlide {
    /**
     * Slot positions inside each option row. Every row needs at least three entries, because
     * slideIsVisible reads all three slots.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int    slideNumber    = 0;
    public String heading        = null;
    public String textToBePlayed = null;
    /**
     * Raw option rows as read from JSON, one String[] per option. They stay unrendered, so they
     * can be saved and rendered again.
     */
    public String[][] options = null;
    /**
     * Rebuilt from options on every slideIsVisible call. The image slot holds an Integer drawable
     * id or a String path, so the element type is Object.
     */
    public Object[][] renderedOptions = null;
    public int correctIndex;

    /**
     * Leaves every field at its default, so the slide's data comes only from onRestoreSavedState.
     */
    public ImageNativeOptionsListenTemplate() {

    }

    @SuppressLint("ValidFragment")
    public ImageNativeOptionsListenTemplate(int slideNumber, String heading, String textToBePlayed, String[][] options, int correctIndex, String slideId) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.textToBePlayed = textToBePlayed;
        this.options = options;
        this.correctIndex = correctIndex;
        mslideId = slideId;
    }

    /**
     * Uses get* accessors, so a missing heading, correctIndex, textToBePlayed or options key
     * throws JSONException instead of giving a partial slide. For example, an options value of
     * [["Dog","dog","Woof"]] gives a 1x3 table.
     */
    public static ImageNativeOptionsListenTemplate getTemplate(int slideNumber, JSONObject templateData, String slideId) throws JSONException {
        String heading = templateData.getString("heading");
        int correctIndex = templateData.getInt("correctIndex");
        String textToBePlayed = templateData.getString("textToBePlayed");

        JSONArray optionsJSONArray = templateData.getJSONArray("options");
        // Each row is sized from its own inner array, so rows may differ in length.
        String[][] options = new String[optionsJSONArray.length()][];

        for(int i = 0; i < optionsJSONArray.length(); i++) {
            JSONArray optionList = optionsJSONArray.getJSONArray(i);
            options[i] = new String[optionList.length()];
            for(int j = 0; j < optionList.length(); j++) {
                options[i][j] = optionList.getString(j);
            }
        }

        return new ImageNativeOptionsListenTemplate(slideNumber, heading, textToBePlayed, options, correctIndex, slideId);
    }

    @Override
    public void onRestoreSavedState(Bundle mSavedState) {
        // The superclass restores its own state before this class reads its fields.
        super.onRestoreSavedState(mSavedState);
        slideNumber = mSavedState.getInt("mSlideNumberT");
        heading = mSavedState.getString("mHeadingT");
        textToBePlayed = mSavedState.getString("mTextToBePlayedT");

        // Accepts the options as a String[][] or as an Object[] whose rows are String[] or Lists
        // of Strings. Either shape is rebuilt into a String[][].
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
                            // A list element that is not a String finishes the activity and
                            // returns, so correctIndex is not restored.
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
            // Any other stored value, including null from a missing key (which fails both
            // instanceof tests), also finishes the activity.
            getActivity().finish();
            return;
        }

        // Read only after options has been fully rebuilt.
        correctIndex = mSavedState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("mSlideNumberT", slideNumber);
        state.putString("mHeadingT", heading);
        state.putString("mTextToBePlayedT", textToBePlayed);
        // Stores the whole table as one Serializable under the key that onRestoreSavedState
        // checks.
        state.putSerializable("mTemplateOptionsT", options);
        state.putInt("mCorrectIndexT", correctIndex);
    }

    @Override
    public void slideIsVisible() {
        // The data key comes from the slide number, e.g. slideNumber 4 gives "slide4".
        setSlideDataKey("slide" + slideNumber);
        // The substituted text overwrites the field, so later saves and later calls work on the
        // substituted text.
        heading = CAUtility.replaceVariables(heading, getActivity());
        textToBePlayed = CAUtility.replaceVariables(textToBePlayed, getActivity());

        // Each rendered row has the length of its source row, but only slots 0 to 2 are filled.
        renderedOptions = new Object[options.length][];
        for(int i = 0; i < options.length; i++) {
            String[] option = options[i];
            renderedOptions[i] = new Object[option.length];
            renderedOptions[i][TEMPLATE_OPTIONS_TEXT_INDEX] = CAUtility.replaceVariables(option[TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // A positive id is used as a bundled drawable. Any other result falls back to a
            // downloaded file path.
            int imageResourceVal = CAUtility.getResourceId(getActivity(), option[TEMPLATE_OPTIONS_IMAGE_INDEX], "drawable", getActivity().getPackageName());
            if(imageResourceVal > 0) {
                renderedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = imageResourceVal;
            } else {
                // For example, an image name "apple" becomes <filesDir>/Downloadable
                // Lessons/apple.jpg.
                String imagePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + option[TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
                renderedOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = imagePath;
            }
            renderedOptions[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(option[TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }

        // Headings and spoken text are set before updateOptions receives the rendered rows.
        setHeading(heading);
        setTextToBePlayed(textToBePlayed, true);
        updateOptions(renderedOptions, correctIndex, true);
    }
}
