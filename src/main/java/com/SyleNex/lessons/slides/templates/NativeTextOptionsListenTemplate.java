/*
 * Builds a listening multiple-choice slide. getTemplate turns a slide's JSON into a heading, a
 * text to be played, a table of option rows, a correct index and a text size, and passes them to
 * the constructor. The framework recreates the fragment through the empty constructor, so
 * onSaveInstanceState writes every field under a key ending in "T" and onRestoreSavedState reads
 * them back. When the slide is shown, slideIsVisible first swaps the heading for a string resource
 * if one matches. It then runs the texts through CAUtility.replaceVariables and hands the results
 * to the base slide's setters.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.NativeTextOptionsListenSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class NativeTextOptionsListenTemplate extends NativeTextOptionsListenSlide{
    public int mSlideNumber;
    public String mHeading;
    /**
     * Each row holds the strings of one option. slideIsVisible reads indexes 0 and 1 of every row,
     * so each row needs at least two entries.
     */
    public String[][] mOptions;
    /**
     * Index into mOptions of the right answer, passed unchanged to updateOptions.
     */
    public int mCorrectIndex;
    public String mTextToBePlayed;
    /**
     * Text size handed to updateOptions; it is 18 unless the JSON gives "textSize".
     */
    public int mTextSizeT;

    /**
     * Lint's ValidFragment check is suppressed because the framework only uses the empty
     * constructor when it recreates a fragment. Values set here reach a recreated instance only
     * through onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public NativeTextOptionsListenTemplate(int slideNumber, String heading, String[][] options, int correctIndex,
                                            String textToBePlayed, int textSizeT, String slideId){
        mSlideNumber = slideNumber;
        mHeading = heading;
        mOptions = options;
        mCorrectIndex = correctIndex;
        mTextToBePlayed = textToBePlayed;
        mTextSizeT = textSizeT;
        // mslideId is declared in the base slide class and is not among the keys this class writes
        // in onSaveInstanceState.
        mslideId = slideId;
    }

    public NativeTextOptionsListenTemplate() {
        super();

    }

    /**
     * "heading", "correctIndex", "textToBePlayed" and "options" are read with throwing getters. A
     * missing key or wrong type raises JSONException and no slide is built; only "textSize" is
     * optional.
     */
    public static NativeTextOptionsListenTemplate getTemplate(int slideNumber, JSONObject templateJSON, String slideId) throws JSONException {
        Log.d("NativeTextOption","1: "+templateJSON);
        String heading = templateJSON.getString("heading");
        Log.d("NativeTextOption","2: "+heading);

        int correctIndex = templateJSON.getInt("correctIndex");
        String textToBePlayed = templateJSON.getString("textToBePlayed");
        JSONArray jsonArray = templateJSON.getJSONArray("options");
        Log.d("NativeTextOption","3: "+jsonArray);

        // Only the outer size is known here. Each row is sized from its own JSON array, so
        // [["a","b"],["c","d","e"]] gives rows of 2 and 3 entries.
        String[][] options = new String[jsonArray.length()][];

        Log.d("NativeTextOption","14: "+"loop started ");

        for (int i = 0; i < jsonArray.length(); i++) {
            // Every element of "options" must itself be a JSON array, otherwise getJSONArray
            // throws.
            JSONArray statement = jsonArray.getJSONArray(i);
            options[i] = new String[statement.length()];
            CommonHelpers.logDebugWithInt("15  loop strated ",i,"NativeTextOption");
            for (int j = 0; j < statement.length(); j++) {
                options[i][j] = statement.getString(j);
                Log.d("NativeTextOption", CommonHelpers.buildStringIntStringBuilder("16  loop values ", j, "; ").append(options[i][j]).toString());
            }
            Log.d("NativeTextOption","17  loop ended "+(i));

        }
        Log.d("NativeTextOption","17  loop end ");
        // Default used when "textSize" is absent; a present but non-integer value throws instead.
        int textSizeT = 18;
        if(templateJSON.has("textSize"))
            textSizeT = templateJSON.getInt("textSize");
        return new NativeTextOptionsListenTemplate(slideNumber, heading, options, correctIndex,textToBePlayed,textSizeT, slideId);
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState exactly.
        mSlideNumber = savedInstanceState.getInt("mSlideNumberT");
        mHeading = savedInstanceState.getString("mHeadingT");
        // The options table is accepted in two shapes: a real String[][], or an Object[] whose
        // rows are String[] or a List of strings, copied row by row. A missing entry comes back as
        // null, fails both instanceof tests and reaches the final else.
        if (savedInstanceState.getSerializable("mOptionsT") instanceof String[][]) {
            mOptions = (String[][]) savedInstanceState.getSerializable("mOptionsT");
        } else if (savedInstanceState.getSerializable("mOptionsT") instanceof Object[]) {
            Object obStringArray[] = (Object[]) savedInstanceState.getSerializable("mOptionsT");
            mOptions = new String[obStringArray.length][];
            for (int iArray = 0; iArray < obStringArray.length; iArray++) {
                if (obStringArray[iArray] instanceof String[]) {
                    mOptions[iArray] = (String[]) obStringArray[iArray];
                } else if (obStringArray[iArray] instanceof List) {
                    List<String> tempOptionsList = (List<String>) obStringArray[iArray];
                    mOptions[iArray] = new String[tempOptionsList.size()];
                    for (int i = 0; i < tempOptionsList.size(); i++) {
                        if (tempOptionsList.get(i) instanceof String) {
                            mOptions[iArray][i] = tempOptionsList.get(i);
                        } else {
                            // A non-string list element ends the restore. The activity is finished
                            // only if the fragment is attached, and either way the method returns
                            // before mCorrectIndex, mTextToBePlayed and mTextSizeT are read,
                            // leaving mOptions partly filled.
                            if(!isAdded())
                                return;
                            getActivity().finish();
                            return;
                        }
                    }
                } else {
                    if(!isAdded())
                        return;
                    getActivity().finish();
                    return;
                }
            }
        } else {
            // Any other stored type, including a missing entry, takes the same early exit.
            if(!isAdded())
                return;
            getActivity().finish();
            return;
        }
        mCorrectIndex = savedInstanceState.getInt("mCorrectIndexT");
        mTextToBePlayed = savedInstanceState.getString("mTextToBePlayedT");
        mTextSizeT = savedInstanceState.getInt("mTextSizeT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",mSlideNumber);
        outState.putString("mHeadingT",mHeading);
        // The table goes in as a Serializable, which is why the restore side checks its runtime
        // type before casting.
        outState.putSerializable("mOptionsT",mOptions);
        outState.putInt("mCorrectIndexT",mCorrectIndex);
        outState.putString("mTextToBePlayedT",mTextToBePlayed);
        outState.putInt("mTextSizeT",mTextSizeT);

    }

    @Override
    public void slideIsVisible() {
        // The data key is "slide" plus the number; slide 4 gives "slide4".
        setSlideDataKey("slide"+mSlideNumber);
        try{
            // isAdded is checked before each getActivity call because a fragment that is not
            // attached has no activity to return.
            if(!isAdded())
                return;
            // The heading doubles as a resource name. If a "string" resource of that name exists
            // in the app package (id greater than 0), its text replaces the heading; otherwise the
            // literal heading stays.
            int resourceID = CAUtility.getResourceId(getActivity(), mHeading , "string", getActivity().getPackageName());
            if(resourceID >0)
                mHeading = getResources().getString(resourceID);
        }catch(NumberFormatException nfe){

        }
        if(!isAdded())
            return;
        // Replaced values overwrite the fields, so a later call of slideIsVisible starts from the
        // already processed text.
        mHeading = CAUtility.replaceVariables(mHeading,getActivity());
        if(!isAdded())
            return;
        mTextToBePlayed = CAUtility.replaceVariables(mTextToBePlayed,getActivity());
        // Only columns 0 and 1 of each row are processed; any further entries pass to
        // updateOptions unchanged.
        for(int i=0;i<mOptions.length;i++){
            String option = mOptions[i][0];
            String option2 = mOptions[i][1];
            if(!isAdded())
                return;
            option = CAUtility.replaceVariables(option,getActivity());
            if(!isAdded())
                return;
            option2 = CAUtility.replaceVariables(option2,getActivity());
            mOptions[i][0] = option;
            mOptions[i][1] = option2;
        }
        // The setters run after all substitution, so the base slide receives the final strings.
        setHeading(mHeading);
        setTextToBePlayed(mTextToBePlayed,true);
        updateOptions(mOptions,mCorrectIndex,true,mTextSizeT);
    }
}
