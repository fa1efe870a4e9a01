package com.SyleNex.lessons.slides.base;

/**
 * One picture and two text options in the learner's own language.
 */
public abstract class ImageTwoNativeOptionsSlide extends ImageTwoOptionsSlide {
}
