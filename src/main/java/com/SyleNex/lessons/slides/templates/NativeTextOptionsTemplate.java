/*
 * Builds a text multiple-choice slide from JSON. getTemplate reads the heading, a table of option
 * rows, the correct index and an optional text size, and passes them to the constructor. Because
 * the framework recreates fragments through the empty constructor, onSaveInstanceState stores each
 * field under a key ending in "T" and onRestoreSavedState reads them back. slideIsVisible passes
 * the heading and the first two entries of each option row through CAUtility.replaceVariables,
 * then hands everything to setHeading and updateOptions.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.NativeTextOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeTextOptionsTemplate extends NativeTextOptionsSlide{
    public int mSlideNumber;
    public String mHeading;
    /**
     * Rows may differ in length, but slideIsVisible reads indexes 0 and 1 of each, so every row
     * needs two entries.
     */
    public String[][] mOptions;
    /**
     * Index into mOptions of the right answer, passed unchanged to updateOptions.
     */
    public int mCorrectIndex;
    public int mTextSizeT;

    /**
     * ValidFragment lint is suppressed. Values set here reach a recreated instance only through
     * the saved state.
     */
    @SuppressLint("ValidFragment")
    public NativeTextOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, int textSizeT, String slideId){
        mSlideNumber = slideNumber;
        mHeading = heading;
        mOptions = options;
        mCorrectIndex = correctIndex;
        mTextSizeT = textSizeT;
        mslideId = slideId;
    }

    public NativeTextOptionsTemplate() {
        super();

    }

    /**
     * Every key except "textSize" is read with a throwing getter, so a missing one aborts with
     * JSONException. textSize defaults to 18.
     */
    public static NativeTextOptionsTemplate getTemplate(int slideNumber, JSONObject templateJSON, String slideId) throws JSONException {
        String heading = templateJSON.getString("heading");
        int correctIndex = templateJSON.getInt("correctIndex");
        JSONArray jsonArray = templateJSON.getJSONArray("options");
        String[][] options = new String[jsonArray.length()][];

        for (int i = 0; i < jsonArray.length(); i++) {
            // Each "options" element must be a JSON array, and its length sets that row's length.
            JSONArray statement = jsonArray.getJSONArray(i);
            options[i] = new String[statement.length()];
            for (int j = 0; j < statement.length(); j++) {
                options[i][j] = statement.getString(j);
            }
        }
        int textSizeT = 18;
        if(templateJSON.has("textSize"))
            textSizeT = templateJSON.getInt("textSize");
        return new NativeTextOptionsTemplate(slideNumber, heading, options, correctIndex,textSizeT, slideId);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mHeading = savedInstanceState.getString("mHeadingT");
        // Accepts either a String[][] or an Object[] whose rows are String[] or string Lists.
        // Anything else, including a missing key that yields null, finishes the activity and
        // returns before mCorrectIndex and mTextSizeT are restored.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            mOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object obStringArray[] = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            mOptions = new String[obStringArray.length][];
            for (int iArray = 0; iArray < obStringArray.length; iArray++) {
                if (obStringArray[iArray] instanceof String[]) {
                    mOptions[iArray] = (String[]) obStringArray[iArray];
                } else if (obStringArray[iArray] instanceof List) {
                    List<String> tempOptionsList = (List<String>) obStringArray[iArray];
                    mOptions[iArray] = new String[tempOptionsList.size()];
                    for (int i = 0; i < tempOptionsList.size(); i++) {
                        if (tempOptionsList.get(i) instanceof String) {
                            mOptions[iArray][i] = tempOptionsList.get(i);
                        } else {
                            // getActivity is called here without an isAdded check, so this path
                            // relies on the fragment having an activity.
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
        mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
        mTextSizeT = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",mSlideNumber);
        outState.putString("mHeadingT",mHeading);
        // The table is stored as a Serializable, hence the runtime type checks when it is
        // restored.
        outState.putSerializable("mOptionsT",mOptions);
        outState.putInt("mCorrectIndexT",mCorrectIndex);
        outState.putInt("mTextSizeT",mTextSizeT);

    }

    @Override
    public void slideIsVisible() {
        // The key is "slide" plus the number, e.g. "slide2" for slide 2.
        setSlideDataKey("slide"+mSlideNumber);
        // Results overwrite the fields, so a repeated call works on text that has already been
        // replaced.
        mHeading = CAUtility.replaceVariables(mHeading,getActivity());
        for(int i=0;i<mOptions.length;i++){
            String option = mOptions[i][0];
            String option2 = mOptions[i][1];
            option = CAUtility.replaceVariables(option,getActivity());
            option2 = CAUtility.replaceVariables(option2,getActivity());
            mOptions[i][0] = option;
            mOptions[i][1] = option2;
        }
        // Both calls come after the loop so the base slide only sees replaced strings.
        setHeading(mHeading);
        updateOptions(mOptions,mCorrectIndex,true,mTextSizeT);
    }
}
