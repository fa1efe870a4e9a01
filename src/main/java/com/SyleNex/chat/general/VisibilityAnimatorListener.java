/*
 * Makes the expanding TextView visible when the height animation starts and again when it ends,
 * reading the view through the LayoutExpandListener's weak reference.
 */
package com.SyleNex.chat.general;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {

	public final LayoutExpandListener layoutExpand;

	public VisibilityAnimatorListener(LayoutExpandListener layoutExpand) {
		this.layoutExpand = layoutExpand;
	}

	/* (non-Javadoc)
	 * @see android.animation.AnimatorListenerAdapter#onAnimationStart(android.animation.Animator)
	 */
	@Override
	public void onAnimationStart(Animator animation) {
		// If the referenced view has already been released, there is nothing to show.
		if (this.layoutExpand.viewRef == null || this.layoutExpand.viewRef.get() == null) {
			return;
		}
		
		TextView localView = this.layoutExpand.viewRef.get();
		
		// Make the view visible. It should already take up 0 space.
		localView.setVisibility(View.VISIBLE);
		
	}

	/* (non-Javadoc)
	 * @see android.animation.AnimatorListenerAdapter#onAnimationEnd(android.animation.Animator)
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		
		// The same guard protects the end callback, which can run after the view is released
		// during the second-long animation.
		if (this.layoutExpand.viewRef == null || this.layoutExpand.viewRef.get() == null) {
			return;
		}
		
		TextView localView = this.layoutExpand.viewRef.get();
		
		// Make the view visible (just in case)
		localView.setVisibility(View.VISIBLE);
		
	}

}
