package com.SyleNex.lessons.slides.slide;

/**
 * Told by {@link CASlidesManager} each time the pager selects another slide.
 */
public interface CASlidesManagerListener {
    void onSlideSelectionUpdated(int previousPosition, int currentPosition);
}
