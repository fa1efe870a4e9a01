package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;

/**
 * Abstract Base class representing a slide which has the continue button activated always
 * and no reason which describes why the continue button is disabled for this slide.
 */
public abstract class SpecialSlide extends CASlide {
    public CASlideMessageListener mSlideMessageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            mSlideMessageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void setVisibility(boolean isVisibleToUser) {
        super.setVisibility(isVisibleToUser);

        // The slide is made visible, so enable the continue button.
        if (isVisibleToUser) {
            mSlideMessageListener.enableContinueButton(null);
        }
    }
}
