/*
 * Builds a jumble slide from lesson JSON: getTemplate reads the heading, answer and options, adds
 * a bracketed transliteration where one exists, and fills a static JSON map from each displayed
 * option's lowercase form to its original text. The instance field mOptionsByLowercase takes that
 * static reference when the object is constructed, so getTemplate must publish the new map before
 * it calls the constructor. The slide saves its fields and its map as strings in the Bundle and
 * reads them back on restore. When the slide becomes visible, it substitutes variables into the
 * heading, answer and options and hands them, with the map, to the base slide.
 */
package com.SyleNex.lessons.slides.templates;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.JumbleSlide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see JumbleSlide
 * Jumble slide built from lesson JSON data. Options that have a transliteration
 * are shown with it in brackets.
 */
public class JumbleTemplate extends JumbleSlide {
    public int slideNumber;
    public String heading;
    public String answer;
    public String[] options;
    // Maps each displayed option (lowercased) to its original text
    public static JSONObject optionsByLowercase = new JSONObject();
    // The map in effect when this slide was created, kept with the slide
    private JSONObject mOptionsByLowercase = optionsByLowercase;

    /**
     * Throws JSONException if "heading", "answer" or "options" is missing. Because the static map
     * is replaced first, a failure part-way leaves it as an empty object.
     */
    public static JumbleTemplate getTemplate(int slideNumber, JSONObject slideData, String mslideId) throws JSONException {
        optionsByLowercase = new JSONObject();
        String heading = slideData.getString("heading");
        String hintTranslitrationHeading = CAUtility.getTransLiteratedString(heading + "");
        // The heading gets its transliteration in brackets whenever that is non-empty, even when
        // it equals the heading. The options below are handled more strictly.
        if(!TextUtils.isEmpty(hintTranslitrationHeading)){
            heading = heading + "("+hintTranslitrationHeading+")";
        }
        String answer = slideData.getString("answer");
        String[] correctTranslations = answer.split(" ");

        JSONObject optionsArrayByLowercase = new JSONObject();

        JSONArray optionsArray = slideData.getJSONArray("options");
        String[] options= new String[optionsArray.length()];
        for (int i = 0; i < optionsArray.length(); i++) {

            String opis = optionsArray.getString(i);
            String transOpis = CAUtility.getTransLiteratedString(opis+"");
            Log.d("TransCAUTILITYJum", "transOpis " + transOpis +";" + opis);
            String revisedOpis = opis;
            // An option is annotated only when the transliteration is non-empty and differs from
            // it ignoring case. For example, "Hola" with "ola" is shown as "Hola(ola)", while
            // "Hola" with "hola" stays "Hola".
            if(!transOpis.toLowerCase().equals(opis.toLowerCase()) && !TextUtils.isEmpty(transOpis)){
                revisedOpis = revisedOpis + "(" + transOpis + ")";
            }

            Log.d("TransCAUTILITYJum", "revisedOption " + revisedOpis +";" + opis);
            // The key is the displayed text in lowercase, so "hola(ola)" maps back to "Hola". Two
            // options whose displayed forms match ignoring case share a key, and the later one
            // wins.
            optionsArrayByLowercase.put(revisedOpis.toLowerCase(),opis);
            options[i]=revisedOpis;
        }
        Log.d("TransCAUTILITYJum", "revisedAns " + answer);

        // This must come before the constructor call, because the field initializer of
        // mOptionsByLowercase reads this static when the new object is created.
        optionsByLowercase = optionsArrayByLowercase;
        return new JumbleTemplate(slideNumber, heading, answer, options, mslideId);
    }

    /**
     * Options are used as given, with no heading and no transliteration. This does not touch the
     * static lowercase map, so populateOptions later receives whatever map getTemplate had last
     * built when this slide was created.
     */
    public static JumbleTemplate getTemplateForChat(int slideNumber, String answer, JSONArray optionsArray, String mslideId) throws JSONException {
        String[] options= new String[optionsArray.length()];
        for (int i = 0; i < optionsArray.length(); i++) {
            options[i]=optionsArray.getString(i);
        }
        return new JumbleTemplate(slideNumber, "", answer, options, mslideId);
    }

    public JumbleTemplate() {
    }

    @SuppressLint("ValidFragment")
    public JumbleTemplate(int slideNumber, String heading, String answer, String[] options, String mslideId) {
        this.slideNumber = slideNumber;
        this.heading = heading;
        this.answer = answer;
        this.options = options;
        this.mslideId = mslideId;
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        // The slide's lowercase map is restored from the saved state.
        String savedMap = savedInstanceState.getString("mOptionsByLowercaseT");
        // Without a saved map, the slide keeps the one it captured at construction. A malformed
        // string is logged and also leaves that map in place.
        if (savedMap != null) {
            try {
                mOptionsByLowercase = new JSONObject(savedMap);
            } catch (JSONException e) {
                Log.d("TransCAUTILITYJum", "restore map " + e);
            }
        }
        slideNumber = savedInstanceState.getInt("mSlideNumberT");
        heading = savedInstanceState.getString("mHeadingT");
        answer = savedInstanceState.getString("mAnswerT");
        options = savedInstanceState.getStringArray("mOptionsT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSlideNumberT",slideNumber);
        outState.putString("mHeadingT",heading);
        outState.putString("mAnswerT",answer);
        outState.putStringArray("mOptionsT",options);
        outState.putString("mOptionsByLowercaseT",mOptionsByLowercase.toString());
    }

    @Override
    public void slideIsVisible() {
        // Slide 3, for example, uses the key "slide3".
        setSlideDataKey("slide" + slideNumber);
        // Substitution writes back into the fields, so the stored values change and a later save
        // keeps the substituted text.
        heading = CAUtility.replaceVariables(heading, getActivity());
        answer = CAUtility.replaceVariables(answer, getActivity());
        for(int i=0; i<options.length; i++) {
            options[i] = CAUtility.replaceVariables(options[i], getActivity());
        }
        setHeading(heading);
        // The base slide receives the bracketed display strings together with the map that links
        // their lowercase forms to the original option text.
        populateOptions(options, answer, true, mOptionsByLowercase);
    }
}
