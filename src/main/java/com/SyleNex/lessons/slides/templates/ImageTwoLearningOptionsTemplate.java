/*
 * Builds a slide with a heading, one image, option rows pairing a text with its translated text,
 * and an optional ctaUrl from JSON. It keeps those values in saved instance state and fills the
 * inherited slide when it is visible. getTemplate parses the data for the constructor.
 * onSaveInstanceState and onRestoreSavedInstanceState use matching keys. slideIsVisible
 * substitutes variables into the heading and the first two entries of each option row, then sets
 * the heading, the image (a bundled drawable or a downloaded file) and the options.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageTwoLearningOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class ImageTwoLearningOptionsTemplate extends ImageTwoLearningOptionsSlide {
    public int slideNumber = 0;
    public String heading = null;
    public String image = null;
    /**
     * Each row's entries 0 and 1 are text and translated text. A row needs at least two entries
     * for slideIsVisible.
     */
    public String[][] options = null;
    public int correctIndex;
    /**
     * Passed with the downloaded image file to setImageFile. It is empty rather than null when the
     * JSON has no ctaURL.
     */
    public String ctaUrl = null;

    /**
     * Fields stay at their defaults until onRestoreSavedInstanceState fills them.
     */
    public ImageTwoLearningOptionsTemplate() {

    }

    @SuppressLint("ValidFragment")
    public ImageTwoLearningOptionsTemplate(int slideNumber, String heading, String image, String[][] options, int correctIndex, String slideId, String ctaUrl, int orgNumber) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.image = image;
        this.options = options;
        this.correctIndex = correctIndex;
        mslideId = slideId;
        this.ctaUrl = ctaUrl;
    }

    /**
     * heading, correctIndex, image and options are required and throw JSONException when missing.
     * ctaURL uses optString, so a missing key gives an empty string.
     */
    public static ImageTwoLearningOptionsTemplate getTemplate(int slideNumber, JSONObject templateData, String slideId, int orgNumber) throws JSONException {
        String heading = templateData.getString("heading");
        int correctIndex = templateData.getInt("correctIndex");
        String image = templateData.getString("image");
        String ctaUrl = templateData.optString("ctaURL");

        JSONArray optionsJSONArray = templateData.getJSONArray("options");
        // The outer length is the number of options. Inner rows keep their own lengths.
        String[][] options = new String[optionsJSONArray.length()][];

        for(int i = 0; i < optionsJSONArray.length(); i++) {
            JSONArray optionList = optionsJSONArray.getJSONArray(i);
            options[i] = new String[optionList.length()];
            for(int j = 0; j < optionList.length(); j++) {
                options[i][j] = optionList.getString(j);
            }
        }

        return new ImageTwoLearningOptionsTemplate(slideNumber, heading, image, options, correctIndex, slideId, ctaUrl, orgNumber);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle mSavedState) {
        // The superclass restores its state first. Note that ctaUrl is saved under "ctaURL",
        // without the T suffix the other keys carry.
        super.onRestoreSavedInstanceState(mSavedState);
        slideNumber = mSavedState.getInt("mSlideNumberT");
        heading     = mSavedState.getString("mHeadingT");
        image       = mSavedState.getString("mImageT");
        ctaUrl = mSavedState.getString("ctaURL");

        // The options may come back as a String[][] or as an Object[] of String[] rows or Lists of
        // Strings. Both are rebuilt into a String[][].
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
                            // A non-String list element finishes the activity and returns before
                            // correctIndex is read.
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
            // A missing key gives null, which fails both instanceof tests and lands here,
            // finishing the activity.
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
        state.putSerializable("mOptionsT", options);
        state.putInt("mCorrectIndexT", correctIndex);
        // Same key that onRestoreSavedInstanceState reads for ctaUrl.
        state.putString("ctaURL",ctaUrl);
    }

    @Override
    public void slideIsVisible() {
        // The data key is "slide" plus the number, e.g. "slide7".
        setSlideDataKey("slide" + slideNumber);
        heading = CAUtility.replaceVariables(heading, getActivity());

        // Rewrites entries 0 and 1 of each row in place, so the saved state afterwards holds the
        // substituted text.
        for(int i = 0; i < options.length; i++){
            String text = options[i][0];
            String translatedText = options[i][1];
            text = CAUtility.replaceVariables(text, getActivity());
            translatedText = CAUtility.replaceVariables(translatedText, getActivity());
            options[i][0] = text;
            options[i][1] = translatedText;
        }

        setHeading(heading);
        // A positive result is a bundled drawable. Otherwise the image is loaded from downloaded
        // files.
        int imageResourceVal = CAUtility.getResourceId(getActivity(), image, "drawable", getActivity().getPackageName());
        if(imageResourceVal > 0) {
            setImageResource(imageResourceVal);
        } else {
            // A nonzero organization adds a folder, e.g. organization 3 and image "map" give
            // <filesDir>/Downloadable Lessons/3/map.jpg, while 0 gives <filesDir>/Downloadable
            // Lessons/map.jpg.
            String imagePath = getActivity().getFilesDir() + "/Downloadable Lessons/" + (organization != 0 ? organization+"/" : "") + image + ".jpg";
            setImageFile(imagePath, ctaUrl);
        }
        // Receives the rows after substitution, together with the correct index.
        updateOptions(options, correctIndex, true);
    }
}
