/*
 * Quiz slide with a pulsing next button that, once visible, hands its clicks to
 * LevelCompleteClickListener. onCreateView binds the views, sets bold and regular condensed fonts
 * and starts the pulse. It then calls setVisibility(true) unconditionally, and again when
 * CalledFromQuiz is "true". Each setVisibility(true) starts a new pulse and sets the click
 * listener again. The pulse loops because each animation's end calls startPulseAnimation, and the
 * loop stops once isAdded turns false.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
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
import unnamed.LevelCompleteClickListener;

public class StartQuizEndSlide extends CASlide {
    public TextView titleText;
    public TextView bodyText;
    public Button nextButton;
    public String calledFromQuiz;
    public CASlideMessageListener mSlideMessageListener;

    public StartQuizEndSlide() {
    }

    public static void restartPulseAnimation(StartQuizEndSlide lessonCompleteSlide) {
        lessonCompleteSlide.startPulseAnimation();
    }

    public final void startPulseAnimation() {
        // Breaks the pulse loop after detachment, when getActivity would be null for loading the
        // animation.
        if (!isAdded())
            return;
        Animation pulseInOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.practice_button);
        pulseInOutAnim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                restartPulseAnimation(StartQuizEndSlide.this);
            }
        });
        nextButton.startAnimation(pulseInOutAnim);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // A missing key gives "false", so only an explicit "true" triggers the extra
            // setVisibility call in onCreateView.
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");

        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d("LAstScreenQuiz", "4");
        View view = inflater.inflate(R.layout.slide_type_end_quiz_starting, container, false);
        try {
            // Stored in the field, so a host that does not implement CASlideMessageListener fails
            // here rather than later.
            this.mSlideMessageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        this.titleText = (TextView) view.findViewById(R.id.testout_text_1);
        this.bodyText = (TextView) view.findViewById(R.id.testout_text_2);
        this.nextButton = (Button) view.findViewById(R.id.next_testout_button);
        Typeface bold = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        this.titleText.setTypeface(bold);
        Typeface regular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        this.bodyText.setTypeface(regular);
        this.nextButton.setTypeface(regular);
        startPulseAnimation();
        // If the fragment detaches during setup, the bare view is returned and the fonts and
        // visibility steps are skipped.
        if (!isAdded())
            return view;
        Typeface tf = Defaults.getSpecialLanguageTypeface(getActivity());
        if (tf != null) {
            if (!isAdded())
                return view;
            CAUtility.setFontToAllTextView(getActivity(), view, tf);
        }
        // Marks the slide visible on every view creation. Example: with CalledFromQuiz "true",
        // startPulseAnimation runs three times, once directly and once per setVisibility(true)
        // call.
        setVisibility(true);
        Log.d("LAstScreenQuiz", "5");
        CommonHelpers.logBuilderWithString(new StringBuilder("StratQuizEndSLide CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        // The second visibility call applies only when the slide was opened from a quiz.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "StratQuizEndSLide if");
            setVisibility(true);
        }
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception ee) {

        }
        return view;
    }

    @Override
    public void setVisibility(boolean isVisibleToUser) {
        super.setVisibility(isVisibleToUser);
        Log.d("LAstScreenQuiz", "2");
        if (isVisibleToUser) {
            Log.d("LAstScreenQuiz", "3");
            Log.d("LAstScreenQuiz", "1");
            // Each call starts a new pulse on nextButton.
            startPulseAnimation();
            // Sets a new LevelCompleteClickListener on every visible call, replacing the previous
            // one.
            this.nextButton.setOnClickListener(new LevelCompleteClickListener(this));
            slideIsVisible();
        }
    }

    public void slideIsVisible() {
    }

    /**
     * Callbacks for adding a pro screen and a testimonial screen, declared for a host to
     * implement.
     */
    public interface AdProScreenListener {
        public void addProScreen();

        public void addTestimonialScreen();
    }
}
