/*
 * Builds a typing slide from a lesson JSON object and hands its values to the CombinedTypingSlide
 * base when the slide is shown. getTemplate reads each field with the strict JSONObject getters,
 * copies the two string arrays and passes every value to the full constructor. onSaveInstanceState
 * and onRestoreSavedInstanceState carry the fields across recreation and must use matching Bundle
 * keys. slideIsVisible substitutes variables into the displayed text, translations and tips,
 * pushes every field through the base setters and only then calls the base method.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.CombinedTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinedTypingTemplate extends CombinedTypingSlide {
    public int mSlideNumber;
    public String mTextToBeDisplayed;
    public String mTextToBePlayed;
    public String[] mCorrectTranslations;
    public String[] mTips;
    public int mLessonNumber;
    public String mHeading;
    public String mAudioFileName;
    /**
     * These three flags stay raw strings as read from JSON and reach the base setters unchanged.
     */
    public String mPlayWithTTS;
    public String mHasAudio;
    public String mHasText;

    /**
     * Leaves every field at its default, yet slideIsVisible reads mCorrectTranslations.length and
     * mTips.length, so both arrays must be set, for example by a state restore, before the slide
     * is shown.
     */
    public  CombinedTypingTemplate(){

    }
    /**
     * Every key is read with a strict getter, so a missing key or a wrong type throws
     * JSONException and no template is built. An empty JSON array gives a zero-length Java array;
     * ["a","b"] under correctTranslations gives a two-element array in the same order.
     */
    public static CombinedTypingTemplate getTemplate(int slideNumber, JSONObject json, String slideId, int lessonNumber) throws JSONException {
        String textToBeDisplayed = json.getString("textToBeDisplayed");
        String textToBePlayed = json.getString("textToBePlayed");
        // Multiple correct translations
        JSONArray jArray = json.getJSONArray("correctTranslations");
        String[] correctTranslations = new String[jArray.length()];
        for(int i = 0 ; i < jArray.length() ; i++){
            correctTranslations[i] = jArray.getString(i);
        }
         // The same JSONArray variable is reused for the tips once the translations have been
         // copied out.
         jArray = json.getJSONArray("tips");
        String[] tips = new String[jArray.length()];
        for(int i = 0 ; i < jArray.length() ; i++){
            tips[i] = jArray.getString(i);
        }
        String heading = json.getString("heading");
        String audioFileName = json.getString("audioFileName");
        String playWithTTS = json.getString("play_with_tts");
        String hasAudio = json.getString("has_audio");
        String hasText = json.getString("has_text");

        Log.d("DevCombinedTying","Values are: " + slideNumber + " ; " +  textToBeDisplayed + " ; " +  textToBePlayed + "; " + correctTranslations + " ; " + tips + " ; " + slideId +" ; "+ lessonNumber+" ; "+heading+" ; "+audioFileName+" ; "+playWithTTS+" ; "+hasAudio+" ; "+hasText);
        return new CombinedTypingTemplate(slideNumber, textToBeDisplayed, textToBePlayed, correctTranslations, tips, slideId, lessonNumber, heading, audioFileName, playWithTTS, hasAudio, hasText);
    }

    /**
     * slideId goes into the inherited mslideId field. Both arrays are stored by reference, so the
     * in-place substitution in slideIsVisible also changes the arrays the caller passed in.
     */
    @SuppressLint("ValidFragment")
    public CombinedTypingTemplate(int slideNumber, String textToBeDisplayed, String textToBePlayed, String[] correctTranslations, String[] tips, String slideId, int lessonNumber, String heading, String audioFileName, String playWithTTS, String hasAudio, String hasText) {
        this.mSlideNumber = slideNumber;
        this.mTextToBeDisplayed = textToBeDisplayed;
        this.mTextToBePlayed = textToBePlayed;
        this.mCorrectTranslations = correctTranslations;
        this.mTips = tips;
        this.mslideId = slideId;
        this.mLessonNumber = lessonNumber;
        this.mHeading = heading;
        this.mAudioFileName = audioFileName;
        this.mPlayWithTTS = playWithTTS;
        this.mHasAudio = hasAudio;
        this.mHasText = hasText;
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        // Keys must match onSaveInstanceState exactly, including which ones carry the T suffix; a
        // missing key gives 0 for the ints and null for the strings and arrays.
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mTextToBeDisplayed = savedInstanceState.getString("mTextToBeDisplayed");
        mTextToBePlayed = savedInstanceState.getString("mTextToBePlayed");
        mCorrectTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        mTips = savedInstanceState.getStringArray("mTipsT");
        mLessonNumber = savedInstanceState.getInt("mLessonNumberT");
        mHeading = savedInstanceState.getString("mHeading");
        mAudioFileName = savedInstanceState.getString("mAudioFileName");
        mPlayWithTTS = savedInstanceState.getString("mPlayWithTTS");
        mHasAudio = savedInstanceState.getString("mHasAudio");
        mHasText =  savedInstanceState.getString("mHasText");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs first so the base class's own state sits in the same Bundle as these fields.
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", mSlideNumber);
        outState.putString("mTextToBeDisplayed", mTextToBeDisplayed);
        outState.putString("mTextToBePlayed", mTextToBePlayed);
        outState.putStringArray("mCorrectTranslationsT", mCorrectTranslations);
        outState.putStringArray("mTipsT", mTips);
        outState.putInt("mLessonNumberT", mLessonNumber);
        outState.putString("mHeading", mHeading);
        outState.putString("mAudioFileName", mAudioFileName);
        outState.putString("mPlayWithTTS", mPlayWithTTS);
        outState.putString("mHasAudio", mHasAudio);
        outState.putString("mHasText", mHasText );
    }

    @Override
    public void slideIsVisible() {
        // Slide data is keyed by slide number, so slide 4 uses the key "slide4".
        setSlideDataKey("slide" + mSlideNumber);
        setLessonNumber(mLessonNumber);
        // Substitution overwrites the field and the array elements in place, so state saved after
        // this point holds the substituted text. mTextToBePlayed and mHeading are passed on
        // without substitution.
        mTextToBeDisplayed = CAUtility.replaceVariables(mTextToBeDisplayed, getActivity());
        for(int i = 0 ; i < mCorrectTranslations.length ; i++)
            mCorrectTranslations[i] = CAUtility.replaceVariables(mCorrectTranslations[i], getActivity());
        for(int i = 0 ; i < mTips.length ; i++)
            mTips[i] = CAUtility.replaceVariables(mTips[i], getActivity());

        setToBeDisplayedText(mTextToBeDisplayed);
        setActualTranslation(mCorrectTranslations);
        setTips(mTips);
        setPlayWithTTS(mPlayWithTTS);
        setAudioFileName(mAudioFileName);
        setTTSMessage(mTextToBePlayed);
        setHeading(mHeading);
        setHasAudio(mHasAudio);
        setHasText(mHasText);

        // The base method runs last, after every setter above, so it sees this slide's values.
        super.slideIsVisible();
    }
}
