package com.SyleNex.lessons.slides.base;

/**
 * Text cards with a listen button; the options are in the language being learnt.
 */
public abstract class LearningTextOptionsListenSlide extends TextOptionsListenSlide {
}
