/*
 * Turns a view's touch events into four swipe hooks: onTouch passes each event to a
 * GestureDetector. Its listener classifies a completed fling by dominant axis and direction and
 * calls the matching empty method, which a subclass overrides.
 */
package com.SyleNex.common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public OnSwipeTouchListener() {
        this.gestureDetector = new GestureDetector(new SwipeGestureListener());
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Equal horizontal and vertical travel counts as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {//horizontal scroll/move
                    // Both distance and speed must exceed 100, e.g. 150 px leftward at 300 px/s
                    // calls onSwipeLeft.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {//swipped right
                            onSwipeRight();
                        } else {//swipped left
                            onSwipeLeft();
                        }
                    }
                } else {//vertical scroll/move
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {// swipped bottom
                            onSwipeBottom();
                        } else {// swipped top
                            onSwipeTop();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // False is returned even after a hook ran, so the fling is always reported as not
            // consumed.
            return result;
        }
    }

    public void onSwipeRight() {

    }

    public void onSwipeLeft() {

    }

    public void onSwipeTop() {

    }

    public void onSwipeBottom() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
