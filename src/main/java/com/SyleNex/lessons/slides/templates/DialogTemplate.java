/*
 * Builds a dialogue slide from lesson JSON: a heading plus a list of conversation rows, each a
 * string array. getTemplate copies the nested JSON arrays into a String[][] for the constructor.
 * onSaveInstanceState stores that array as one Serializable, and onRestoreSavedState rebuilds it
 * from either a String[][] or an Object[] whose rows are String[] or Lists of Strings.
 * slideIsVisible substitutes variables into entries 1 and 2 of every row, then passes the heading
 * and rows to the DialogSlide base.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.DialogSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogTemplate extends DialogSlide {

    public String mHeading;
    public String[][] mConversations;

    public DialogTemplate(){
    }

    /**
     * Each inner array is sized from its own JSON array, so rows may differ in length;
     * getJSONArray throws JSONException when an element of conversations is not an array. Example:
     * [["a","b","c"]] yields one row of three strings.
     */
    public static DialogTemplate getTemplate(JSONObject json, String slideId) throws JSONException {
        String heading = json.getString("heading");
        JSONArray jsonTexts = json.getJSONArray("conversations");
        Log.i("DialogTesting","jsonTexts = "+jsonTexts);
        JSONArray jsonConversation;
        String[][] conversations = new String[jsonTexts.length()][];
        for(int i = 0 ; i < jsonTexts.length() ; i++){
            jsonConversation = jsonTexts.getJSONArray(i);
            conversations[i] = new String[jsonConversation.length()];
            for (int j = 0; j < jsonConversation.length(); j++)
                conversations[i][j] = jsonConversation.getString(j);
        }
        return new DialogTemplate(heading, conversations, slideId);
    }

    /**
     * Stores the array by reference; the second log prints the row count, or null when no array
     * was given.
     */
    @SuppressLint("ValidFragment")
    public DialogTemplate(String heading, String[][] conversations, String slideId) {
        Log.i("DialogTesting","conversations = "+conversations);
        Log.i("DialogTesting","conversations = "+(conversations != null ? conversations.length : conversations));
        this.mHeading = heading;
        this.mConversations = conversations;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        mHeading = savedInstanceState.getString("mHeadingT");
        // Three shapes are accepted, checked in order: a String[][] is used directly, an Object[]
        // is copied row by row, and anything else, including a missing key, finishes the activity.
        if(savedInstanceState.getSerializable("mConversationsT") instanceof String[][]) {
            mConversations = (String[][]) savedInstanceState.getSerializable("mConversationsT");

        }else if(savedInstanceState.getSerializable("mConversationsT") instanceof Object[]) {
            Object[] tips = (Object[]) savedInstanceState.getSerializable("mConversationsT");
            mConversations = new String[tips.length][];
            for(int i = 0 ; i < tips.length ; i++) {
                // A row may come back as a String[] or as a List; a List is copied only if every
                // element is a String.
                if (tips[i] instanceof String[]) {
                    mConversations[i] = (String[]) tips[i];
                }
                else if(tips[i] instanceof List) {
                    List<Object> tipList = (List<Object>) tips[i];
                    mConversations[i] = new String[tipList.size()];
                    for (int j = 0 ; j < tipList.size() ; j++){
                        if(tipList.get(j) instanceof String){
                            mConversations[i][j] = (String) tipList.get(j);
                        }else{
                            // Error in State Save of Conversations
                            getActivity().finish();
                            return;
                        }
                    }
                }
                else{
                    // Error in State Save of Conversations
                    getActivity().finish();
                    return;
                }
            }
        } else{
            // Error in State Save of Conversations
            getActivity().finish();
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mHeadingT", mHeading);
        // The whole nested array goes in under the single key mConversationsT, the key
        // onRestoreSavedState reads back.
        outState.putSerializable("mConversationsT", mConversations);
    }

    @Override
    public void slideIsVisible() {
        // Each row needs at least three entries because entries 1 and 2 are read; entry 0 and any
        // later entries pass through unchanged. The rows are overwritten in place, so a later save
        // stores the substituted text.
        for(int i = 0 ; i < mConversations.length ; i++) {
            String male = mConversations[i][1];
            String female = mConversations[i][2];
            male = CAUtility.replaceVariables(male, getActivity());
            female = CAUtility.replaceVariables(female, getActivity());
            mConversations[i][1] = male;
            mConversations[i][2] = female;
        }
        setHeading(mHeading);
        updateConversation(mConversations, true);
    }
}
