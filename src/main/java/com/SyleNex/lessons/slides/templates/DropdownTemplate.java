/*
 * Builds a fill-in slide with two text pieces, a heading and a set of option rows, then hands them
 * to the DropdownSlide base. getTemplate reads the required fields, copies the nested options
 * array and applies a default text size, and the full constructor stores the values.
 * onSaveInstanceState and onRestoreSavedState move the fields through a Bundle, with the restore
 * guarded so any failure finishes the activity. slideIsVisible substitutes variables into both
 * text pieces and the first two entries of each option row before calling the base setters.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.DropdownSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropdownTemplate extends DropdownSlide {

    public int mSlideNumber;
    public String mHeading;
    public String mText1;
    public String mText2;
    public String[][] mOptions;
    /**
     * The initial value of 1 survives only through the no-argument constructor; getTemplate and
     * the restore both overwrite it.
     */
    public int mCorrectIndex = 1;
    public int mTextSize;

    public DropdownTemplate(){
    }

    /**
     * correctIndex is required and must be an int, while textSize is optional. A JSON object
     * without textSize gives 18; one with "textSize": 22 gives 22.
     */
    public static DropdownTemplate getTemplate(int slideNumber, JSONObject json, String slideId) throws JSONException {
        String heading = json.getString("heading");
        String text1 = json.getString("text_1");
        String text2 = json.getString("text_2");
        int correctIndex = json.getInt("correctIndex");
        JSONArray jsonOptions = json.getJSONArray("options");
        JSONArray optionJson;
        String[][] options = new String[jsonOptions.length()][];
        for(int i = 0 ; i < jsonOptions.length() ; i++){
            optionJson = jsonOptions.getJSONArray(i);
            options[i] = new String[optionJson.length()];
            for (int j = 0; j < optionJson.length(); j++)
                options[i][j] = optionJson.getString(j);
        }
        int textSize = 18;
        if(json.has("textSize")) {
            textSize = json.getInt("textSize");
        }

        return new DropdownTemplate(slideNumber, heading, text1, text2, options, correctIndex, textSize, slideId);
    }

    @SuppressLint("ValidFragment")
    public DropdownTemplate(int slideNumber, String heading, String text1, String text2, String[][] options, int correctIndex, int textSize, String slideId) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mText1 = text1;
        this.mText2 = text2;
        this.mOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mTextSize = textSize;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // Any Throwable raised while reading the Bundle is caught below, prints its stack trace
        // only in debug mode and finishes the activity.
        try {
            mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
            mHeading = savedInstanceState.getString("mHeadingT");
            mText1 = savedInstanceState.getString("mText1T");
            mText2 = savedInstanceState.getString("mText2T");
            // A String[][] is taken as is; an Object[] is rebuilt row by row from String[] rows or
            // Lists holding only Strings; any other value, or no value, finishes the activity.
            if(savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
                mOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");

            }else if(savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
                Object[] options = (Object[]) savedInstanceState.getSerializable("mOptionsT");
                mOptions = new String[options.length][];
                for(int i = 0 ; i < options.length ; i++) {
                    if (options[i] instanceof String[]) {
                        mOptions[i] = (String[]) options[i];
                    }
                    else if(options[i] instanceof List) {
                        List<Object> optionList = (List<Object>) options[i];
                        mOptions[i] = new String[optionList.size()];
                        for (int j = 0 ; j < optionList.size() ; j++){
                            if(optionList.get(j) instanceof String){
                                mOptions[i][j] = (String) optionList.get(j);
                            }else{
                                // Error in State Save of Options
                                getActivity().finish();
                                // Returning early skips the restore of mCorrectIndex and
                                // mTextSize, which keep their current values.
                                return;
                            }
                        }
                    }
                    else{
                        // Error in State Save of Options
                        getActivity().finish();
                        return;
                    }
                }
            } else{
                // Error in State Save of Options
                getActivity().finish();
                return;
            }
            // Reached only after the options were rebuilt without an early return.
            mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
            mTextSize = savedInstanceState.getInt("mTextSizeT");
        } catch (Throwable e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", mSlideNumber);
        outState.putString("mHeadingT", mHeading);
        outState.putString("mText1T", mText1);
        outState.putString("mText2T", mText2);
        outState.putSerializable("mOptionsT", mOptions);
        outState.putInt("mCorrectIndexT", mCorrectIndex);
        outState.putInt("mTextSizeT", mTextSize);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide" + mSlideNumber);

        // Both text pieces and entries 0 and 1 of each option row are substituted in place, so
        // every row needs at least two entries; later entries and the heading are passed on
        // without substitution.
        mText1 = CAUtility.replaceVariables(mText1, getActivity());
        mText2 = CAUtility.replaceVariables(mText2, getActivity());
        for(int i = 0 ; i < mOptions.length ; i++) {
            String optionString = mOptions[i][0];
            String tipString = mOptions[i][1];
            optionString  = CAUtility.replaceVariables(optionString, getActivity());
            tipString  = CAUtility.replaceVariables(tipString, getActivity());

            mOptions[i][0] = optionString;
            mOptions[i][1] = tipString;
        }
        setHeading(mHeading);
        setTextViews(mText1, mText2, true);
        // The correct index and text size go to the base with the rows; no range check against the
        // row count is made here.
        updateOptions(mOptions, mCorrectIndex, true, mTextSize);
    }
}
