/*
 * Builds a listen-and-type slide from lesson JSON. getTemplate reads the text, accepted
 * translations and tips as a typing slide does, plus a heading, an audio file name and the
 * "play_with_tts" value. The lesson number comes from the caller. Fields are saved to the Bundle,
 * with the three extra ones under keys without the "T" suffix, and read back in
 * onRestoreSavedInstanceState. When shown, the slide substitutes variables into the text,
 * translations and tips, passes everything to the base slide's setters and calls the base slide's
 * slideIsVisible last.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ListenableTypingSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see ListenableTypingSlide
 * Listen-and-type slide built from lesson JSON data.
 */
public class ListenableTypingTemplate extends ListenableTypingSlide {
    public int slideNumber;
    public String textToBeTranslated;
    public String[] correctTranslations;
    public String[] tips;
    public int lessonNumber;
    public String heading;
    public String audioFileName;
    /**
     * Kept as the string read from JSON and handed unchanged to setPlayWithTTS.
     */
    public String playWithTts;

    /**
     * A missing key among the six read here ("textToBeTranslated", "correctTranslations", "tips",
     * "heading", "audioFileName" and "play_with_tts") makes the call throw JSONException.
     */
    public static ListenableTypingTemplate getTemplate(int slideNumber, JSONObject slideData, String mslideId, int lessonNumber) throws JSONException {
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

        String heading = slideData.getString("heading");
        String audioFileName = slideData.getString("audioFileName");
        String playWithTts = slideData.getString("play_with_tts");

        Log.d("ListenableTypingNew", "heading is " + heading + " ; " + audioFileName + " ; " + playWithTts);

        return new ListenableTypingTemplate(slideNumber, textToBeTranslated, correctTranslations, tips, mslideId, lessonNumber, heading, audioFileName, playWithTts);
    }

    public ListenableTypingTemplate() {
    }

    @SuppressLint("ValidFragment")
    public ListenableTypingTemplate(int slideNumber, String textToBeTranslated, String[] correctTranslations, String[] tips, String mslideId, int lessonNumber, String heading, String audioFileName, String playWithTts) {
        this.slideNumber = slideNumber;
        this.textToBeTranslated = textToBeTranslated;
        this.correctTranslations = correctTranslations;
        this.tips = tips;
        this.mslideId = mslideId;
        this.lessonNumber = lessonNumber;
        this.heading = heading;
        this.audioFileName = audioFileName;
        this.playWithTts = playWithTts;
    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        textToBeTranslated = savedInstanceState.getString("mTextToBeTranslatedT");
        correctTranslations = savedInstanceState.getStringArray("mCorrectTranslationsT");
        tips = savedInstanceState.getStringArray("mTipsT");
        // No default is given, so getInt yields zero when the key is absent.
        lessonNumber = savedInstanceState.getInt("mLessonNumberT");
        // These keys have no "T" suffix and must match the ones written in onSaveInstanceState.
        heading = savedInstanceState.getString("mHeading");
        audioFileName = savedInstanceState.getString("mAudioFileName");
        playWithTts = savedInstanceState.getString("mPlayWithTTS");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",slideNumber);
        outState.putString("mTextToBeTranslatedT",textToBeTranslated);
        outState.putStringArray("mCorrectTranslationsT",correctTranslations);
        outState.putStringArray("mTipsT",tips);
        outState.putInt("mLessonNumberT",lessonNumber);
        outState.putString("mHeading",heading);
        outState.putString("mAudioFileName",audioFileName);
        outState.putString("mPlayWithTTS",playWithTts);
    }

    @Override
    public void slideIsVisible() {
        // Slide 2, for example, uses the key "slide2".
        setSlideDataKey("slide" + slideNumber);
        setLessonNumber(lessonNumber);
        // Only the text, translations and tips get variable substitution; the heading and the
        // audio file name are passed on as stored.
        textToBeTranslated = CAUtility.replaceVariables(textToBeTranslated, getActivity());
        for(int i=0; i<correctTranslations.length; i++) {
            correctTranslations[i] = CAUtility.replaceVariables(correctTranslations[i], getActivity());
        }
        for(int i=0; i<tips.length; i++) {
            tips[i] = CAUtility.replaceVariables(tips[i], getActivity());
        }
        setActualTranslation(correctTranslations);
        setTips(tips);
        setPlayWithTTS(playWithTts);
        setAudioFileName(audioFileName);
        // After substitution, the text to translate goes to the base slide as its TTS message.
        setTTSMessage(textToBeTranslated);
        setHeading(heading);
        // The base slide's slideIsVisible runs only after all setters have received their values.
        super.slideIsVisible();
    }
}
