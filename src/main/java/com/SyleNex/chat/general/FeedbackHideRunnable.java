/*
 * Background task started by FeedbackHideClickListener that submits feedback value 1 for the
 * listener's message through its adapter.
 */
package com.SyleNex.chat.general;

public class FeedbackHideRunnable implements Runnable {

	public final FeedbackHideClickListener feedbackHide;

	public FeedbackHideRunnable(FeedbackHideClickListener feedbackHide) {
		this.feedbackHide = feedbackHide;
	}
	
	@Override
	public void run() {
        CAChatGeneralAdapter.submitFeedback(this.feedbackHide.adapter, this.feedbackHide.message, 1);
	}
	
}
