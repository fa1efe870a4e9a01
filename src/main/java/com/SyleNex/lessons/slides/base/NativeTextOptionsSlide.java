package com.SyleNex.lessons.slides.base;

/**
 * Text cards in the learner's own language.
 */
public abstract class NativeTextOptionsSlide extends TextOptionsSlide {
}
