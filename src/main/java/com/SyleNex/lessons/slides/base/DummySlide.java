package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;

/**
 * The empty slide {@link com.SyleNex.lessons.slides.slide.CASlideLoader} returns when a slide
 * cannot be built. It shows nothing and lets the learner continue at once.
 */
public class DummySlide extends CASlide {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        if (visible && getActivity() instanceof CASlideMessageListener) {
            ((CASlideMessageListener) getActivity()).enableContinueButtonWithoutAnimation(null);
        }
    }
}
