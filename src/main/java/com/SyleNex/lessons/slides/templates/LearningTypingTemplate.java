/*
 * Builds a typing slide from lesson JSON. getTemplate copies the text to translate, an array of
 * accepted translations and an array of tips, and takes the lesson number from the caller. Fields
 * are saved to the Bundle and read back in onRestoreSavedInstanceState. When the slide becomes
 * visible, it substitutes variables into the text, translations and tips and passes them, with the
 * lesson number, to the base slide's setters. Only after that does it call the base slide's
 * slideIsVisible.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.LearningTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see LearningTypingSlide
 * Typing slide built from lesson JSON data.
 */
public class LearningTypingTemplate extends LearningTypingSlide {
    public int slideNumber;
    public String textToBeTranslated;
    public String[] correctTranslations;
    public String[] tips;
    public int lessonNumber;

    /**
     * All three keys are required: a missing "textToBeTranslated", "correctTranslations" or "tips"
     * makes the call throw JSONException. Empty JSON arrays give empty string arrays.
     */
    public static LearningTypingTemplate getTemplate(int slideNumber, JSONObject slideData, String mslideId, int lessonNumber) throws JSONException {
        String textToBeTranslated = slideData.getString("textToBeTranslated");
        JSONArray correctTranslationsArray = slideData.getJSONArray("correctTranslations");
        String[] correctTranslations = new String[correctTranslationsArray.length()];
        for(int i=0; i<correctTranslationsArray.length(); i++) {
            correctTranslations[i] = correctTranslationsArray.getString(i);
        }
        JSONArray tipsArray = slideData.getJSONArray("tips");
        String[] tips = new String[tipsArray.length()];
        for(int i=0; i<tipsArray.length(); i++) {
            tips[i] = tipsArray.getString(i);
        }

        return new LearningTypingTemplate(slideNumber, textToBeTranslated, correctTranslations, tips, mslideId, lessonNumber);
    }

    public LearningTypingTemplate() {
    }

    @SuppressLint("ValidFragment")
    public LearningTypingTemplate(int slideNumber, String textToBeTranslated, String[] correctTranslations, String[] tips, String mslideId, int lessonNumber) {
        this.slideNumber = slideNumber;
        this.textToBeTranslated = textToBeTranslated;
        this.correctTranslations = correctTranslations;
        this.tips = tips;
        this.mslideId = mslideId;
        this.lessonNumber = lessonNumber;
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        // lessonNumber is restored together with the other slide fields.
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        // If the key is absent, the value the object already holds is kept instead of falling back
        // to zero.
        lessonNumber = savedInstanceState.getInt("mLessonNumberT", lessonNumber);
        textToBeTranslated = savedInstanceState.getString("mTextToBeTranslatedT");
        correctTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        tips = savedInstanceState.getStringArray("mTipsT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",slideNumber);
        outState.putInt("mLessonNumberT",lessonNumber);
        outState.putString("mTextToBeTranslatedT",textToBeTranslated);
        outState.putStringArray("mCorrectTranslationsT",correctTranslations);
        outState.putStringArray("mTipsT",tips);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide" + slideNumber);
        setLessonNumber(lessonNumber);
        textToBeTranslated = CAUtility.replaceVariables(textToBeTranslated, getActivity());
        // Substitution writes back into the arrays, so the saved state afterwards holds the
        // replaced text.
        for(int i=0; i<correctTranslations.length; i++) {
            correctTranslations[i] = CAUtility.replaceVariables(correctTranslations[i], getActivity());
        }
        for(int i=0; i<tips.length; i++) {
            tips[i] = CAUtility.replaceVariables(tips[i], getActivity());
        }
        setToBeTranslatedText(textToBeTranslated);
        setActualTranslation(correctTranslations);
        setTips(tips);
        // The base slide's slideIsVisible comes last, after every value has been passed to it.
        super.slideIsVisible();
    }
}
