/*
 * End-of-quiz slide whose next button pulses continuously. onCreateView binds the texts and
 * buttons, applies condensed and language-specific fonts, hides the underlined exit link and
 * starts the pulse. Each pulse that ends starts the next through restartPulseAnimation. The
 * CalledFromQuiz argument read in onAttach decides whether the slide marks itself visible as soon
 * as its view is built, and slideIsVisible does nothing here.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class QuizEndSlide extends CASlide {
    public TextView titleText;
    public TextView bodyText;
    public TextView exitButton;
    public Button nextButton;
    public String calledFromQuiz;

    public QuizEndSlide() {
    }

    /**
     * Called from the pulse listener's onAnimationEnd, so each finished pulse starts a new one on
     * nextButton.
     */
    public static void restartPulseAnimation(QuizEndSlide lessonCompleteSlide) {
        lessonCompleteSlide.startPulseAnimation();
    }

    public final void startPulseAnimation() {
        // A fresh Animation with its own listener is loaded for every cycle.
        Animation pulseInOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.practice_button);
        pulseInOutAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                restartPulseAnimation(QuizEndSlide.this);
            }
        });
        nextButton.startAnimation(pulseInOutAnim);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // A missing key gives "false". With no arguments at all the field stays null, which
            // the "true".equals test in onCreateView treats as false.
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");

        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_type_end_quiz, container, false);
        try {
            // Only checks that the host implements CASlideMessageListener; the cast result is
            // discarded.
            CASlideMessageListener mSlideMessageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        this.titleText = (TextView) view.findViewById(R.id.testout_text_1);
        this.bodyText = (TextView) view.findViewById(R.id.testout_text_2);
        this.exitButton = (TextView) view.findViewById(R.id.exit_testout_button);
        this.nextButton = (Button) view.findViewById(R.id.next_testout_button);
        Typeface saralRegular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        this.bodyText.setTypeface(saralRegular);
        this.titleText.setTypeface(saralRegular);
        this.exitButton.setTypeface(saralRegular);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        this.exitButton.setPaintFlags(this.exitButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.exitButton.setVisibility(View.GONE);
        this.nextButton.setTypeface(saralRegular);
        startPulseAnimation();
        // When a language-specific typeface exists, it replaces the condensed one on every
        // TextView in the view.
        Typeface tf = Defaults.getSpecialLanguageTypeface(getActivity());
        if (tf != null) {
            CAUtility.setFontToAllTextView(getActivity(), view, tf);
        }
        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("QuizEndSLide CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        // Written as "true".equals so that a null value counts as false.
        if ("true".equals(calledFromQuiz)) {
            Log.d("ViewPagerToFrag", "QuizEndSLide if");
            setVisibility(true);
        }
        // Any failure while enlarging fonts is swallowed so the view is still returned.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void setVisibility(boolean isVisibleToUser) {
        super.setVisibility(isVisibleToUser);
        // Only becoming visible calls slideIsVisible.
        if (isVisibleToUser) {
            slideIsVisible();
        }
    }

    public void slideIsVisible() {
    }
}
