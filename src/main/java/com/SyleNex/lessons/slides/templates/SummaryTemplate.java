/*
 * Builds a summary slide from a JSON "summary" array of rows, each itself an array of strings. The
 * table is saved as a Serializable and restored either directly as a String[][] or row by row from
 * an Object[] of String[] or string Lists; any other shape finishes the activity. slideIsVisible
 * runs the first two columns of each row through CAUtility.replaceVariables and passes the table
 * to updateSummaryList.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.SummarySlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryTemplate extends SummarySlide{
    /**
     * No slide number or id is kept; this table is the whole state of the slide.
     */
    public String[][] summaryData;

    @SuppressLint("ValidFragment")
    public SummaryTemplate(String[][] summaryData){
        this.summaryData = summaryData;
    }
    public SummaryTemplate() {
        super();
    }

    public static SummaryTemplate getTemplate(JSONObject templateJSON) throws JSONException {
        JSONArray summaryArray = templateJSON.getJSONArray("summary");
        // Row lengths come from each inner array, so rows may differ. slideIsVisible still needs
        // at least two entries in every row.
        String[][] summaryData = new String[summaryArray.length()][];

        for(int i = 0 ; i < summaryArray.length() ; i++){
            JSONArray tempArray = summaryArray.getJSONArray(i);
            summaryData[i] = new String[tempArray.length()];
            for (int j = 0 ; j < tempArray.length() ; j++){
                summaryData[i][j] = tempArray.getString(j);
            }
        }

        return new SummaryTemplate(summaryData);

    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // A missing key yields null, which fails both instanceof tests and reaches the else that
        // finishes the activity.
        if (savedInstanceState.getSerializable("mSummaryDataT") instanceof String[][]) {
            summaryData = (String[][]) savedInstanceState.getSerializable("mSummaryDataT");
        } else if (savedInstanceState.getSerializable("mSummaryDataT") instanceof Object[]) {
            Object obStringArray[] = (Object[]) savedInstanceState.getSerializable("mSummaryDataT");
            summaryData = new String[obStringArray.length][];
            for (int iArray = 0; iArray < obStringArray.length; iArray++) {
                if (obStringArray[iArray] instanceof String[]) {
                    summaryData[iArray] = (String[]) obStringArray[iArray];
                } else if (obStringArray[iArray] instanceof List) {
                    List<String> tempOptionsList = (List<String>) obStringArray[iArray];
                    summaryData[iArray] = new String[tempOptionsList.size()];
                    for (int i = 0; i < tempOptionsList.size(); i++) {
                        if (tempOptionsList.get(i) instanceof String) {
                            summaryData[iArray][i] = tempOptionsList.get(i);
                        } else {
                            // Returning here leaves summaryData partly built, with later rows
                            // still null.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as a Serializable, hence the runtime type checks in onRestoreSavedState.
        outState.putSerializable("mSummaryDataT",summaryData);
    }

    @Override
    public void slideIsVisible() {
        for(int i=0;i<summaryData.length;i++){
            // The names are crossed (firsCol reads column 1, secondCol reads column 0), but each
            // value is written back to the index it came from. Column order therefore does not
            // change: a row ["x","y"] keeps x at index 0 and y at index 1.
            String firsCol = summaryData[i][1];
            String secondCol = summaryData[i][0];
            firsCol = CAUtility.replaceVariables(firsCol,getActivity());
            secondCol = CAUtility.replaceVariables(secondCol,getActivity());
            summaryData[i][1] = firsCol;
            summaryData[i][0] = secondCol;
        }
        updateSummaryList(summaryData,true);
    }
}
