/*
 * Dims a touched view to 70% opacity while it is pressed or dragged and restores full opacity on
 * any other action, such as up or cancel.
 */
package com.SyleNex.lessons.lesson;

import android.view.MotionEvent;
import android.view.View;

public class TouchAlphaListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            v.setAlpha((float) 0.7);
        } else {
            v.setAlpha((float) 1.0);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
