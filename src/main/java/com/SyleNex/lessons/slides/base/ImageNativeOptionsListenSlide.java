package com.SyleNex.lessons.slides.base;

/**
 * Picture cards with a listen button; the captions are in the learner's own language.
 */
public abstract class ImageNativeOptionsListenSlide extends ImageOptionsListenSlide {
}
