/*
 * Builds a listening slide whose options each pair text with an image and a tip, and hands them to
 * the ImageLearningOptionsListenSlide base. getTemplate copies the nested options array from JSON,
 * and onSaveInstanceState and onRestoreSavedState carry the raw string rows, correct index,
 * heading and played text through a Bundle. On slideIsVisible the string rows are turned into a
 * separate Object[][] in which each image name becomes either a drawable resource id or a file
 * path. That array, the heading, the played text and the correct index are then passed to the
 * base.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.ImageLearningOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLearningOptionsListenTemplate extends ImageLearningOptionsListenSlide {
    /**
     * Positions within each option row: text, image name and tip. slideIsVisible writes
     * optionItems at the same positions.
     */
    public static final int TEMPLATE_OPTIONS_TEXT_INDEX = 0;
    public static final int TEMPLATE_OPTIONS_IMAGE_INDEX = 1;
    public static final int TEMPLATE_OPTIONS_TIP_INDEX = 2;

    public int mSlideNumber;
    public int mCorrectIndex;
    public String mHeading;
    public String mTextToBePlayed;
    public String[][] mTemplateOptions;
    /**
     * Rebuilt from mTemplateOptions on every slideIsVisible and not saved; its image slot holds an
     * Integer resource id or a String file path.
     */
    public Object[][] optionItems;

    public ImageLearningOptionsListenTemplate(){
    }

    /**
     * heading, correctIndex, textToBePlayed and options are all required, so a missing one throws
     * JSONException. Rows are sized from their JSON arrays and may differ in length.
     */
    public static ImageLearningOptionsListenTemplate getTemplate(int slideNumber, JSONObject json, String slideId) throws JSONException{
        String heading = json.getString("heading");
        int correctIndex =json.getInt("correctIndex");
        String textToBePlayed =json.getString("textToBePlayed");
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

        return new ImageLearningOptionsListenTemplate(slideNumber, heading, textToBePlayed, options, correctIndex, slideId);
    }

    @SuppressLint("ValidFragment")
    public ImageLearningOptionsListenTemplate(int slideNumber, String heading, String textToBePlayed, String[][] options, int correctIndex, String slideId) {
        this.mSlideNumber = slideNumber;
        this.mHeading = heading;
        this.mTextToBePlayed = textToBePlayed;
        this.mTemplateOptions = options;
        this.mCorrectIndex = correctIndex;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mHeading = savedInstanceState.getString("mHeadingT");
        mTextToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        // Accepted shapes in order: a String[][] used directly, an Object[] whose rows are
        // String[] or Lists of only Strings, otherwise the activity is finished.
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
                            // Returning early leaves mTemplateOptions partly built and skips the
                            // restore of mCorrectIndex.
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
        // Read only once the option rows were rebuilt without an early return.
        mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT", mSlideNumber);
        outState.putString("mHeadingT", mHeading);
        outState.putString("mTextToBePlayedT", mTextToBePlayed);
        outState.putSerializable("mTemplateOptionsT", mTemplateOptions);
        outState.putInt("mCorrectIndexT", mCorrectIndex);
    }

    @Override
    public void slideIsVisible() {
        // Slide data is keyed by slide number, so slide 7 uses "slide7".
        setSlideDataKey("slide" + mSlideNumber);
        // Heading and played text are overwritten in place, so a save after this point stores the
        // substituted strings.
        mHeading = CAUtility.replaceVariables(mHeading, getActivity());
        mTextToBePlayed = CAUtility.replaceVariables(mTextToBePlayed, getActivity());

        optionItems = new Object[mTemplateOptions.length][];
        for(int i = 0 ; i < mTemplateOptions.length ; i++){
            // Each item row is sized like its template row, so every row needs at least three
            // entries; any entries past the tip stay null in optionItems.
            optionItems[i] = new Object[mTemplateOptions[i].length];
            optionItems[i][0] = CAUtility.replaceVariables(mTemplateOptions[i][TEMPLATE_OPTIONS_TEXT_INDEX], getActivity());
            // The image name is first looked up as a drawable in the app's own package, and a
            // positive id is stored as an Integer. Otherwise a path under the app's files
            // directory is stored, so the name "cat" gives <filesDir>/Downloadable
            // Lessons/cat.jpg.
            int resourceId = CAUtility.getResourceId(getActivity(), mTemplateOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX], "drawable", getActivity().getPackageName());
            if(resourceId > 0){
                optionItems[i][TEMPLATE_OPTIONS_IMAGE_INDEX] = resourceId;
            }else{
                String image = getActivity().getFilesDir() + "/Downloadable Lessons/" + mTemplateOptions[i][TEMPLATE_OPTIONS_IMAGE_INDEX] + ".jpg";
                optionItems[i][TEMPLATE_OPTIONS_IMAGE_INDEX] =  image;
            }
            // The tip is substituted here, while the text and tip strings in mTemplateOptions stay
            // unsubstituted.
            optionItems[i][TEMPLATE_OPTIONS_TIP_INDEX] = CAUtility.replaceVariables(mTemplateOptions[i][TEMPLATE_OPTIONS_TIP_INDEX], getActivity());
        }
        setHeading(mHeading);
        setTextToBePlayed(mTextToBePlayed, true);
        updateOptions(optionItems, mCorrectIndex, true);
    }

}
