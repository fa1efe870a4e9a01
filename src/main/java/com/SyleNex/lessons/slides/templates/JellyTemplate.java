/*
 * Builds a slide from a JSON table of text rows with an optional video, keeps both in saved
 * instance state, and fills the inherited slide when it is visible. getTemplate picks the
 * constructor that sets mVideoval only when the "video" value is a valid string. slideIsVisible
 * substitutes variables into three slots of each row, hands the table to updateJellies, and plays
 * the video when one is set.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.JellySlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recreate a dynamically generated slide with the same settings.
 */
public class JellyTemplate extends JellySlide {
    /**
     * Row slots used here: 0 is the left text, 2 the left image name and 3 the right text, so rows
     * need at least four entries. Slot 1 is passed on untouched.
     */
    public String texts[][];

    public JellyTemplate() {

    }
    /**
     * True only when mVideoval is a valid string by CAUtility's check.
     */
    public boolean isVideoSupported(){
        return CAUtility.isValidString(mVideoval);
    }
    @SuppressLint("ValidFragment")
    public JellyTemplate(String texts[][], String slideId, String videoVal) {
        this.texts = texts;
        mslideId = slideId;
        mVideoval = videoVal;
    }

    @SuppressLint("ValidFragment")
    public JellyTemplate(String texts[][], String slideId) {
        this.texts = texts;
        mslideId = slideId;
    }

    /**
     * texts must be an array of arrays, or JSONException is thrown. video is optional because
     * optString returns an empty string for a missing key.
     */
    public static JellyTemplate getTemplate(JSONObject templateData, String slideId) throws JSONException {
        JSONArray textsJSONArray = templateData.getJSONArray("texts");
        String[][] texts = new String[textsJSONArray.length()][];

        for(int i = 0; i < textsJSONArray.length(); i++) {
            JSONArray textList = textsJSONArray.getJSONArray(i);
            texts[i] = new String[textList.length()];
            for(int j = 0; j < textList.length(); j++) {
                texts[i][j] = textList.getString(j);
            }
        }

        // Decides which constructor runs; only a value that passes isValidString is stored.
        String videoVal = templateData.optString("video");
        if(CAUtility.isValidString(videoVal)){
            return new JellyTemplate(texts, slideId, videoVal);
        }else {
            return new JellyTemplate(texts, slideId);
        }
    }

    @Override
    public void onRestoreSavedState(Bundle mSavedState) {
        // Superclass state comes first. The video value is restored before the texts, so it is
        // kept even when restoring the texts finishes the activity.
        super.onRestoreSavedState(mSavedState);
        mVideoval = mSavedState.getString("video");
        // Accepts a String[][] or an Object[] of String[] rows and Lists of Strings, and rebuilds
        // either as a String[][].
        if(mSavedState.getSerializable("mTextsT") instanceof String[][]) {
            texts = (String[][]) mSavedState.getSerializable("mTextsT");
        } else if(mSavedState.getSerializable("mTextsT") instanceof Object[]) {
            Object[] savedTexts = (Object[]) mSavedState.getSerializable("mTextsT");
            texts = new String[savedTexts.length][];
            for(int i = 0; i < savedTexts.length; i++) {
                if(savedTexts[i] instanceof String[]) {
                    texts[i] = (String[]) savedTexts[i];
                } else if(savedTexts[i] instanceof List) {
                    List<?> list = (List<?>) savedTexts[i];
                    texts[i] = new String[list.size()];
                    for(int j = 0; j < list.size(); j++) {
                        if(list.get(j) instanceof String) {
                            texts[i][j] = (String) list.get(j);
                        } else {
                            // A non-String list element finishes the activity and stops restoring.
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
            // A missing or unrecognized value finishes the activity.
            getActivity().finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saved under the same "video" key that onRestoreSavedState reads.
        state.putString("video", mVideoval);
        state.putSerializable("mTextsT", texts);
    }

    @Override
    public void slideIsVisible() {
        // Overwrites slots 0, 2 and 3 in place, so a later save stores the substituted values.
        for(int i = 0; i < texts.length; i++) {
            String leftText = texts[i][0];
            String leftImageName = texts[i][2];
            String rightText = texts[i][3];

            leftText = CAUtility.replaceVariables(leftText, getActivity());
            leftImageName = CAUtility.replaceVariables(leftImageName, getActivity());
            rightText = CAUtility.replaceVariables(rightText, getActivity());

            texts[i][0] = leftText;
            texts[i][2] = leftImageName;
            texts[i][3] = rightText;
        }

        updateJellies(texts, true);
        // The video is checked and played after the rows are sent to updateJellies.
        if(CAUtility.isValidString(mVideoval)){
            playVideo(mVideoval,false);
        }
    }
}
