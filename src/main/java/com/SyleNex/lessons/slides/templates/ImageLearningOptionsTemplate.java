/*
 * Builds an image-choice slide whose options each pair text with an image and a tip, and hands
 * them to the ImageLearningOptionsSlide base. getTemplate copies the nested options array from
 * JSON for the constructor. The raw rows, heading, slide number and correct index go through a
 * Bundle on save and restore. slideIsVisible converts the string rows into an Object[][] with each
 * image resolved to a drawable id or a file path, then passes the heading and items to the base.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageLearningOptionsSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLearningOptionsTemplate extends ImageLearningOptionsSlide {
    /**
     * Positions within each option row: text at 0, image name at 1, tip at 2; the converted items
     * keep the same layout.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int mSlideNumber;
    public int mCorrectIndex;
    public String mHeading;
    public String[][] mTemplateOptions;
    /**
     * Recomputed on every slideIsVisible from mTemplateOptions and never saved; the image slot
     * holds an Integer or a String.
     */
    public Object[][] optionItems;

    public ImageLearningOptionsTemplate(){
    }

    /**
     * All three keys are required, so a missing one or a non-array option element throws
     * JSONException. Example: [["Dog","dog_img","tip"]] gives one row of three strings.
     */
    public static ImageLearningOptionsTemplate getTemplate(int slideNumber, JSONObject json, String slideId) throws JSONException{
        String heading = json.getString("heading");
        int correctIndex =json.getInt("correctIndex");
        JSONArray jsonOptions = json.getJSONArray("options");
        JSONArray jsonsOptions;
        String[][] options = new String[jsonOptions.length()][];
        for(int i = 0 ; i < jsonOptions.length() ; i++){
            jsonsOptions = jsonOptions.getJSONArray(i);
            options[i] = new String[jsonsOptions.length()];
            for (int j = 0; j < jsonsOptions.length(); j++){
                options[i][j] = jsonsOptions.getString(j);
            }
        }

        return new ImageLearningOptionsTemplate(slideNumber, heading, options, correctIndex, slideId);
    }

    @SuppressLint("ValidFragment")
    public ImageLearningOptionsTemplate(int slideNumber, String heading, String[][] options, int correctIndex, String slideId) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mTemplateOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mHeading = savedInstanceState.getString("mHeadingT");
        // A String[][] is used as is, and an Object[] is copied row by row from String[] rows or
        // Lists holding only Strings. Any other value, including none, finishes the activity.
        if(savedInstanceState.getSerializable("mTemplateOptionsT") instanceof String[][]) {
            mTemplateOptions = (String[][]) savedInstanceState.getSerializable("mTemplateOptionsT");

        }else if(savedInstanceState.getSerializable("mTemplateOptionsT") instanceof Object[]) {
            Object[] options = (Object[]) savedInstanceState.getSerializable("mTemplateOptionsT");
            mTemplateOptions = new String[options.length][];
            for(int i = 0 ; i < options.length ; i++) {
                if (options[i] instanceof String[]) {
                    mTemplateOptions[i] = (String[]) options[i];
                }
                else if(options[i] instanceof List) {
                    List<Object> optionList = (List<Object>) options[i];
                    mTemplateOptions[i] = new String[optionList.size()];
                    for (int j = 0 ; j < optionList.size() ; j++){
                        if(optionList.get(j) instanceof String){
                            mTemplateOptions[i][j] = (String) optionList.get(j);
                        }else{
                            // Error in State Save of Options
                            getActivity().finish();
                            // Returning early leaves mTemplateOptions with null rows from this
                            // point on and skips the restore of mCorrectIndex.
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
        // Restored only after every option row was rebuilt.
        mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", mSlideNumber);
        outState.putString("mHeadingT", mHeading);
        outState.putSerializable("mTemplateOptionsT", mTemplateOptions);
        outState.putInt("mCorrectIndexT", mCorrectIndex);
    }

    @Override
    public void slideIsVisible() {
        setSlideDataKey("slide" + mSlideNumber);
        // The heading is overwritten in place, so a later save stores the substituted heading.
        mHeading = CAUtility.replaceVariables(mHeading, getActivity());

        optionItems = new Object[mTemplateOptions.length][];
        for(int i = 0 ; i < mTemplateOptions.length ; i++){
            // Item rows match their template rows in length, so every row needs at least three
            // entries; extra entries stay null.
            optionItems[i] = new Object[mTemplateOptions[i].length];
            optionItems[i][0] = CAUtility.replaceVariables(mTemplateOptions[i][TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // A positive drawable id from the app package wins; otherwise the image is taken as a
            // file, so the name "dog_img" becomes <filesDir>/Downloadable Lessons/dog_img.jpg.
            int resourceId = CAUtility.getResourceId(getActivity(), mTemplateOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX], "drawable", getActivity().getPackageName());
            if(resourceId > 0){
                optionItems[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = resourceId;
            }else{
                String image = getActivity().getFilesDir() + "/Downloadable Lessons/" + mTemplateOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
                optionItems[i][TEMPLATE_OPTIONS_IMAGE_INDEX] =  image;
            }
            optionItems[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(mTemplateOptions[i][TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }
        setHeading(mHeading);
        // The correct index is passed as stored; no range check against the option count is made
        // here.
        updateOptions(optionItems, mCorrectIndex, true);
    }

}
