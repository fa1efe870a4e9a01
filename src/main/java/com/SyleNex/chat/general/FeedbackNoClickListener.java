/*
 * Handles a negative feedback tap: sets the message's mIsFeedbackDone to 1, pushes the message to
 * the adapter's message list, hides the prompt layout and submits feedback value -1 on a new
 * thread.
 */
package com.SyleNex.chat.general;

import android.view.View;
import android.widget.LinearLayout;

import com.SyleNex.chat.support.CAChatMessage;

public class FeedbackNoClickListener implements View.OnClickListener {

	public final CAChatGeneralAdapter adapter;
	
	public final CAChatMessage message;
	
	public final LinearLayout layout;
	
	public FeedbackNoClickListener(CAChatGeneralAdapter adapter, CAChatMessage message,
			LinearLayout layout) {
		this.adapter = adapter;
		this.message = message;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {

        // A null message skips only the flag; updateMessages is still called with it.
        if(this.message != null) {
            this.message.mIsFeedbackDone = 1;
        }
        this.adapter.messageList.updateMessages(this.message);
        this.layout.setVisibility(View.GONE);
        Thread t = new Thread(new FeedbackNoRunnable(this));
        t.start();
	}
	
}
