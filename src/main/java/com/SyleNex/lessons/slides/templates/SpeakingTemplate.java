/*
 * Builds a speaking slide from JSON. getTemplate reads the sentence to be spoken under
 * "mCorrectSentence" and an optional "dictionary", and the constructor also stores the level
 * number. Only the slide number and the sentence are saved and restored here. slideIsVisible sets
 * the data key and shows the sentence as the heading without any variable replacement.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SpeakingTemplate extends SpeakingSlide{
    public int mSlideNumber;
    public String mCorrectSentence;

    /**
     * mLevelNumber and dictionary are fields of the base slide. This constructor sets them, and
     * this class does not write them to the saved state.
     */
    @SuppressLint("ValidFragment")
    public SpeakingTemplate(int slideNumber, String correctSentence, String slideId, String dictionary, int levelNumber){
        Log.d("SPEAKINGSLIDE","Isnied constructor ");
        mSlideNumber = slideNumber;
        mCorrectSentence = correctSentence;
        mslideId = slideId;
        mLevelNumber = levelNumber;
        this.dictionary = dictionary;
    }
    public SpeakingTemplate() {
        super();

    }
    public static SpeakingTemplate getTemplate(int slideNumber, JSONObject templateJSON, String slideId, int levelNumber) throws JSONException {
        String correctSentence = templateJSON.getString("mCorrectSentence");
        // optString yields an empty string when "dictionary" is absent, so only "mCorrectSentence"
        // is required.
        String dictionary = templateJSON.optString("dictionary");
        Log.d("SPEAKINGSLIDE","Before ");
        return new SpeakingTemplate(slideNumber, correctSentence, slideId, dictionary, levelNumber);
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        // This Bundle key has no "T" suffix and must match the one used in onSaveInstanceState.
        mCorrectSentence = savedInstanceState.getString("mCorrectSentence");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",mSlideNumber);
        outState.putString("mCorrectSentence", mCorrectSentence);

    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey(CommonHelpers.createStringBuilder("slide").append(mSlideNumber).toString());
        // The sentence is passed as the heading exactly as stored.
        setHeading(mCorrectSentence);

    }
}
