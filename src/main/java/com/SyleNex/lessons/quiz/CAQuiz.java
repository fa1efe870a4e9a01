package com.SyleNex.lessons.quiz;

import com.SyleNex.lessons.slides.slide.CASlideMessageListener;

/**
 * A slide host that runs the slides as a quiz rather than a lesson. Typing slides check for it
 * to change their feedback.
 */
public interface CAQuiz extends CASlideMessageListener {
}
