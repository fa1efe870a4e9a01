/*
 * Wraps a ViewPager so that, while enabled, a horizontal drag of at least 100 pixels from the
 * touch-down point reports a one-time swipe-out to the registered listener. The touch-down x is
 * recorded in onInterceptTouchEvent and shared with onTouchEvent through downX. swipeTriggered
 * latches after the first report and is cleared again on ACTION_UP. While disabled, both touch
 * handlers return false and key events are refused, and forwardEnabled and backwardEnabled gate
 * the two directions separately.
 */
package com.SyleNex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GestureRestrictedViewPager extends ViewPager{
    /**
     * Master switch read by both touch handlers, executeKeyEvent and isEnabled; it starts false,
     * so a newly built pager ignores input until setEnabled(true) is called.
     */
    public boolean enabled = false;
    /**
     * Allows the leftward swipe-out (finger moving toward smaller x), which calls
     * onSwipeOutToLeft.
     */
    public boolean forwardEnabled = false;
    /**
     * Allows the rightward swipe-out (finger moving toward larger x), which calls
     * onSwipeOutToRight.
     */
    public boolean backwardEnabled = false;
    //this will handle the last x coordinates for the onTouchEvents
    public float downX;

    public OnSwipeOutListener swipeListener;
    /**
     * Latch set on the first reported swipe-out of a gesture, so that later ACTION_MOVE events in
     * the same gesture don't report again.
     */
    public boolean swipeTriggered;

    /**
     * Both callbacks are called from ACTION_MOVE with no null check, so a listener has to be set
     * before the pager is enabled with either direction allowed.
     */
    public interface OnSwipeOutListener {
        public void onSwipeOutToLeft();
        public void onSwipeOutToRight();
    }

    public GestureRestrictedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public GestureRestrictedViewPager(Context context) {
        super(context);
        init();
    }
    public void init() {

    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeListener = listener;
    }

    //Key events only pass through while enabled
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return enabled && super.executeKeyEvent(event);
    }
    public void setBackwardEnabled(boolean backwardEnabled) {
        this.backwardEnabled = backwardEnabled;
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    public boolean isForwardEnabled() {
        return forwardEnabled;
    }
    public boolean isBackwardEnabled() {
        return backwardEnabled;
    }

    //Here I'm disabling the gesture but not the onPageChange
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(enabled) {
            final float x = ev.getX();
            // ACTION_DOWN and ACTION_UP go on to the ViewPager; ACTION_MOVE is never passed on
            // here, and every path that doesn't return early ends with false.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This is the only place downX is recorded, and onTouchEvent measures its
                    // moves against it too.
                    downX = x;
                    return super.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_UP:
                    swipeTriggered = false;
                    return super.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    // Worked case: with downX 300, x 420 gives 120 ≥ 100, so the right swipe-out
                    // fires if backwardEnabled; x 200 gives downX - x = 100, so the left one fires
                    // if forwardEnabled. The right direction is checked first.
                    if(!swipeTriggered) {
                        //figure which way they swiped
                        if(x - downX >= 100 && backwardEnabled) {
                            //swiped right
                            swipeTriggered = true;
                            swipeListener.onSwipeOutToRight();
                        } else if(downX - x >= 100 && forwardEnabled) {
                            swipeTriggered = true;
                            swipeListener.onSwipeOutToLeft();
                        }
                    }
            }
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(enabled) {
            final float x = event.getX();
            // Applies the same threshold logic to events delivered to the pager itself; moves
            // never reach super.onTouchEvent, and the method returns false after them.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_UP:
                    // swipeTriggered is reset only when the finger lifts, so a second swipe-out
                    // needs a new gesture.
                    swipeTriggered = false;
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    if(!swipeTriggered) {
                        //figure which way they swiped
                        if(x - downX >= 100 && backwardEnabled) {
                            //swiped right
                            swipeTriggered = true;
                            swipeListener.onSwipeOutToRight();
                        } else if(downX - x >= 100 && forwardEnabled) {
                            swipeTriggered = true;
                            swipeListener.onSwipeOutToLeft();
                        }
                    }
            }
        }
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setForwardEnabled(boolean forwardEnabled) {
        this.forwardEnabled = forwardEnabled;
    }
}
