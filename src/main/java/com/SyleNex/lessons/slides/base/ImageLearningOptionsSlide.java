package com.SyleNex.lessons.slides.base;

/**
 * Four picture cards whose captions are in the language being learnt. The template fills heading and options when the slide becomes visible.
 */
public abstract class ImageLearningOptionsSlide extends ImageOptionsSlide {
}
