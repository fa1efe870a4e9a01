/*
 * Builds a typing slide in which the learner translates a text. getTemplate reads the text, the
 * accepted translations and a list of tips from JSON. The three values and the slide number are
 * saved and restored under keys ending in "T". slideIsVisible passes every string through
 * CAUtility.replaceVariables, hands the results to the base setters, and only then lets the base
 * class run its own slideIsVisible.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.NativeTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeTypingTemplate extends NativeTypingSlide{
    public int mSlideNumber;
    public String mToBeTranslatedText;
    /**
     * Every entry is handed to setActualTranslation, not just the first.
     */
    public String[] mCorrectTranslations;
    public String[] mTips;

    /**
     * ValidFragment lint is suppressed; a recreated instance gets these values only from the saved
     * state.
     */
    @SuppressLint("ValidFragment")
    public NativeTypingTemplate(int slideNumber, String to_be_translated_text, String[] correctTranslations, String[] tips, String slideId){
        mSlideNumber = slideNumber;
        mToBeTranslatedText = to_be_translated_text;
        mCorrectTranslations = correctTranslations;
        mTips = tips;
        mslideId = slideId;
    }

    public NativeTypingTemplate() {
        super();

    }

    /**
     * "textToBeTranslated", "correctTranslations" and "tips" are all required. An empty "tips"
     * array gives a zero-length array, which the loop in slideIsVisible simply skips.
     */
    public static NativeTypingTemplate getTemplate(int slideNumber, JSONObject templateJSON, String slideId) throws JSONException {
        String to_be_translated_text = templateJSON.getString("textToBeTranslated");
        JSONArray correctTranslationArray = templateJSON.getJSONArray("correctTranslations");
        String[] correctTranslations = new String[correctTranslationArray.length()];
        for(int i = 0 ; i < correctTranslationArray.length() ; i++)
            correctTranslations[i] = correctTranslationArray.getString(i);
        JSONArray tipArray = templateJSON.getJSONArray("tips");
        String[] tips = new String[tipArray.length()];
        for(int i = 0 ; i < tipArray.length() ; i++)
            tips[i] = tipArray.getString(i);


        return new NativeTypingTemplate(slideNumber, to_be_translated_text, correctTranslations, tips, slideId);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mToBeTranslatedText = savedInstanceState.getString("mTextToBeTranslatedT");
        mCorrectTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        mTips = savedInstanceState.getStringArray("mTipsT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",mSlideNumber);
        outState.putString("mTextToBeTranslatedT",mToBeTranslatedText);
        outState.putStringArray("mCorrectTranslationsT",mCorrectTranslations);
        outState.putStringArray("mTipsT",mTips);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide"+mSlideNumber);
        mToBeTranslatedText = CAUtility.replaceVariables(mToBeTranslatedText,getActivity());
        // Replaced strings overwrite the array entries in place, so later calls see the processed
        // text.
        for(int i=0;i<mCorrectTranslations.length;i++){
            String option = mCorrectTranslations[i];
            option = CAUtility.replaceVariables(option,getActivity());
            mCorrectTranslations[i] = option;
        }
        for(int i=0;i<mTips.length;i++){
            String tip = mTips[i];
            tip = CAUtility.replaceVariables(tip,getActivity());
            mTips[i] = tip;
        }
        setToBeTranslatedText(mToBeTranslatedText);
        setActualTranslation(mCorrectTranslations);
        setTips(mTips);

        // The base implementation runs last so it sees the texts already set above.
        super.slideIsVisible();
    }
}
