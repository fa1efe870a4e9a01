/*
 * Applies each frame of the height animation built by LayoutExpandListener to the TextView it
 * references weakly, and does nothing once that view has been released.
 */
package com.SyleNex.chat.general;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	public final LayoutExpandListener layoutExpand;
	
	public final int targetHeight;
	
	public HeightUpdateListener(LayoutExpandListener layoutExpand, int finalheight) {
		this.layoutExpand = layoutExpand;
		this.targetHeight = finalheight;
	}

	/* (non-Javadoc)
	 * @see android.animation.ValueAnimator.AnimatorUpdateListener#onAnimationUpdate(android.animation.ValueAnimator)
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (this.layoutExpand.viewRef == null || this.layoutExpand.viewRef.get() == null) {
			return;
		}
		
		TextView localView = this.layoutExpand.viewRef.get();
		
		int val = (Integer)animation.getAnimatedValue();
		RelativeLayout.LayoutParams layoutParams = 
				(RelativeLayout.LayoutParams)localView.getLayoutParams();
		layoutParams.height = val;
		// Height plus topMargin always equals targetHeight, which pins the bottom edge. With a
		// target of 120 and a frame value of 30, the height is 30 and topMargin is 90, so the view
		// grows upward.
		layoutParams.topMargin = targetHeight - val;
		localView.requestLayout();
		
	}

}
