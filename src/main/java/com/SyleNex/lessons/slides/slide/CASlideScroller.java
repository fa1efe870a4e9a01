package com.SyleNex.lessons.slides.slide;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller {@link CASlideViewer} installs in its pager: page changes last
 * SCROLL_DURATION_FACTOR times the pager's own duration.
 */
public class CASlideScroller extends Scroller {

    public double SCROLL_DURATION_FACTOR = 2;

    public CASlideScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * SCROLL_DURATION_FACTOR));
    }
}
