/*
 * Builds a slide from a heading, a list of options and a list of answers that getTemplate reads
 * from JSON. onSaveInstanceState and onRestoreSavedState carry the slide number, heading and both
 * arrays under keys ending in "T". slideIsVisible passes every string through
 * CAUtility.replaceVariables and writes the results back. It then calls setHeading, and
 * populateOptions with options first and answers second.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.SuccinctSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SuccinctTemplate extends SuccinctSlide{
    public int mSlideNumber;
    public String mHeading;
    public String[] mAnswers;
    public String[] mOptions;

    @SuppressLint("ValidFragment")
    public SuccinctTemplate(int slideNumber, String heading, String[] answers, String[] options, String slideId){
        mSlideNumber = slideNumber;
        mHeading = heading;
        mAnswers = answers;
        mOptions = options;
        mslideId = slideId;
    }

    public SuccinctTemplate() {
        super();

    }

    public static SuccinctTemplate getTemplate(int slideNumber, JSONObject templateJSON, String slideId) throws JSONException {
        String heading = templateJSON.getString("heading");
        JSONArray optionJSONArray = templateJSON.getJSONArray("options");
        String[] options = new String[optionJSONArray.length()];
        for(int i = 0 ; i < optionJSONArray.length() ; i++)
            options[i] = optionJSONArray.getString(i);
        // Answers are read from the singular key "answer". Both arrays are required, and a missing
        // key throws JSONException.
        JSONArray answerJSONArray = templateJSON.getJSONArray("answer");
        String[] answers = new String[answerJSONArray.length()];
        for(int i = 0 ; i < answerJSONArray.length() ; i++)
            answers[i] = answerJSONArray.getString(i);


        return new SuccinctTemplate(slideNumber, heading, answers, options, slideId);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mHeading = savedInstanceState.getString("mHeadingT");
        // Stored under "mAnswerT" to match onSaveInstanceState. A missing array comes back null,
        // and the loops in slideIsVisible need both arrays non-null.
        mAnswers = savedInstanceState.getStringArray("mAnswerT");
        mOptions = savedInstanceState.getStringArray("mOptionsT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",mSlideNumber);
        outState.putString("mHeadingT",mHeading);
        outState.putStringArray("mAnswerT",mAnswers);
        outState.putStringArray("mOptionsT",mOptions);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey(CommonHelpers.createStringBuilder("slide").append(mSlideNumber).toString());
        mHeading = CAUtility.replaceVariables(mHeading,getActivity());
        // Each string is replaced in place, so repeated calls work on the already processed
        // values.
        for(int i=0;i<mAnswers.length;i++){
            String option = mAnswers[i];
            option = CAUtility.replaceVariables(option,getActivity());
            mAnswers[i] = option;
        }
        for(int i=0;i<mOptions.length;i++){
            String option = mOptions[i];
            option = CAUtility.replaceVariables(option,getActivity());
            mOptions[i] = option;
        }
        setHeading(mHeading);
        // Options and answers are passed in that order, the reverse of the constructor's argument
        // order.
        populateOptions(mOptions,mAnswers,true);

    }
}
