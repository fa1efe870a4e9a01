/*
 * Builds a video slide with a heading and answer options from JSON, keeps its fields across state
 * saves, and starts playback when shown. getTemplate reads every field, copies "options" into a
 * jagged String[][], and passes them all to the constructor. Save and restore use matching bundle
 * keys for each field. slideIsVisible substitutes variables in the heading and options, sets the
 * heading, plays the video, reports the video to the hosting CALesson, and updates the options
 * last.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.base.VideoTwotextOptionSlideNew;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTwoTextOptionTemplateNew extends VideoTwotextOptionSlideNew {
    public int slideNumber;
    public String heading5;
    public String video;
    public String[][] options7;
    public int correctIndex;
    public String startTime3;
    public String endTime3;
    public boolean enableUpfront;
    public String thumbnail;
    public boolean playAuto;


    public VideoTwoTextOptionTemplateNew(){

    }

    /**
     * Every key except "playAuto" is read with a get method, so a missing one throws
     * JSONException. "playAuto" falls back to true when it is absent.
     */
    public static VideoTwoTextOptionTemplateNew getTemplate(int slideNumber, JSONObject jsonSlide, String slideId, int total) throws JSONException {
        String heading = jsonSlide.getString("heading");
        int correctIndex = jsonSlide.getInt("correctIndex");
        String videoval = jsonSlide.getString("video");
        String startTime = jsonSlide.getString("startTime");
        String endTime = jsonSlide.getString("endTime");
        boolean enableUpfront = jsonSlide.getBoolean("enableUpfront");
        String thumbnail = jsonSlide.getString("thumbnail");
        boolean playAuto = jsonSlide.optBoolean("playAuto", true);

        JSONArray jsonOptions = jsonSlide.getJSONArray("options");
        String[][] options = new String[jsonOptions.length()][];
        for (int i = 0; i < jsonOptions.length(); i++) {
            JSONArray item = jsonOptions.getJSONArray(i);
            options[i] = new String[item.length()];
            for (int j = 0; j < item.length(); j++) {
                options[i][j] = item.getString(j);
            }
        }

        return new VideoTwoTextOptionTemplateNew(slideNumber, heading, videoval, options, correctIndex, slideId, startTime, endTime, enableUpfront, thumbnail, playAuto);
    }

    /**
     * The ValidFragment lint check is suppressed for this argument constructor. The no-argument
     * constructor leaves every field at its default until restored state fills it.
     */
    @SuppressLint("ValidFragment")
    public VideoTwoTextOptionTemplateNew(int slideNumber, String heading, String videoval, String[][] options, int correctIndex, String slideId, String startTime, String endTime, boolean enableUpfront, String thumbnail, boolean playAuto) {
        this.slideNumber = slideNumber;
        this.heading5 = heading;
        this.video = videoval;
        this.options7 = options;
        this.correctIndex = correctIndex;
        this.mslideId = slideId;
        this.startTime3 = startTime;
        this.endTime3 = endTime;
        this.enableUpfront = enableUpfront;
        this.thumbnail = thumbnail;
        this.playAuto = playAuto;

    }

    /**
     * Each scalar field is read from the key onSaveInstanceState used for it. A missing key yields
     * the Bundle default of null, 0 or false.
     */
    @Override
    public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
        super.onRestoreSavedInstanceState(savedInstanceState);
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading5 = savedInstanceState.getString("mHeadingT");
        video = savedInstanceState.getString("mVideoT");
        startTime3 = savedInstanceState.getString("mStartT");
        endTime3 = savedInstanceState.getString("mEndT");
        enableUpfront = savedInstanceState.getBoolean("enableUpfront");
        thumbnail = savedInstanceState.getString("thumbnail");
        playAuto = savedInstanceState.getBoolean("playAuto");

        // Options come back either as a String[][] or as an Object[] of String[] or Lists of
        // Strings. Any other shape finishes the host activity and returns before correctIndex is
        // read, leaving options7 partly rebuilt.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            options7 = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object[] obj = (Object[]) savedInstanceState.getSerializable("mOptionsT");

            options7 = new String[obj.length][];
            for (int i = 0; i < obj.length; i++) {
                if (obj[i] instanceof String[]) {
                    options7[i] = (String[]) obj[i];
                } else if (obj[i] instanceof List<?>) {
                    List<?> list = (List<?>) obj[i];
                    options7[i] = new String[list.size()];
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) instanceof String) {
                            options7[i][j] = (String) list.get(j);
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
        outState.putString("mHeadingT", heading5);
        outState.putString("mVideoT", video);
        outState.putSerializable("mOptionsT", options7);
        outState.putInt("mCorrectIndexT", correctIndex);
        outState.putString("mStartT", startTime3);
        outState.putString("mEndT", endTime3);
        outState.putBoolean("enableUpfront", enableUpfront);
        outState.putString("thumbnail", thumbnail);
        outState.putBoolean("playAuto", playAuto);
    }

    @Override
    public void slideIsVisible() {
        Log.d("VideoLeson", "101");
        // The data key is "slide" followed by the slide number, so slide 4 uses "slide4".
        setSlideDataKey("slide" + this.slideNumber);
        this.heading5 = CAUtility.replaceVariables(this.heading5, getActivity());
        // Every option row needs at least two strings. Indexes 0 and 1 are substituted and written
        // back into options7, so the substituted text is what is later saved.
        for(int i = 0; i < this.options7.length; ++i) {
            String option = this.options7[i][0];
            String text = this.options7[i][1];
            option = CAUtility.replaceVariables(option, getActivity());
            text = CAUtility.replaceVariables(text, getActivity());
            this.options7[i][0] = option;
            this.options7[i][1] = text;
        }
        Log.d("VideoLeson", "10");
        this.setHeading(this.heading5);
        playVideo(video, startTime3, endTime3, enableUpfront, thumbnail, playAuto);
        Log.d("VideoLeson", "setvIsi true");
        ((CALesson)this.getActivity()).setVisibilityVideo(true, this.video,this.startTime3,this.endTime3);

        this.updateOptions(this.options7, this.correctIndex, true);
    }



}
