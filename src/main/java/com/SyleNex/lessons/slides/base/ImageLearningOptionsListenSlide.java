package com.SyleNex.lessons.slides.base;

/**
 * Picture cards with a listen button; the word played and the captions are in the language being learnt.
 */
public abstract class ImageLearningOptionsListenSlide extends ImageOptionsListenSlide {
}
