/*
 * A typing slide that adds a listen icon which speaks the prompt text aloud. onCreateView builds
 * on the parent's view, shifting the prompt right to make room for the icon and wiring the icon to
 * speech. On becoming visible, the slide sets a localised heading and speaks the prompt unless the
 * sound preference is off, then runs the parent's visibility logic.
 */
package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

/**
 * Typing Slide with a listen icon that speaks the text to be translated.
 */
public abstract class NativeTypingSlide extends TypingSlide {
    public TextView toBeTranslatedView;
    /**
     * Holds a fallback until slideIsVisible replaces it with the localised string.
     */
    public String headingText = "Translate";
    public ImageView listenIcon;

    public NativeTypingSlide() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toBeTranslatedView = (TextView) view.findViewById(R.id.to_be_translated);

        // The 56 dp left margin clears space for the listen icon; the cast assumes the prompt sits
        // in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toBeTranslatedView.getLayoutParams();
        params.leftMargin = CAUtility.dpToPx(56, getActivity());
        toBeTranslatedView.setLayoutParams(params);

        listenIcon = (ImageView) view.findViewById(R.id.listen_icon);

        listenIcon.setVisibility(View.VISIBLE);
        listenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakLearningLanguageText(getToBeTranslated().toString());
            }
        });

        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {
            // Do nothing
        }

        return view;
    }

    @Override
    public void slideIsVisible() {
        // need to get localised heading text before setting heading
        headingText = getResources().getString(R.string.typing_slide_native);
        setHeading(headingText);

        // Auto-speaking defaults to on when the preference was never saved.
        if (Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true)) {
            String input = getToBeTranslated().toString();
            speakLearningLanguageText(input);
        }
        super.slideIsVisible();
    }
}
