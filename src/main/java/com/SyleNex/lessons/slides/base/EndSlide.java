package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.helloenglish.kids.R;

/**
 * Last slide of a lesson (slide order 99). It tells the learner the lesson is done; the host's
 * continue button then ends the lesson. The loader passes slideNumber and lessonNumber as
 * arguments.
 */
public class EndSlide extends CASlide {

    public int slideNumber;
    public int lessonNumber;
    public TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            slideNumber = args.getInt("slideNumber", 0);
            lessonNumber = args.getInt("lessonNumber", 0);
        }
        messageText = new TextView(getActivity());
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(24);
        messageText.setText(getString(R.string.lesson_end_slide_text, lessonNumber));
        return messageText;
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible && getActivity() instanceof CASlideMessageListener) {
            ((CASlideMessageListener) getActivity()).enableContinueButtonWithoutAnimation(null);
        }
    }
}
