package com.SyleNex.lessons.slides.base;

/**
 * Four picture cards whose captions are in the learner's own language. The template fills heading and options when the slide becomes visible.
 */
public abstract class ImageNativeOptionsSlide extends ImageOptionsSlide {
}
