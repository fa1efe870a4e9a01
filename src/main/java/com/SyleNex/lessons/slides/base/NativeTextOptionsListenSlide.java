package com.SyleNex.lessons.slides.base;

/**
 * Text cards with a listen button; the options are in the learner's own language.
 */
public abstract class NativeTextOptionsListenSlide extends TextOptionsListenSlide {
}
