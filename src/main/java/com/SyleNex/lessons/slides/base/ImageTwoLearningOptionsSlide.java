package com.SyleNex.lessons.slides.base;

/**
 * One picture and two text options in the language being learnt.
 */
public abstract class ImageTwoLearningOptionsSlide extends ImageTwoOptionsSlide {
}
