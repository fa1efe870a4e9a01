/*
 * Background task started by FeedbackNoClickListener that submits feedback value -1 for the
 * listener's message through its adapter.
 */
package com.SyleNex.chat.general;

public class FeedbackNoRunnable implements Runnable {

	public final FeedbackNoClickListener feedbackNo;

	public FeedbackNoRunnable(FeedbackNoClickListener feedbackNo) {
		this.feedbackNo = feedbackNo;
	}
	
	@Override
	public void run() {
        CAChatGeneralAdapter.submitFeedback(this.feedbackNo.adapter, this.feedbackNo.message, -1);
	}

}
