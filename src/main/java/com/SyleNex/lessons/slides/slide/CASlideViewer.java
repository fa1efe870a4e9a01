/*
 * Wraps ViewPager so paging can be switched off entirely or per direction, and reports drags past
 * either end of the slide list. While swipeEnabled is false the pager ignores keys and touches and
 * never intercepts them, so they stay with its children. onInterceptTouchEvent records where a
 * gesture starts on ACTION_DOWN. Both touch handlers compare later x positions with that start to
 * pick a direction and to fire the edge callbacks. swipeOutFired is shared by the two handlers and
 * limits each callback to once per gesture, and init swaps the pager's scroller by reflection
 * during construction.
 */
package com.SyleNex.lessons.slides.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;

import java.lang.reflect.Field;

public class CASlideViewer extends ViewPager {

    /**
     * Receives the edge callbacks from the move handling below. It must be set before a drag
     * starts while swipeEnabled is true, because both handlers call it directly.
     */
    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();
        void onSwipeOutAtEnd();
    }

    /**
     * Both constructors start this at false, so a new viewer does not page until setEnabled(true)
     * is called.
     */
    public boolean swipeEnabled;
    public boolean forwardSwipeEnabled;
    /**
     * Backward means the finger moves right, so x grows. Forward means x shrinks.
     */
    public boolean backwardSwipeEnabled;
    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent. onTouchEvent reads the same value.
     */
    public float touchStartX;
    public OnSwipeOutListener swipeOutListener;
    public boolean swipeOutFired;

    public CASlideViewer(Context context) {
        super(context);
        swipeEnabled = false;
        forwardSwipeEnabled = true;
        backwardSwipeEnabled = true;
        init();
    }

    public CASlideViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeEnabled = false;
        forwardSwipeEnabled = true;
        backwardSwipeEnabled = true;
        init();
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Key paging works only while swiping is enabled, so arrow keys cannot move a locked
        // pager.
        if(swipeEnabled) {
            return super.executeKeyEvent(event);
        } else {
            return false;
        }
    }

    public void init() {
        try {

            // Replace the pager's scroller with a custom one.
            Field mScroller = null;
            // Both fields are private to ViewPager, so they are reached through reflection. If
            // either lookup fails, the catch leaves the stock scroller in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field f = ViewPager.class.getDeclaredField("sInterpolator");
            f.setAccessible(true);

            // Reuses the pager's own interpolator. f.get(null) works because that field is static.
            CASlideScroller scroller = new CASlideScroller(getContext(), (Interpolator) f.get(null));

            if(DeviceUtility.canAnimate(getContext()))
                scroller.SCROLL_DURATION_FACTOR = 1;

                // This runs whatever canAnimate returns. Only the duration factor depends on that
                // check.
                mScroller.set(this, scroller);
        } catch (Exception e) {
            if(!isInEditMode() && CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Reports the swipe flag rather than View's enabled state. setEnabled below never calls super,
     * so the view stays enabled and keeps receiving touches.
     */
    @Override
    public boolean isEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(swipeEnabled) {
            float x = event.getX();
            Log.d("SwipeFeature", "onInterceptTouchEvent.event: " + event.getAction() + "; " + x);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    swipeOutFired = false;
                    return super.onInterceptTouchEvent(event);
                case MotionEvent.ACTION_MOVE:

                    // swipeOutFired is cleared on ACTION_DOWN here and on ACTION_UP in onTouchEvent,
                    // so each edge callback fires at most once per gesture.
                    if(!swipeOutFired) {
                        // Example: touchStartX 100 and x 160 on item 0 gives 60 >= 50, so
                        // onSwipeOutAtStart fires. The threshold is in the view's pixel
                        // coordinates.
                        if (x - touchStartX >= 50 && getCurrentItem() == 0) {
                            swipeOutFired = true;
                            swipeOutListener.onSwipeOutAtStart();
                        } else if (touchStartX - x >= 50 && getCurrentItem() == getAdapter().getCount() - 1) {
                            swipeOutFired = true;
                            swipeOutListener.onSwipeOutAtEnd();
                        }
                    }

                    // A positive difference is a drag to the right, which is a backward page. A
                    // drag in a disabled direction, or no movement at all, falls to break and is
                    // not intercepted.
                    if (x - touchStartX > 0 && backwardSwipeEnabled) {
                        return super.onInterceptTouchEvent(event);
                    } else if (touchStartX - x > 0 && forwardSwipeEnabled) {
                        return super.onInterceptTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (x - touchStartX > 0 && backwardSwipeEnabled) {
                        return super.onInterceptTouchEvent(event);
                    } else if (touchStartX - x > 0 && forwardSwipeEnabled) {
                        return super.onInterceptTouchEvent(event);
                    }

                    break;
                // getAction() is compared unmasked, so ACTION_CANCEL and multi-pointer actions
                // land here. They go to the pager unless both directions are off.
                default:
                    if (forwardSwipeEnabled || backwardSwipeEnabled) {
                        return super.onInterceptTouchEvent(event);
                    }
                    break;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(swipeEnabled) {
            float x = event.getX();
            Log.d("SwipeFeature", "onTouchEvent.event: " + event.getAction() + "; " + x);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:

                    // Same edge test as in onInterceptTouchEvent. Because swipeOutFired is shared,
                    // a gesture seen by both handlers still fires only once.
                    if(!swipeOutFired) {
                        if (x - touchStartX >= 50 && getCurrentItem() == 0) {
                            swipeOutFired = true;
                            swipeOutListener.onSwipeOutAtStart();
                        } else if (touchStartX - x >= 50 && getCurrentItem() == getAdapter().getCount() - 1) {
                            swipeOutFired = true;
                            swipeOutListener.onSwipeOutAtEnd();
                        }

                    }

                    if (x - touchStartX > 0 && backwardSwipeEnabled) {
                        return super.onTouchEvent(event);
                    } else if (touchStartX - x > 0 && forwardSwipeEnabled) {
                        return super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clearing the flag here ends the once-per-gesture guard for this drag.
                    swipeOutFired = false;
                    if (x - touchStartX > 0 && backwardSwipeEnabled) {
                        return super.onTouchEvent(event);
                    } else if (touchStartX - x > 0 && forwardSwipeEnabled) {
                        return super.onTouchEvent(event);
                    }
                    // Every ACTION_UP path delegates to super, so the pager always sees the
                    // release, even after a drag in a disabled direction.
                    return super.onTouchEvent(event);
                default:
                    if (forwardSwipeEnabled || backwardSwipeEnabled) {
                        return super.onTouchEvent(event);
                    }
                    break;
            }
        }

        // Returning false while disabled leaves the event unconsumed.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the flag changes. It applies from the next event, including events of a gesture
        // already in progress.
        this.swipeEnabled = enabled;
    }

    public void setForwardEnabled(boolean enabled) {
        forwardSwipeEnabled = enabled;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }
}
