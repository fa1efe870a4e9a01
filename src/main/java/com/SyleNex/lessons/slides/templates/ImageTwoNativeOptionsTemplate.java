/*
 * Reads a slide's heading, image, option rows, correct index and optional ctaUrl from JSON, keeps
 * them in saved instance state, and fills the inherited slide when it is visible. getTemplate
 * builds the option table and calls the constructor. onSaveInstanceState and
 * onRestoreSavedInstanceState share one set of keys. On visibility the heading and the first two
 * strings of each option row get variables substituted. The image then resolves to a bundled
 * drawable or a downloaded JPEG before updateOptions is called.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageTwoNativeOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class ImageTwoNativeOptionsTemplate extends ImageTwoNativeOptionsSlide {
    public int slideNumber = 0;
    public String heading = null;
    public String image = null;
    /**
     * Rows hold at least two strings, at positions 0 and 1, which slideIsVisible reads and
     * rewrites.
     */
    public String[][] options = null;
    public int correctIndex;
    /**
     * Sent to setImageFile only when the image falls back to a file. It is empty when the JSON
     * omits ctaURL.
     */
    public String ctaUrl = null;

    /**
     * Leaves fields at their defaults for later restoration from saved state.
     */
    public ImageTwoNativeOptionsTemplate() {

    }

    @SuppressLint("ValidFragment")
    public ImageTwoNativeOptionsTemplate(int slideNumber, String heading, String image, String[][] options, int correctIndex, String slideId, String ctaUrl, int orgNumber) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.image = image;
        this.options = options;
        this.correctIndex = correctIndex;
        mslideId = slideId;
        this.ctaUrl = ctaUrl;
    }

    /**
     * Throws JSONException for a missing heading, correctIndex, image or options entry. ctaURL is
     * read with optString, so its absence yields "".
     */
    public static ImageTwoNativeOptionsTemplate getTemplate(int slideNumber, JSONObject templateData, String slideId, int orgNumber) throws JSONException {
        String heading = templateData.getString("heading");
        int correctIndex = templateData.getInt("correctIndex");
        String image = templateData.getString("image");
        String ctaUrl = templateData.optString("ctaURL");

        JSONArray optionsJSONArray = templateData.getJSONArray("options");
        // One row per inner JSON array, each sized to that array's length.
        String[][] options = new String[optionsJSONArray.length()][];

        for(int i = 0; i < optionsJSONArray.length(); i++) {
            JSONArray optionList = optionsJSONArray.getJSONArray(i);
            options[i] = new String[optionList.length()];
            for(int j = 0; j < optionList.length(); j++) {
                options[i][j] = optionList.getString(j);
            }
        }

        return new ImageTwoNativeOptionsTemplate(slideNumber, heading, image, options, correctIndex, slideId, ctaUrl, orgNumber);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle mSavedState) {
        // Superclass restoration runs before this class reads its own keys.
        super.onRestoreSavedInstanceState(mSavedState);
        slideNumber = mSavedState.getInt("mSlideNumberT");
        heading     = mSavedState.getString("mHeadingT");
        image       = mSavedState.getString("mImageT");
        ctaUrl = mSavedState.getString("ctaURL");

        // Handles two stored shapes, a String[][] or an Object[] of String[] rows and Lists of
        // Strings, and converts either to a String[][].
        if(mSavedState.getSerializable("mOptionsT") instanceof String[][]) {
            options = (String[][]) mSavedState.getSerializable("mOptionsT");
        } else if(mSavedState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] savedOptions = (Object[]) mSavedState.getSerializable("mOptionsT");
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
                            // Stops on the first non-String list element by finishing the
                            // activity. correctIndex is then not restored.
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
            // Reached for null or any other type, and finishes the activity.
            getActivity().finish();
            return;
        }
        correctIndex = mSavedState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("mSlideNumberT", slideNumber);
        state.putString("mHeadingT", heading);
        state.putString("mImageT", image);
        // The whole options table goes into one Serializable entry under "mOptionsT".
        state.putSerializable("mOptionsT", options);
        state.putInt("mCorrectIndexT", correctIndex);
        state.putString("ctaURL",ctaUrl);
    }

    @Override
    public void slideIsVisible() {
        // e.g. slideNumber 1 gives the data key "slide1".
        setSlideDataKey("slide" + slideNumber);
        heading = CAUtility.replaceVariables(heading, getActivity());

        // Substitution replaces entries 0 and 1 in place, so a later save stores the substituted
        // text.
        for(int i = 0; i < options.length; i++){
            String text = options[i][0];
            String translatedText = options[i][1];
            text = CAUtility.replaceVariables(text, getActivity());
            translatedText = CAUtility.replaceVariables(translatedText, getActivity());
            options[i][0] = text;
            options[i][1] = translatedText;
        }

        setHeading(heading);
        // The image name is first looked up as a drawable. Only a positive id counts as found.
        int imageResourceVal = CAUtility.getResourceId(getActivity(), image, "drawable", getActivity().getPackageName());
        if(imageResourceVal > 0) {
            setImageResource(imageResourceVal);
        } else {
            // Falls back to a JPEG under the files dir, with an organization folder only when
            // organization is nonzero, e.g. 5 and "tree" give <filesDir>/Downloadable
            // Lessons/5/tree.jpg.
            String imagePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + (organization != 0 ? organization+"/" : "") + image + ".jpg";
            setImageFile(imagePath, ctaUrl);
        }
        // Called after the image is set, with the substituted rows.
        updateOptions(options, correctIndex, true);
    }
}
