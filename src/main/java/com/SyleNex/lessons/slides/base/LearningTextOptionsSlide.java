package com.SyleNex.lessons.slides.base;

/**
 * Text cards in the language being learnt.
 */
public abstract class LearningTextOptionsSlide extends TextOptionsSlide {
}
