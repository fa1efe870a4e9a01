/*
 * Extends the image-and-options slide with a listen icon that speaks a stored learning-language
 * text. onCreateView reads the IS_TTS_SOUND_ON preference, shows the listen icon and routes its
 * clicks to onListenButtonClicked. setTextToBePlayed stores the text and, when that preference is
 * on, also schedules it to be spoken one second later. Both paths speak whatever textToBePlayed
 * holds when they run, so that field is shared between the setter, the delayed task and the click
 * handler.
 */
package com.SyleNex.lessons.slides.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/**
 * A slide that has a listen button and contains an image and options.
 */
public abstract class ImageOptionsListenSlide extends ImageOptionsSlide {
    /**
     * Starts empty, so the first call with playOnlyIfNotAlready set is not treated as already set.
     */
    public String textToBePlayed = "";
    public ImageView listenIcon;
    /**
     * Stays false until onCreateView reads the preference, so setTextToBePlayed schedules no
     * speech before the view exists.
     */
    public boolean ttsSoundOn;

    /**
     * Set the text that will be played on clicking of the listen button.
     *
     * @param text                 The text to be played.
     * @param playOnlyIfNotAlready If true, nothing is changed when a text has already been set.
     */
    public final void setTextToBePlayed(String text, boolean playOnlyIfNotAlready) {
        // With playOnlyIfNotAlready, an earlier non-empty text wins: the new text is dropped and
        // no speech is scheduled.
        if (playOnlyIfNotAlready && textToBePlayed.length() > 0)
            return;

        textToBePlayed = text;
        if (ttsSoundOn) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the second has passed, not the text argument, so a
                    // later setTextToBePlayed within that second changes what is spoken.
                    speakLearningLanguageText(textToBePlayed);
                }
            }, 1000);
        }
    }

    public final String getTextToBePlayed() {
        return textToBePlayed;
    }


    /**
     * Called when the listen Button is clicked.
     */
    public void onListenButtonClicked() {
        speakLearningLanguageText(textToBePlayed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView headingView = (TextView) view.findViewById(R.id.heading);
        // Left-aligned, vertically centred heading with a 5 dp right margin, converted to pixels
        // for this screen's density.
        headingView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        RelativeLayout.LayoutParams headingLayoutParam = (RelativeLayout.LayoutParams) headingView.getLayoutParams();
        headingLayoutParam.rightMargin = CAUtility.dpToPx(5, getActivity());
        headingView.setLayoutParams(headingLayoutParam);
        // Sound defaults to on when the preference has never been set.
        ttsSoundOn = Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true);
        listenIcon = (ImageView) view.findViewById(R.id.listen_icon);
        listenIcon.setVisibility(View.VISIBLE);
        listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onListenButtonClicked();
            }
        });
        Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeface != null) {
            CAUtility.setFontToAllTextView(getActivity(), view, typeface);
        }
        // Any failure while enlarging fonts is ignored, so the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {

        }
        return view;
    }
}
