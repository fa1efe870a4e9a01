package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;

/**
 * Banner ad slide (slide order 1002). Ads are not served here, so the slide stays empty and the
 * learner may continue at once; the host's top strip is shown again when the slide is left.
 */
public class BannerLessonAdSlide extends CASlide {

    public int slideNumber;
    public int lessonNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            slideNumber = args.getInt("slideNumber", 0);
            lessonNumber = args.getInt("lessonNumber", 0);
        }
        return new FrameLayout(getActivity());
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible && getActivity() instanceof CASlideMessageListener) {
            ((CASlideMessageListener) getActivity()).enableContinueButtonWithoutAnimation(null);
        } else if (!visible && getActivity() instanceof ProInfoSlide.InteractWithLesson) {
            ((ProInfoSlide.InteractWithLesson) getActivity()).showTopStripForBannerAd();
        }
    }
}
