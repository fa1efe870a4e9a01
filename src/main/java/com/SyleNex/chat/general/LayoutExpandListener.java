/*
 * Waits for a TextView's first layout with a nonzero height, then detaches itself and animates
 * that height from 0 up to the measured value over one second. HeightUpdateListener applies each
 * frame, and VisibilityAnimatorListener shows the view. Both helpers read the view through this
 * listener's viewRef.
 */
package com.SyleNex.chat.general;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class LayoutExpandListener implements View.OnLayoutChangeListener {
	
	public final TextView view;
	
	public WeakReference<TextView> viewRef;

	public LayoutExpandListener(CAChatGeneralAdapter adapter, TextView view) {
		this.view = view;
		this.viewRef = new WeakReference<>(this.view);
	}
	
	@Override
	public void onLayoutChange(View antecedentView, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (this.viewRef == null || this.viewRef.get() == null) {
			return;
		}
		
		TextView localView = this.viewRef.get();
		
		// If the view was initially empty, the height is zero.
		if (localView.getHeight() <= 0) {
			// The listener stays attached here, so a later layout pass with real content can start
			// the animation.
			return;
		}
		
		// We don't want multiple callbacks!
		localView.removeOnLayoutChangeListener(this);
		int finalHeight = localView.getHeight();
		
		// Create and run the height animator on this thread
		ValueAnimator heightAnimator = ValueAnimator.ofInt(0, finalHeight);
		heightAnimator.setDuration(1000);
		heightAnimator.addUpdateListener(new HeightUpdateListener(this, finalHeight));
		heightAnimator.addListener(new VisibilityAnimatorListener(this));
		heightAnimator.start();

	}
	
}
