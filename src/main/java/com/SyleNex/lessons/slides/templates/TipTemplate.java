/*
 * Builds a tip slide from a JSON array of string arrays and shows it. getTemplate copies "tips"
 * into a jagged String[][], which is saved as a Serializable under "mTipsT" and rebuilt on
 * restore. When the slide becomes visible, the first three strings of every tip are passed through
 * CAUtility.replaceVariables and written back into the array, and the array is then handed to
 * setTipContent.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.TipSlide;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipTemplate extends TipSlide {
    public String[][] tips6;
    public String mslideId;

    public TipTemplate(){

    }

    /**
     * Each inner array is copied as it is, so tip rows may differ in length; for example
     * [["A","B","C"]] becomes a 1×3 array. Entries that are not arrays, or a missing "tips" key,
     * throw JSONException.
     */
    public static TipTemplate getTemplate(JSONObject jsonObject, String slideId) throws JSONException {
        JSONArray jsonTips = jsonObject.getJSONArray("tips");
        String[][] tips = new String[jsonTips.length()][];
        for (int i = 0; i < jsonTips.length(); i++) {
            JSONArray item = jsonTips.getJSONArray(i);
            tips[i] = new String[item.length()];
            for (int j = 0; j < item.length(); j++) {
                tips[i][j] = item.getString(j);
            }
        }
        return new TipTemplate(tips, slideId);
    }

    @SuppressLint("ValidFragment")
    public TipTemplate(String[][] tips, String slideId) {
        this.tips6 = tips;
        this.mslideId = slideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // The restored value is accepted either as a String[][] or as an Object[] whose entries
        // are String[] or Lists of Strings. Any other shape finishes the host activity and
        // returns, leaving tips6 partly filled.
        if (savedInstanceState.getSerializable("mTipsT") instanceof String[][]) {
            tips6 = (String[][]) savedInstanceState.getSerializable("mTipsT");
        } else if (savedInstanceState.getSerializable("mTipsT") instanceof Object[]) {
            Object[] obj = (Object[]) savedInstanceState.getSerializable("mTipsT");

            tips6 = new String[obj.length][];
            for (int i = 0; i < obj.length; i++) {
                if (obj[i] instanceof String[]) {
                    tips6[i] = (String[]) obj[i];
                } else if (obj[i] instanceof List<?>) {
                    List<?> list = (List<?>) obj[i];
                    tips6[i] = new String[list.size()];
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) instanceof String) {
                            tips6[i][j] = (String) list.get(j);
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTipsT", tips6);
    }

    @Override
    public void slideIsVisible() {
        // Each tip row must hold at least three strings; indexes 0, 1 and 2 are substituted and
        // overwrite the stored values. When tips6 is null the loop is skipped and null still goes
        // to setTipContent.
        if (tips6 != null) {
            for(int i = 0; i < tips6.length; ++i) {
                String whoTellsTheTip = tips6[i][0];
                String whoSayThisTip = tips6[i][1];
                String tipText = tips6[i][2];
                whoTellsTheTip = CAUtility.replaceVariables(whoTellsTheTip, getActivity());
                whoSayThisTip = CAUtility.replaceVariables(whoSayThisTip, getActivity());
                tipText = CAUtility.replaceVariables(tipText, getActivity());
                tips6[i][0] = whoTellsTheTip;
                tips6[i][1] = whoSayThisTip;
                tips6[i][2] = tipText;
            }
        }
        setTipContent(tips6, true);
    }
}
