/*
 * Builds a video slide with a heading and a set of answer options from JSON, keeps its fields
 * across state saves, and starts playback when shown. getTemplate reads every field, copies
 * "options" into a jagged String[][], and passes them all to the constructor. onSaveInstanceState
 * writes each field under a fixed key and onRestoreSavedInstanceState reads the same keys back, so
 * a key renamed in one must be renamed in the other. slideIsVisible substitutes variables in the
 * heading and options, then sets the heading, starts the video and finally updates the options
 * with the correct index.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.VideoNativePlayerSlideNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNativePlayerTemplateNew extends VideoNativePlayerSlideNew {
    public int slideNumber;
    public String heading;
    public String[][] options6;
    public int correctIndex;
    public String startTime2;
    public String endTime2;
    public boolean enableUpfront;
    public String thumbnail;
    public boolean isShow;


    public VideoNativePlayerTemplateNew(){

    }

    /**
     * Every key except "isShow" is read with a get method, so a missing one throws JSONException.
     * "isShow" falls back to true when it is absent.
     */
    public static VideoNativePlayerTemplateNew getTemplate(int slideNumber, JSONObject jsonSlide, String slideId, int total) throws JSONException {
        String heading = jsonSlide.getString("heading");
        int correctIndex = jsonSlide.getInt("correctIndex");
        String videoval = jsonSlide.getString("video");
        String startTime = jsonSlide.getString("startTime");
        String endTime = jsonSlide.getString("endTime");
        boolean enableUpfront = jsonSlide.getBoolean("enableUpfront");
        String thumbnail = jsonSlide.getString("thumbnail");
        boolean isShow = jsonSlide.optBoolean("isShow", true);

        JSONArray jsonOptions = jsonSlide.getJSONArray("options");
        String[][] options = new String[jsonOptions.length()][];
        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONArray item = jsonOptions.getJSONArray(i);
            options[i] = new String[item.length()];
            for (int j = 0; j < item.length(); j++) {
                options[i][j] = item.getString(j);
            }
        }
        return new VideoNativePlayerTemplateNew(slideNumber, heading, videoval, options, correctIndex, slideId, startTime, endTime, enableUpfront, thumbnail, isShow);
    }

    /**
     * The ValidFragment lint check is suppressed for this argument constructor. The no-argument
     * constructor leaves every field at its default until restored state fills it.
     */
    @SuppressLint("ValidFragment")
    public VideoNativePlayerTemplateNew(int slideNumber, String heading, String videoval, String[][] options, int correctIndex, String slideId, String startTime, String endTime, boolean enableUpfront, String thumbnail, boolean isShow) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.mVideoval = videoval;
        this.options6 = options;
        this.correctIndex = correctIndex;
        this.mslideId = slideId;
        this.startTime2 = startTime;
        this.endTime2 = endTime;
        this.enableUpfront = enableUpfront;
        this.thumbnail = thumbnail;
        this.isShow = isShow;

    }

    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        mVideoval = savedInstanceState.getString("mVideoT");
        startTime2 = savedInstanceState.getString("mStartT");
        endTime2 = savedInstanceState.getString("mEndT");
        enableUpfront = savedInstanceState.getBoolean("enableUpfront");
        thumbnail = savedInstanceState.getString("thumbnail");
        // isShow is stored under the "isBlocking" key, matching onSaveInstanceState.
        isShow = savedInstanceState.getBoolean("isBlocking");

        // Options come back either as a String[][] or as an Object[] of String[] or Lists of
        // Strings. Any other shape finishes the host activity and returns before correctIndex is
        // read, leaving options6 partly rebuilt.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            options6 = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] obj = (Object[]) savedInstanceState.getSerializable("mOptionsT");

            options6 = new String[obj.length][];
            for (int i = 0; i < obj.length; i++) {
                if (obj[i] instanceof String[]) {
                    options6[i] = (String[]) obj[i];
                } else if (obj[i] instanceof List<?>) {
                    List<?> list = (List<?>) obj[i];
                    options6[i] = new String[list.size()];
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) instanceof String) {
                            options6[i][j] = (String) list.get(j);
                        } else {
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", slideNumber);
        outState.putString("mHeadingT", heading);
        outState.putString("mVideoT", mVideoval);
        outState.putSerializable("mOptionsT", options6);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("mStartT", startTime2);
        outState.putString("mEndT", endTime2);
        outState.putBoolean("enableUpfront", enableUpfront);
        outState.putString("thumbnail", thumbnail);
        outState.putBoolean("isBlocking", isShow);

    }

    @Override
    public void slideIsVisible() {
        Log.d("VideoNativeSlide", "101");
        // The data key is "slide" followed by the slide number, so slide 4 uses "slide4".
        setSlideDataKey("slide" + this.slideNumber);
        this.heading = CAUtility.replaceVariables(this.heading, getActivity());
        // Every option row needs at least two strings. Indexes 0 and 1 are substituted and written
        // back into options6, so the substituted text is what is later saved.
        for(int i = 0; i < this.options6.length; ++i) {
            String option = this.options6[i][0];
            String text = this.options6[i][1];
            option = CAUtility.replaceVariables(option, getActivity());
            text = CAUtility.replaceVariables(text, getActivity());
            this.options6[i][0] = option;
            this.options6[i][1] = text;
        }
        Log.d("VideoNativeSlide", "10");
        // The heading is set and playback started before the options are updated.
        this.setHeading(this.heading);
        playVideo(mVideoval, startTime2, endTime2, enableUpfront, thumbnail, false, isShow);
        this.updateOptions(this.options6, this.correctIndex, true);
    }



}
