/*
 * Dismisses a message's feedback prompt on tap: hides the layout, sets the message's
 * mIsFeedbackDone to 1, pushes the message to the adapter's message list, then submits feedback
 * value 1 on a new thread.
 */
package com.SyleNex.chat.general;

import android.view.View;
import android.widget.LinearLayout;

import com.SyleNex.chat.support.CAChatMessage;

public class FeedbackHideClickListener implements View.OnClickListener {

	public final CAChatGeneralAdapter adapter;
	
	public final LinearLayout layout;
	
	public final CAChatMessage message;
	
	public FeedbackHideClickListener(CAChatGeneralAdapter adapter, LinearLayout view,
			CAChatMessage message) {
		this.adapter = adapter;
		this.layout = view;
		this.message = message;
	}
	
	@Override
	public void onClick(View v) {
		layout.setVisibility(View.GONE);
        if(this.message != null) {
            this.message.mIsFeedbackDone = 1;
        }
        this.adapter.messageList.updateMessages(this.message);

        // A separate thread keeps the submission out of the click handler's thread.
        Thread t = new Thread(new FeedbackHideRunnable(this));
        t.start();
	}
	
}
