/*
 * Builds a text-options slide that also plays a text. getTemplate reads the heading, the correct
 * index, the text to play, a list of string arrays and an optional text size that defaults to 18.
 * The constructor scales the size by the lesson font scale factor, and that scaled value is what
 * gets saved and restored. Restoring accepts the options either as a String[][] or as an Object[]
 * of String arrays or string lists, and finishes the activity if neither fits. When shown, the
 * slide resolves the heading as a possible string resource, substitutes variables and hands
 * everything to the base slide.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.LearningTextOptionsListenSlide;
import com.SyleNex.settings.defaults.Defaults;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see LearningTextOptionsListenSlide
 * Text options slide with a text to be played, built from lesson JSON data.
 */
public class LearningTextOptionsListenTemplate extends LearningTextOptionsListenSlide {
    public int slideNumber;
    public String heading;
    /**
     * Each inner array needs at least two entries, since slideIsVisible reads indexes 0 and 1.
     */
    public String[][] options;
    public int correctIndex;
    public String textToBePlayed;
    public int textSize;

    public static LearningTextOptionsListenTemplate getTemplate(int slideNumber, JSONObject slideData, String mslideId) throws JSONException {
        String heading = slideData.getString("heading");
        int correctIndex = slideData.getInt("correctIndex");
        String textToBePlayed = slideData.getString("textToBePlayed");
        JSONArray optionsArray = slideData.getJSONArray("options");
        // Inner arrays keep whatever length the JSON gives. Nothing here checks the number of
        // entries or that correctIndex falls inside the options.
        String[][] options = new String[optionsArray.length()][];
        for (int i = 0; i < optionsArray.length(); i++) {
            JSONArray option = optionsArray.getJSONArray(i);
            options[i] = new String[option.length()];
            for(int j=0; j<option.length(); j++) {
                options[i][j] = option.getString(j);
            }
        }

        int textSize = 18;
        if(slideData.has("textSize")) {
            textSize = slideData.getInt("textSize");
        }
        return new LearningTextOptionsListenTemplate(slideNumber, heading, options, correctIndex, textToBePlayed, textSize, mslideId);
    }

    public LearningTextOptionsListenTemplate() {
    }

    @SuppressLint("ValidFragment")
    public LearningTextOptionsListenTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String textToBePlayed, int textSize, String mslideId) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.options = options;
        this.correctIndex = correctIndex;
        this.textToBePlayed = textToBePlayed;
        // The cast truncates. A JSON size of 18 with a scale factor of 1.25 gives 22.5, which is
        // stored as 22.
        this.textSize = (int)(textSize * Defaults.lessonFontSizeScaleFactor);
        this.mslideId = mslideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        // If the saved options come back with the String[][] type, they are used directly.
        if(savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            options = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if(savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] objectOptions = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            options = new String[objectOptions.length][];
            for(int i=0; i<objectOptions.length; i++) {
                if(objectOptions[i] instanceof String[]) {
                    options[i] = (String[]) objectOptions[i];
                } else if(objectOptions[i] instanceof List) {
                    List stringList = (List) objectOptions[i];
                    options[i] = new String[stringList.size()];
                    for(int j=0; j<stringList.size(); j++) {
                        if(stringList.get(j) instanceof String) {
                            options[i][j] = (String) stringList.get(j);
                        } else {
                            // A non-String list entry, an element of another type, or any other
                            // stored type finishes the hosting activity and returns at once. In
                            // that case correctIndex, textToBePlayed and textSize are left
                            // unrestored.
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
            getActivity().finish();
            return;
        }
        correctIndex = savedInstanceState.getInt("mCorrectIndexT");
        textToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        // The saved size is already scaled, so it is taken as is and the factor is not applied
        // again.
        textSize = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",slideNumber);
        outState.putString("mHeadingT",heading);
        outState.putSerializable("mOptionsT",options);
        outState.putInt("mCorrectIndexT",correctIndex);
        outState.putString("mTextToBePlayedT",textToBePlayed);
        outState.putInt("mTextSizeT",textSize);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide" + slideNumber);
        try {
            // The return inside the try leaves the whole method, so a slide not attached to an
            // activity only sets its data key.
            if (!isAdded()) {
                return;
            }
            // The heading may be the name of a string resource
            int speakingAnswerResId = CAUtility.getResourceId(getActivity(), heading, "string", getActivity().getPackageName());
            // A lookup that finds no resource yields zero or less, and the heading text is kept. A
            // NumberFormatException from the lookup is ignored in the same way.
            if (speakingAnswerResId > 0) {
                heading = getResources().getString(speakingAnswerResId);
            }
        } catch(NumberFormatException e) {}

        heading = CAUtility.replaceVariables(heading, getActivity());
        textToBePlayed = CAUtility.replaceVariables(textToBePlayed, getActivity());
        for(int i=0; i<options.length; i++) {
            String audio = options[i][0];
            String text = options[i][1];
            audio = CAUtility.replaceVariables(audio, getActivity());
            text = CAUtility.replaceVariables(text, getActivity());
            // Results are written back into the arrays, so the saved state holds the substituted
            // text.
            options[i][0] = audio;
            options[i][1] = text;
        }

        setHeading(heading);
        setTextToBePlayed(textToBePlayed, true);
        updateOptions(options, correctIndex, true, textSize);
    }
}
